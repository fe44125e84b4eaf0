/*
 * Returns the float one above and the float one below any Number argument.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default float perturbator
 */
public class DefaultFloatPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    float f = ((Number)arg).floatValue();
    // At 2^24, f + 1.0f rounds back to f.
    return new Object[] { new Float(f + 1.0f), new Float(f - 1.0f) };
  }

}
