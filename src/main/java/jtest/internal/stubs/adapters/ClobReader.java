package jtest.internal.stubs.adapters;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

//------------------------------------------------------------------------

/**
 * A reader one may conjure from a clob.
 */
class ClobReader extends Reader {

    //----------------------------------
    // Interfaces
    //----------------------------------
    
    /**
     * The possible flags.
     */
    private final static int EOF = -1;
    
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
     * The entries that make up the clob reader, ordered by their
     * respective positions in the clob.
     */
    private List _entries;
    
    /**
     * The end position for the clob reader, relative to the clob
     * origin.
     */
    private long _length;
    
    /**
     * The current position of the clob reader, relative to the
     * clob origin.
     */
    private long _index;
    
    /**
     * The current index of the clob entry for the position of the clob 
     * reader.
     */
    private int _entry;
    
    //----------------------------------
    // Constructors
    //----------------------------------
    
    /**
     * Instantiate a new clob reader with the specified length and
     * entries. The entries are assumed sorted.
     * <p> 
     * This method throws an <code>IllegalArgumentException</code> if the
     * entries overlap or extend beyond the specified length.
     * 
     * @param clobLength the length of the clob
     * @param clobData the entries of the clob (not cloned)
     */
    ClobReader(long clobLength, List clobData) {
        // clobData is kept by reference, so later changes to the list affect this reader.
        _length = clobLength;
        _entries = clobData;
        _entry = 0;
        _index = 0;
        
        // Validate the clob entries:
        long end = 0;
        // Rejects any entry starting before the end of the previous one, covering both disorder
        // and overlap. Touching entries pass.
        for (int i = 0, n = clobData.size(); i < n; i++) {
            if (begin(i) < end) {
                throw new IllegalArgumentException("entries overlapping");
            } else {
                end = end(i);
            }
        }
        // Entries must end within the clob length, which the ascending check makes sufficient to
        // test once.
        if (end > clobLength) {
            throw new IllegalArgumentException("entries beyond end of string");
        }
    }
    
    //----------------------------------
    // Reader methods
    //----------------------------------
    
    /**
     * Read the unicode value from the underlying clob string, if any.
     * Beyond the end of the stream or any clob entry, the nul unicode 
     * value is returned.
     */
    public int read() throws IOException {
        // A zero-length entry holds no character, so it is passed over.
        while (_entry < _entries.size() && string(_entry).length() == 0) {
            _entry++;
        }
        if (_index >= _length) {
            // At or past the length this returns -1.
            return EOF;
        } else if (_entry < _entries.size() && _index >= begin(_entry)) {
            String string = string(_entry);
            int offset = (int) (_index - begin(_entry));
            // The full 16-bit char value, 0..65535, is returned, so it can never equal -1.
            int value = string.charAt(offset);   //: full 16bit char space
            
            // Advance to next entry, if needed:
            if (offset + 1 >= string.length()) {
                // Moves to the next entry after its last character.
                _entry++;
            }
            
            _index++;
            return value;
        } else {
            _index++;
            return 0; //: the nul value
        }
    }
    
    /**
     * Reads a set of characters from this clob reader and stores the
     * input characters in a character array beginning at 
     * <code>offset</code> and up to <code>maxLength</code> characters.
     * 
     * @param input the character array to store the characters in
     * @param offset the beginning offset to store the characters read
     * @param maxLength the maximum number of characters to read
     * @return the number of characters read from the reader, or
     *   <code>-1</code> at the end of the stream
     * @throws IOException if an error occurs reading from the reader
     */
    public int read(char[] input, int offset, int maxLength) throws IOException {
        // -1 is returned only when already at the end. A maxLength of 0 otherwise returns 0.
        if (_index >= _length) {
            return EOF;
        } else {
            int i;
            // The loop stops at the clob length, so read() never returns -1 inside it and the cast
            // to char does not truncate.
            for (i = 0; _index < _length && i < maxLength; i++) {
                // offset is not checked against the array. An array too short for maxLength
                // characters fails with ArrayIndexOutOfBoundsException after a partial fill.
                input[offset++] = (char) read();
            }
            return i;
        }
    }
    
    /**
     * Closing this reader has no effect.
     */
    public void close() throws IOException {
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
