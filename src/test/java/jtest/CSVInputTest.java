/*
 * Checks the CSV input path: a suite built from a CSV file runs paramTestRecord once per record,
 * the parser copes with quotes, spaces and a last record without a newline, and the input
 * generator converts cells to parameter types, rejects a value that does not convert, skips a
 * header and rewinds. paramTestRecord appends each call to a shared static list, so a test clears
 * it before running a suite and compares it afterward.
 */
package jtest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jtest.internal.csv.CSVStateMachine;
import jtest.parameterize.CSVInputGenerator;
import junit.framework.TestCase;
import junit.framework.TestResult;

public class CSVInputTest extends TestCase {

    /**
     * Static, so the instances the suite creates and the checking test share one list.
     */
    private static List _received = new ArrayList();

    public void paramTestRecord(int number, String text, char letter) {
        _received.add(number + "|" + text + "|" + letter);
    }

    private static File write(String text) throws IOException {
        File file = File.createTempFile("inputs", ".csv");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    public void testSuiteRunsMethodOncePerRecord() throws Exception {
        // The quoted field "a,b" holds the separator, yet the record must still yield three
        // values.
        File csv = write("number,text,letter\n1,\"a,b\",x\n2,plain,y\n");
        _received.clear();
        TestResult result = new TestResult();
        // The true argument skips the header line, so two records give two runs.
        PT.getCSVInputTestSuite(CSVInputTest.class, "paramTestRecord", csv, true, 0).run(result);
        assertEquals(2, result.runCount());
        assertTrue(result.wasSuccessful());
        assertEquals(Arrays.asList(new String[] { "1|a,b|x", "2|plain|y" }), _received);
    }

    public void testQuotesSpacesAndLastRecordWithoutNewline() throws IOException {
        // Expects a doubled quote inside quotes to give one quote, spaces around unquoted fields
        // and after a closing quote to be dropped, and the unterminated last record still to
        // count.
        String[][] records = CSVStateMachine.process(new StringReader("a,\"b\"\"c\", d \n x y ,\"q\" \n1,2"), ',', '"');
        assertEquals(3, records.length);
        assertEquals(Arrays.asList(new String[] { "a", "b\"c", "d" }), Arrays.asList(records[0]));
        assertEquals(Arrays.asList(new String[] { "x y", "q" }), Arrays.asList(records[1]));
        assertEquals(Arrays.asList(new String[] { "1", "2" }), Arrays.asList(records[2]));
        assertEquals(0, CSVStateMachine.process(new StringReader(""), ',', '"').length);
        // A field of only a space after the last comma gives an empty string, keeping three
        // fields.
        records = CSVStateMachine.process(new StringReader("a,b, "), ',', '"');
        assertEquals(1, records.length);
        assertEquals(Arrays.asList(new String[] { "a", "b", "" }), Arrays.asList(records[0]));
    }

    public void testValueThatDoesNotConvert() throws IOException {
        // "ab" has two characters and cannot become a char; the message is the raw cell text.
        CSVInputGenerator generator = new CSVInputGenerator(write("ab\n"), new Class[] { char.class }, false);
        try {
            generator.nextInput();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("ab", expected.getMessage());
        }
    }

    public void testRewindAndTotalSkipHeader() throws IOException {
        // The header "n" is skipped, so the total is 2, and rewind restarts from the first record.
        CSVInputGenerator generator = new CSVInputGenerator(write("n\n1\n2\n"), new Class[] { int.class }, true);
        assertEquals(2, generator.totalNumberOfInputs());
        assertEquals(new Integer(1), generator.nextInput()[0]);
        assertEquals(new Integer(2), generator.nextInput()[0]);
        assertFalse(generator.hasMoreInputs());
        generator.rewind();
        assertEquals(new Integer(1), generator.nextInput()[0]);
    }
}
