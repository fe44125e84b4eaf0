package jtest.mocks.java.math;

import java.math.BigDecimal;
import java.math.BigInteger;

import jtest.JT;

public class BigDecimalMock extends BigDecimal {


    // Public methods --------------------------------------------------------

    public long longValue() {
        // Casts truncate toward zero: 3.9 gives 3 and -3.9 gives -3. The "Exact" variants below do
        // the same and never throw.
        return (long) _double;
    }

    public long longValueExact() {
        return (long) _double;
    }

    public int intValue() {
        return (int) _double;
    }

    public int intValueExact() {
        return (int) _double;
    }

    public short shortValueExact() {
        return (short) _double;
    }

    public byte byteValueExact() {
        return (byte) _double;
    }

    public float floatValue() {
        return (float) _double;
    }

    public double doubleValue() {
      return _double;
    }

    public int compareTo(BigDecimal val) {

        // Both sides are compared as doubles, so a NaN on either side reports 0.
        double this_val = doubleValue();
        double arg_val = val.doubleValue();

        if (this_val < arg_val) {
            return -1;
        } else if (this_val > arg_val) {
            return 1;
        } else {
            return 0;
        }
    }

    public BigDecimal add(BigDecimal val) {
        // A mock argument contributes its own double; a plain `BigDecimal` contributes its
        // `doubleValue()`.
        return new BigDecimalMock(_double + val.doubleValue());
    }

    public BigDecimal subtract(BigDecimal val) {
        return new BigDecimalMock(_double - val.doubleValue());
    }

    public BigDecimal multiply(BigDecimal val) {
        return new BigDecimalMock(_double * val.doubleValue());
    }

    public BigDecimal divide(BigDecimal val) {
        // Dividing by zero yields an infinite or NaN mock rather than throwing.
        return new BigDecimalMock(_double / val.doubleValue());
    }

    public BigDecimal[] divideAndRemainder(BigDecimal val) {

        BigDecimal[] result = new BigDecimal[2];

        // The quotient is not truncated: 7 divided by 2 gives 3.5, with remainder 1.0.
        result[0] = new BigDecimalMock(_double / val.doubleValue());
        result[1] = new BigDecimalMock(_double % val.doubleValue());

        return result;
    }

    public BigDecimal remainder(BigDecimal val) {
        return new BigDecimalMock(_double % val.doubleValue());
    }

    public BigDecimal abs() {
        return new BigDecimalMock((_double >= 0) ? _double : -_double);
    }

    public BigDecimal negate() {
        return new BigDecimalMock(- _double);
    }

    public BigDecimal plus() {
        return this;
    }

    public int signum() {

        if (_double < 0) {
            return -1;
        } else if (_double > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public int scale() {
        // `curr()` is built from a `long`, so the scale here is 0.
        return curr().scale();
    }

    public BigInteger unscaledValue() {
        return curr().unscaledValue();
    }

    public BigDecimal setScale(int newScale, int roundingMode) {
        return curr().setScale(newScale, roundingMode);
    }

    public BigDecimal setScale(int newScale) {
        return curr().setScale(newScale);
    }

    public BigDecimal movePointLeft(int n) {
        return curr().movePointLeft(n);
    }

    public BigDecimal movePointRight(int n) {
        return curr().movePointRight(n);
    }

    public boolean equals(Object x) {
        // Compares the truncated value with x, or with x's truncated value if x is a mock, under
        // BigDecimal's own equals.
        return curr().equals(x instanceof BigDecimalMock ? ((BigDecimalMock) x).curr() : x);
    }

    public int hashCode() {
        return curr().hashCode();
    }

    public String toString() {
        return curr().toString();
    }

    public BigInteger toBigInteger() {
        // The fraction is dropped: 2.75 gives a `BigIntegerMock` holding 2.
        return new BigIntegerMock((long) _double);
    }

    public BigInteger toBigIntegerExact() {
        return new BigIntegerMock((long) _double);
    }

    
    // JTest utility methods -------------------------------------------------

    public String jtestGetArg() {

        // Yields the double's decimal text, for example "2.5".
        String value = Double.toString(_double);

        if ((value == null) || (value.length() == 0)) {
            value = "0.0";
        }

        return value;
    }

    // Private methods -------------------------------------------------------

    private BigDecimal curr() {
        // Truncates toward zero, so every value-based method sees a whole number: -1.5 becomes -1.
        return BigDecimal.valueOf((long) _double);
    }



    // Constructors ----------------------------------------------------------

    public BigDecimalMock(String value) {
        // The string argument is ignored; the value comes from `JT.makeDouble()`.
        super(ONE);
        _double = JT.makeDouble();
    }

    /**
     * Used only for the results of the mock's own arithmetic.
     */
    private BigDecimalMock(double value) {
        super(ONE);
        _double = value;
    }


    // Attributes ------------------------------------------------------------

    private static final String ONE = "1";

    private double _double;
}
