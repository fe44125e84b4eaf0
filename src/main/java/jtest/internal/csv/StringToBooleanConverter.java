package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Booleans
 */
public class StringToBooleanConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Never throws: only "true" in any case gives TRUE, and anything else, null included, gives
  // FALSE.
  return Boolean.valueOf(s);
}
}
