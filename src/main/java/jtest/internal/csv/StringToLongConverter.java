package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Longs
 */
public class StringToLongConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Decimal only; a suffix, as in "5L", throws NumberFormatException.
  return new Long(s);
}
}
