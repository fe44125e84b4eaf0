package jtest.internal.stubs.adapters;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//------------------------------------------------------------------------

/**
 * Adapts an arbitrary list of byte arrays to the <code>java.sql.Blob</code>
 * interface.
 */
public class BlobAdapter implements Blob {

    //----------------------------------
    // Interfaces
    //----------------------------------

    /**
     * The entry component holding the byte array.
     */
    private final static int ARRAY = 1; //: serialized byte array

    /**
     * The entry component holding the beginning position.
     */
    private final static int BEGIN = 0; //: beginning position
    
    //----------------------------------
    // Constants
    //----------------------------------
    
    /**
     * The indices for a blob with a single entry at position 0.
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
     * The length of this blob.
     */
    private long _length;

    /**
     * Individual entries stored as blob portions of homogeneous type.
     */
    private List <Object[]> _blobData;

    //----------------------------------
    // Constructors
    //----------------------------------

    /**
     * Instantiate a new blob with the specified contents. The length of
     * the blob is the length of the contents.
     * 
     * @param blobBeginsWith the contents of the blob
     */
    public BlobAdapter(byte[] blobBeginsWith) {
        // Passing the array's own length makes the blob end exactly where the contents end. A null
        // array fails here with a NullPointerException.
        this(blobBeginsWith.length, blobBeginsWith);
    }
    
    /**
     * Instantiate a new blob with the specified length and beginning
     * contents. The contents start at position <code>0</code>.
     * <p>
     * This method throws an <code>IndexOutOfBoundsException</code> if the
     * contents are longer than the specified length.
     * 
     * @param blobLength the length of the array in the blob
     * @param blobBeginsWith the beginning contents of the blob
     */
    public BlobAdapter(long blobLength, byte[] blobBeginsWith) {
        // ZERO is one shared array holding the single index 0. The constructor below only reads
        // it, so sharing it between instances is fine as long as nothing writes to it.
        this(blobLength, ZERO, new byte[][] { blobBeginsWith });
    }
    
    /**
     * Instantiate a new blob from the specified entries. 
     * <p>
     * The entries start at the respective (zero-based) indices. If there
     * is precisely <code>1</code> more index than byte arrays, the last
     * index gives the length of the blob; otherwise the blob ends with
     * the last entry.
     * <p>
     * This method throws an <code>IllegalArgumentException</code> if the
     * number of indices is neither equal to nor <code>1</code> more than
     * the number of byte arrays.
     * 
     * @param lengths the list of entry indices, optionally followed by
     * 	 the length of the blob
     * @param arrays the list of byte arrays backing the blob entries
     */
    public BlobAdapter(long[] lengths, byte[][] arrays) {
        // The length is computed from the untrimmed indices before index() drops the trailing
        // length. Example: lengths {0, 10, 20} with two arrays gives length 20 and indices {0,
        // 10}. Both helpers reject any other count, so the IllegalArgumentException arises before
        // any field is set.
        this(length(lengths, arrays), index(lengths, arrays), arrays); 
    }
    
    /**
     * Instantiate a new blob from the specified entries with the
     * specified length.
     * <p>
     * The entries start at the respective (zero-based) indices.
     * <p>
     * This method throws an <code>IndexOutOfBoundsException</code> if the
     * number of indices differs from the number of byte arrays or if the
     * last entry extends beyond the specified length.
     * 
     * @param length the absolute length of the blob array
     * @param indices the list of blob indices, one per byte array
     * @param arrays the list of byte arrays backing the blob entries
     */
    public BlobAdapter(long length, long[] indices, byte[][] arrays) {
        _length = length;
        _blobData = new ArrayList<Object[]>();
        
        // Throw an out-of-bounds exception on a mismatched array of
        // indices or on a last entry beyond the length:
        final int n = indices.length;
        // The count check has to come first, because the bound check below indexes both arrays at
        // n - 1.
        if (n != arrays.length) {
            throw new IndexOutOfBoundsException(n + SLASH + arrays.length); 
        } else if (
                n > 0 && 
                indices[n - 1] + arrays[n - 1].length > length
            ) {
            throw new IndexOutOfBoundsException(String.valueOf(length));
        }
        
        // Record the entries:
        for (int i = 0; i < n; i++) {
            // The byte arrays are stored by reference. Later changes to a caller's array show up
            // in this blob.
            _blobData.add(blobEntry(indices[i], arrays[i]));
        }
    }
    
    //----------------------------------
    // the blob interface methods
    //----------------------------------
    
    /**
     * Retrieve the contents of this blob as an input stream. The stream
     * begins at the start of this blob's data.
     */
    public InputStream getBinaryStream() throws SQLException {
        // The stream constructor checks for overlap and order. Entries that break those rules make
        // this call throw an IllegalArgumentException, even though construction succeeded.
        return new BlobInputStream(this);
    }
    
    /**
     * Return the specified amount of bytes from position <code>pos</code>
     * in this blob. An instance of <code>IndexOutOfBoundsException</code>
     * is thrown if <code>pos</code> lies beyond the end of this blob.
     * 
     * @param pos the (1-based) position in this blob
     * @param length the amount of bytes to return
     * @return the specified byte array
     * @throws SQLException never thrown by this implementation
     */
    public byte[] getBytes(long pos, int length) throws SQLException {
        // Converts the 1-based JDBC position to a zero-based offset.
        pos--;
        // Clamps the request to the bytes that remain. Example: _length 10, pos 8 becomes offset
        // 7, so a request for 5 yields 3. Offset 10 yields an empty array. Offset 11 gives -1 and
        // throws below.
        length = Math.min((int) (_length - pos), length);
        if (length < 0) {
            throw new IndexOutOfBoundsException(String.valueOf(pos));
        }
        // Positions not covered by any entry remain 0, because new byte arrays start zeroed.
        byte[] bytes = new byte[length];
        
        // Get the relevant entries from the blob:
        int i = 0, n = _blobData.size();
        long end = pos + length;
        // Skips entries that end at or before the start offset. This relies on the entries being
        // sorted by position.
        while (i < n && end(i) <= pos) { i++; }
        while (i < n && begin(i) < end) {
            // Example: an entry at 4 with 6 bytes, read at offset 6 up to 8, gives start 2, limit
            // min(6, 4) = 4 and index 0. Its bytes 2 and 3 land in bytes[0] and bytes[1].
            int start = Math.max(0, (int) (pos - begin(i)));
            int limit = Math.min(array(i).length, (int) (end - begin(i)));
            int index = (int) (begin(i) - pos + start);
            byte[] array = subarray(array(i), start, limit);
            
            // Copy over the respective portions:
            System.arraycopy(array, 0, bytes, index, array.length);
            
            // Algorithmic advancement:
            i++;
        }
        
        return bytes;
    }
    
    /**
     * Returns the specified length for this blob.
     */
    public long length() throws SQLException {
        return _length;     //: a BLOB is 64bit addressable
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called.
     */
    public long position(byte[] pattern, long start) throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called.
     */
    public long position(Blob pattern, long start) throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with a valid position.
     */
    public OutputStream setBinaryStream(long pos) throws SQLException {
        // The range is checked first, so an invalid position raises SQLException rather than
        // UnsupportedOperationException. Valid positions run from 1 to _length - 1.
        if (pos < 1 || pos >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with valid arguments.
     */
    public int setBytes(long pos, byte[] bytes) throws SQLException { 
        // A write reaching the last byte or beyond raises SQLException. Only in-range calls get as
        // far as the unsupported-operation error.
        if (pos < 1 || pos + bytes.length >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with valid arguments.
     */
    public int setBytes(long pos, byte[] bytes, int offset, int len) 
        throws SQLException {
        // The bytes array is tested for null only after the length checks.
        if (pos - 1 >= _length || pos - 1 + len >= _length || 
            bytes == null || offset < 0) {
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
        // A length below 1 raises SQLException with a message. Any other length reaches the
        // unsupported-operation error.
        if (length < 1) {
            throw new SQLException("length < 1");
        }
        throw new UnsupportedOperationException();
    }

    /**
     * This method is not supported.
     */
    public void free() throws SQLException {
        throw new SQLException("unsupported operation");
    }

    /**
     * This method is not supported. A <code>java.lang.
     * UnsupportedOperationException</code> is thrown when this method is
     * called with valid arguments.
     */
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        // Range errors raise SQLException. A span reaching the last byte is also rejected.
        if (pos < 1 || pos - 1 >= _length || pos - 1 + length >= _length) {
            throw new SQLException();
        }
        throw new UnsupportedOperationException();
    }
    
    //----------------------------------
    //  specific methods
    //----------------------------------
    
    /**
     * Return the length of this blob. 
     */
    long getLength() {
        return _length;
    }
    
    /**
     * Return this blob's component entries as an ordered list of arrays 
     * of respective length 2. The first array element specifies the (zero-based)
     * offset relative to the beginning of the blob, the second element 
     * specifies the respective byte array that is represented by the blob
     * entry starting at this offset.
     * <p>
     * The returned elements are shallow clones of the entries; the byte
     * arrays themselves are shared with this blob.
     * 
     * @return the list of component entries in this blob.
     */
    List getEntries() { 
        // Each entry array is cloned, so callers cannot replace this blob's slots. The Long and
        // byte[] inside remain shared.
        List entries = new ArrayList();
        for (Iterator i = _blobData.iterator(); i.hasNext(); ) {
            Object[] entry = (Object[]) i.next();
            entries.add(entry.clone());
        }
        return entries;
    }
    
    //------------------------------------
    // Helpers methods
    //------------------------------------
    
    /**
     * Create a blob entry from a given offset and byte array entry.
     * @param offset the (zero-based) offset of the byte array to be stored
     * @param array the byte array that makes up the blob entry
     * @return the blob entry consisting of Long and byte[]
     */
    private static Object[] blobEntry(long offset, byte[] array) {
        // The offset is boxed into a Long so it fits the Object[] entry at slot BEGIN, with the
        // array at slot ARRAY.
        return new Object[] { new Long(offset), array };
    }
    
    /**
     * Return the offset array for the blob entries corresponding to the
     * specified arrays. This method will throw an instance of {@link
     * IllegalArgumentException} if the number of indices is neither equal
     * to nor <code>1</code> more than the number of arrays.
     * 
     * @param indices the list of primitive blob indices
     * @param arrays the arrays backing the blob entries
     */
    private static long[] index(long[] indices, byte[][] arrays) {
        if (indices.length == arrays.length) {
            return indices;
        } else if (indices.length == arrays.length + 1) {
            // Drops the trailing index, which length() has already used as the blob length.
            long[] fixed = new long[indices.length - 1];
            System.arraycopy(indices, 0, fixed, 0, fixed.length);
            return fixed;
        } else {
            throw new IllegalArgumentException(
                    indices.length + SLASH + arrays.length
                );
        }
    }
    
    /**
     * Determine the primitive length of the blob array 
     * 
     * @param indices the list of primitive blob indices
     * @param arrays the arrays backing the blob entries
     * @return the length of the byte array backing the blob
     * @throws IllegalArgumentException if the number of indices is neither
     * 	 equal to nor 1 more than the number of arrays
     */
    private static long length(long[] indices, byte[][] arrays) {
        final int n = indices.length; 
        if (n == arrays.length) {
            // Without a separate length, the blob ends at the end of the last entry. With no
            // entries the length is 0.
            return ((n == 0) ? 0 : indices[n - 1] + arrays[n - 1].length);
        } else if (indices.length == arrays.length + 1) {
            return indices[indices.length - 1];
        } else {
            throw new IllegalArgumentException(
                    indices.length + SLASH + arrays.length
                );
        }
    }
    
    /**
     * Return the beginning position of this blob entry.
     */
    private long begin(int i) {
        return ((Long) _blobData.get(i)[BEGIN]).longValue();
    }
    
    /**
     * Return the array for the i'th entry in this blob.
     */
    private byte[] array(int i) {
        return (byte[]) _blobData.get(i)[ARRAY];
    }
    
    /**
     * Return the end position (one past last byte) of this blob
     * entry.
     */
    private long end(int i) {
        return begin(i) + array(i).length;
    }
    
    /**
     * Return a copy of the array from <code>begin</code> up to, but not
     * including, <code>end</code>.
     */
    private static byte[] subarray(byte[] array, int begin, int end) {
        // end must not be less than begin; otherwise creating the array throws
        // NegativeArraySizeException.
        byte[] copy = new byte[end - begin];
        System.arraycopy(array, begin, copy, 0, copy.length);
        return copy;
    }

} // end of class
//------------------------------------------------------------------------
