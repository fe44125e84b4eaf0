package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Doubles
 */
public class StringToDoubleConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Accepts forms like "1e3" or "NaN"; unparseable text throws NumberFormatException.
  return new Double(s);
}
}
