package jtest;

import junit.framework.Test;
import junit.framework.TestResult;

/**
 * A JUnit test that always reports an error, used when a failure is caused
 * by internal tool code rather than by the tested code.
 */
public class InternalParasoftErrorTest implements Test {

    private Throwable _throwable;

    private String _errorMsg;

    private final String _className;
    
    /**
     * Shared by both public constructors, so the class name is set once and stays final.
     */
    private InternalParasoftErrorTest(final String className) {
        _className = className; 
    }

    public InternalParasoftErrorTest(final String className, final Throwable throwable) {
        this(className);
        _throwable = throwable;
    }

    public InternalParasoftErrorTest(final String className, final String msg) {
        this(className);
        _errorMsg = msg;
    }

    /**
     * {@inheritDoc}
     */
    public int countTestCases() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void run(final TestResult result) {
        // Make sure that we always have a non-null Throwable
        Throwable throwable;
        
        // Built from a message only, the error is wrapped so the result always gets a non-null
        // Throwable.
        if (_throwable == null) {
            throwable = new InternalParasoftThrowable(_errorMsg);
        } else {
            throwable = _throwable;
        }
        
        result.startTest(this);
        result.addError(this, throwable);
        result.endTest(this);
    }

    public String getTestClassName() {
        return _className;
    }
    
    /**
     * Used as a placeholder in case we have a need for a blank Throwable
     */
    private static class InternalParasoftThrowable extends Throwable {
        private static final long serialVersionUID = -7917851312614688568L;

        public InternalParasoftThrowable(final String msg) {
            super(msg);
        }

        /**
         * {@inheritDoc}
         */
        public String toString() {
            return getMessage();
        }
    };
}
