package jtest.internal.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * A class that reads an Excel file (where POI is used for the implementation).
 * The file should have an Excel worksheet per unit test with the same name as
 * the test. If there is a header row, its column names are matched exactly
 * against the parameter names; otherwise the parameters are taken from the
 * columns in their natural order. Each following row holds the values of one
 * test case. Blank cells get a default value, and a row with a blank outcome
 * column is marked as suppressed.
 * <p>
 * <p>
 * One can include irrelevant columns that hold information in the workbooks,
 * but it can be helpful to keep those columns to the right of the relevant
 * columns.
 */
public class ExcelUserBasedReader {
  /**
   * Excel's limit for the length of a sheet name.
   */
  private static final int MAXIMUM_SHEET_NAME_LENGTH = 31;

  /**
   * The table of default values to use for a data type for columns in which no
   * values are given.
   */
  private static final Map DEFAULT_VALUES;

  /**
   * A formula for the encoding of <code>true</code> in Excel.
   */
  private static final String TRUE_FUNCTION = "TRUE()";

  /**
   * A formula for the encoding of <code>false</code> in Excel.
   */
  private static final String FALSE_FUNCTION = "FALSE()";

  /**
   * The returned data.
   */
  private final List _rows = new ArrayList();

  /**
   * A list of Boolean that are <code>true</code> if an outcome column of the
   * corresponding row is blank.
   */
  private final List _suppressions = new ArrayList();

  /**
   * A list of Boolean that are <code>true</code> if the corresponding row is
   * marked in the jtest_verified column, or if there is no such column.
   */
  private final List _verifications = new ArrayList();

  /**
   * The column index for each parameter, or -1 if no column holds values for
   * the parameter. This map is built from the headers in the first row matched
   * against the parameter names, or is the identity mapping. It is empty when
   * there is no sheet for the method.
   */
  private short[] _position = new short[0];

  /**
   * The index of the column for jtest_verified, or -1
   * meaning that there is no such column.
   */
  private short _verified = -1;  
  
  /*
   * Initialize default values.
   */
  static {
    DEFAULT_VALUES = new HashMap();
    DEFAULT_VALUES.put(Byte.TYPE, new Byte((byte) 0));
    DEFAULT_VALUES.put(Short.TYPE, new Short((short) 0));
    DEFAULT_VALUES.put(Integer.TYPE, new Integer(0));
    DEFAULT_VALUES.put(Long.TYPE, new Long(0));
    DEFAULT_VALUES.put(Float.TYPE, new Float(0));
    DEFAULT_VALUES.put(Double.TYPE, new Double(0));
    DEFAULT_VALUES.put(Character.TYPE, new Character('\000'));
    DEFAULT_VALUES.put(Boolean.TYPE, Boolean.FALSE);
    // A blank String cell therefore reads as null.
    DEFAULT_VALUES.put(String.class, null);
  }

  /**
   * Creates an Excel reader from a POI <code>inputFileSystem</code> from an
   * Excel file for a method specified by <code>methodName</code> together with
   * some information about the method signature.
   * 
   * @param inputFileSystem
   *          the POI FileSystem read from an Excel file
   * @param methodName
   *          the name of the method for which test data should be returned
   * @param header
   *          <code>true</code> if there is a row of column headers
   * @param types
   *          the array of types for the elements in each columns in the rows
   *          read and returned by the reader.
   */
  public ExcelUserBasedReader(final POIFSFileSystem inputFileSystem,
      final String methodName, final boolean header, final Class[] types)
      throws IOException {
    // Without parameter names the header row is still skipped, but columns map to parameters in
    // order.
    this(new HSSFWorkbook(inputFileSystem), methodName, header, types, null, 0);
  }

  /**
   * Creates an Excel reader from an Excel file for a method specified by
   * <code>methodName</code> together with some information about the method
   * signature.
   * 
   * @param excelFile
   *          the Excel file to read test data from
   * @param methodName
   *          the name of the method for which test data should be returned
   * @param header
   *          <code>true</code> if there is a row of column headers
   * @param types
   *          the array of types for the elements in each columns in the rows
   *          read and returned by the reader.
   * @throws IOException
   *           if the Excel file could not be read
   */
  public ExcelUserBasedReader(final File excelFile, final String methodName,
      final boolean header, final Class[] types) throws IOException {
    this(getWorkbook(excelFile), methodName, header, types, null, 0);
  }

  /**
   * Creates an Excel reader from an Excel file for a method specified by
   * <code>methodName</code> together with some information about the method
   * signature.
   * 
   * @param excelFile
   *          the Excel file to read test data from
   * @param methodName
   *          the name of the method for which test data should be returned
   * @param header
   *          <code>true</code> if there is a row of column headers
   * @param types
   *          the array of types for the elements in each columns in the rows
   *          read and returned by the reader.
   * @param parameterNameList
   *          the names of the parameters, matched exactly against the column
   *          names in the header row
   * @param numberOfOutcomeValues
   *          the number of values that represent outcomes, that is, the actual
   *          results from executing the program. These values are at the end of
   *          each test case tuple to read
   * @throws IOException
   *           if the Excel file could not be read
   */
  public ExcelUserBasedReader(final File excelFile, final String methodName,
      final boolean header, final Class[] types,
      final String[] parameterNameList, final int numberOfOutcomeValues)
      throws IOException {
    this(getWorkbook(excelFile), methodName, header, types, parameterNameList,
        numberOfOutcomeValues);
  }

  /**
   * Creates an Excel reader from a POI workbook for a method specified by
   * <code>methodName</code> together with some information about the method
   * signature.
   * 
   * @param wb
   *          the POI workbook read from an Excel file
   * @param methodName
   *          the name of the method for which test data should be returned
   * @param header
   *          <code>true</code> if there is a row of column headers
   * @param types
   *          the array of types for the elements in each columns in the rows
   *          read and returned by the reader.
   * @param parameterNameList
   *          the names of the parameters, matched exactly against the column
   *          names in the header row
   * @param numberOfOutcomeValues
   *          the number of values that represent outcomes, that is, the actual
   *          results from executing the program. These values are at the end of
   *          each test case tuple to read
   */
  public ExcelUserBasedReader(final HSSFWorkbook wb, final String methodName,
      final boolean header, final Class[] types,
      final String[] parameterNameList, final int numberOfOutcomeValues) {
    // Assume that the sheet name is equal to the method name. If the method
    // name is longer than MAXIMUM_SHEET_NAME_LENGTH characters (Excel's
    // length limit for sheet names), a shortened sheet name is derived.
    final HSSFSheet sheet = wb.getSheet(sheetName(methodName));
    // With no matching sheet, all lists stay empty.
    if (sheet != null) {
      int rowCur;
      final int numberOfParameters = types.length;
      _verified = -1;
      _position = new short[numberOfParameters];
      if (header && parameterNameList != null) {
        // There is a possibility to match parameter names with column names.
        final HSSFRow headerRow = sheet.getRow(0);
        // The count of defined cells bounds the scan, so header cells are expected in columns 0
        // onward without gaps.
        final int numberOfTitleColumns = headerRow.getPhysicalNumberOfCells();
        for (int parameter = 0; parameter < numberOfParameters; ++parameter) {
          // Stays -1 if no header matches. The first matching column wins.
          _position[parameter] = -1;
          for (short column = 0; column < numberOfTitleColumns; ++column) {
            final HSSFCell columnHeader = headerRow.getCell(column);
            // Names are trimmed and compared exactly, case included.
            final String columnName = columnHeader.getStringCellValue().trim();
            // If a column name matches the parameter name, consider it a
            // match
            if (parameterNameList[parameter].equals(columnName)) {
              _position[parameter] = column;
              break;
            }
          }
        }
        _verified = findJtestVerifiedColumn(headerRow, numberOfTitleColumns);
      } else {
        // There was no column header row and it is assumed that parameters
        // are held in the natural order of the columns.
        createIdentityMapping(_position, numberOfParameters);
      }

      // Read the rows with all values and put them into _rows, which is
      // a row-column structure with an Object array per row.
      for (rowCur = header ? 1 : 0;; ++rowCur) {
        final HSSFRow row = sheet.getRow(rowCur);
        if (row == null) {
          // There are no more rows to read the Excel sheet.
          break;
        }
        boolean suppressed = false;
        final Object[] data = new Object[numberOfParameters];
        for (int parameter = 0; parameter < numberOfParameters; ++parameter) {
          Object item;
          // Read the parameter data from the column given by _position
          {
            final short column = _position[parameter];
            if (column == -1) {
              // The column for this parameter holds no values.
              item = DEFAULT_VALUES.get(types[parameter]);
            } else {
              final HSSFCell cell = row.getCell(column);
              // null indicates a blank row that we should mimic.
              final int cellType = cell == null ? HSSFCell.CELL_TYPE_BLANK : cell
                  .getCellType();
              final Class type = types[parameter];
              switch (cellType) {
              case HSSFCell.CELL_TYPE_BLANK:
                item = DEFAULT_VALUES.get(types[parameter]);
                // A suppression is in effect if it occurs in any of the
                // columns for some observed values (the last values in each
                // tuple are for observed values).
                if (parameter >= numberOfParameters - numberOfOutcomeValues) {
                  suppressed = true;
                }
                break;

              case HSSFCell.CELL_TYPE_BOOLEAN:
                item = ExcelEventBasedReader.getData(cell.getBooleanCellValue(),
                    type);
                break;

              case HSSFCell.CELL_TYPE_ERROR:
                // Error cells yield null, which is stored as the value.
                item = null; // Failure
                break;

              case HSSFCell.CELL_TYPE_FORMULA: {
                final String formula = cell.getCellFormula();
                // The formula text must match exactly. Any other formula uses the cell's numeric
                // value.
                if (TRUE_FUNCTION.equals(formula)) {
                  item = Boolean.TRUE;
                } else if (FALSE_FUNCTION.equals(formula)) {
                  item = Boolean.FALSE;
                } else {
                  item = ExcelEventBasedReader.getData(cell
                      .getNumericCellValue(), type);
                }
                break;
              }

              case HSSFCell.CELL_TYPE_NUMERIC:
                item = ExcelEventBasedReader.getData(cell.getNumericCellValue(),
                    type);
                break;

              case HSSFCell.CELL_TYPE_STRING:
                item = ExcelEventBasedReader
                    .getData(cell.getStringCellValue(), type);
                // For String columns, the text null becomes null and one pair of enclosing double
                // quotes is removed. A quoted null therefore keeps the text null, and two quotes
                // alone give an empty string.
                if (item != null && 
                    item.getClass()  .equals (String.class)) {
                  String string = (String) item;
                  if (item.equals("null")) {
                    item = null;
                  } else if (string.length() >= 2 && string.startsWith("\"")
                      && string.endsWith("\"")) {
                    item = string.substring (1, string.length() - 1);
                  }
                  break;
                } 
                // Numeric and boolean columns parse the text. A NumberFormatException from text
                // that is not a number leaves the constructor.
                if (item == null) {
                   item = convertToActualType(
                      cell.getStringCellValue(), type);
                }
                break;

              default:
                item = null; // Failure
                break;
              }
            }
          }
          data[parameter] = item;
        }
        _rows.add(data);
        // The suppression and verification lists grow with _rows, so index i of each describes the
        // same row.
        _suppressions.add(suppressed ? Boolean.TRUE : Boolean.FALSE);
        if (_verified != -1) {
          final HSSFCell verification = row.getCell(_verified);
          _verifications.add(rowIsVerified(verification));
        } else {
          _verifications.add(Boolean.TRUE);
        }
      }
    }
  }

  /**
   * Gets the contents of a sheet as a row-column structure.
   * 
   * @return a non-null read-only list of rows, each of which is in turn an array
   *         of <code>Object</code>s. The list will be empty if no rows were
   *         read from the sheet.
   */
  public final List rows() {
    return _rows;
  }

  /**
   * Gets a read-only list of same length as the list returned by
   * <code>rows ()</code> with objects which are <code>true</code> if some
   * outcome column of the given row is blank.
   * 
   * @return a read-only list indicating whether a row of test data is
   *         suppressed
   */
  public final List getSuppressions() {
    return _suppressions;
  }

  /**
   * Gets a read-only list of same length as the list returned by
   * <code>rows ()</code> with objects that express whether a row has been
   * marked as verified by a non-blank text in the jtest_verified column.
   * 
   * @return a non-null read-only list with <code>true</code>
   *         for every row that has a verified cell in the jtest_verified column
   *         or if there is no such column (<code>false</code> otherwise).
   */
  public final List getVerifications() {
    return _verifications;
  }

  /**
   * Gets the column index map. The map is an array that maps every parameter
   * to the index of the column that holds its values, or -1 if there is none.
   * 
   * @return a copy of the map from parameter index to column index
   */
  public final short[] getColumnIndexMap() {
    // Returns a copy, so callers cannot change the mapping.
    return _position.clone();
  }
  
  /**
   * The index of the jtest_verified column, in which rows are marked as
   * verified.
   * 
   * @return the column index of the verification column, or -1
   */
  public final short getJtestVerifiedColumn () {
    return _verified;
  }

  /**
   * Reads a workbook from an <code>excelFile</code>.
   * 
   * @param excelFile
   *          a file that can be read
   * @return a workbook that represents the file
   * @throws IOException
   *           if the file cannot be read
   */
  private static HSSFWorkbook getWorkbook(final File excelFile)
      throws IOException {
    InputStream input = null;
    try {
      input = new FileInputStream(excelFile);
      // false asks POI not to keep the file's other nodes, such as macros. The stream is closed
      // once the workbook is built.
      return new HSSFWorkbook(input, false);
    } finally {
      if (input != null) {
        input.close();
      }
    }
  }
  
  /**
   * Finds the last header column named jtest_verified, or returns -1.
   */
  private static short findJtestVerifiedColumn  (
      final HSSFRow headerRow, final int numberOfTitleColumns) {
    short verified = -1;

    for (short column = 0; column < numberOfTitleColumns; ++column) 
    {
      final HSSFCell columnHeader = headerRow.getCell(column);
      final String columnName = columnHeader.getStringCellValue().trim();
      
      if ("jtest_verified".equals (columnName) ) { 
        // Later matches overwrite earlier ones, so the last jtest_verified column is used.
        verified = column;
      }
    }
    return verified;
  }

  /**
   * Only a text cell with non-blank content counts as verified. Numeric, boolean, formula and
   * missing cells do not.
   */
  private static Boolean rowIsVerified(final HSSFCell verification) {
    if (verification != null) {
      if (verification.getCellType() == HSSFCell.CELL_TYPE_STRING) {
        if (verification.getStringCellValue().trim().length() > 0) {
          return Boolean.TRUE;
        }
      }
    }
    return Boolean.FALSE;
  }

  /**
   * Places the column index of a column i in its i:th position in the map.
   * 
   * @param map
   *          the map where the column index of the i:th column are put in the
   *          i:th position
   * @param numberOfParameters
   *          the length of the map, which is assumed to be equal to the
   *          possible number of columns
   */
  private static void createIdentityMapping(final short[] map,
      final int numberOfParameters) {
    for (short index = 0; index < numberOfParameters; ++index) {
      map[index] = index;
    }
  }
  /**
   * Converts data held in a text format to a data object of the given type.
   * A leading parenthesized prefix and a trailing letter are removed before
   * the text is parsed.
   * 
   * @param cellText
   *           the text to convert
   * @param type
   *           the type to convert the text into
   * @return the data object the text represents
   */
  private static Object convertToActualType (
      final String cellText, final Class type) {
    // Compare the classes themselves so that the text can be returned.
    if (type.equals (String.class)) {
      // String columns get the text unchanged and untrimmed.
      return cellText;
    }
    
    String value = cellText.trim();
    
    // Remove a parenthesized prefix, such as a cast.
    if (value.startsWith ("(")) {
      final int rp = value.lastIndexOf (')');
      if (rp != -1) {
        value = value.substring (rp+1, value.length ());
        value = value.trim ();
      }    

    }
    
    // Remove a trailing letter, such as a type suffix, from a number.
    int len = value.length ();
    // For example, "5L" becomes "5" and "2.5f" becomes "2.5".
    if ( (len > 0) && !type.equals (Boolean.TYPE) && !type.equals (Character.TYPE) &&
         ( java.lang.Character.isLetter (value.charAt (len-1))) ) {
      value = value.substring (0, len-1);
    }
    
    // Convert to the requested primitive type.
    if (type.equals (Integer.TYPE)) {
      return new Integer (value);
    } else if (type.equals (Boolean.TYPE)) {
      return Boolean.valueOf (value);
    } else if (type.equals (Float.TYPE)) {
      return new Float (value);
    } else if (type.equals (Double.TYPE)) {
      return new Double (value);
    } else if (type.equals (Long.TYPE)) {
      return new Long (value);
    } else if (type.equals (Short.TYPE)) {
      return new Short (value);
    } else if (type.equals (Byte.TYPE)) {
      return new Byte (value);
    } else if (type.equals (Character.TYPE)) {
        char c = value.charAt (0);
        if (c == '\'') {
          // A leading quote is returned as the character itself.
          if (value.length () > 1) {
          }
        }
        return new Character (value.charAt (0));
    } else {
      // Any other type is rejected with its name as the message.
      throw new IllegalArgumentException (type.getName ());
    }
  }

  /**
   * Derives an acceptable sheet name from a <code>methodName</code>.
   * 
   * @param methodName
   *          the Java identifier to derive the sheet name from
   * @return a sheet name derived from the identifier
   */
  private static String sheetName(final String methodName) {
    // Longer names become a prefix, '_', the upper-case hex hash of the name without its trailing
    // digits, then '_' and those digits if there are any. The result is always exactly the maximum
    // length.
    final int length = methodName.length();
    if (length <= MAXIMUM_SHEET_NAME_LENGTH) {
      return methodName;
    }

    int index = length;

    // Skip ending digits.
    while (index > 0 && Character.isDigit(methodName.charAt(index - 1))) {
      --index;
    }

    // Trailing digits are kept verbatim, so names that differ only in them still give distinct
    // sheet names.
    final String number = methodName.substring(index);
    final String name = methodName.substring(0, index);
    // The _ sign separates the hash code from the base name.
    String newName = '_' + Integer.toHexString(name.hashCode()).toUpperCase();
    if (number.length() > 0) {
      // Add a _ after the hash code only when digits follow it.
      newName += '_';
    }
    // For a 40-character name ending in "12" with an eight-digit hash, newName is 10 long, so 31 -
    // 10 - 2 = 19 leading characters are kept and the result is 31 long.
    index = MAXIMUM_SHEET_NAME_LENGTH - newName.length() - number.length();
    return methodName.substring(0, index) + newName + number;
  }
}
