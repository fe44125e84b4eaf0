package jtest.internal.stubs.adapters;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//------------------------------------------------------------------------

/**
 * Adapts an arbitrary list of strings concatenated in the given order
 * to the <code>java.sql.Clob</code> interface.
 */
public class ClobAdapter implements Clob {

    //----------------------------------
    // Interfaces
    //----------------------------------

    /**
     * The entry component holding the string.
     */
    private final static int STRING = 1; //: serialized string

    /**
     * The entry component holding the beginning position.
     */
    private final static int BEGIN = 0; //: beginning position
    
    //----------------------------------
    // Constants
    //----------------------------------
    
    /**
     * The indices for a clob with a single entry at position 0.
     */
    private final static long[] ZERO = new long[1];

    /**
     * The forward slash separating lengths in exception messages.
     */
    private final static String SLASH = "/";

    //----------------------------------
    // Instance variables
    //----------------------------------

    /**
     * The length of this clob.
     */
    private long _length;

    /**
     * Individual entries stored as clob portions of homogeneous type.
     */
    private List <Object[]> _clobData;

    //----------------------------------
    // Constructors
    //----------------------------------

    /**
     * Instantiate a new clob with the specified string. The length of
     * the clob is the length of the string.
     * 
     * @param clobBeginsWith the string of the clob
     */
    public ClobAdapter(String clobBeginsWith) {
        // The clob ends exactly where the string ends. A null string fails here with a
        // NullPointerException.
        this(clobBeginsWith.length(), clobBeginsWith);
    }
    
    /**
     * Instantiate a new clob with the specified length and beginning
     * string. The string starts at position <code>0</code>.
     * <p>
     * This method throws an <code>IndexOutOfBoundsException</code> if the
     * string is longer than the specified length.
     * 
     * @param clobLength the length of the string in the clob
     * @param clobBeginsWith the beginning string of the clob
     */
    public ClobAdapter(long clobLength, String clobBeginsWith) {
        // The shared ZERO array places the single string at offset 0. It is read but never
        // written.
        this(clobLength, ZERO, new String[] { clobBeginsWith });
    }
    
    /**
     * Instantiate a new clob from the specified entries. 
     * <p>
     * The entries start at the respective (zero-based) indices. If there
     * is precisely <code>1</code> more index than strings, the last index
     * gives the length of the clob; otherwise the clob ends with the last
     * entry.
     * <p>
     * This method throws an <code>IllegalArgumentException</code> if the
     * number of indices is neither equal to nor <code>1</code> more than
     * the number of strings.
     * 
     * @param lengths the list of entry indices, optionally followed by
     * 	 the length of the clob
     * @param strings the list of strings backing the clob entries
     */
    public ClobAdapter(long[] lengths, String[] strings) {
        // The length is derived from the untrimmed indices before index() strips the trailing
        // length. Example: {0, 5, 12} with two strings gives length 12 and indices {0, 5}.
        this(length(lengths, strings), index(lengths, strings), strings); 
    }
    
    /**
     * Instantiate a new clob from the specified entries with the
     * specified length.
     * <p>
     * The entries start at the respective (zero-based) indices.
     * <p>
     * This method throws an <code>IndexOutOfBoundsException</code> if the
     * number of indices differs from the number of strings or if the
     * last entry extends beyond the specified length.
     * 
     * @param clobLength the absolute length of the clob string
     * @param clobIndices the list of absolute clob indices, one per string
     * @param clobStrings the list of strings backing the clob entries
     */
    public ClobAdapter(long clobLength, long[] clobIndices, String[] clobStrings) {
        _length = clobLength;
        _clobData = new ArrayList<Object[]>();
        
        // Throw an out-of-bounds exception on a mismatched array of
        // indices or on a last entry beyond the length:
        final int n = clobIndices.length;
        // The count check precedes the bound check, which indexes both arrays at n - 1.
        if (n != clobStrings.length) {
            throw new IndexOutOfBoundsException(n + SLASH + clobStrings.length); 
        } else if (
                n > 0 && 
                clobIndices[n - 1] + clobStrings[n - 1].length() > clobLength
            ) {
            throw new IndexOutOfBoundsException(String.valueOf(clobLength));
        }
        
        // Record the entries:
        for (int i = 0; i < n; i++) {
            _clobData.add(clobEntry(clobIndices[i], clobStrings[i]));
        }
    }
    
    //----------------------------------
    // the clob interface methods
    //----------------------------------
    
    /**
     * Retrieve the contents of this clob as an input stream. The stream
     * begins at the start of this clob's data.
     */
    public InputStream getAsciiStream() throws SQLException {
        // The live entry list is passed rather than a copy from getEntries. The stream constructor
        // validates it on every call, so overlapping entries throw IllegalArgumentException here.
        return new ClobInputStream(_length, _clobData);
    }
    
    /**
     * Retrieve the contents of this clob as a reader stream. The stream
     * begins at the start of this clob's data.
     */
    public Reader getCharacterStream() throws SQLException {
        // Same as the ASCII stream: the reader shares the entry list and validates it on
        // construction.
        return new ClobReader(_length, _clobData);
    }
    
    /**
     * Return the specified amount of characters from position <code>pos</code>
     * in this clob. An instance of <code>StringIndexOutOfBoundsException</code>
     * is thrown if <code>pos</code> lies beyond the end of this clob.
     * 
     * @param pos the (1-based) position in this clob
     * @param length the amount of characters to return
     * @return the specified substring
     * @throws SQLException never thrown by this implementation
     */
    public String getSubString(long pos, int length) throws SQLException {
        // Converts the 1-based JDBC position to a zero-based offset.
        pos--;
        // Clamps to the characters remaining. Example: _length 10, pos 9 becomes offset 8, so a
        // request for 5 yields 2. An offset past _length gives a negative length and throws.
        length = Math.min((int) (_length - pos), length);
        if (length < 0) {
            throw new StringIndexOutOfBoundsException(pos + ", " + length);
        }
        StringBuffer substring = new StringBuffer(length);
        substring.setLength(length);
        
        // Get the relevant clob entries:
        int i = 0, n = _clobData.size();
        long end = pos + length;
        // Skips entries ending at or before the offset. This relies on the entries being sorted.
        while (i < n && end(i) <= pos) { i++; }
        while (i < n && begin(i) < end) {
            // Example: an entry at 3 with text of length 5, read at offset 5 up to 9, gives start
            // 2, limit 5 and index 0. Characters 2 to 4 land at positions 0 to 2.
            int start = Math.max(0, (int) (pos - begin(i)));
            int limit = Math.min(string(i).length(), (int) (end - begin(i)));
            int index = (int) (begin(i) - pos + start);
            String string = string(i).substring(start, limit);
            
            // Modify the substring with the new string:
            substring.replace(index, index + string.length(), string);
            
            // Algorithmic advancement:
            i++;
        }
        
        return substring.toString();
    }
    
    /**
     * Returns the specified length for this clob.
     */
    public long length() throws SQLException {
        return _length;     //: a CLOB is 64bit addressable
    }
    
    /**
     * This method is not supported and throws an
     * UnsupportedOperationException. 
     */
    public long position(String pattern, long start) throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Converts the pattern to a string and delegates to the unsupported
     * string search, thus throwing an UnsupportedOperationException. 
     */
    public long position(Clob pattern, long start) throws SQLException {
        // The length is capped at Integer.MAX_VALUE because getSubString takes an int. The pattern
        // is read in full before the unsupported search throws.
        String string = pattern.getSubString(1, (int) Math.min(Integer.MAX_VALUE, pattern.length()));    //: convert to string
        return position(string, start);
    }

    /**
     * This method is not supported.
     */
    public void free() throws SQLException {
        // Unlike the other unsupported methods, this one throws SQLException rather than
        // UnsupportedOperationException.
        throw new SQLException("unsupported operation");
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with valid arguments.
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        // Range errors raise SQLException. A span reaching the last character is also rejected.
        if (pos < 1 || pos - 1 >= _length || pos - 1 + length >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }    
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with a valid position.
     */
    public OutputStream setAsciiStream(long pos) throws SQLException {
        // Only an upper bound is checked. A position of 0 or below reaches the
        // unsupported-operation error.
        if (pos - 1 >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with a valid position.
     */
    public Writer setCharacterStream(long pos) throws SQLException {
        if (pos - 1 >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with valid arguments.
     */
    public int setString(long pos, String str) throws SQLException {
        // A null str fails with a NullPointerException while its length is being computed.
        if (pos - 1 >= _length || pos - 1 + str.length() >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with valid arguments.
     */
    public int setString(long pos, String str, int offset, int len)
        throws SQLException {
        if (pos - 1 >= _length || pos - 1 + len >= _length || 
            str == null || offset < 0) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with a valid length.
     */
    public void truncate(long length) throws SQLException {
        // A length of 0 is accepted here. Only negative lengths or lengths past the end raise
        // SQLException.
        if (length < 0 || length > _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    //----------------------------------
    //  specific methods
    //----------------------------------
    
    /**
     * Return this clob's component entries as an ordered list of arrays 
     * of respective length 2. The first array element specifies the (zero-based)
     * offset relative to the beginning of the clob, the second element 
     * specifies the respective string that is represented by the clob
     * entry starting at this offset.
     * <p>
     * The returned elements are shallow clones of the entries.
     * 
     * @return the list of component entries in this clob.
     */
    List getEntries() {
        List entries = new ArrayList();
        for (Iterator i = _clobData.iterator(); i.hasNext(); ) {
            Object[] entry = (Object[]) i.next();
            // Each entry array is cloned. The Long and String inside are shared, but strings are
            // immutable.
            entries.add(entry.clone());
        }
        return entries;
    }
    
    //------------------------------------
    // Helpers methods
    //------------------------------------
    
    /**
     * Create a clob entry from a given offset and string entry.
     * @param offset the (zero-based) offset of the string to be stored
     * @param string the string that makes up the clob entry
     * @return the clob entry consisting of Long and String
     */
    private static Object[] clobEntry(long offset, String string) {
        // The offset is boxed into a Long at slot BEGIN, with the string at slot STRING.
        return new Object[] { new Long(offset), string };
    }
    
    /**
     * Return the offset array for the clob entries corresponding to the
     * specified strings. This method will throw an instance of {@link
     * IllegalArgumentException} if the number of indices is neither equal
     * to nor <code>1</code> more than the number of strings.
     * 
     * @param indices the list of primitive clob indices
     * @param strings the strings backing the clob entries
     */
    private static long[] index(long[] indices, String[] strings) {
        if (indices.length == strings.length) {
            return indices;
        } else if (indices.length == strings.length + 1) {
            // Drops the trailing index, which length() has already taken as the clob length.
            long[] fixed = new long[indices.length - 1];
            System.arraycopy(indices, 0, fixed, 0, fixed.length);
            return fixed;
        } else {
            throw new IllegalArgumentException(
                    indices.length + SLASH + strings.length
                );
        }
    }
    
    /**
     * Determine the primitive length of the clob string. 
     * 
     * @param indices the list of primitive clob indices
     * @param strings the strings backing the clob entries
     * @return the length of the clob string
     * @throws IllegalArgumentException if the number of indices is neither
     * 	equal to nor 1 more than the number of strings
     */
    private static long length(long[] indices, String[] strings) {
        final int n = indices.length;
        if (n == strings.length) {
            // With no trailing length, the clob ends with the last entry, or is 0 when there are
            // no entries.
            return ((n == 0) ? 0 : indices[n - 1] + strings[n - 1].length());
        } else if (indices.length == strings.length + 1) {
            return indices[indices.length - 1];
        } else {
            throw new IllegalArgumentException(
                    indices.length + SLASH + strings.length
                );
        }
    }
    
    /**
     * Return the beginning position of this clob entry.
     */
    private long begin(int i) {
        return ((Long) _clobData.get(i)[BEGIN]).longValue();
    }
    
    /**
     * Return the string for the i'th entry in this clob.
     */
    private String string(int i) {
        return (String) _clobData.get(i)[STRING];
    }
    
    /**
     * Return the end position (one past last character) of this clob
     * entry.
     */
    private long end(int i) {
        return begin(i) + string(i).length();
    }

} // end of class
//------------------------------------------------------------------------
