package jtest;

/**
 * This error carries the exit code of a <code>System.exit()</code> call
 * made during a test.
 * It allows a unit test to check the exit code passed by <code>System.exit</code>.
 * 
 * 
 */
public class RuntimeExitCalled extends java.lang.ThreadDeath
{
    /**
     * Fixed so that serialized instances stay compatible when the class is rebuilt, since every
     * Throwable is Serializable.
     */
    private static final long serialVersionUID = 8352086838427708097L;
    /** The exit code passed on the call. */
    private int exitCode;

    /**
     * Constructs a <code>RuntimeExitCalled</code> object.  This
     * zero is the exit code stored in this error object.
     */
    public RuntimeExitCalled ()
    {
        // Zero when no code is given.
        exitCode = 0;
    }

    /**
     * Constructs a <code>RuntimeExitCalled</code> object with a specified exit code.
     */
    public RuntimeExitCalled (int code)
    {
        // As a ThreadDeath, and so an Error, this passes through catch (Exception) handlers on its
        // way to the test.
        exitCode = code;
    }

    /**
     * Returns the code value passed in the <code>exit</code> call.
     */
    public int getExitCode()
    {
        return exitCode;
    }

    /**
     * Returns message of the exit code passed in the <code>exit</code> call.
     */
    public String getMessage()
    {
        // Built from the code, e.g. exit(3) gives "exit code 3".
        return new StringBuffer("exit code ").append(exitCode).toString();
    }

}
