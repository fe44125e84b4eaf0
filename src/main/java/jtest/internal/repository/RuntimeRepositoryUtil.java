package jtest.internal.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jtest.NoSuchValueException;

/**
 * The store behind {@link jtest.Repository}: values put under a name for the run of the tests.
 */
public final class RuntimeRepositoryUtil {

    /**
     * The temporary values, RuntimeObjectData keyed by name.
     */
    private static final Map _s_temporary = new HashMap();

    private RuntimeRepositoryUtil() {}

    /** Stores a boolean under the name, replacing any value stored under it. */
    public static void putTemporary(String name, boolean value) { putTemporary(name, Boolean.valueOf(value)); }

    /** Stores a byte under the name, replacing any value stored under it. */
    public static void putTemporary(String name, byte value) { putTemporary(name, new Byte(value)); }

    /** Stores a char under the name, replacing any value stored under it. */
    public static void putTemporary(String name, char value) { putTemporary(name, new Character(value)); }

    /** Stores a short under the name, replacing any value stored under it. */
    public static void putTemporary(String name, short value) { putTemporary(name, new Short(value)); }

    /** Stores an int under the name, replacing any value stored under it. */
    public static void putTemporary(String name, int value) { putTemporary(name, new Integer(value)); }

    /** Stores a long under the name, replacing any value stored under it. */
    public static void putTemporary(String name, long value) { putTemporary(name, new Long(value)); }

    /** Stores a float under the name, replacing any value stored under it. */
    public static void putTemporary(String name, float value) { putTemporary(name, new Float(value)); }

    /** Stores a double under the name, replacing any value stored under it. */
    public static void putTemporary(String name, double value) { putTemporary(name, new Double(value)); }

    /** Stores an object under the name, replacing any value stored under it. */
    public static void putTemporary(String name, Object value) {
        _s_temporary.put(name, new RuntimeObjectData(value));
    }

    /**
     * Removes every temporary value.
     */
    public static void clearTemporary() {
        _s_temporary.clear();
    }

    /** @throws NoSuchValueException if no boolean is stored under the name */
    public static boolean getBoolean(String name) throws NoSuchValueException {
        return ((Boolean) getObject(Boolean.class, name)).booleanValue();
    }

    /** @throws NoSuchValueException if no byte is stored under the name */
    public static byte getByte(String name) throws NoSuchValueException {
        return ((Byte) getObject(Byte.class, name)).byteValue();
    }

    /** @throws NoSuchValueException if no char is stored under the name */
    public static char getChar(String name) throws NoSuchValueException {
        return ((Character) getObject(Character.class, name)).charValue();
    }

    /** @throws NoSuchValueException if no short is stored under the name */
    public static short getShort(String name) throws NoSuchValueException {
        return ((Short) getObject(Short.class, name)).shortValue();
    }

    /** @throws NoSuchValueException if no int is stored under the name */
    public static int getInt(String name) throws NoSuchValueException {
        return ((Integer) getObject(Integer.class, name)).intValue();
    }

    /** @throws NoSuchValueException if no long is stored under the name */
    public static long getLong(String name) throws NoSuchValueException {
        return ((Long) getObject(Long.class, name)).longValue();
    }

    /** @throws NoSuchValueException if no float is stored under the name */
    public static float getFloat(String name) throws NoSuchValueException {
        return ((Float) getObject(Float.class, name)).floatValue();
    }

    /** @throws NoSuchValueException if no double is stored under the name */
    public static double getDouble(String name) throws NoSuchValueException {
        return ((Double) getObject(Double.class, name)).doubleValue();
    }

    /**
     * Returns the value stored under the name.
     * @throws NoSuchValueException if nothing is stored under the name, or the value is not an
     * instance of the type
     */
    public static Object getObject(Class type, String name) throws NoSuchValueException {
        RuntimeObjectData data = (RuntimeObjectData) _s_temporary.get(name);
        if (data == null || !type.isInstance(data.getValue())) {
            throw new NoSuchValueException(name);
        }
        return data.getValue();
    }

    /**
     * Returns every stored entry whose value is an instance of the type, in no specific order.
     */
    public static RuntimeObjectData[] getAllAssignableObjects(Class type) {
        List found = new ArrayList();
        for (Iterator i = _s_temporary.values().iterator(); i.hasNext();) {
            RuntimeObjectData data = (RuntimeObjectData) i.next();
            if (type.isInstance(data.getValue())) {
                found.add(data);
            }
        }
        return (RuntimeObjectData[]) found.toArray(new RuntimeObjectData[found.size()]);
    }
}
