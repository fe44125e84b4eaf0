/*
 * Checks the Excel input path: suites built from a workbook file or URL run paramTestAdd once per
 * data row, a row not marked verified fails with UnverifiedOutcome, feedback writes an outcome
 * back into the file, and a workbook without a matching sheet gives an empty suite. It also checks
 * the event-based reader, which stops at a short row or a cell that does not convert, ignores
 * extra columns and reads only the named sheet, and the user-based reader, which turns text cells
 * into boolean and char values. fill builds every sheet these tests read.
 */
package jtest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jtest.internal.excel.ExcelEventBasedReader;
import jtest.internal.excel.ExcelUserBasedReader;
import jtest.parameterize.ExcelInputGenerator;
import jtest.parameterize.UnverifiedOutcome;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelInputTest extends TestCase {

    /**
     * The parameter names of paramTestAdd in order, matched against the header row, whose columns
     * come in another order.
     */
    private static final String[] NAMES = { "a", "b", "sum" };

    public void paramTestAdd(int a, int b, int sum) {
        assertEquals(sum, a + b);
    }

    /** Fills a sheet: each row's cells in order, null leaving a cell blank. */
    private static void fill(HSSFSheet sheet, Object[][] rows) {
        // Strings become text cells and other non-null values numeric cells through doubleValue,
        // so Integer 3 is stored as 3.0; null creates no cell.
        for (int r = 0; r < rows.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                if (rows[r][c] instanceof String) {
                    row.createCell(c).setCellValue((String) rows[r][c]);
                } else if (rows[r][c] != null) {
                    row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
                }
            }
        }
    }

    /** Columns in another order than the parameters: sum, b, a, jtest_verified. */
    private static File workbook(String sheetName) throws IOException {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // After the header: a verified row that passes, a verified row with a blank sum, and a row
        // whose verified cell is missing.
        fill(workbook.createSheet(sheetName), new Object[][] {
                { "sum", "b", "a", "jtest_verified" },
                { new Integer(3), new Integer(2), new Integer(1), "yes" },
                { null, new Integer(2), new Integer(2), "yes" },
                { new Integer(9), new Integer(4), new Integer(5) } });
        File file = File.createTempFile("inputs", ".xls");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        workbook.write(out);
        out.close();
        return file;
    }

    private static TestResult run(TestSuite suite) {
        TestResult result = new TestResult();
        suite.run(result);
        return result;
    }

    public void testSuiteRunsMethodOncePerRow() throws Exception {
        // Three data rows give three runs; only the row without "yes" is expected to fail, named
        // by its values in parameter order a, b, sum, so columns 9, 4, 5 read back as [5, 4, 9].
        TestResult result = run(PT.getExcelInputTestSuite(ExcelInputTest.class, "paramTestAdd", workbook("paramTestAdd"), true, 1, NAMES));
        assertEquals(3, result.runCount());
        assertEquals(0, result.errorCount());
        assertEquals(1, result.failureCount());
        TestFailure failure = (TestFailure) result.failures().nextElement();
        assertTrue(failure.thrownException() instanceof UnverifiedOutcome);
        assertEquals("paramTestAdd[5, 4, 9]", ((TestCase) failure.failedTest()).getName());
    }

    public void testFeedbackWritesObservedOutcome() throws Exception {
        File file = workbook("paramTestAdd");
        // Removed in finally so later tests run without feedback even if the suite throws.
        System.setProperty(ExcelInputGenerator.FEEDBACK_PROPERTY, "true");
        try {
            run(PT.getExcelInputTestSuite(ExcelInputTest.class, "paramTestAdd", file, true, 1, NAMES));
        } finally {
            System.getProperties().remove(ExcelInputGenerator.FEEDBACK_PROPERTY);
        }
        FileInputStream in = new FileInputStream(file);
        // Reread from the file to see what the suite wrote; row 2 is the one whose sum was blank,
        // and 4.0 equals 2 + 2.
        HSSFSheet sheet = new HSSFWorkbook(in).getSheet("paramTestAdd");
        in.close();
        assertEquals(4.0, sheet.getRow(2).getCell(0).getNumericCellValue(), 0);
    }

    public void testFileUrlAndMissingSheet() throws Exception {
        // A file URL yields the same three tests; a workbook whose only sheet is "otherSheet" has
        // no sheet named after the method and yields none.
        assertEquals(3, PT.getExcelInputTestSuite(ExcelInputTest.class, "paramTestAdd",
                workbook("paramTestAdd").toURI().toURL(), true, 1, NAMES).countTestCases());
        assertEquals(0, PT.getExcelInputTestSuite(ExcelInputTest.class, "paramTestAdd",
                workbook("otherSheet"), true, 1, NAMES).countTestCases());
    }

    /** Reads the sheet named "sheet", which lies between two other sheets that hold data. */
    private static List readEvents(Object[][] rows) throws IOException {
        // The sheets before and after each hold a row of 7s, so reading the wrong sheet would show
        // up as extra rows.
        HSSFWorkbook workbook = new HSSFWorkbook();
        Object[][] other = { { new Integer(7), new Integer(7), new Integer(7) } };
        fill(workbook.createSheet("before"), other);
        fill(workbook.createSheet("sheet"), rows);
        fill(workbook.createSheet("after"), other);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        workbook.write(bytes);
        Class[] types = { int.class, int.class, int.class };
        return new ExcelEventBasedReader(new POIFSFileSystem(new ByteArrayInputStream(bytes.toByteArray())), "sheet", false, types).rows();
    }

    public void testEventReaderStopsAtShortRowAndBadCell() throws IOException {
        Integer one = new Integer(1), two = new Integer(2), three = new Integer(3);
        // The second row has two cells for three types, so reading stops there and the full third
        // row is not returned.
        List rows = readEvents(new Object[][] { { one, two, three }, { one, two }, { one, two, three } });
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(new Object[] { one, two, three }), Arrays.asList((Object[]) rows.get(0)));
        // The text "x" in an int column also ends reading at that row.
        rows = readEvents(new Object[][] { { one, two, three }, { one, "x", three } });
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(new Object[] { one, two, three }), Arrays.asList((Object[]) rows.get(0)));
        // A fourth cell beyond the three types is dropped from the row.
        rows = readEvents(new Object[][] { { one, two, three, "note" } });
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(new Object[] { one, two, three }), Arrays.asList((Object[]) rows.get(0)));
    }

    public void testTextCellInBooleanColumn() {
        HSSFWorkbook workbook = new HSSFWorkbook();
        fill(workbook.createSheet("flags"), new Object[][] { { "true", "x" } });
        // Expects the text "true" to become Boolean.TRUE and the text "x" a Character.
        List rows = new ExcelUserBasedReader(workbook, "flags", false, new Class[] { boolean.class, char.class }, null, 0).rows();
        assertEquals(Arrays.asList(new Object[] { Boolean.TRUE, new Character('x') }), Arrays.asList((Object[]) rows.get(0)));
    }
}
