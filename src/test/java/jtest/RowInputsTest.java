/*
 * Checks how InputsTestCase reads test inputs from a text file, through the SumRows fixture, whose
 * static inputs field names the file that suite() reads. Each data line becomes one run of the
 * test.
 */
package jtest;

import java.io.File;
import java.io.FileWriter;

import fixtures.SumRows;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;

public class RowInputsTest extends TestCase {

    public void testOneRunPerInputLine() throws Exception {
        File file = File.createTempFile("inputs", ".txt");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        // The # line and the blank line yield no runs, which leaves three rows; 2 + 2 is not 5, so
        // that row fails, and the message ends with its input.
        writer.write("# a b sum\n1 2 \"3\"\n\n2 2 \"5\"\nx 1 \"1\"\n");
        writer.close();
        SumRows.inputs = file.getPath();
        TestResult result = new TestResult();
        SumRows.suite().run(result);
        assertEquals(3, result.runCount());
        assertEquals(1, result.failureCount());
        assertTrue(((TestFailure) result.failures().nextElement()).exceptionMessage().endsWith(", for input (2,2,5)"));
        // x does not convert to int, so that row is run with a null argument.
        assertEquals(1, result.errorCount());
    }

    public void testMissingFileGivesEmptySuite() {
        SumRows.inputs = new File("no-such-inputs.txt").getAbsolutePath();
        // A missing file reads as null, and suite() then holds no tests.
        assertNull(InputsTestCase.readPrimitiveInputs(SumRows.inputs));
        assertEquals(0, SumRows.suite().countTestCases());
    }
}
