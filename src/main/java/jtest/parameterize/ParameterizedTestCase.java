package jtest.parameterize;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import jtest.internal.parameterize.Debug;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * A test unit comprised of a specific test data and a means to check the
 * outcome. Normally, you wouldn't use this class directly, but instead use
 * {@link ParameterizedTestSuite} who's job it is to create one of these.
 * 
 * <p>
 * To create a {@link ParameterizedTestCase} you need to supply it a
 * {@link Method} that takes parameters with expected input and output while it
 * throws comparison failures when there's a mismatch. Such a parameterized test
 * needs to be enclosed in a user test class. For example,
 * 
 * <pre>
 * public class LabTester extends TestCase {
 *   public Class getTestedClass() {
 *     return Lab.class;
 *   }
 *   
 *  public void paramTestExists(int id, String expected) {
 *    ... setup question ...
 *    
 *    Lab tester = new Lab();
 *    String actual = tester.exists(id);
 *    assertEquals(null, actual, expected);
 *  }
 * }
 * </pre>
 * 
 * <tt>LabTester.paramTestExists(int,String)</tt> takes an integer and
 * the expected output (a String) as input. It will then compare the actual
 * output with the expected one and throw a <tt>ComparisonFailedException</tt>
 * when there's a discrepancy. Using the classes from this package we can run LabTester.paramTestExists(int,String)
 * multiple times with different input/output settings.
 */
public class ParameterizedTestCase extends TestCase implements ITestWithInputOutcome {

	private static final Object[] NO_ARGUMENTS = new Object[0];

	private static final Class[] NO_PARAMETERS = new Class[0];

	private static final Class[] STRING_PARAMETER = new Class[] { String.class };

	private static final String BYTE = Byte.class.getName();

	private static final String SHORT = Short.class.getName();

	private static final String INTEGER = Integer.class.getName();

	private static final String LONG = Long.class.getName();

	private static final String FLOAT = Float.class.getName();

	private static final String DOUBLE = Double.class.getName();

	private static final String BOOLEAN = Boolean.class.getName();

	private static final String CHARACTER = Character.class.getName();

	private static final String STRING = String.class.getName();

	private static final String SET_UP_METHOD = "setUp";

	private static final String TEAR_DOWN_METHOD = "tearDown";

	private static final String GET_TESTED_CLASS_METHOD = "getTestedClass";

	private TestCase _userTestCase;

	private Object[] _testArguments;

	private boolean _suppressFailures;

	private boolean _flagAsUnverified;

	private IInputFeedback _feedback;

	private int _outcomeLength;

	private String _additionalInformation;

	private Method _parameterizedTestMethod;

	private Method _tearDown;

	private Method _setUp;

	/**
	 * Create a new test case.
	 * 
	 * @param testMethod
	 *          a method that can be executed with the given arguments. It needs
	 *          to be enclosed in a class that extends <tt>TestCase</tt> and
	 *          needs to have a constructor with one <tt>String</tt> argument
	 *          corresponding to the test solution name, or a public
	 *          constructor without arguments.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 */
	public ParameterizedTestCase(Method testMethod, Object[] arguments, int outcomeLength) throws Exception {
		this(testMethod, arguments, outcomeLength, false);
	}

	/**
	 * Create a new test case.
	 * 
	 * @param testCase
	 *          the class containing the parameterized test.
	 * @param parameterizedMethodName
	 *          the name of the parameterized test.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 * @param suppressFailures
	 *          true if any assertion failures shall be captured.
	 */
	public ParameterizedTestCase(Class testCase, String parameterizedMethodName, Object[] arguments, int outcomeLength, boolean suppressFailures)
			throws Exception {
		this(getParameterizedTestMethod(testCase, parameterizedMethodName), arguments, outcomeLength, suppressFailures);
	}

	/**
	 * Create a new test case.
	 * 
	 * @param testCase
	 *          the class containing the parameterized test.
	 * @param parameterizedMethodName
	 *          the name of the parameterized test.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 * @param suppressFailures
	 *          true if any assertion failures shall be captured.
	 * @param flagAsUnverified
	 *          true if test case is to flagged as unverified if it runs
	 *          successfully.
	 */
	public ParameterizedTestCase(Class testCase, String parameterizedMethodName, Object[] arguments, int outcomeLength,
			boolean suppressFailures, boolean flagAsUnverified) throws Exception {
		this(getParameterizedTestMethod(testCase, parameterizedMethodName), arguments, outcomeLength, suppressFailures, flagAsUnverified);
	}

	/**
	 * Create a new test case.
	 * <p>
	 * Below an example of how to call this bloated constructor from within an
	 * <tt>IInputGenerator</tt>:
	 * 
	 * <code><pre>
	 * 	public boolean hasMoreInputs() { ... }
	 * 	
	 * 	public Object[] nextInput() {
	 * 	  ... some test data ...
	 * 	  ParameterizedTestCase test = new ParameterizedTestCase(getTestedClass(), nextTestMethod, testData,
	 * 	                                                       testData.length, suppressInfo, unverifiedInfo,
	 * 	                                                       feedbackObject, historyInfo);
	 * 	  return new Object[] { test };
	 * 	}
	 * 	
	 * 	public void rewind() { ... }
	 * 	
	 * 	public int totalNumberOfInputs() { ... }
	 * 	private Class getTestedClass() { ... }
	 * </pre>
	 * 
	 * </code>
	 * 
	 * @param testCase
	 *          the class containing the parameterized test.
	 * @param parameterizedMethodName
	 *          the name of the parameterized test.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 * @param suppressFailures
	 *          true if any assertion failures shall be captured.
	 * @param flagAsUnverified
	 *          true if test case is to flagged as unverified if it runs
	 *          successfully.
	 * @param feedbackObject
	 *          an object for providing feedback on the observed test-case
	 *          outcome, or null for no feedback.
	 * @param additionalInformation
	 *          additional source information, or null for no information.
	 */
	public ParameterizedTestCase(Class testCase, String parameterizedMethodName, Object[] arguments, int outcomeLength,
			boolean suppressFailures, boolean flagAsUnverified, IInputFeedback feedbackObject, String additionalInformation)
			throws Exception {

		this(getParameterizedTestMethod(testCase, parameterizedMethodName), arguments, outcomeLength, suppressFailures, flagAsUnverified,
				feedbackObject, additionalInformation);
	}

	/**
	 * Create a new test case.
	 * 
	 * @param testMethod
	 *          a method that can be executed with the given arguments. It needs
	 *          to be enclosed in a class that extends <tt>TestCase</tt> and
	 *          needs to have a constructor with one <tt>String</tt> argument
	 *          corresponding to the test solution name, or a public
	 *          constructor without arguments.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 * @param suppressFailures
	 *          true if any assertion failures shall be captured.
	 */
	public ParameterizedTestCase(Method testMethod, Object[] arguments, int outcomeLength, boolean suppressFailures) throws Exception {
		this(testMethod, arguments, outcomeLength, suppressFailures, false);
	}

	/**
	 * Create a new test case.
	 * 
	 * @param testMethod
	 *          a method that can be executed with the given arguments. It needs
	 *          to be enclosed in a class that extends <tt>TestCase</tt> and
	 *          needs to have a constructor with one <tt>String</tt> argument
	 *          corresponding to the test solution name, or a public
	 *          constructor without arguments.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 * @param suppressFailures
	 *          true if any assertion failures shall be captured.
	 * @param flagAsUnverified
	 *          true if test case is to flagged as unverified if it runs
	 *          successfully.
	 */
	public ParameterizedTestCase(Method testMethod, Object[] arguments, int outcomeLength, boolean suppressFailures, boolean flagAsUnverified)
			throws Exception {
		this(testMethod, arguments, outcomeLength, suppressFailures, flagAsUnverified, null, null);
	}

	/**
	 * Create a new test case.
	 * 
	 * @param testMethod
	 *          a method that can be executed with the given arguments. It needs
	 *          to be enclosed in a class that extends <tt>TestCase</tt> and
	 *          needs to have a constructor with one <tt>String</tt> argument
	 *          corresponding to the test solution name, or a public
	 *          constructor without arguments.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 * @param suppressFailures
	 *          true if any assertion failures shall be captured.
	 * @param flagAsUnverified
	 *          true if test case is to flagged as unverified if it runs
	 *          successfully.
	 * @param feedbackObject
	 *          an object for providing feedback on the observed test-case
	 *          outcome, or null for no feedback.
	 * @param additionalInformation
	 *          additional source information, or null for no information.
	 */
	public ParameterizedTestCase(Method testMethod, Object[] arguments, int outcomeLength, boolean suppressFailures, boolean flagAsUnverified,
			IInputFeedback feedbackObject, String additionalInformation) throws Exception {

		// The test name is the method name followed by the argument list, so each data row shows
		// up separately in JUnit reports. For example, paramTestExists with arguments {3, "foo"}
		// is named "paramTestExists[3, foo]".
		super(new StringBuffer().append(testMethod.getName()).append(Arrays.asList(arguments)).toString());

		_feedback = feedbackObject;
		_flagAsUnverified = flagAsUnverified;
		_suppressFailures = suppressFailures;
		_additionalInformation = additionalInformation;

		// The last outcomeLength entries of arguments are the expected values. For example, 2
		// inputs and 1 expected value give arguments.length 3 with outcomeLength 1. A longer
		// outcome would leave a negative number of inputs.
		if ((arguments != null) && (outcomeLength > arguments.length)) {
			throw new IllegalArgumentException(new StringBuffer().append("outcomeLength too long: ").append(outcomeLength).append(" > ").append(
					arguments.length).toString());
		}
		_testArguments = arguments;
		_outcomeLength = outcomeLength;
		// This must be set before the user test case is built below, because getUserTestCaseName
		// reads it. setAccessible lets a non-public test method be invoked.
		_parameterizedTestMethod = testMethod;
		_parameterizedTestMethod.setAccessible(true);

		Class testClass = testMethod.getDeclaringClass();
		try {
			// A fresh user test instance is built for each data row, named after the test method.
			// If no String constructor is declared, a public no-argument constructor is needed,
			// otherwise construction fails with NoSuchMethodException.
			Constructor constructor = testClass.getDeclaredConstructor(STRING_PARAMETER);
			_userTestCase = (TestCase) constructor.newInstance(getUserTestCaseName());
		} catch (NoSuchMethodException e) {
			Constructor constructor = testClass.getConstructor(NO_PARAMETERS);
			_userTestCase = (TestCase) constructor.newInstance(NO_ARGUMENTS);
		}

		try {
			// setUp is looked up on TestCase itself, so it is found even when the user class does
			// not override it. Method.invoke dispatches virtually, so the user's override is what
			// runs. setAccessible is needed because setUp is protected.
			_setUp = TestCase.class.getDeclaredMethod(SET_UP_METHOD, NO_PARAMETERS);
			_setUp.setAccessible(true);
		} catch (NoSuchMethodException noSetUp) {
			/* Nothing to setup, no setUp method defined */
		}

		try {
			// Same lookup as for setUp, for the protected tearDown.
			_tearDown = TestCase.class.getDeclaredMethod(TEAR_DOWN_METHOD, NO_PARAMETERS);
			_tearDown.setAccessible(true);
		} catch (NoSuchMethodException noTearDown) {
			/* Nothing to tear down, no tearDown method defined */
		}

	}

	/**
	 * Create a new test case.
	 * 
	 * @param testCase
	 *          the class containing the parameterized test.
	 * @param parameterizedMethodName
	 *          the name of the parameterized test.
	 * @param arguments
	 *          a complete set of input/output values for this test.
	 * @param outcomeLength
	 *          the number of expected values at the end of the
	 *          <tt>arguments</tt> array.
	 */
	public ParameterizedTestCase(Class testCase, String parameterizedMethodName, Object[] arguments, int outcomeLength) throws Exception {
		this(getParameterizedTestMethod(testCase, parameterizedMethodName), arguments, outcomeLength);
	}

	/**
	 * Get the name of the test solution as an (external) String
	 * 
	 * @return the name of the test solution
	 */
	public String getUserTestCaseName() {
		return _parameterizedTestMethod.getName();
	}

	/**
	 * Get the name of the class containing the user implemented test solution.
	 * 
	 * @return the user test class name
	 */
	public String getUserTestClassName() {
		return _parameterizedTestMethod.getDeclaringClass().getName();
	}

	/**
	 * Get the name of the class being tested.
	 * 
	 * @return the name of class being tested, or null if no such class can be
	 *         inferred from the test solution.
	 */
	public String getTestedClassName() {
		try {
			Class testClass = _parameterizedTestMethod.getDeclaringClass();
			// Only a getTestedClass declared directly in the test class is found, not an inherited
			// one. Any failure, including a null result, makes this method return null.
			Method getTestedClass = testClass.getDeclaredMethod(GET_TESTED_CLASS_METHOD, NO_PARAMETERS);
			Class testedClass = (Class) getTestedClass.invoke(_userTestCase, NO_ARGUMENTS);
			return testedClass.getName();
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * Returns true if this test case was flagged as unverified.
	 */
	public boolean getUnverifiedFlag() {
		return _flagAsUnverified;
	}

	/**
	 * Returns true if this test have assertion failures suppressed.
	 */
	public boolean getSuppressedFlag() {
		return _suppressFailures;
	}

	/**
	 * Returns a description of the sources where this test is taken from, or null
	 * if no such information is provided.
	 */
	public String getAdditionalSourceDescription() {
		return _additionalInformation;
	}

	/**
	 * Returns a list of Strings describing the test-case inputs.
	 */
	public String[] getAdditionalInputDescription() {
		// The inputs are the leading arguments.length - outcomeLength entries. For example, 5
		// arguments with outcomeLength 2 give inputs at indexes 0 to 2.
		String[] result = new String[_testArguments.length - _outcomeLength];
		for (int i = 0; i < _testArguments.length - _outcomeLength; i++) {
			result[i] = getStringValueOf(_testArguments[i]);
		}
		return result;
	}

	/**
	 * Returns a list of Strings describing test-case outcome.
	 */
	public String[] getAdditionalOutputDescription() {
		String[] result = new String[_outcomeLength];
		for (int i = 0; i < _outcomeLength; i++) {
			// The expected values occupy the tail. With 5 arguments and outcomeLength 2, i = 0 and
			// 1 read indexes 3 and 4.
			result[i] = getStringValueOf(_testArguments[i + _testArguments.length - _outcomeLength]);
		}
		return result;
	}

	/**
	 * Run the setUp method.
	 */
	protected void setUp() throws Exception {
		if (_setUp != null) {
			// This runs against the user instance, not this wrapper, so state prepared there is
			// what the test method sees.
			invoke(_setUp, _userTestCase, NO_ARGUMENTS);
		}
	}

	/**
	 * Run the user test solution.
	 */
	protected void runTest() throws Throwable {
		Debug.println(new StringBuffer().append("ParameterizedTestCase.runTest(): this=").append(this).toString());
		// With suppression, an assertion failure is caught and only reported to the feedback
		// object, while other exceptions and errors still propagate. The unverified flag is
		// honoured only when failures are not suppressed.
		if (_suppressFailures) {

			try {
				invoke(_parameterizedTestMethod, _userTestCase, _testArguments);

				// The run passed, so the expected values are also the observed ones and are
				// reported as they are.
				if (_feedback != null) {
					Object[] outcome = new Object[_outcomeLength];
					int outcomeIndex = _testArguments.length - _outcomeLength;
					System.arraycopy(_testArguments, outcomeIndex, outcome, 0, _outcomeLength);

					_feedback.observedResults(outcome);
				}
			} catch (AssertionFailedError assertionFailure) {
				Debug.println(new StringBuffer().append("Suppressed failure: ").append(assertionFailure).toString());

				/* Report the actual outcome taken from the failure message, if it has one */
				if (_feedback != null && assertionFailure.getMessage() != null) {
					// Only one actual value can be recovered from the failure message. It is typed
					// like the first expected value, and a null expected value is parsed as a
					// String.
					int outcomeIndex = _testArguments.length - _outcomeLength;
					Class outcomeType = getOutcomeType(_testArguments[outcomeIndex]);
					Object[] outcome = new Object[] { getActualOutcome(outcomeType, assertionFailure) };
					_feedback.observedResults(outcome);
				}
			}
		} else {
			// A failure propagates before the unverified check, so UnverifiedOutcome is thrown
			// only after a passing run.
			invoke(_parameterizedTestMethod, _userTestCase, _testArguments);
			if (_flagAsUnverified) {
				throw new UnverifiedOutcome(getTestedClassName());
			}
		}
	}

	/**
	 * Run the tearDown method.
	 */
	protected void tearDown() throws Exception {
		if (_tearDown != null) {
			invoke(_tearDown, _userTestCase, NO_ARGUMENTS);
		}
	}

	/**
	 * Write a description of this object to a String.
	 */
	public String toString() {
		StringBuffer string = new StringBuffer(this.getClass().getName());
		string.append('@').append(Integer.toHexString(this.hashCode()));

		string.append('[').append(getUserTestCaseName()).append(", _feedback=");
		string.append(_feedback).append(']');
		return string.toString();
	}

	/**
	 * This unwraps InvocationTargetException so callers see the test's own exception. runTest
	 * relies on this to catch AssertionFailedError, which would otherwise arrive wrapped.
	 */
	private static void invoke(Method method, Object object, Object[] arguments) throws Exception {
		try {
			method.invoke(object, arguments);
		} catch (InvocationTargetException exception) {
			exception.fillInStackTrace();
			Throwable reason = exception.getTargetException();
			if (reason instanceof Exception) {
				throw (Exception) reason;
			} else {
				throw (Error) reason;
			}
		} catch (IllegalAccessException illegalAccess) {
			illegalAccess.fillInStackTrace();
			throw illegalAccess;
		}
	}

	/**
	 * Find the test solution in the user test case.
	 */
	private static Method getParameterizedTestMethod(Class testCase, String parameterizedMethodName) throws Exception {
		// Methods are matched by name only, so overloads count as duplicates. An ambiguous or
		// unknown name throws NoSuchMethodException.
		Method[] methods = testCase.getDeclaredMethods();
		Method parameterizedMethod = null;
		for (int index = 0, numberOfMethods = methods.length; index < numberOfMethods; index++) {
			if (methods[index].getName().equals(parameterizedMethodName)) {
				if (parameterizedMethod == null) {
					parameterizedMethod = methods[index];
				} else {
					/* Multiple methods with the same name found => ambiguous test */
					throw new NoSuchMethodException("ambiguous: " + parameterizedMethodName);
				}
			}
		}
		if (parameterizedMethod == null) {
			throw new NoSuchMethodException(parameterizedMethodName);
		}
		return parameterizedMethod;
	}

	/**
	 * Get the type of the outcome of the test.
	 */
	private static Class getOutcomeType(Object object) {
		Class outcomeType;
		if (object == null) {
			outcomeType = String.class;
		} else {
			outcomeType = object.getClass();
		}
		return outcomeType;
	}

	/**
	 * Get the <em>actual</em> outcome found in the message of a failed
	 * assertion.
	 */
	private static Object getActualOutcome(Class type, AssertionFailedError assertionFailedError) {
		// This parses the JUnit message format "expected:<x> but was:<y>". The actual value is the
		// text between the first "> but was:<" and the final ">". For example, "expected:<3> but
		// was:<4>" gives "4", which becomes Integer 4 when the expected value is an Integer.
		String _BUT_WAS_ = "> but was:<";
		String message = assertionFailedError.getMessage();
		int butWas = message.indexOf(_BUT_WAS_);
		if ((butWas != -1) && message.endsWith(">")) {
			String actualValue = message.substring(butWas + _BUT_WAS_.length(), message.length() - 1);
			String typeName = type.getName();
			// Types are compared by class name. A message in another format, or an unlisted type,
			// throws IllegalArgumentException, and an unparsable number throws
			// NumberFormatException. Boolean.valueOf turns anything other than "true" (ignoring
			// case) into false.
			if (typeName.equals(INTEGER)) {
				return new Integer(actualValue);
			} else if (typeName.equals(STRING)) {
				return actualValue;
			} else if (typeName.equals(BOOLEAN)) {
				return Boolean.valueOf(actualValue);
			} else if (typeName.equals(BYTE)) {
				return new Byte(actualValue);
			} else if (typeName.equals(SHORT)) {
				return new Short(actualValue);
			} else if (typeName.equals(LONG)) {
				return new Long(actualValue);
			} else if (typeName.equals(FLOAT)) {
				return new Float(actualValue);
			} else if (typeName.equals(DOUBLE)) {
				return new Double(actualValue);
			} else if (typeName.equals(CHARACTER)) {
				// Only the first character is kept, and an empty actual value throws
				// StringIndexOutOfBoundsException.
				return new Character(actualValue.charAt(0));
			}
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Construct a representative String for the specified object.
	 */
	private static String getStringValueOf(Object object) {
		if (object instanceof String) {
			/* Escape " in the string with \ */
			String string = (String) object;
			// After the backslash is inserted, the quote sits at index + 1, so the search resumes
			// at index + 2. For example, a"b is returned as "a\"b" with the surrounding quotes
			// added.
			for (int index = 0; (index = string.indexOf('"', index)) != -1; index += 2) {
				string = new StringBuffer().append(string.substring(0, index)).append('\\').append(string.substring(index)).toString();
			}
			return new StringBuffer().append('"').append(string).append('"').toString();
		} else {
			/* other objects => just use String.valueOf(...) */
			return String.valueOf(object);
		}
	}

}
