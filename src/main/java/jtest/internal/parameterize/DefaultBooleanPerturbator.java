/*
 * Returns the opposite of a Boolean argument as a one-element array.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default boolean perturbator
 */
public class DefaultBooleanPerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    // A non-Boolean argument throws ClassCastException.
    boolean b = ((Boolean)arg).booleanValue();
    return new Object[] { b ? Boolean.FALSE : Boolean.TRUE };
  }

}
