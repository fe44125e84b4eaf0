package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Floats
 */
public class StringToFloatConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Values beyond float range become Infinity rather than throwing, e.g. "1e40".
  return new Float(s);
}
}
