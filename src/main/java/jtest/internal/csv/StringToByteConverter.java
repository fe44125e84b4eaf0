package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Bytes
 */
public class StringToByteConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Decimal text within -128..127 only; anything else throws NumberFormatException.
  return new Byte(s);
}
}
