package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Shorts
 */
public class StringToShortConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Range is -32768..32767; "40000" throws NumberFormatException.
  return new Short(s);
}
}
