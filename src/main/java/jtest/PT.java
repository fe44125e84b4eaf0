package jtest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jtest.internal.parameterize.Debug;
import jtest.internal.parameterize.ObjectGenerator;
import jtest.internal.parameterize.RangeOfBytes;
import jtest.internal.parameterize.RangeOfCharacters;
import jtest.internal.parameterize.RangeOfDoubles;
import jtest.internal.parameterize.RangeOfFloats;
import jtest.internal.parameterize.RangeOfIntegers;
import jtest.internal.parameterize.RangeOfLongs;
import jtest.internal.parameterize.RangeOfShorts;
import jtest.parameterize.CSVInputGenerator;
import jtest.parameterize.ExcelInputGenerator;
import jtest.parameterize.IInputGenerator;
import jtest.parameterize.IParameterValueGenerator;
import jtest.parameterize.ParameterizedTestSuite;

import junit.framework.TestSuite;

/**
 * Provides factory methods for <code>TestSuite</code>
 * instances that trigger the checking of assertions using
 * various types of input.
 *
 */
public class PT {

	/**
	 * Shared zero-length array used by the overloads that take no expected values, so those
	 * overloads never pass null.
	 */
	private static final Object[] NO_EXPECTED_VALUES = new Object[0 ];
	/**
	 * Read once at class load and used only to decode the .classpath file in sourceFile. If the
	 * property is unset, the reader cannot be built and sourceFile returns the unmapped file.
	 */
	private static final String FILE_ENCODING = System.getProperty( "file.encoding" );

    /**
     * Markers for a plain text search of a .classpath project file, not an XML parse. An entry is
     * found only if written exactly like these markers: kind as the first attribute, double
     * quotes, one space. The path value runs up to the next double quote.
     */
    private static final String DOT_CLASSPATH = ".classpath";
	private static final String CP_ENTRY_OUTPUT = "<classpathentry kind=\"output\"";
	private static final String CP_ENTRY_SOURCE = "<classpathentry kind=\"src\"";
	private static final String PATH = "path=\"";

    /**
     * Radix for the two-digit %XX escapes in a file URL.
     */
    private static final int HEXADECIMAL = 16;
    
    /**
     * Static factory methods only; no instances.
     */
    private PT ()
    {
    }
    
    /**
     * Returns a <code>TestSuite</code> instance based on perturbation analysis of the
     * arguments and the supplied class information for the specified test.
     * 
     * @param testClass     The class of the test case that this test suite instance is testing
     * @param testMethod    The name of the test method belonging to the test case that this test suite instance is testing
     * @param arguments		The arguments to perturb
     * @return TestSuite
     */
    public static TestSuite getDefaultPerturbationTestSuite ( Class testClass,String testMethod,Object[ ] arguments )
    		throws Exception
    {
        // No expected values, and failures from perturbed inputs are not suppressed.
        return getDefaultPerturbationTestSuite(testClass,testMethod,arguments, NO_EXPECTED_VALUES);
    }

    /**
     * Returns a <code>TestSuite</code> instance based on perturbation analysis of the
     * arguments and the supplied class information for the specified test.
     *
     * @param testClass     The class of the test case that this test suite instance is testing
     * @param testMethod    The name of the test method belonging to the test case that this test suite instance is testing
     * @param arguments		The arguments to perturb
     * @param suppressFailuresFromPerturbedInputs Whether or not test case runners
     * 			applying this test suite on the test case should suppress failures resulting from perturbed inputs.	
     * @return TestSuite
     */
    public static TestSuite getDefaultPerturbationTestSuite ( Class testClass,String testMethod,Object[ ] arguments
            																   ,boolean suppressFailuresFromPerturbedInputs )
			throws Exception
	{
		// No expected values; the suppress flag is passed through.
		return getDefaultPerturbationTestSuite(testClass,testMethod,arguments, NO_EXPECTED_VALUES, suppressFailuresFromPerturbedInputs);
	}

    /**
     * Returns a <code>TestSuite</code> instance based on perturbation analysis of the
     * arguments and the supplied class information for the specified test.
     *
     * @param testClass     The class of the test case that this test suite instance is testing
     * @param testMethod    The name of the test method belonging to the test case that this test suite instance is testing
     * @param arguments		The arguments to perturb
     * @param expectedValues The expected values resulting from calling the method being tested with the given arguments.
     * @return TestSuite
     */
    public static TestSuite getDefaultPerturbationTestSuite ( Class testClass,String testMethod,Object[ ] arguments
            																   ,Object[ ] expectedValues )
            throws Exception
    {
        // Suppression defaults to false.
        return getDefaultPerturbationTestSuite( testClass,testMethod,arguments
                                                         ,expectedValues,false);
    }

	/**
	 * 
	 * Returns a <code>TestSuite</code> instance based on perturbation analysis of the
	 * arguments and the supplied class information for the specified test.
	 * 
	 * @param testClass     The class of the test case that this test suite instance is testing
	 * @param testMethod    The name of the test method belonging to the test case that this test suite instance is testing
	 * @param arguments		The arguments to perturb
	 * @param excludedFromPerturbation A boolean array specifying, for each argument, whether or not that argument
	 *                                  should remain fixed during the perturbation
	 * @param suppressFailuresFromPerturbedInputs Whether or not test case runners
	 * 			applying this test suite on the test case should suppress failures resulting from perturbed inputs.
	 * @return TestSuite
	 * @throws Exception
	 */
	public static TestSuite getDefaultPerturbationTestSuite ( Class testClass,String testMethod,Object[ ] arguments,
																   boolean[ ] excludedFromPerturbation,
																   boolean suppressFailuresFromPerturbedInputs)
		throws Exception
	{
		// No expected values; the exclusion mask is passed through as given.
		return getDefaultPerturbationTestSuite(testClass,testMethod,arguments,NO_EXPECTED_VALUES,
													 excludedFromPerturbation,suppressFailuresFromPerturbedInputs);
	}

    /**
     * Returns a <code>TestSuite</code> instance based on perturbation analysis of the
     * arguments and the supplied class information for the specified test.
     *
     * @param testClass     The class of the test case that this test suite instance is testing
     * @param testMethod    The name of the test method belonging to the test case that this test suite instance is testing
     * @param arguments		The arguments to perturb
     * @param expectedValues The expected values resulting from calling the method being tested with the given arguments.
     * @param suppressFailuresFromPerturbedInputs Whether or not test case runners
     * 			applying this test suite on the test case should suppress failures resulting from perturbed inputs.
     * @return TestSuite
     * @throws Exception
     *
     */
    public static TestSuite getDefaultPerturbationTestSuite ( Class testClass,String testMethod,Object[ ] arguments,
                                                                   Object[ ] expectedValues,
                                                                   boolean suppressFailuresFromPerturbedInputs)
        throws Exception
    {
        // A fresh all-false mask, so every argument is perturbed. Its length comes from arguments,
        // so a null arguments array throws NullPointerException here.
        return getDefaultPerturbationTestSuite(testClass,testMethod,arguments,expectedValues,
                                                     new boolean[arguments.length ],suppressFailuresFromPerturbedInputs);
    }

    /**
     * Returns a <code>TestSuite</code> instance based on perturbation analysis of the
     * arguments and the supplied class information for the specified test.
     *
     * @param testClass     The class of the test case that this test suite instance is testing
     * @param testMethod    The name of the test method belonging to the test case that this test suite instance is testing
     * @param arguments		The arguments to perturb
     * @param expectedValues The expected values resulting from calling the method being tested with the given arguments.
     * @param excludedFromPerturbation A boolean array specifying, for each argument, whether or not that argument
     *                                  should remain fixed during the perturbation
     * @param suppressFailuresFromPerturbedInputs Whether or not test case runners
     * 			applying this test suite on the test case should suppress failures resulting from perturbed inputs.
     * @return TestSuite
     * @throws Exception
     *
     */
    public static TestSuite getDefaultPerturbationTestSuite ( Class testClass,String testMethod,Object[ ] arguments,
																   Object[ ] expectedValues,
																   boolean[ ] excludedFromPerturbation,
																   boolean suppressFailuresFromPerturbedInputs)
			throws Exception
	{
		// Every perturbation overload ends here, with all defaults already filled in.
		return   new ParameterizedTestSuite(testClass,testMethod,arguments,expectedValues,
					                                excludedFromPerturbation,suppressFailuresFromPerturbedInputs);
	
	}

    /**
     * Public static method to return a <code>TestSuite</code> instance based on input provided by a
     * <code>.csv </code> file.  Put entries in the .csv file in the order and type of the arguments
     * as used by the test method, followed by each of the expected values to be checked.
     * This is especially useful when a method involves values whose arguments we are unable to
     * perturb directly, such as Java Object values, product keys, user Ids, etc.
     * @param testClass
     * @param testMethod
     * @param csvFile
     * @param header Whether or not to interpret the first line as providing
     * 	the names of the values
     * @param numberOfOutcomeValues The number of values the test method returns
     * @return TestSuite
     * @exception Exception
     */
    public static TestSuite getCSVInputTestSuite ( Class testClass,String testMethod,File csvFile, boolean header
                                                      ,int numberOfOutcomeValues ) throws Exception {

        // The types come from the first declared method with this name (see getParameterTypes),
        // and the CSV columns are read against that signature.
        Class[ ] parameterTypes = getParameterTypes(testClass,testMethod);
        IInputGenerator aCsvInputGenerator = new CSVInputGenerator (csvFile,parameterTypes, header);
        // The CSV suite goes through the generic generator path. The Excel variant builds its
        // suite directly.
        return getParameterizedTestSuite(testClass,testMethod,aCsvInputGenerator,numberOfOutcomeValues);

    }
   

    /**
     * Public static method to return a <code>TestSuite</code> instance based on input provided by an
     * Excel file.  Put entries in the sheet in the order and type of the arguments
     * as used by the test method, followed by each of the expected values to be checked.
     * This is especially useful when a method involves values whose arguments we are unable to
     * perturb directly, such as Java Object values, serial numbers, user Ids, etc.
     * If such input will be frequently changing, as in the case of addresses, password keys,
     * serial numbers, and so forth, they can be easily modified and managed using a spreadsheet
     * and regression tested on a regular basis.
     * @param testClass
     * @param testMethod
     * @param excelFileUrl
     * @param header Whether or not to interpret the first line as providing
     * 	the names of the values
     * @param numberOfOutcomeValues The number of values the test method returns
     * @return TestSuite
     */
    public static TestSuite getExcelInputTestSuite ( Class testClass,String testMethod,URL excelFileUrl
                                                         ,boolean header,int numberOfOutcomeValues ) throws Exception
    {
    	// No custom parameter names.
    	return getExcelInputTestSuite(testClass,testMethod,excelFileUrl,header
    									  ,numberOfOutcomeValues,null);
    }

    /**
     * Public static method to return a <code>TestSuite</code> instance based on input provided by an
     * Excel file.  Put entries in the sheet in the order and type of the arguments
     * as used by the test method, followed by each of the expected values to be checked.
     * This is especially useful when a method involves values whose arguments we are unable to
     * perturb directly, such as Java Object values, serial numbers, user Ids, etc.
     * If such input will be frequently changing, as in the case of addresses, password keys,
     * serial numbers, and so forth, they can be easily modified and managed using a spreadsheet
     * and regression tested on a regular basis.
     * @param testClass
     * @param testMethod
     * @param excelFileUrl
     * @param header Whether or not to interpret the first line as providing
     * 	the names of the values
     * @param numberOfOutcomeValues The number of values the test method returns
     * @param parameterNames The names of all the parameters and values that test method operates on including
     * 	the expected values and the method under test's outcome values.
     * @return TestSuite
     */
    public static TestSuite getExcelInputTestSuite ( Class testClass,String testMethod,URL excelFileUrl
                                                         ,boolean header,int numberOfOutcomeValues
                                                         ,String[ ] parameterNames ) throws Exception
    {
    	// A null URL is reported as a missing file instead of failing later in getProtocol.
    	if (excelFileUrl == null)
    		throw new IllegalArgumentException ("cannot find the .xls file");

        // Only file: URLs can be turned into a local path below. Any other protocol is rejected,
        // with the URL text as the message.
        if (!excelFileUrl.getProtocol().equals("file"))
            throw new MalformedURLException (excelFileUrl.toString());

        // NOTE: from URL: /C:/dir/data/file.xls
        // to local filename: C:\dir\data\file.xls (on Windows)

        String externalForm = excelFileUrl.getFile();

        // Decodes %XX escapes one at a time, each into a single char. Example:
        // "/C:/my%20data/t.xls" becomes "/C:/my data/t.xls", since hex 20 is 32, a space. Every
        // '%' must be followed by two hex digits, or substring or parseInt throws out of this
        // method. A multi-byte escape such as "%C3%A9" yields two chars, not one.
        int stepping_index = 0;
        while ((stepping_index = externalForm.indexOf('%', stepping_index)) > 0)
        {
            String encoding = externalForm.substring(stepping_index+1,stepping_index+3);
            int realNum = Integer.parseInt(encoding, HEXADECIMAL);
            char realChar = (char)realNum;
            externalForm = new StringBuffer(externalForm.substring(0,stepping_index)).
                            append(realChar).
                            append(externalForm.substring(stepping_index+3)).toString();
            // The search goes on after the decoded char, so a decoded '%' is not decoded again.
            stepping_index++;
        }
        // The URL path is turned into a drive path only on Windows. Elsewhere the decoded path is
        // used as is.
        if (System.getProperty("os.name").indexOf("Windows") >= 0)
        {
            // "/C:/dir/t.xls" becomes "C:/dir/t.xls". With the leading slash kept, the drive path
            // would not resolve.
            if (externalForm.startsWith("/"))
                externalForm = externalForm.substring(1);
            // Replacing one '/' with the one-char File.separator keeps the length, so the cached
            // length and index i stay valid.
            int externalFormLength = externalForm.length();
            for (int i=0; i < externalFormLength; i++)
            {
                if (externalForm.charAt(i) == '/')
                {
                    externalForm = new StringBuffer(externalForm.substring(0,i)).
                                      append(File.separator).
                                      append(externalForm.substring(i+1)).toString();
                }
            }
        }
        // If the file lies under the project's output folder, the copy in the source folder is
        // read instead. Otherwise the path is used unchanged.
        File excelFile = sourceFile(externalForm);
        return getExcelInputTestSuite(testClass,testMethod,excelFile, header
                                          , numberOfOutcomeValues, parameterNames);
    }

    /**
     * Public static method to return a <code>TestSuite</code> instance based on input provided by an
     * Excel file.  Put entries in the sheet in the order and type of the arguments
     * as used by the test method, followed by each of the expected values to be checked.
     * This is especially useful when a method involves values whose arguments we are unable to
     * perturb directly, such as Java Object values, serial numbers, user Ids, etc.
     * If such input will be frequently changing, as in the case of addresses, password keys,
     * serial numbers, and so forth, they can be easily modified and managed using a spreadsheet
     * and regression tested on a regular basis.
     * @param testClass
     * @param testMethod
     * @param excelFile
     * @param header Whether or not to interpret the first line as providing
     * 	the names of the values
     * @param numberOfOutcomeValues The number of values the test method returns
     * @return TestSuite
     */
    public static TestSuite getExcelInputTestSuite ( Class testClass,String testMethod,File excelFile
                                                        ,boolean header,int numberOfOutcomeValues ) throws Exception
    {
    	// No custom parameter names.
    	return getExcelInputTestSuite(testClass,testMethod,excelFile,header,numberOfOutcomeValues,null);
    }

    /**
     * Public static method to return a <code>TestSuite</code> instance based on input provided by an
     * Excel file.  Put entries in the sheet in the order and type of the arguments
     * as used by the test method, followed by each of the expected values to be checked.
     * This is especially useful when a method involves values whose arguments we are unable to
     * perturb directly, such as Java Object values, serial numbers, user Ids, etc.
     * If such input will be frequently changing, as in the case of addresses, password keys,
     * serial numbers, and so forth, they can be easily modified and managed using a spreadsheet
     * and regression tested on a regular basis.
     * @param testClass
     * @param testMethod
     * @param excelFile
     * @param header Whether or not to use the first line to provide custom parameter names
     * @param numberOfOutcomeValues The number of values the test method returns
     * @param parameterNames The names of all the parameters and values that test method operates on including
     * 	the expected values and the method under test's outcome values.
     * @return TestSuite
     */
    public static TestSuite getExcelInputTestSuite ( Class testClass,String testMethod,File excelFile
                                                        ,boolean header,int numberOfOutcomeValues
                                                        ,String[ ] parameterNames ) throws Exception
    {
        
        // Same lookup as for CSV: the first declared method with this name defines the column
        // types.
        Class[ ] parameterTypes = getParameterTypes(testClass,testMethod);

    	// Unlike the CSV generator, this one also receives the method name, the parameter names
    	// and the outcome count.
    	IInputGenerator anExcelInputGenerator = new ExcelInputGenerator (excelFile,testMethod
                                                                      ,parameterTypes,header
                                                                      ,parameterNames
                                                                      ,numberOfOutcomeValues );
    	
    	// Built directly with the five-argument constructor, passing false, instead of through
    	// getParameterizedTestSuite.
    	return new ParameterizedTestSuite (testClass,testMethod,anExcelInputGenerator
                                              ,numberOfOutcomeValues,false);
    }

    /**
     * Public static method to return a  <code>TestSuite</code> instance based on input generated by a
     * <code>IInputGenerator</code> instance.  The <code>IInputGenerator</code> interface allows
     * for complete flexibility in the provision of test input data.
     * @param testClass
     * @param testMethod
     * @param inputGenerator
     * @param numberOfOutcomeValues The number of values the test method returns
     * @return TestSuite
     * @exception Exception
     */
    public static TestSuite getParameterizedTestSuite ( Class testClass,String testMethod
                                                           ,IInputGenerator inputGenerator
                                                           ,int numberOfOutcomeValues ) throws Exception
    {
        // Shared path for CSV input and caller-supplied generators.
        return new ParameterizedTestSuite(testClass,testMethod,inputGenerator,numberOfOutcomeValues);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.  This
     * generator will return <code>startValue</code>,<code>startValue+1</code>,
     * <code>startValue+2</code>,... <code>endValue</code> .
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( byte startValue, byte endValue )
    {
        // Arguments must already be bytes. Int literals such as range(1, 5) resolve to the int
        // overload, so write range((byte)1, (byte)5).
        return new RangeOfBytes(startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.  This
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ... <code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( byte startValue, byte endValue, byte increment )
    {
         return new RangeOfBytes(startValue,endValue,increment);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.  This
     * generator will return <code>startValue</code>,<code>startValue+1</code>,
     * <code>startValue+2</code>,... <code>endValue</code> .
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( short startValue, short endValue )
    {
            // Same for shorts: cast the arguments, or the int overload is chosen.
            return new RangeOfShorts(startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.  This
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ...<code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( short startValue, short endValue, short increment )
    {
            return new RangeOfShorts(startValue,endValue,increment);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.  This
     * generator will return <code>startValue</code>,<code>startValue+1</code>,
     * <code>startValue+2</code>,... <code>endValue</code> .
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( int startValue, int endValue )
    {
            return new RangeOfIntegers(startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.  This
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ...<code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( int startValue, int endValue, int increment )
    {
            return new RangeOfIntegers(startValue,endValue,increment);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.  This
     * generator will return <code>startValue</code>,<code>startValue+1</code>,
     * <code>startValue+2</code>,... <code>endValue</code> .
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( long startValue, long endValue )
    {
        // Mixed int and long arguments widen and land here, e.g. range(1, 10L).
        return new RangeOfLongs(startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.  This
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ...<code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( long startValue, long endValue, long increment )
    {
         return new RangeOfLongs(startValue,endValue,increment);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( float startValue, float endValue )
    {
        // Float literals need the f suffix; range(0.5, 1.5) picks the double overload.
        return new RangeOfFloats(startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ...<code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( float startValue, float endValue, float increment )
    {
         return new RangeOfFloats(startValue,endValue,increment);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.  This
     * generator will return <code>startValue</code>,<code>startValue+1</code>,
     * <code>startValue+2</code>,... <code>endValue</code> .
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( double startValue, double endValue )
    {
        return new RangeOfDoubles(startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.  This
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ...<code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( double startValue, double endValue, double increment )
    {
         return new RangeOfDoubles(startValue,endValue,increment);
    }

    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code>.  This
     * generator will return <code>startValue</code>,<code>startValue+1</code>,
     * <code>startValue+2</code>,... <code>endValue</code> .
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @return IParameterValueGenerator
     */
    public static IParameterValueGenerator range ( char startValue, char endValue )
    {
      // Char arguments would also fit range(int, int), but this overload is more specific, so
      // range('a', 'z') yields chars.
      return new RangeOfCharacters (startValue,endValue);
    }
    /**
     * Returns an <code>IParameterValueGenerator</code> instance that will return a range of
     * values starting at <code>startValue</code> and ending at <code>endValue</code> and
     * varying by a constant <code>increment</code> on each iteration.  This
     * generator will return <code>startValue</code>,<code>startValue+increment</code>,
     * <code>startValue+(2*increment)</code>, ...<code>endValue</code>
     * @param startValue The first value in the range
     * @param endValue The last value in the range
     * @param increment The amount whch the produced values should increment
     * @return IParameterValueGenerator
     */
     public static IParameterValueGenerator range ( char startValue, char endValue, int increment)
     {
          // The increment is an int so that range('a', 'z', 2) resolves here. The int literal 2
          // cannot convert to a char parameter in a call, so a char increment would send that call
          // to range(int, int, int).
          return new RangeOfCharacters (startValue,endValue,increment);
     }

     /**
      * Returns an <code>IParameterValueGenerator</code> instance that allows for building new
      * objects of the specified class, which are passed to the test method being invoked.
      * @param objectClass class of the objects to be built
      * @return 	IParameterValueGenerator object
      */
     public static IParameterValueGenerator objects (Class objectClass) {
    	 return new ObjectGenerator (objectClass);
     }
 
     /**
      * Returns an <code>IParameterValueGenerator</code> instance that will retrieve the list of
      * objects of the specified class form the object repository and pass them to the test
      * method being invoked.
      * @param objectClass The class of the object being requested
      * @param objectNames The names of the requested objects
      * @return IParameterValueGenerator
      */
     public static IParameterValueGenerator objects (Class objectClass,String[] objectNames) throws NoSuchValueException {
         return new ObjectGenerator (objectClass,objectNames);
     }

     /**
      * Returns an <code>IParameterValueGenerator</code> object that returns the values defined by
      * the provided <code>List</code> instance as consecutive values passed to the test method being invoked.
      * @param values
      * @return IParameterValueGenerator
      */
     public static IParameterValueGenerator objects (List values) {
       return new ObjectGenerator (values);
     }

     /**
      * Returns an <code>IParameterValueGenerator</code> object that returns the values defined by
      * the provided <code>Object</code> instances array as consecutive values passed to the test method being invoked.
      * @param values
      * @return IParameterValueGenerator
      */
     public static IParameterValueGenerator objects (Object[] values) {
       return new ObjectGenerator (values);
     }
    
     /**
      * Matches on the method name only. getDeclaredMethods covers methods declared in testClass,
      * not inherited ones, and returns them in no fixed order. With overloads of the same name,
      * which signature wins is unspecified. No match throws NoSuchMethodException naming the
      * method.
      */
     private static Class[] getParameterTypes (Class testClass,String testMethod) throws Exception
     {
         Class[ ] parameterTypes = null;
         Method[ ] method = testClass.getDeclaredMethods();
         int numberOfMethods = method.length;
         for (int i = 0; i < numberOfMethods; i++)
         {
             if (method[i].getName().equals(testMethod) )
             {
                 parameterTypes = method[i].getParameterTypes();
                 // First match wins.
                 break;
             }
         }
         if (parameterTypes == null)
               throw new NoSuchMethodException(testMethod);

         return parameterTypes;
     }

     /**
      * Returns the corresponding source level file if the input file can be
      * identified as lying in an output folder of a <code>.classpath</code> project,
      * or returns the original input file if the source cannot be identified or found.
      * @param path
      * @return File
      */
     private static File sourceFile (String path)
     {
         // This file is returned unchanged on every path where no mapping is made, including any
         // exception.
         File file = new File(path);

         try
         {
             // Walks up from the file's own folder to the nearest folder holding a .classpath
             // file. If there is none up to the root, classpath_dir ends null and the file is
             // returned as is.
             File classpath_dir = file.getParentFile();
             File dot_classpath = null;

             while (classpath_dir != null && dot_classpath == null)
             {
                 dot_classpath = new File (classpath_dir,DOT_CLASSPATH);
                 if (!dot_classpath.exists())
                 {
                     dot_classpath = null;
                     classpath_dir = classpath_dir.getParentFile();
                 }
             }
            String source_dir = null;
            String output_dir = null;

            // Repeats only when the .classpath found lies inside its own output folder and another
            // .classpath exists above it. Each repeat moves classpath_dir strictly upward, so the
            // loop ends.
            while (true)
            {
                // Reset so entries read from one .classpath never carry over to the next.
                source_dir = null;
                output_dir = null;
                if (dot_classpath != null)
                {
                    // Lines are joined without separators, so each marker must sit within a single
                    // line of the file to be found.
                    StringBuffer doc = new StringBuffer();
                    BufferedReader in = null;
                    try
                    {
                        InputStream is = new FileInputStream(dot_classpath);
                        in = new BufferedReader(new InputStreamReader(is,FILE_ENCODING));
                        String line = null;
                        while ((line = in.readLine()) != null)
                        {
                            doc.append(line);
                        }
                        String input = doc.toString();
                        // Only the first src entry is used; e.g. <classpathentry kind="src"
                        // path="src"/> gives source_dir "src".
                        int source_idx = input.indexOf(CP_ENTRY_SOURCE);
                        if (source_idx != -1)
                        {
                            int path_idx = input.indexOf(PATH,source_idx);
                            if (path_idx != -1)
                            {
                                path_idx += PATH.length();
                                // A missing closing quote gives -1 and substring throws; the outer
                                // catch then returns the input file.
                                int close_path_idx = input.indexOf('"',path_idx);
                                source_dir = input.substring(path_idx,close_path_idx);
                            }
                        }
                        // Likewise only the first output entry counts; e.g. path="bin" gives
                        // output_dir "bin".
                        int output_idx = input.indexOf(CP_ENTRY_OUTPUT);
                        if (output_idx != -1)
                        {
                            int path_idx = input.indexOf(PATH,output_idx);
                            if (path_idx != -1)
                            {
                                path_idx += PATH.length();
                                int close_path_idx = input.indexOf('"',path_idx);
                                output_dir = input.substring(path_idx,close_path_idx);
                            }
                        }

                    }
                    catch (IOException iox) { iox.printStackTrace(); }
                    finally
                    {
                        // An exception from close escapes to the outer catch, which also returns
                        // the input file.
                        if (in != null)
                            in.close();
                    }
                }
                // Without a project folder and both entries, there is nothing to map.
                if (classpath_dir == null || source_dir == null || output_dir == null)
                    return file;
                // Compared as normalized strings, so separators and trailing slashes do not
                // matter. Example: classpath_dir "/ws/p/bin" with output_dir "bin" matches. An
                // empty output path never matches.
                if (output_dir.length() > 0
                  && normalized(classpath_dir.getPath()).endsWith(normalized(output_dir)) )
                {
                    File old_classpath_dir = classpath_dir;
                    // the output path seems to reflect a part of the current
                    // directory path: go up one directory per segment of the
                    // output path and try the .classpath file found there
                    File classpath_dir_up = old_classpath_dir;
                    // Each pass drops one trailing segment and climbs one folder: "build/classes"
                    // climbs two folders, "bin" one.
                    String output_rest = normalized(output_dir);
                    do
                    {
                        classpath_dir_up = classpath_dir_up.getParentFile();
                        int sep_index = output_rest.lastIndexOf('/');
                        if (sep_index == -1)
                        {
                            // A .classpath is looked for only after the last segment. If none is
                            // there, classpath_dir is left as it was.
                            File dot_classpath_up = new File (classpath_dir_up,DOT_CLASSPATH);
                            if ( dot_classpath_up.exists())
                            {
                                dot_classpath = dot_classpath_up;
                                classpath_dir = classpath_dir_up;
                            }
                            break;
                        }
                        output_rest = output_rest.substring(0,sep_index);
                    } while (true);
                    // Reference comparison: true only when classpath_dir was just reassigned
                    // above. The new .classpath is then read on the next pass.
                    if (classpath_dir == classpath_dir_up)
                        continue; // accept this new .classpath dir
                }
                break; // use the current .classpath dir
            }

            // Both entries are resolved relative to the folder holding the .classpath in use.
            File source = new File (classpath_dir,source_dir);
            File output = new File (classpath_dir,output_dir);
            // Only files under the output folder are mapped. The prefix test compares absolute
            // path strings, the folder's with a separator after it.
            String absolute_path = file.getAbsolutePath();
            if (absolute_path == null || !absolute_path.startsWith(output.getAbsolutePath() + File.separator))
                return file;

            // The remainder starts with a separator and is re-rooted under the source folder.
            // Example: output "/ws/p/bin", file "/ws/p/bin/data/t.xls" and source "/ws/p/src" give
            // "/ws/p/src/data/t.xls". The mapped file is returned whether or not it exists.
            String relative_path = absolute_path.substring(output.getAbsolutePath().length());
            return new File(source,relative_path);
         }
         catch (Exception ex)
         {
            // The stack trace is printed only when Debug.ENABLED is set; either way the input file
            // is returned.
            if (Debug.ENABLED)
                ex.printStackTrace();
            return file;
         }

     }
     /**
      * Makes paths comparable by suffix: backslashes become slashes and trailing slashes are
      * dropped, e.g. "C:\ws\p\bin\" becomes "C:/ws/p/bin". A lone "/" becomes "".
      */
     private static String normalized (String path)
     {
        String normalized = path.replace('\\','/');
        while (normalized.endsWith("/"))
        {
            int len_1 = normalized.length() - 1;
            normalized = normalized.substring(0,len_1);
        }
        return normalized;
    }

}
