/*
 * Holds shared string constants: a flag word, a null literal, a quote and two separators.
 */
package jtest.internal;

public interface IJtestAPIStringConstants {

public static final String ON = "ON";

public static final String NULL = "null";

public static final String CHAR_QUOTE = "\"";

public static final String SPACE_PAREN = " (";

public static final String COMMA_SPACE = ", ";

}
