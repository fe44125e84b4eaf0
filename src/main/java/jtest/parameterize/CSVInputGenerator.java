package jtest.parameterize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import jtest.internal.csv.CSVStateMachine;
import jtest.internal.csv.IStringConverter;
import jtest.internal.csv.StringToBooleanConverter;
import jtest.internal.csv.StringToByteConverter;
import jtest.internal.csv.StringToCharacterConverter;
import jtest.internal.csv.StringToDoubleConverter;
import jtest.internal.csv.StringToFloatConverter;
import jtest.internal.csv.StringToIntegerConverter;
import jtest.internal.csv.StringToLongConverter;
import jtest.internal.csv.StringToShortConverter;
import jtest.internal.csv.StringToStringConverter;

/**
 * <p> 
 * This input generator loads input values from a comma separated file. 
 * </p>
 */
public class CSVInputGenerator implements IInputGenerator {
    private static final char DEFAULT_SEPARATOR = ',';
    private static final char DEFAULT_QUOTE = '"';

    private static final int TYPE = 0;
    private static final int CONVERTER = 1;
    /**
     * Keyed by Class.getName(), so primitive names such as "int" match only int.class;
     * Integer.class finds no converter here.
     */
    private static final Object[][] STRING_CONVERTERS = {
            { byte.class.getName(), new StringToByteConverter() },
            { short.class.getName(), new StringToShortConverter() },
            { int.class.getName(), new StringToIntegerConverter() },
            { long.class.getName(), new StringToLongConverter() },
            { float.class.getName(), new StringToFloatConverter() },
            { double.class.getName(), new StringToDoubleConverter() },
            { char.class.getName(), new StringToCharacterConverter() },
            { boolean.class.getName(), new StringToBooleanConverter() },
            { String.class.getName(), new StringToStringConverter() },
    }; 

    private IStringConverter[] _converter;
    private String[][] _stringData;
    private boolean _header;
    private int _fieldCount;
    private int _row;

    /**
     * Creates a new instance of <code>CSVInputGenerator</code> for a
     * comma separated file using the default separator and quote 
     * characters.
     *
     * @param file the comma separated file. 
     * @param fieldType an array of types indicating the fields that 
     * the input values will be converted into (best compared with the 
     * constructor's parameters types). Supported types include: byte, 
     * short, int, long, float, double, char, boolean, and String.
     * @param header true if the first line of the comma separated 
     * file should be ignored, which is typically the case if it contains 
     * column headings and not actual data. Otherwise, false if the 
     * first line is data and not header information. 
     * @throws IOException if the file cannot be read properly.
     */
    public CSVInputGenerator(File file, Class[] fieldType, boolean header)
        throws IOException {
        this(file, fieldType, header, DEFAULT_SEPARATOR, DEFAULT_QUOTE);
    }

    /**
     * Creates a new instance of <code>CSVInputGenerator</code> for a 
     * comma separated file that uses the specified separator and quote 
     * characters.
     *
     * @param file the comma separated file. 
     * @param fieldType an array of types indicating the fields that 
     * the input values will be converted into (best compared with the 
     * constructor's parameters types). Supported types include: byte, 
     * short, int, long, float, double, char, boolean, and String.
     * @param header true if the first line of the comma separated 
     * file should be ignored, which is typically the case if it contains 
     * column headings and not actual data. Otherwise, false if the 
     * first line is data and not header information. 
     * @param separator character separating data in the comma 
     * separated file. 
     * @param quote the quotation character, which allows embedded 
     * separators to be treated as a value rather than as separators.
     * @throws IOException if the file cannot be read properly.
     */
    public CSVInputGenerator(File file,  Class[] fieldType, boolean header,
    	char separator, char quote) throws IOException {
        int numberOfTypes;
        InputStream inStream;
        InputStreamReader reader;
        String encoding;
        Map converterMap;

        _header = header;
        converterMap = new HashMap();
        for(int i = 0, n = STRING_CONVERTERS.length; i < n; ++i )
            converterMap.put(STRING_CONVERTERS[i][TYPE],
                STRING_CONVERTERS[i][CONVERTER]);

        numberOfTypes = fieldType.length;
        _fieldCount = numberOfTypes;
        _converter = new IStringConverter[numberOfTypes];
        // A type absent from the table leaves a null converter, which surfaces only in nextInput()
        // as a NullPointerException.
        for(int i = 0; i < numberOfTypes; ++i )
            _converter[i] = (IStringConverter)converterMap.get(
                fieldType[i].getName());


        reader = null;
        try {
            // The file is decoded with whatever the file.encoding property names.
            encoding = System.getProperty("file.encoding");
            inStream = new FileInputStream(file);
            reader = new InputStreamReader(inStream, encoding);

            // The whole file is parsed up front, so the reader can be closed before any input is
            // requested.
            _stringData = CSVStateMachine.process(reader, separator, quote);

	        // Index 1 skips the header row; rewind() must use the same rule.
	        _row = (_header == true) ? 1 : 0;
        } finally {
            // Closing the reader also closes the FileInputStream beneath it.
            if(reader != null)
                reader.close();
        }
    }

    /**
     * Returns true if the input source is not exhausted; otherwise, 
     * returns false.
     *
     * @return true if there are further input values; otherwise, returns 
     * false.
     */
    public boolean hasMoreInputs() {
        // Row indexes count from the start of the parsed data, header included.
        if(_row < _stringData.length)
            return true;

        return false;
    }

    /**
     * Returns the next input value.
     *
     * @return the next input value.
     * @throws NoSuchElementException if there are no more values in this 
     * input generator.
     */
    public Object[] nextInput() {
        String[] string;
        Object[] input;

        string = null;
        try {
            // The post-increment runs before the access fails, so the message holds one past the
            // bad index, e.g. 4 after three rows.
            string = _stringData[_row++];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new NoSuchElementException(String.valueOf(_row));
        }
        input = new Object[_fieldCount];
        // A row with fewer fields than fieldType throws ArrayIndexOutOfBoundsException; extra
        // fields are ignored.
        for(int i = 0; i < _fieldCount; ++i )
    	    input[i] = _converter[i].convertString(string[i]);

        return input;
    }

    /**
     * Rewinds this input generator so that subsequent calls to 
     * nextInput() return the same sequence of input values as before 
     * the last call to rewind().
     */
    public void rewind() {
        _row = (_header == true) ? 1 : 0;
    }

    /**
     * Indicates the maximum number of values in this generator. 
     *
     * @return the maximum number of values that this generator will 
     * produce before throwing NoSuchElementException; otherwise, -1 if 
     * the number cannot be determined because it is infinite, or it is 
     * unknown because the generator is non-deterministic.
     */
    public int totalNumberOfInputs() {
        // Subtracts the skipped header, e.g. 11 parsed rows with a header give 10 inputs.
        return _stringData.length - (_header == true ? 1 : 0);
    }
}
