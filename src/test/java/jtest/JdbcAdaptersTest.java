/*
 * Exercises the adapter implementations of ResultSet, Blob and Clob. The result set from
 * ResultSetHandler stores the values written with update calls on each row and replays them after
 * beforeFirst, including nulls, a stored exception that is thrown on read, and a failing type
 * conversion. The Blob and Clob adapters are built from segments at zero-based offsets with a
 * total length, and every position no segment covers reads as zero.
 */
package jtest;

import java.io.InputStream;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import jtest.internal.stubs.adapters.BlobAdapter;
import jtest.internal.stubs.adapters.ClobAdapter;
import jtest.internal.stubs.adapters.ResultSetHandler;
import jtest.internal.stubs.adapters.ThrownException;
import junit.framework.TestCase;

public class JdbcAdaptersTest extends TestCase {

    public void testResultSetRecordsAndReplaysRows() throws SQLException {
        ResultSet rows = ResultSetHandler.getResultSet();
        assertTrue(rows.next());
        // Values written here are kept per row and are read back after beforeFirst rewinds the
        // cursor.
        rows.updateInt("id", 1);
        rows.updateString("name", "one");
        assertTrue(rows.next());
        rows.updateInt("id", 2);
        rows.updateNull("name");
        // Storing a ThrownException as the value makes the later read throw the wrapped
        // SQLException, with message "stored".
        rows.updateObject("broken", new ThrownException(new SQLException("stored")));
        rows.beforeFirst();

        assertTrue(rows.next());
        assertEquals(1, rows.getInt("id"));
        assertEquals("one", rows.getString("name"));
        assertFalse(rows.wasNull());
        assertTrue(rows.next());
        assertEquals(2, rows.getInt("id"));
        // The updateNull value reads back as null and sets wasNull, while the earlier non-null
        // "one" left it false.
        assertNull(rows.getString("name"));
        assertTrue(rows.wasNull());
        try {
            rows.getObject("broken");
            fail();
        } catch (SQLException expected) {
            assertEquals("stored", expected.getMessage());
        }
        try {
            // Row two's name column holds null, and reading it with getInt is expected to throw
            // SQLException rather than return 0.
            rows.getInt("name");
            fail();
        } catch (SQLException expected) {
        }
        // Only two rows were written, so a third next() returns false.
        assertFalse(rows.next());
    }

    public void testBlobAndClobReadGapsAsZero() throws Exception {
        // Offsets are zero-based and the last entry, 6, is the total length: {1,2} fills offsets 1
        // and 2 and {3} fills offset 4, giving 0,1,2,0,3,0.
        BlobAdapter blob = new BlobAdapter(new long[] { 1, 4, 6 }, new byte[][] { { 1, 2 }, { 3 } });
        assertEquals(6, blob.length());
        // Positions are one-based, and a length past the end is cut back, so getBytes(1, 10)
        // returns all six bytes.
        assertTrue(Arrays.equals(new byte[] { 0, 1, 2, 0, 3, 0 }, blob.getBytes(1, 10)));
        // Position 3 is the byte 2, and the byte after it is a gap zero.
        assertTrue(Arrays.equals(new byte[] { 2, 0 }, blob.getBytes(3, 2)));
        InputStream in = blob.getBinaryStream();
        byte[] streamed = new byte[6];
        assertEquals(6, in.read(streamed));
        assertTrue(Arrays.equals(new byte[] { 0, 1, 2, 0, 3, 0 }, streamed));
        assertEquals(-1, in.read());

        // The length 5 comes first and the offsets mark where each string starts: "a" at 1 and
        // "bc" at 3 give \0a\0bc.
        ClobAdapter clob = new ClobAdapter(5, new long[] { 1, 3 }, new String[] { "a", "bc" });
        assertEquals("\0a\0bc", clob.getSubString(1, 5));
        // Position 4 with length 9 runs past the five characters and is cut to "bc".
        assertEquals("bc", clob.getSubString(4, 9));
        Reader reader = clob.getCharacterStream();
        char[] chars = new char[5];
        assertEquals(5, reader.read(chars));
        assertEquals("\0a\0bc", new String(chars));
        InputStream ascii = clob.getAsciiStream();
        byte[] bytes = new byte[5];
        assertEquals(5, ascii.read(bytes));
        assertTrue(Arrays.equals(new byte[] { 0, 'a', 0, 'b', 'c' }, bytes));
        in = new BlobAdapter(new long[] { 0, 1, 3 }, new byte[][] { {}, { 5 } }).getBinaryStream();
        assertEquals(3, in.read(streamed, 0, 3));
        assertTrue(Arrays.equals(new byte[] { 0, 5, 0 }, Arrays.copyOf(streamed, 3)));
        clob = new ClobAdapter(2, new long[] { 0, 1 }, new String[] { "", "z" });
        assertEquals(2, clob.getCharacterStream().read(chars, 0, 2));
        assertEquals("\0z", new String(chars, 0, 2));
        assertEquals(2, clob.getAsciiStream().read(bytes, 0, 2));
        assertEquals('z', bytes[1]);
        try {
            // Position 8 lies beyond the length of 6, which the test expects to throw rather than
            // return an empty array.
            blob.getBytes(8, 1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
