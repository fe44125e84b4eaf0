/*
 * Returns the int one above and the int one below any Number, narrowed to int.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default integer perturbator
 */
public class DefaultIntegerPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    int i = ((Number)arg).intValue();
    // Wraps around: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
    return new Object[] { new Integer(i + 1), new Integer(i - 1) };
  }

}
