package jtest.internal.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import jtest.internal.parameterize.Debug;
import jtest.parameterize.IInputFeedback;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * An {@link IInputFeedback} that writes results to a Microsoft Excel file. The
 * sheet to select and the row index are given when the feedback is created.
 * <p>
 * <p>
 * The feedback is written to the columns that a column index map gives for the
 * outcome parameters. If a cell does not exist yet, it is created.
 */
public class ExcelInputFeedback implements IInputFeedback {

  /**
   * The Excel file.
   * 
   */
  private File _excelFile;

  /**
   * The name of the Excel sheet to write results to.
   * 
   */
  private String _sheetName;

  /**
   * The index of the row to update.
   * 
   */
  private int _rowIndex;

  /**
   * The number of elements in a tuple that is set by outcome.
   */
  private int _numberOfOutcomeValues;

  /**
   * An array that maps every parameter to a column.
   * 
   */
  private short[] _columnIndexMap;

  /**
   * Creates an instance that writes to an Excel file to a given row.
   * 
   * @param excelFile
   *          the Excel file
   * @param sheetName
   *          the name of the Excel sheet to write results to.
   * @param testNumber
   *          the ordinal which is the current test number
   * @param columnIndexMap
   *          an array that maps every parameter to a column
   * @param numberOfOutcomeValues
   *          the number of outcome values at the end of each tuple
   */
  public ExcelInputFeedback(final File excelFile, final String sheetName,
      final int testNumber, final short[] columnIndexMap,
      final int numberOfOutcomeValues) {
    // Test number 0 is written to sheet row 1.
    _excelFile = excelFile;
    _sheetName = sheetName;
    // Row 0 is the header row.
    _rowIndex = testNumber + 1;
    _columnIndexMap = columnIndexMap;
    _numberOfOutcomeValues = numberOfOutcomeValues;
  }

  public void observedResults(final Object[] result) {
    try {
      Debug.println("Feedback: " + Arrays.asList(result));

      // If the file cannot be written to, bail out immediately.
      if (!_excelFile.canWrite()) {
        Debug.println(_excelFile + " is write-protected");
        return;
      }
      InputStream input = null;
      HSSFWorkbook workbook = null;
      try {
        input = new FileInputStream(_excelFile);
        // The whole workbook is loaded and the input closed before save reopens the same file for
        // writing.
        workbook = new HSSFWorkbook(input);
      } finally {
        if (input != null) {
          input.close();
        }
      }
      final HSSFSheet sheet = workbook.getSheet(_sheetName);
      // A missing sheet or row raises an exception that the catch below swallows, so nothing is
      // saved.
      final HSSFRow row = sheet.getRow(_rowIndex);
      final int numberOfParameters = _columnIndexMap.length;
      final int numberOfObservedResults = result.length;
      for (int index = 0; index < numberOfObservedResults; ++index) {
        // Results fill the trailing outcome parameters. With 5 parameters and 2 outcome values,
        // result 0 goes to the column of parameter 3 and result 1 to that of parameter 4.
        int parameterIndex = numberOfParameters
            - _numberOfOutcomeValues + index;

        final short column = _columnIndexMap[parameterIndex];
        HSSFCell cell = row.getCell(column);
        if (cell == null) {
          cell = row.createCell(column);
        }
        writeValueToCell(cell, result[index]);
      }
      // The entire file is rewritten on every call.
      save(workbook);
    } catch (final Exception e) {
      // Ignore exceptions that may occur when writing the feedback.
      if (Debug.ENABLED) {
        // Failures are printed only when debugging is on, and the caller never sees them.
        e.printStackTrace();
      }
    }
  }

  /**
   * Writes a <code>value</code> to a given <code>cell</code>.
   * 
   * @param cell
   *          the given cell
   * @param value
   *          the value to write
   */
  private static void writeValueToCell(final HSSFCell cell, final Object value) {
    if (value == null) {
      // null is stored as the text "null", which the user-based reader turns back into null for
      // String columns.
      cell.setCellValue(String.valueOf(value));
    } else if (value instanceof String) {
      cell.setCellValue((String) value);
    } else if (value instanceof Number) {
      cell.setCellValue(((Number) value).doubleValue());
    } else if (value instanceof Boolean) {
      cell.setCellValue(((Boolean) value).booleanValue());
    } else if (value instanceof Character) {
      final String charString = String.valueOf(((Character) value).charValue());
      cell.setCellValue(charString);
    } else {
      // Unknown type...
      cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
    }
  }

  /**
   * Saves a workbook to disk.
   * 
   * @param workbook
   *          the workbook to save
   * @throws IOException
   *           if the workbook cannot be written
   */
  private void save(final HSSFWorkbook workbook) throws IOException {
    // Opening the stream truncates the file before the workbook is written.
    final FileOutputStream output = new FileOutputStream(_excelFile);
    try {
      workbook.write(output);
    } finally {
      output.close();
    }
  }
}
