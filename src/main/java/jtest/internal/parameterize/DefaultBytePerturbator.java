/*
 * Returns the byte one above and the byte one below a Number narrowed to byte, in that order.
 */
package jtest.internal.parameterize;

import jtest.parameterize.IPerturbator;

/**
 * Default byte perturbator
 */
public class DefaultBytePerturbator implements IPerturbator {

  public Object[] perturb( Object arg ) {
    byte aByte = ((Number)arg).byteValue();
    byte aByte1 = aByte;
    byte aByte2 = aByte;
    // Wraps around: 127 yields -128, and -128 yields 127.
    aByte1++;
    aByte2--;
    return new Object[] { new Byte(aByte1), new Byte(aByte2) };
  }

}
