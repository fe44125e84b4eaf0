package jtest.internal.csv;

/**
* Converts a String to an object of a certain type.
*/
public interface IStringConverter {

/**
 * Converts the input String.
 */
public Object convertString(String s);

}
