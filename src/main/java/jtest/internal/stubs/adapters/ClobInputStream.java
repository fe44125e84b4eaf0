package jtest.internal.stubs.adapters;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

//------------------------------------------------------------------------

/**
 * An input stream one may conjure from a clob.
 */
class ClobInputStream extends InputStream {

    //----------------------------------
    // Interfaces
    //----------------------------------
    
    /**
     * The possible flags.
     */
    private final static int EOF = -1;
    /**
     * Mask that keeps only the low 8 bits of a char.
     */
    private final static int FF = '\u00FF';
    
    /**
     * The entry component holding the beginning position.
     */
    private final static int BEGIN = 0; //: beginning position
    
    /**
     * The entry component holding the string.
     */
    private final static int STRING = 1; //: serialized string
    
    //----------------------------------
    // Instance Variables
    //----------------------------------
    
    /**
     * The entries that make up the clob input stream, ordered by their
     * respective positions in the clob.
     */
    private List _entries;
    
    /**
     * The end position for the clob input stream, relative to the clob
     * origin.
     */
    private long _length;
    
    /**
     * The current position of the clob input stream, relative to the
     * clob origin.
     */
    private long _index;
    
    /**
     * The current index of the clob entry for the position of the clob 
     * input stream.
     */
    private int _entry;
    
    //----------------------------------
    // Constructors
    //----------------------------------
    
    /**
     * Instantiate a new clob input stream with the specified length and
     * entries. The entries are assumed sorted.
     * <p> 
     * This method throws an <code>IllegalArgumentException</code> if the
     * entries overlap or extend beyond the specified length.
     * 
     * @param clobLength the length of the clob
     * @param clobData the entries of the clob (not cloned)
     */
    ClobInputStream(long clobLength, List clobData) {
        // clobData is kept by reference, not copied, so the list must not change while reading.
        _length = clobLength;
        _entries = clobData;
        _entry = 0;
        _index = 0;
        
        // Validate the clob entries:
        long end = 0;
        // One pass rejects both unsorted and overlapping entries. Touching entries are allowed.
        for (int i = 0, n = clobData.size(); i < n; i++) {
            if (begin(i) < end) {
                throw new IllegalArgumentException("entries overlapping");
            } else {
                end = end(i);
            }
        }
        // The final end is compared with the length only after the loop has ensured ascending
        // order.
        if (end > clobLength) {
            throw new IllegalArgumentException("entries beyond end of string");
        }
    }
    
    //----------------------------------
    // Input stream methods
    //----------------------------------
    
    /**
     * Read the unicode value from the underlying clob string, if any.
     * This method will only return byte values up to 255. Beyond the
     * end of the stream or any clob entry, the nul unicode value is 
     * returned.
     */
    public int read() throws IOException {
        // A zero-length entry holds no character, so it is passed over.
        while (_entry < _entries.size() && string(_entry).length() == 0) {
            _entry++;
        }
        // Past the length this returns -1, not the nul value.
        if (_index >= _length) {
            return EOF;
        } else if (_entry < _entries.size() && _index >= begin(_entry)) {
            String string = string(_entry);
            int offset = (int) (_index - begin(_entry));
            int value = string.charAt(offset) & FF;   //: only get 1 byte chars
            
            // Advance to next entry, if needed:
            if (offset + 1 >= string.length()) {
                // Advances once the last character of the entry has been read.
                _entry++;
            }
            
            _index++;
            return value;
        } else {
            _index++;
            // Gaps before, between or after entries, up to the length, read as 0.
            return 0; //: the nul value
        }
    }
    
    //----------------------------------
    // Private methods
    //----------------------------------
    
    /**
     * Return the beginning position of this clob string entry.
     */
    private long begin(int i) {
        return ((Long) ((Object[]) _entries.get(i))[BEGIN]).longValue();
    }
    
    /**
     * Return the string for the i'th entry in this clob string.
     */
    private String string(int i) {
        return (String) ((Object[]) _entries.get(i))[STRING];
    }
    
    /**
     * Return the end position (one past last character) of this clob
     * string entry.
     */
    private long end(int i) {
        return begin(i) + string(i).length();
    }
    
} // end of class
//------------------------------------------------------------------------
