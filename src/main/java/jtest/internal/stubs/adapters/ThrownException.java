/*
 * Wraps a throwable so it can be stored as a row value and rethrown when that value is read.
 */
package jtest.internal.stubs.adapters;

public class ThrownException {


    // Public methods --------------------------------------------------------

    public ThrownException(Throwable t) {
        _throwable = t;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public void throwException() throws Exception {

        // An `Error` is rethrown as is; anything else is cast to `Exception` before being thrown.
        if (_throwable instanceof Error) {
            throw (Error) _throwable;
        } else {
            throw (Exception) _throwable;
        }
    }


    // Attributes ------------------------------------------------------------

    private final Throwable _throwable;
}
