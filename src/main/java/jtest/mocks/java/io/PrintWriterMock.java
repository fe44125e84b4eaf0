/*
 * Provides a `PrintWriter` that writes into an in-memory buffer, so everything printed can be read
 * back as one string.
 */
package jtest.mocks.java.io;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PrintWriterMock extends PrintWriter {


    // Public methods --------------------------------------------------------

    public String getContents() {
        // `out` is the `StringWriter` handed to the superclass constructor.
        return ((StringWriter) out).toString();
    }


    // Constructors ----------------------------------------------------------

    public PrintWriterMock() {
        super(new StringWriter());
    }

}
