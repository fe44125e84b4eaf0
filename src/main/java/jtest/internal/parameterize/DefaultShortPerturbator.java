/*
 * Returns the short one above and the short one below a Number narrowed to short.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default short perturbator
 */
public class DefaultShortPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    short aShort = ((Number)arg).shortValue();
    short aShort1 = aShort;
    short aShort2 = aShort;
    // Wraps around: 32767 yields -32768, and -32768 yields 32767.
    aShort1++;
    aShort2--;
    return new Object[] { new Short(aShort1), new Short(aShort2) };
  }

}
