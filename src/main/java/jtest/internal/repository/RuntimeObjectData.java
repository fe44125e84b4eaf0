package jtest.internal.repository;

/**
 * One entry of the runtime repository.
 */
public class RuntimeObjectData {

    private final Object _value;

    RuntimeObjectData(Object value) {
        _value = value;
    }

    /**
     * @return the stored value; primitives are held in their wrapper objects
     */
    public Object getValue() {
        return _value;
    }
}
