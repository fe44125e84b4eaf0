package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default string perturbator
 */
public class DefaultStringPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    String s = ( String )arg;
    String prepend = new StringBuffer( "A" ).append( s ).toString();
    String append = new StringBuffer( String.valueOf( s ) ).append( "Z" ).toString();

    // A null argument throws NullPointerException here; an empty one yields only "A" and "Z".
    if ( s.length() == 0 ) {
      return new Object[] { prepend, append };
    } else if ( s.length() == 1 ) {
      // A single char yields both extensions plus the empty string: "x" gives "Ax", "xZ", "".
      return new Object[] { prepend, append, EMPTY };
    }

    // remove one char from the beginning of the string
    String withoutFirst = s.substring( 1 );

    // remove one char from the end of the string
    String withoutLast = s.substring( 0, s.length() - 1 );

    // reverse the string
    String reversed = new StringBuffer( s ).reverse().toString();

    Object[] perturbed = null;
    // A palindrome skips its reversal, which would equal s; "abc" gives Aabc, abcZ, bc, ab, cba.
    if ( reversed.equals( s ) ) {
      perturbed = new Object[] { prepend, append, withoutFirst, withoutLast };
    } else {
      perturbed = new Object[] { prepend, append, withoutFirst, withoutLast, reversed };
    }

    return perturbed;
  }

  private final static String EMPTY = "";

}
