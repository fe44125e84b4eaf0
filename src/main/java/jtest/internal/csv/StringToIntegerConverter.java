package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Integers
 */
public class StringToIntegerConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Decimal only: "2147483648" overflows and "0x10" fails, both with NumberFormatException.
  return new Integer(s);
}
}
