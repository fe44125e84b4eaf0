/*
 * Returns the long one above and the long one below any Number, narrowed to long.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default long perturbator
 */
public class DefaultLongPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    long l = ((Number)arg).longValue();
    // Wraps around at Long.MAX_VALUE and Long.MIN_VALUE.
    return new Object[] { new Long(l + 1), new Long(l - 1) };
  }

}
