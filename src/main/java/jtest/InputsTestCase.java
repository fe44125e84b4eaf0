/*
 * Builds JUnit suites that run a subclass's declared test method once per row of input values. A
 * subclass's static suite method passes a table of arguments to suite, often one first read from a
 * text file by readPrimitiveInputs. Both entry points find the calling class by parsing a fresh
 * stack trace, then load that class and cache its first declared method named test. Static fields
 * hold the current class, method and parameter types, so reading inputs depends on initialize
 * resolving the same caller. Each case formats its arguments, invokes test reflectively and
 * rethrows an assertion failure with the input appended.
 */
package jtest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public abstract class InputsTestCase extends TestCase {
    /**
     * Empty arrays handed to getMethod and invoke in copyStackTrace.
     */
    private static final Class[] NO_PARAMETERS = new Class[0];

    private static final Object[] NO_ARGUMENTS = new Object[0];

    private static final String GET_STACK_TRACE = "getStackTrace";

    private static final String SET_STACK_TRACE = "setStackTrace";

    private static final String STACK_TRACE_ELEMENT = "java.lang.StackTraceElement";

    /**
     * Looked up lazily by copyStackTrace and kept for later calls; if the lookup throws, both may
     * stay null and the next copy tries again.
     */
    private static Method getStackTrace = null;

    private static Method setStackTrace = null;

    /**
     * Identifies the class whose suite method led here by printing a stack trace of a new
     * Throwable into a buffer and parsing its text.
     */
    private static void initialize() {
        
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(buffer);
        new Throwable().printStackTrace(pw);
        // Closing flushes the PrintWriter, so the buffer holds the whole trace before it is read.
        pw.close();
        String   trace = buffer.toString();           // get the trace as a string
        // Frames print innermost first, so the last mention of this file is the outermost frame in
        // it, and the next frame is taken as the caller.
        int      from  = trace.lastIndexOf("InputsTestCase.java");
                                                      // start looking after
        String   cn    = parseTrace(trace, from);     // get name of class
        
        verbose("initialize: cn = " + cn);
        
        initialize(cn);                               // initialize _curr's
    
    }//end initialize
    
    
    /**
     * Example from main: for " at examples.inputs.AddTest.suite(AddTest.java:32)" with from 0, at
     * is 1 and the text from at+3 up to ".suite" is "examples.inputs.AddTest". With no ".suite"
     * after at, lp is -1 and substring throws.
     */
    private static String parseTrace(String trace, int from) {
        //we assume the caller is the first frame after the last
        //InputsTestCase frame and that it is a suite() method
        int      at    = trace.indexOf("at ", from);  // find the next "at "
        int      lp    = trace.indexOf(".suite", at);  // find the next ".suite" after that
        String   cn    = trace.substring(at + 3, lp); // extract the class name including package
        return cn;
    }//end parseTrace
  
    
    /**
     * Runs parseTrace on a sample frame and prints "cn = examples.inputs.AddTest".
     */
    public static void main(String[] args) {
        String trace1 = " at examples.inputs.AddTest.suite(AddTest.java:32)";
        String cn = parseTrace(trace1, 0);
        System.out.println("cn = " + cn);
    }//end main
    
    
    /**
     * Sets the current class and test method for cn, doing the reflection once per name and
     * restoring the cached pair on later calls.
     */
    private static void initialize(String cn) {
        
        _currName = cn;

        // containsKey is true even when a null class was stored after a failed load, so failures
        // are cached too.
        if (_theClass.containsKey(cn) == true) {
            _currClass  = (Class ) _theClass.get (cn);
            _currMethod = (Method) _method.get(cn);
    
            return;
        }

        try {
            // Reset first so a failed load or a class without test leaves the method null.
            _currMethod = null;
            _currClass  = Class.forName(cn);
            Method[] methods = _currClass.getDeclaredMethods();
            for (int i=0; i < methods.length; i++) {
                Method method = methods[i];
                // Only the name is matched; if test is overloaded, the one chosen depends on
                // getDeclaredMethods order, which the platform does not specify.
                if (method.getName().equals("test")) {
                    _currMethod = method;
                    break;
                }
            }
        } catch( Exception ex ){
            // The failure is only printed; whatever was found, possibly null, is still cached
            // below.
            ex.printStackTrace();
        }

        _theClass.put(cn, _currClass);
        _method.put  (cn, _currMethod);
    }

    
    /**
     * Any Throwable while building, such as an unparsable trace or a class that failed to load,
     * yields an empty unnamed suite instead of failing suite loading.
     */
    public static final Test suite(Object[][] inputs) {

        try {
            return suite0(inputs);
        } catch (Throwable t) {
            t.printStackTrace();

            return new TestSuite();
        }
    }

    
    /**
     * Makes one test case per input row, each a new instance of the caller's class carrying that
     * row.
     */
    private static final Test suite0(Object[][] inputs) {

        verbose("suite: ");
        initialize();
        TestSuite suite = new TestSuite(_currName);
        // Null inputs, for example from a failed readPrimitiveInputs, give a named but empty
        // suite.
        if (inputs == null) {
            return suite;
        }
        verbose("   inputs = " + inputs.length);
        for (int i = 0; i < inputs.length; i++) {
            Object[]         args = inputs[i];
            // Names are 1-based: the third row becomes "test-3".
            String           name = "test-" + (i + 1);
            String cn = _currClass.getName();
            InputsTestCase test_case;

            try {
                // Tries the no-argument constructor first; if that throws, the String constructor
                // is tried below.
                test_case = (InputsTestCase) _currClass.newInstance();
            } catch (Exception ex) {

                // fall back to the constructor taking the test name
                try {
                    Class[] parameterTypes = new Class[] {String.class};
                  
                    Constructor ctor      =
                                    _currClass.getDeclaredConstructor(parameterTypes);
    
                    // The name given here is overwritten by setName below anyway.
                    test_case = (InputsTestCase) ctor.newInstance(new Object[] {name});
                } catch (Throwable t) {
                    System.err.println("Cannot create suite, "
                                       + "make sure \"" + cn + "\" has "
                                       + "a public default constructor");

                    // Only this row is skipped; the remaining rows are still tried.
                    continue;
                }
            }

            test_case.setName(name);
            test_case.setArgs(args);
            suite.addTest(test_case);

        }

        return suite;
    }

    /**
     * Class and test method by class name, shared by every subclass; runTest reads _method using
     * its own runtime class name.
     */
    private static Map _theClass = new HashMap();

    private static Map _method = new HashMap();

    private static Class _currClass = null;

    /**
     * Parameter types of the current test method, set only by prepareReadPrimitiveInputs; they
     * define the columns of each input line.
     */
    private static Class[] _currArgTypes = null;

    private static Method _currMethod = null;

    private static String _currName = null;

    /**
     * Reads a file of inputs, one per line and returns a two dimensional
     * array[inputNumber][inputValueIndex] with all inputs values as primitive
     * wrappers. Returns <code>null</code> if the file is not found or cannot be read.
     * <p/>Blank lines and lines starting with '#' are skipped. The values
     * on a line are separated by whitespace. The following rules are applied:
     * <ul>
     * <li><code>boolean</code> is parsed as a Boolean.</li>
     * <li><code>byte</code>, <code>short</code>, <code>int</code> and
     * <code>long</code> are integer parsed (should be decimal format)
     * and returned as Byte, Short, Integer and Long</li>
     * <li><code>float</code> and <code>double</code> are returned as
     * Float and Double</li>
     * <li><code>char</code> is taken as the second character of the value,
     * e.g. 'c' is the character c.</li>
     * <li>String values have surrounding double quotes removed.
     * The 'null' is taken as <code>null</code>.</li>
     * </ul>
     */
    public static Object[][] readPrimitiveInputs(String path) {

        verbose("readPrimitiveInputs: " + path);

        Reader mainReader = null;
        
        // Null is returned for a missing file or a read that fails. Close failures are ignored.
        try {
            mainReader = new FileReader(path);
            // The return happens inside try, so the finally block closes the file after the whole
            // table is built.
            return readPrimitiveInputs(mainReader);
        } catch (FileNotFoundException ex) {
            // After printing, control falls through to the null return.
            error(ex);
        } finally {
            try {
                if(mainReader != null) {
                    mainReader.close();
                }
            }
            catch(IOException e) {
            }
        }

        return null;
    }

    /**
     * Reads a reader of inputs, one per line and returns a two
     * dimensional array[inputNumber][inputValueIndex] with all inputs values as
     * primitive wrappers, or <code>null</code> if the inputs cannot be read.
     * 
     * @param reader
     *            A reader providing input data
     * @see #readPrimitiveInputs(String)
     */
    public static Object[][] readPrimitiveInputs(final Reader reader) {

        final ArrayList list = new ArrayList();

        try {

            // Any Throwable, including too many tokens on a line or a failed trace parse, ends
            // reading with a null result.
            readPrimitiveInputs0(reader, list);
        } catch (Throwable t) {
            t.printStackTrace();
            // A partial table would pass for the whole input.
            return null;
        }

        int num_inputs = list.size();
        // Each row already has exactly one slot per test parameter.
        Object[][] inputs = new Object[num_inputs][];

        for (int i = 0; i < num_inputs; i++) {
            inputs[i] = (Object[]) list.get(i);

        }

        return inputs;
    }

    private static void readPrimitiveInputs0(final Reader arg_reader, final ArrayList list)
            throws IOException {
        // Without a test method nothing is read and the list stays empty, so the caller gets a
        // zero-length table, not null.
        if (!prepareReadPrimitiveInputs()) {
            return;
        }

        final BufferedReader reader = new BufferedReader(arg_reader);
        String line;

        while ((line = reader.readLine()) != null) {

            // Only a '#' in the first column marks a comment; a line indented before '#' is parsed
            // as input.
            if (!line.startsWith("#") && line.trim().length() != 0) {
                verbose("inputs line = [" + line + ']');
                list.add(readPrimitiveInput(line));
            }
        }
    }

    /**
     * Converts one whitespace-separated line into an argument array sized to the test method's
     * parameter count.
     */
    private static Object[] readPrimitiveInput(String line) {

        StringTokenizer tokenizer = new StringTokenizer(line);
        // Slots that are never filled stay null.
        Object[] args = new Object[_currArgTypes.length];
        int arg_num = 0;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            verbose("    token = [" + token + ']');

            // A token beyond the parameter count indexes past the array here, outside the try, and
            // the exception reaches readPrimitiveInputs.
            final Class cl = _currArgTypes[arg_num];

            try {
                if (cl == Boolean.TYPE) {
                    // Boolean parsing gives true only for "true" in any letter case; any other
                    // text becomes false.
                    args[arg_num] = new Boolean(token);
                } else if (cl == Byte.TYPE) {
                    args[arg_num] = new Byte(token);
                } else if (cl == Character.TYPE) {
                    // The token 'c' yields c; a one-character token throws and is reported below,
                    // leaving the slot null.
                    args[arg_num] = new Character(token.charAt(1));
                } else if (cl == Short.TYPE) {
                    args[arg_num] = new Short(token);
                } else if (cl == Integer.TYPE) {
                    args[arg_num] = new Integer(token);
                } else if (cl == Long.TYPE) {
                    args[arg_num] = new Long(token);
                } else if (cl == Float.TYPE) {
                    args[arg_num] = new Float(token);
                } else if (cl == Double.TYPE) {
                    args[arg_num] = new Double(token);
                } else if (cl == String.class) {
                    if (token.equals("null")) {
                        args[arg_num] = null;
                    } else {
                        args[arg_num] = unquote(token);
                    }
                } else {
                    // Parameter types not listed above leave the slot null.
                    System.err.println("INTERNAL ERROR: " + cl.getName());
                }
            } catch (Exception ex) {
                // A failed conversion is only reported; the slot stays null and later tokens are
                // still read.
                errorPI("cannot be converted to " + cl + ": " + token);
            }

            arg_num += 1;
        }

        // A short line is reported but still returned, with nulls in its trailing slots.
        if (arg_num < _currArgTypes.length) {
            errorPI("need " + _currArgTypes.length);
        }

        return args;
    }

    
    /**
     * Strips one pair of surrounding double quotes: "\"ab\"" gives ab and "\"\"" gives an empty
     * string, while a lone quote is kept. Tokens split on whitespace, so a quoted value cannot
     * contain spaces.
     */
    private static String unquote(String arg) {

        int len = arg.length();

        if (len < 2) {

            return arg;
        }

        if ((arg.charAt(0) != '"') || (arg.charAt(len - 1) != '"')) {

            return arg;
        }

        return arg.substring(1, len - 1);
    }

    private static boolean prepareReadPrimitiveInputs() {

        // Resolves the caller so the parameter types belong to the class whose suite is reading
        // the file.
        initialize();

        if (_currMethod == null) {

            return false;
        }

        _currArgTypes = _currMethod.getParameterTypes();

        return true;
    }

    private static void error(Throwable t) {
        t.printStackTrace();
    }

    private static void errorPI(String m) {
        System.err.println("ERRORPI: " + m);
    }

    /**
     * Enabled only by the system property vInputsTestCase set to exactly "ON".
     */
    private static final boolean _verbose =
                                  "ON".equals(System.getProperty("vInputsTestCase"));

    private static final void verbose(String m) {

        if (_verbose) {
            System.err.println("vInputsTestCase:" + m);
        }
    }

    /**
     * One input row; it must be set before runTest runs, since its loop reads the length.
     */
    private Object[] _args;

    public InputsTestCase() {
        super("");
    }

    public InputsTestCase(String name) {
        super(name);
    }

    InputsTestCase(String name, Object[] args) {
        super(name);
        _args = args;
    }

    void setArgs(Object[] args) {
        _args = args;
    }

    /**
     * Calls the cached test method with this case's row and reports assertion failures together
     * with the input.
     */
    public final void runTest() throws Throwable {

        StringBuffer buffer = new StringBuffer();
        buffer.append('(');

        // Formats the row as, for example, "(1,null,abc)".
        for (int i = 0; i < _args.length; i++) {
            if (i > 0) {
                buffer.append(',');
            }

            Object arg = _args[i];
            if (arg == null) {
                buffer.append("null");
            } else {
                buffer.append(arg.toString());
            }
        }
        buffer.append(')');
        String input = buffer.toString();

        if(_verbose) {
            System.out.println("Executing test: " + this.getName());
            System.out.println("    input = " + input);
        }
        final String cn = this.getClass().getName();
        // Depends on suite having cached the method for this exact runtime class.
        final Method method = (Method) _method.get(cn);
        if (method == null) {
            throw new IllegalArgumentException("method test() not defined");
        }

        Throwable assert_ex = null;

        int num_parms = method.getParameterTypes().length;
        int num_args = _args.length;
        // Rows come sized to the parameter count, so this trips mainly for arrays passed straight
        // to suite.
        if (num_parms != num_args) {
            String em =
                    "method test() expects " + num_parms + " inputs, but "
                            + num_args + " were provided instead";
            throw new IllegalArgumentException(em);
        }

        try {
            // Errors thrown by test arrive wrapped in InvocationTargetException; reflection errors
            // such as access failures are caught by the second clause and rethrown unchanged.
            method.invoke(this, _args);
        } catch (InvocationTargetException ex) {
            assert_ex = ex.getTargetException();
            if (_verbose) {
                System.err.print("target exception: ");
                assert_ex.printStackTrace();
            }
        } catch (Throwable t) {
            assert_ex = t;
            if (_verbose) {
                t.printStackTrace();
            }
        }

        // Only assertion failures get the input appended; other throwables are rethrown as they
        // are. Example message: "expected 3, for input (1,2)".
        if ((assert_ex != null) && (assert_ex instanceof AssertionFailedError)) {
            String message = assert_ex.getMessage();
            if (message != null) {
                message =
                        new StringBuffer(String.valueOf(message)).append(
                                ", for input ").append(input).toString();
            } else {
                message = "for input " + input;
            }
            try {
                Throwable patch_ex = new AssertionFailedError(message);
                // Keeps the original trace so the failure still points into test instead of here.
                copyStackTrace(assert_ex, patch_ex);
                assert_ex = patch_ex;
            } catch (Throwable patched_ex) {
                //patch failed, ignore
            }
        }

        if (assert_ex != null) {
            throw assert_ex;
        }
    }


    /**
     * Copies the stack trace through reflection, looking up Throwable's getStackTrace and
     * setStackTrace by name; on any failure the target keeps its own trace.
     */
    private static void copyStackTrace(Throwable from, Throwable to) {
        if ((getStackTrace == null) || (setStackTrace == null)) { 
            try { 
                Class[] stackTraceArgTypes = { 
                    Array.newInstance( 
                            Class.forName(STACK_TRACE_ELEMENT), 0).getClass() 
                }; 
                
                getStackTrace = 
                    Throwable.class.getMethod(GET_STACK_TRACE, NO_PARAMETERS); 
                setStackTrace = 
                    Throwable.class.getMethod(SET_STACK_TRACE, stackTraceArgTypes); 
            } catch (Exception ex) { 
                return; 
            } 
        }
        
        try {
            Object[] stackTraceElements = new Object[1];
            // The returned StackTraceElement array is wrapped as the single argument, so invoke
            // does not spread its elements as separate arguments.
            stackTraceElements[0] = getStackTrace.invoke(from, NO_ARGUMENTS);
            setStackTrace.invoke(to, stackTraceElements);
        } catch (Exception ex) {
            // nothing to do
        }
        
    }

}
