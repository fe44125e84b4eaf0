package jtest.internal;

public class SignUtility {

  private SignUtility() { /* do not create instances */ }



  /**
  * Return the sign of an int value:
  * <P>
  * <TABLE>
  * CELLPADDING=2
  * <TR>
  * <TD>0 if x == 0
  * <TR>
  * <TD>-1 if x < 0
  * <TR>
  * <TD>1 if x > 0
  * </TABLE>
  */
  public static 
  int
  sign(int value) {
    // Maps -5 to -1, 0 to 0 and 7 to 1; Integer.MIN_VALUE gives -1 without overflow.
    return value == 0 ? 0 : ( value < 0 ? -1 : 1 );
  }
}
