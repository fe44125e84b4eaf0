/*
 * Returns the double one above and the double one below any Number argument.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default double perturbator
 */
public class DefaultDoublePerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    double d = ((Number)arg).doubleValue();
    // From 2^53 upward, d + 1.0 can round back to d.
    return new Object[] { new Double(d + 1.0), new Double(d - 1.0) };
  }

}
