package jtest.internal.stubs.adapters;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

//------------------------------------------------------------------------

/**
 * An input stream one may conjure from a blob.
 */
class BlobInputStream extends InputStream {

    //----------------------------------
    // Interfaces
    //----------------------------------
    
    /**
     * The flag of the end of file.
     */
    private final static int EOF = -1;
    
    /**
     * The entry component holding the beginning position.
     */
    private final static int BEGIN = 0; //: beginning position
    
    /**
     * The entry component holding the byte array.
     */
    private final static int ARRAY = 1; //: serialized byte array
    
    //----------------------------------
    // Instance Variables
    //----------------------------------
    
    /**
     * The entries that make up the blob input stream, ordered by their
     * respective positions in the blob.
     */
    private List _entries;
    
    /**
     * The end position for the blob input stream, relative to the blob
     * origin.
     */
    private long _length;
    
    /**
     * The current position of the blob input stream, relative to the
     * blob origin.
     */
    private long _index;
    
    /**
     * The current index of the blob entry for the position of the blob 
     * input stream.
     */
    private int _entry;
    
    //----------------------------------
    // Constructors
    //----------------------------------
    
    /**
     * Instantiate a new blob input stream over the length and a copy of
     * the entries of the specified blob.
     * <p> 
     * This method throws an <code>IllegalArgumentException</code> if the
     * entries overlap or extend beyond the end of the blob.
     * 
     * @param blob the blob to read from
     */
    BlobInputStream(BlobAdapter blob) {
        // Reads from a cloned entry list, so this stream's list is independent of the blob's list.
        // The byte arrays are still shared with the blob.
        this(blob.getLength(), blob.getEntries());
    }
    
    /**
     * Instantiate a new blob input stream with the specified length and
     * entries. The entries are assumed sorted.
     * <p> 
     * This method throws an <code>IllegalArgumentException</code> if the
     * entries overlap or extend beyond the specified length.
     * 
     * @param blobLength the length of the blob
     * @param blobData the entries of the blob (not cloned)
     */
    BlobInputStream(long blobLength, List blobData) {
        _length = blobLength;
        _entries = blobData;
        _entry = 0;
        _index = 0;
        
        // Validate the blob entries:
        long end = 0;
        // One pass checks order and overlap together: any entry starting before the previous end
        // is rejected. Entries that touch, where the next begin equals the previous end, are
        // allowed.
        for (int i = 0, n = blobData.size(); i < n; i++) {
            if (begin(i) < end) {
                throw new IllegalArgumentException("entries overlapping");
            } else {
                end = end(i);
            }
        }
        // Only the final end has to be compared with the length, because the loop has already
        // enforced ascending, non-overlapping entries.
        if (end > blobLength) {
            throw new IllegalArgumentException("entries beyond end of string");
        }
    }
    
    //----------------------------------
    // Input stream methods
    //----------------------------------
    
    /**
     * Read the byte value from the underlying blob array, if any, as a
     * value from 0 up to 255. Outside of any blob entry, the nul byte is
     * returned; beyond the end of the stream, <code>-1</code>.
     */
    public int read() throws IOException {
        // A zero-length entry holds no byte, so it is passed over.
        while (_entry < _entries.size() && array(_entry).length == 0) {
            _entry++;
        }
        // Reaching the stream length means end of stream, whether or not entries remain.
        if (_index >= _length) {
            return EOF;
        } else if (_entry < _entries.size() && _index >= begin(_entry)) {
            byte[] array = array(_entry);
            int offset = (int) (_index - begin(_entry));
            // The mask maps a signed byte into 0..255, so a data byte 0xFF reads as 255. It can
            // then never be confused with the EOF value -1.
            int value = array[offset] & 0xFF;   //: unsigned byte value
            
            // Advance to next entry, if needed:
            if (offset + 1 >= array.length) {
                // Moves to the next entry after the last byte of the current one has been read.
                _entry++;
            }
            
            _index++;
            return value;
        } else {
            _index++;
            // Gap positions, and positions after the last entry but before the length, read as 0.
            return 0; //: the nul byte
        }
    }
    
    //----------------------------------
    // Private methods
    //----------------------------------
    
    /**
     * Return the beginning position of this blob array entry.
     */
    private long begin(int i) {
        return ((Long) ((Object[]) _entries.get(i))[BEGIN]).longValue();
    }
    
    /**
     * Return the array for the i'th entry in this blob array.
     */
    private byte[] array(int i) {
        return (byte[]) ((Object[]) _entries.get(i))[ARRAY];
    }
    
    /**
     * Return the end position (one past last byte) of this blob array
     * entry.
     */
    private long end(int i) {
        return begin(i) + array(i).length;
    }
    
} // end of class
//------------------------------------------------------------------------
