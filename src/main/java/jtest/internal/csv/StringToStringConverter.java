package jtest.internal.csv;

/**
 * Implementation of IStringConverter that
 * doesn't really do anything, but returns
 * the same String it is called with.  When
 * data is read to a method requiring
 * a String parameter, no actual conversion is
 * performed.
 */
public class StringToStringConverter implements IStringConverter {

public Object 
convertString(String s) {
  // Returns the very same instance, so null stays null and no copy is made.
  return s;
}
}
