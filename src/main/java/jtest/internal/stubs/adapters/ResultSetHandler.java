/*
 * Builds a `java.sql.ResultSet` as a dynamic proxy that first records values passed to `updateXxx`
 * calls into rows, then replays them through `getXxx` calls. `invoke` routes each call by name and
 * signature to `next`, `beforeFirst`, `get`, `update`, `updateNull`, `wasNull` or `close`. These
 * share a list of `ResultSetRow`s, a 1-based cursor, a recording flag and the last key read. While
 * recording, `next` always answers true and writes create rows up to the cursor. After
 * `beforeFirst`, `next` answers true only while the cursor stays within the recorded rows.
 */
package jtest.internal.stubs.adapters;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultSetHandler implements InvocationHandler {

    /**
     * Each element is a `ResultSetRow`; the row under the cursor sits at index `_rowCursor - 1`.
     */
    private List _rows = new ArrayList();
    /**
     * Cursor value 0 means "before the first row", so reads at 0 fail in `currentRow`.
     */
    private int _rowCursor = 0;
    /**
     * Stays true until `beforeFirst`; while true, `next` never reports the end of data.
     */
    private boolean _recording = true;
    /**
     * Key of the latest `get` on the current row, used by `wasNull`; cleared whenever the cursor
     * moves.
     */
    private Object _lastKey = null;


    // Public methods --------------------------------------------------------

    public static ResultSet getResultSet() {

        Class cls = ResultSetHandler.class;
        ClassLoader cl = cls.getClassLoader();

        // `getClassLoader` returns null when the bootstrap loader defined the class, so the
        // thread's context loader is used instead.
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }
        return (ResultSet) Proxy.newProxyInstance(cl, RESULT_SET,
                new ResultSetHandler());
    }

    public Object invoke(Object obj, Method method, Object[] args)
        throws Throwable {

        String nm = method.getName();
        Class retType = method.getReturnType();
        Class[] paramTypes = method.getParameterTypes();
        int paramCnt = paramTypes.length;

        // `void.class` stands in when there are too few parameters, so the `String`/`int` key
        // checks below fail.
        Class keyType = (paramCnt > 0 ? paramTypes[0] : void.class);
        Class valueType = (paramCnt > 1 ? paramTypes[1] : void.class);

        // Builds a lower-case suffix from the return type so the method name can be matched
        // against it: `getString` gives "string", `getInt` gives "int", `getBigDecimal` gives
        // "bigdecimal", and `getBytes` (returning `byte[]`) gives "byte" plus 's', "bytes".
        Class type = (retType.isArray() ? retType.getComponentType()
                                        : retType);
        String suffix = type.getName();

        suffix = suffix.substring(suffix.lastIndexOf('.') + 1);
        suffix = suffix.toLowerCase();

        if (retType.isArray()) {
            suffix += 's';
        }
        // A column label and a column index are used as map keys just as passed, so a value
        // written under "id" is not found under 1.
        if (nm.startsWith(GET)
            && nm.toLowerCase().endsWith(suffix)
            && paramCnt == 1
            && (keyType.equals(String.class)
                || keyType.equals(int.class))) {

            return get(args[0], retType);
        }

        // `typeSuffix` matches the name to the value parameter: `updateInt(String, int)` needs
        // "Int", and `updateBytes(int, byte[])` needs "Bytes".
        if (nm.startsWith(UPDATE)
            && retType.equals(void.class)
            && paramCnt == 2
            && nm.endsWith(typeSuffix(valueType))
            && (keyType.equals(String.class)
                || keyType.equals(int.class))) {

            return update(args[0], args[1]);
        }

        if (nm.equals(UPDATE_NULL)
            && (keyType.equals(String.class)
                || keyType.equals(int.class))) {

            return updateNull(args[0]);
        }

        if (nm.equals(WAS_NULL)
            && paramCnt == 0) {

            return wasNull();
        }

        if (nm.equals(NEXT)
            && paramCnt == 0) {

            return next();
        }

        if (nm.equals(BEFORE_FIRST)
            && paramCnt == 0) {

            return beforeFirst();
        }

        if (nm.equals(CLOSE)
            && paramCnt == 0) {

            return close();
        }

        // Any call not matched above, including other `ResultSet` methods, returns null.
        return null;
    }


    // Protected methods -----------------------------------------------------

    protected Object next() {

        // Example after recording 2 rows and calling `beforeFirst`: the cursor goes 1 and 2, both
        // true, then 3, false.
        _rowCursor++;
        _lastKey = null;
        return (_recording || _rowCursor <= _rows.size()
                ? Boolean.TRUE
                : Boolean.FALSE);
    }

    protected Object beforeFirst() {

        _recording = false;
        _rowCursor = 0;
        _lastKey = null;
        return null;
    }

    protected Object get(Object key, Class type) throws Exception {

        // A key never written yields null here.
        Object value = currentRow(READ).get(key);

        // Set before the checks below, so `wasNull` refers to this key even if the read throws.
        _lastKey = key;

        // A stored `ThrownException` makes reading that column rethrow its throwable.
        if (value instanceof ThrownException) {
            ((ThrownException) value).throwException();
        }

        // Primitive getters need a value of the matching wrapper type; a null or differently typed
        // value (for example a `Long` read through `getInt`) fails with `SQLException`. Object
        // getters return whatever was stored.
        if (type.isPrimitive()
            && !getWrapperClass(type).isInstance(value)) {
            throw new SQLException("type mismatch: " + type + '/' + value);
        }

        return value;
    }

    protected Object update(Object key, Object value) throws Exception {

        currentRow(WRITE).put(key, value);
        return null;
    }

    protected Object updateNull(Object key) throws Exception {

        currentRow(WRITE).setNull(key);
        return null;
    }

    protected Object wasNull() throws Exception {

        // Without a `get` since the cursor last moved, the answer is false.
        if (_lastKey == null) {
            return Boolean.FALSE;
        }
        // True only for keys marked through `updateNull`; a key that was never written reads null
        // but answers false here.
        return (currentRow(READ).isNull(_lastKey)
                ? Boolean.TRUE
                : Boolean.FALSE);
    }

    protected Object close() {

        _rows = null;
        return null;
    }


    // Private methods -------------------------------------------------------

    private ResultSetRow currentRow(boolean write) throws Exception {

        try {
            // Writes pad the list with empty rows up to the cursor, so writing at cursor 3 with
            // one row recorded adds two rows.
            if (write) {
                while (_rows.size() < _rowCursor) {
                    _rows.add(new ResultSetRow());
                }
            }
            // Reads do not pad: cursor 0, a cursor past the end, or a closed handler all land in
            // the catch below.
            return (ResultSetRow) _rows.get(_rowCursor - 1);
        } catch (Exception e) {
            // no row at the cursor (or closed) is reported as SQLException
            throw new SQLException();
        }
    }

    /**
     * Gives the capitalised simple type name, with 's' added for arrays: `int` gives "Int",
     * `java.math.BigDecimal` gives "BigDecimal", and `byte[]` gives "Bytes".
     */
    private static String typeSuffix(Class cls) {

        String typeName = (cls.isArray() ? cls.getComponentType().getName()
                                         : cls.getName());
        typeName = typeName.substring(typeName.lastIndexOf('.') + 1);
        typeName = typeName.substring(0, 1).toUpperCase()
                   + typeName.substring(1);
        return (cls.isArray() ? typeName + 's' : typeName);
    }

    private static Class getWrapperClass(Class type) {

        // Non-primitive types map to themselves.
        Class cls = (Class) WRAPPER_CLASSES.get(type);

        return (cls != null
                ? cls
                : type);
    }


    // Constructors ----------------------------------------------------------

    private ResultSetHandler() {
        // Private, so instances come only from `getResultSet`.
        _rowCursor = 0;
    }


    // Attributes ------------------------------------------------------------

    private static final Map WRAPPER_CLASSES = new HashMap();
    private static final Class[] RESULT_SET = {
        ResultSet.class
    };

    static {
        WRAPPER_CLASSES.put(byte.class, Byte.class);
        WRAPPER_CLASSES.put(short.class, Short.class);
        WRAPPER_CLASSES.put(int.class, Integer.class);
        WRAPPER_CLASSES.put(long.class, Long.class);
        WRAPPER_CLASSES.put(float.class, Float.class);
        WRAPPER_CLASSES.put(double.class, Double.class);
        WRAPPER_CLASSES.put(char.class, Character.class);
        WRAPPER_CLASSES.put(boolean.class, Boolean.class);
    }

    private static final String GET = "get";

    private static final String NEXT = "next";
    private static final String CLOSE = "close";
    private static final String UPDATE = "update";
    private static final String UPDATE_NULL = "updateNull";
    private static final String BEFORE_FIRST = "beforeFirst";
    private static final String WAS_NULL = "wasNull";
    /**
     * Flags passed to `currentRow`: `WRITE` lets it create missing rows, `READ` does not.
     */
    private static final boolean WRITE = true;
    private static final boolean READ = !WRITE;

}
