package jtest.parameterize;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jtest.internal.excel.ExcelInputFeedback;
import jtest.internal.excel.ExcelUserBasedReader;

/**
 * An input generator which reads inputs (test cases) from an Excel file.
 */
public class ExcelInputGenerator
	implements IInputGeneratorWithFeedback, IInputGeneratorWithVerification,
		IInputGeneratorWithSourceInformation
{
	private static final String CLASS_NAME = ExcelInputGenerator.class.getName();
	
	/**
	 * Use a Boolean value <code>true</code> for a system property whose name is given by this property
	 * in order to enable the support for the <i>feedback</i> file, </br>
	 * e.g. <code>java -Djtest.parameterize.ExcelInputGenerator.feedback=true ... </code>
	 */
	public static final String	FEEDBACK_PROPERTY = CLASS_NAME + ".feedback";
	
	public static final String	JTEST_VERIFIED    = "jtest_verified";

	/**
	 * Index of the next row nextInput() returns; after a call it is one past the row just
	 * returned.
	 */
	protected int         _row = 0;
	
	/**
	 * A list of Object arrays each of which contains all the data that appear in a row in the input Excel file.
	 */
	private List          _rows;
	private File          _excelFile;
	private String        _methodName;
	private List          _suppressions;
	private List          _verifications;
	private int		      _numberOfOutcomeValues;
	private short  []     _columnIndexMap;

	

	/**
	 * @param excelFile    A File object from which test data are to be read.
	 * @param method       The name of the input generation method.
	 * @param paramTypes   An ordered list of parameter types as they appear in the test method.
	 * @param header       Whether the data starts with a header row.
	 */
	public ExcelInputGenerator( File excelFile, String method, Class [] paramTypes, boolean header )
	throws IOException
	{
        // No parameter names and no outcome values.
        this( excelFile, method, paramTypes, header, null, 0 );
    }


	/**
	 * @param excelFile    A File object from which test data are to be read.
	 * @param method       The name of the input generation method.
	 * @param paramTypes   An ordered list of parameter types as they appear in the test method.
	 * @param header       Whether the data starts with a header row.
     * @param paramNames   A list of parameter names matching the parameter list above; may be null
     * @param numberOfOutcomes  Number of associated outcome values
	 */
	public ExcelInputGenerator( File excelFile, String method, Class [] paramTypes, boolean header,
                                String [] paramNames, int numberOfOutcomes )
		throws IOException
	{
        // The whole file is read here once; rewind() replays these rows without rereading it.
        ExcelUserBasedReader reader = new ExcelUserBasedReader( excelFile, method, header, paramTypes, paramNames, numberOfOutcomes );
		_rows          = reader.rows();
		_suppressions  = reader.getSuppressions();
		_verifications = reader.getVerifications();
		_methodName    = method;
		_excelFile     = excelFile;
        _columnIndexMap = reader.getColumnIndexMap();
        _numberOfOutcomeValues = numberOfOutcomes;
	}

	
	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGenerator#hasMoreInputs()
	 */
	public boolean hasMoreInputs()
	{
		if ( _row < _rows.size() )
			return true;
		return false;
	}

	
	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGenerator#nextInput()
	 */
	public Object [] nextInput()
	{
		// Post-increment leaves _row on the next row; past the end List.get throws, so check
		// hasMoreInputs() first.
		return (Object [])_rows.get( _row++ );
	}

	
	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGenerator#rewind()
	 */
	public void rewind()
	{
		_row = 0;
	}

	
	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGenerator#totalNumberOfInputs()
	 */
	public int totalNumberOfInputs()
	{
		return _rows.size();
	}


	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGeneratorWithSuppression#suppressAssertionFailures()
	 */
	public boolean suppressAssertionFailures()
	{
		return lastBoolean( _suppressions );
	}


	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGeneratorWithVerification#outcomeIsVerified()
	 */
	public boolean outcomeIsVerified()
	{
		return lastBoolean( _verifications );
	}


	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGeneratorWithFeedback#getInputFeedbackObject()
	 */
	public IInputFeedback getInputFeedbackObject()
	{
		// Boolean.getBoolean is true only when the system property equals "true" ignoring case, so
		// feedback is off by default.
		if ( ! Boolean.getBoolean( FEEDBACK_PROPERTY ) )
			return null;
		// _row - 1 is the row last returned by nextInput(), so call this after it.
		return new ExcelInputFeedback( _excelFile, _methodName, _row - 1, _columnIndexMap, _numberOfOutcomeValues );
	}


	/* (non-Javadoc)
	 * @see jtest.parameterize.IInputGeneratorWithSourceInformation#getAdditionalSourceDescription()
	 */
	public String getAdditionalSourceDescription()
	{
		// Below the header row, the returned row is sheet row _row, which a spreadsheet numbers
		// _row + 1: 2 for the first data row, the row ExcelInputFeedback writes to.
		return _excelFile.getName() + ':' + _methodName + ':' + ( _row + 1 );
	}

	
	// value of the given column for the row last returned by nextInput()
	private boolean lastBoolean( List column )
	{
		// Before any nextInput() the index is -1 and get throws; the column list must have an
		// entry per row.
		return ( (Boolean)column.get( _row - 1 ) ).booleanValue();
	}
}
