/*
 * Holds one row's column values keyed by label or index, plus a separate set of keys explicitly
 * set to SQL NULL. `put` and `setNull` each undo the other, so a key is never both stored and
 * marked null.
 */
package jtest.internal.stubs.adapters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResultSetRow {


    // Public methods --------------------------------------------------------

    public Object get(Object key) {

        return _row.get(key);
    }


    public void put(Object key, Object value) {

        _row.put(key, value);
        // Writing a real value clears an earlier null mark for that key.
        _nulled.remove(key);
    }

    public void setNull(Object key) {

        _nulled.add(key);
        // Removing the value makes `get` return null for a nulled key.
        _row.remove(key);
    }

    public boolean isNull(Object key) {

        return _nulled.contains(key);
    }


    // Attributes ------------------------------------------------------------

    private Map _row = new HashMap();
    private Set _nulled = new HashSet();
}
