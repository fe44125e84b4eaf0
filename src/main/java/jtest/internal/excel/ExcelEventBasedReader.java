package jtest.internal.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.CellValueRecordInterface;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * An event-based Excel file reader that converts the data it reads to Java
 * objects of types given by an array of <code>Class</code>es.
 * 
 * If the data in a row is fewer than the number of column types, the row is
 * assumed to terminate the test table. So it is an unchecked error to include
 * trailing <code>null</code> strings in the row.
 */
public class ExcelEventBasedReader implements HSSFListener {

  /**
   * <code>true</code> if the records belong to the sheet that is read.
   */
  private boolean _inSheet = false;

  /**
   * The rows read and their values. Rows after the first row that is not
   * correctly terminated are dropped.
   */
  private List _rows;

  /**
   * The index of the first incorrectly terminated row.
   */
  private int _minBadRow;

  /**
   * The index of the last correctly terminated row.
   */
  private int _maxGoodRow = -1;

  /**
   * <code>true</code> if the row data are recorded.
   */
  private BitSet _goodRows = null;

  /**
   * The position of the required sheet among the sheet-name records, or -1. It counts down as
   * worksheets are entered, so it is 0 when the required one starts.
   */
  private int _sheetIndex = -1;

  /**
   * The number of sheet-name records seen.
   */
  private int _sheetCount;

  /**
   * Strings of the table.
   */
  private SSTRecord _sstrec;

  /**
   * The index of rows read.
   */
  private int _rowCount;

  /**
   * <code>true</code> if the first row is to be omitted, because they are
   * header values.
   */
  private final boolean _header;

  /**
   * Have the rows of this sheet been read?
   */
  private boolean _doneRows;

  /**
   * The types of the columns of the table.
   */
  private final Class[] _types;

  /**
   * The name of the required method.
   */
  private final String _methodName;

  /**
   * Creates an event-based Excel file reader for the sheet with a given name
   * and which returns the contents in a row-column structure. Each row in the
   * structure is an array of <code>Object</code>. There are as many elements in
   * each row as the specified number of types.
   * 
   * @param inputFileSystem
   *          the POI FileSystem read from an Excel file
   * @param methodName
   *          the name of the method for which test data should be returned
   * @param header
   *          <code>true</code> if there is a row of column headers, and they
   *          should be ignored.
   * @param types
   *          the array of types for the elements in each columns in the rows
   *          read and returned by the reader.
   * @throws IOException
   *           if the workbook cannot be read
   */
  public ExcelEventBasedReader(POIFSFileSystem inputFileSystem,
      String methodName, boolean header, Class[] types) throws IOException {
    _rows = new ArrayList();
    _types = types;
    _methodName = methodName;
    _header = header;
    // Reads the stream named "Workbook". processEvents passes every record to processRecord in
    // file order and returns only at the end of the stream, so all fields below hold their final
    // values.
    InputStream din = inputFileSystem.createDocumentInputStream("Workbook");
    HSSFRequest req = new HSSFRequest();
    req.addListenerForAllRecords(this);
    HSSFEventFactory factory = new HSSFEventFactory();
    try {
      factory.processEvents(req, din);
    } finally {
      din.close();
    }
    // _maxGoodRow is -1 if no matching sheet was seen. Otherwise it is the last row of the leading
    // run of good rows, lowered by any cell that failed to convert.
    if (_rows.size() > 0 && _maxGoodRow >= -1) {
      // For example, good sheet rows 0 through 5 give 6, and with a header this becomes 5 data
      // rows.
      int actualRows = _maxGoodRow + 1;
      if (header && actualRows >= 1) {
        --actualRows;
      }
      // Drops the row containers made for rows that a failed cell conversion rejected later.
      _rows = _rows.subList(0, actualRows);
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
   * Called once per record in stream order. The sheet names and shared strings come before the
   * sheet data, so both are known before any row or cell of the sheet is seen. The sheets' data
   * follow in the order of their names, each worksheet starting with a BOF record.
   */
  public void processRecord(Record record) {
    int sid = record.getSid();
    switch (sid) {
    case BoundSheetRecord.sid:
      // It is the record that contains a sheet name.
      BoundSheetRecord bsr = (BoundSheetRecord) record;

      if (_methodName.equals(bsr.getSheetname())) {
        _sheetIndex = _sheetCount;
      }
      ++_sheetCount;
      break;

    case BOFRecord.sid:
      if (((BOFRecord) record).getType() != BOFRecord.TYPE_WORKSHEET) {
        break;
      }
      // _inSheet holds through the data of the required worksheet only. Entering it starts all
      // per-sheet state.
      _inSheet = _sheetIndex-- == 0;
      if (_inSheet) {
        _goodRows = new BitSet();
        // No row is bad yet, so every row number counts as lying before the first bad row.
        _minBadRow = Integer.MAX_VALUE;
        // This way the first good row wins the Math.max below, and the counting loop adds nothing
        // if no row is good.
        _maxGoodRow = Integer.MIN_VALUE;
        _rowCount = 0;
        _doneRows = false;
      }
      break;

    case SSTRecord.sid:

      // Kept whichever sheet is selected, since label cells hold only an index into this table.
      _sstrec = (SSTRecord) record;
      break;
    }
    if (!_inSheet) {
      // Skip irrelevant records.
      return;
    }

    if (sid == RowRecord.sid) {
      // If the row has first and last columns it contains data that must be
      // read.
      // Otherwise, we skip it.
      RowRecord rowrec = (RowRecord) record;
      int rowNumber = rowrec.getRowNumber();

      // Rows already rejected have no need for testing. We only care about
      // rows up to the first empty row.
      if (rowNumber < _minBadRow) {
        // A row is good if it is the header row, or if its cells start in column 0 and reach the
        // column of the last type. getLastCol is one past the last cell, so with three types it
        // must be at least 3.
        if ((_header && rowNumber == 0)
            || (rowrec.getFirstCol() == 0 && rowrec.getLastCol() >= _types.length)) {
          // This row is a good row.
          _goodRows.set(rowNumber);
          _maxGoodRow = Math.max(_maxGoodRow, rowNumber);
        } else {
          _goodRows.clear(rowNumber);
          // _minBadRow only decreases. Rows after it are ignored even if they would qualify.
          _minBadRow = Math.min(_minBadRow, rowNumber);
        }
      }
      return;
    }
    if (!(record instanceof CellValueRecordInterface)) {
      return;
    }

    // Runs once, on the first cell value, which comes after all row records of the sheet.
    if (!_doneRows) {
      // We have just seen the first cell value record. This means that all
      // relevant row records appear before all these.
      _doneRows = true;
      _rowCount = 0;

      // Count up the number of consecutive certain rows and elements.
      while ((_rowCount < _minBadRow && _rowCount <= _maxGoodRow && _goodRows
          .get(_rowCount))) {
        // if there was a header row, skip it.
        if (!_header || _rowCount != 0) {
          // Create a row container for each test case.
          _rows.add(new Object[_types.length]);
        }
        ++_rowCount;
      }
      // From here on _maxGoodRow bounds the rows whose cells are stored. It is -1 if row 0 was not
      // good.
      _maxGoodRow = _rowCount - 1;
    }
    // Now process the value
    CellValueRecordInterface cellValue = (CellValueRecordInterface) record;
    int row = cellValue.getRow();
    if ((_header && row == 0) || row > _maxGoodRow) {
      // Skip header row or head we couldn't store, as it was not
      // correctly terminated.
      return;
    }
    short column = cellValue.getColumn();
    // The column indexes _types directly, so cells right of the last type are not read.
    if (column >= _types.length) {
      return;
    }
    Class type = _types[column];
    Object dataCur = null;
    // All the rows up to the first incorrectly terminated row (in the
    // _goodRows) are ok. By running along a row we want to find
    // whether its cells are compatible with the number and type of
    // required columns.
    switch (sid) {
    case FormulaRecord.sid: // Formulas (seen in command-line)
      FormulaRecord formulaRecord = (FormulaRecord) cellValue;
      // Formula cells convert from their numeric value only.
      dataCur = getData(formulaRecord.getValue(), type);
      break;

    case LabelSSTRecord.sid: // String results
      LabelSSTRecord lrec = (LabelSSTRecord) cellValue;
      String value = _sstrec.getString(lrec.getSSTIndex()).getString();
      dataCur = getData(value, type);
      break;

    case NumberRecord.sid:
      NumberRecord numrec = (NumberRecord) cellValue;
      dataCur = getData(numrec.getValue(), type);
      break;

    case BoolErrRecord.sid:
      BoolErrRecord boolErrRecord = (BoolErrRecord) cellValue;
      // Error values leave dataCur null, which rejects the row below.
      if (boolErrRecord.isBoolean()) {
        dataCur = getData(boolErrRecord.getBooleanValue(), type);
      }
      break;
    }
    if (dataCur == null) {
      // A failed conversion lowers _maxGoodRow below this row, so later cells of this and
      // following rows are not stored and the constructor trims their containers.
      _goodRows.clear(row);
      _maxGoodRow = Math.min(_maxGoodRow, row - 1);
    } else {
      // With a header, sheet row 1 is element 0 of _rows.
      int dataRow = _header ? (row - 1) : row;
      Object[] data = (Object[]) _rows.get(dataRow);
      data[column] = dataCur;
    }
  }

  /**
   * Converts a string to an object if the given type is <code>String</code>,
   * or to a <code>Character</code> holding its first character if the given
   * type is <code>char</code> and the string is not empty.
   * 
   * @param value
   *          the string to convert
   * @param type
   *          the type to convert the value into
   * @return the converted value, or <code>null</code> for any other type
   */
  final static Object getData(String value, Class type) {
    // Compare the classes themselves so that the value can be returned.
    if (type == String.class) {
      return value;
    } else if (type == Character.TYPE && value.length() > 0) {
      return new Character(value.charAt(0));
    }

    // null means no conversion exists for this type, and an empty string for char also gives null.
    // The event reader then rejects the row.
    return null;
  }

  /**
   * Converts a <code>boolean</code> <code>value</code> to a <code>Boolean</code>
   * object <code>value</code> if the specified <code>type</code> is
   * <code>Boolean.TYPE</code>.
   * 
   * @param value
   *          the <code>boolean</code> value that is to be converted to a
   *          <code>Boolean</code> object
   * @param type
   *          the type into which the <code>boolean</code> value is converted
   * @return a <code>Boolean</code> with the value <code>value</code> if
   *         <code>type</code> is <code>Boolean.TYPE</code>; <code>null</code>
   *         otherwise
   */
  final static Object getData(boolean value, Class type) {
    if (type == Boolean.TYPE) {
      return value ? Boolean.TRUE : Boolean.FALSE;
    } else {
      return null; // Failure
    }
  }

  /**
   * Converts a <code>double</code> to an object of one of a number of classes
   * dependent on the <code>type</code>. These classes and the type of the
   * numeric value are represented by the following table:
   * 
   * <table>
   * <tr align="left">
   * <th>
   * Class</th>
   * <th>
   * Type</th>
   * </tr>
   * <tr align="left">
   * <td>
   * <code>Double.TYPE</code></td>
   * <td>
   * <code>double</code></td>
   * </tr>
   * <tr align="left">
   * <td>
   * <code>Integer.TYPE</code></td>
   * <td>
   * <code>int</code></td>
   * </tr>
   * <tr align="left">
   * <td>
   * <code>Byte.TYPE</code></td>
   * <td>
   * <code>byte</code></td>
   * </tr>
   * <tr align="left">
   * <td>
   * <code>Short.TYPE</code></td>
   * <td>
   * <code>short</code></td>
   * </tr>
   * <tr align="left">
   * <td>
   * <code>Long.TYPE</code></td>
   * <td>
   * <code>long</code></td>
   * </tr>
   * <tr align="left">
   * <td>
   * <code>Float.TYPE</code></td>
   * <td>
   * <code>float</code></td>
   * </tr>
   * </table>
   * 
   * @param value
   *          the <code>double</code> value that is to be converted to an
   *          <code>Object</code> object
   * @param type
   *          the type into which the <code>double</code> value is converted
   * @return an <code>Object</code> of the class given in the table if
   *         <code>type</code> is one of the types in the table;
   *         <code>null</code> otherwise
   */
  final static Object getData(double value, Class type) {
    if (type == Double.TYPE) {
      return new Double(value);
    } else if (type == Integer.TYPE) {
      // The casts truncate toward zero and narrow: 2.9 becomes int 2, and 300.0 becomes byte 44
      // because int 300 keeps only its low eight bits.
      return new Integer((int) value);
    } else if (type == Byte.TYPE) {
      return new Byte((byte) value);
    } else if (type == Short.TYPE) {
      return new Short((short) value);
    } else if (type == Long.TYPE) {
      return new Long((long) value);
    } else if (type == Float.TYPE) {
      return new Float((float) value);
    } else {
      return null; // Failure
    }
  }
}
