/*
 * Returns the char one above and the char one below a Character argument, in that order.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default character perturbator
 */
public class DefaultCharacterPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    char aChar = ((Character)arg).charValue();
    char aChar1 = aChar;
    char aChar2 = aChar;
    // Wraps around: 65535 yields 0, and 0 yields 65535.
    aChar1++;
    aChar2--;
    return new Object[] { new Character(aChar1), new Character(aChar2) };
  }

}
