package jtest;

/**
 * Thrown when the repository holds no value of the requested type under the requested name.
 */
public class NoSuchValueException extends Exception {

    /**
     * @param name the name of the value asked for
     */
    public NoSuchValueException(String name) {
        super(new StringBuffer("no such value: ").append(name).toString());
    }
}
