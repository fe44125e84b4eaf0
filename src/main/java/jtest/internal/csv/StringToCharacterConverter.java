package jtest.internal.csv;

/**
 * Implementation of IStringConverter that converts Strings to Characters
 */
public class StringToCharacterConverter implements IStringConverter {

public Object 
convertString(String s) {
  if ( s.length() != 1 ) {
    throw new IllegalArgumentException(s);
  }
  return new Character(s.charAt(0));
}
}
