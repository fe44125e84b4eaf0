package jtest.mocks.java.math;

import java.math.BigInteger;

import jtest.JT;

public class BigIntegerMock extends BigInteger {


    // Public methods --------------------------------------------------------

    public long longValue() {
        return _long;
    }

    public int intValue() {
        return (int) _long;
    }

    public float floatValue() {
        // Large values lose precision when widened to `float`.
        return _long;
    }

    public double doubleValue() {
        return _long;
    }

    public int compareTo(BigInteger val) {

        long this_val = longValue();
        // For a plain `BigInteger` argument, `longValue()` keeps only its low 64 bits.
        long arg_val = val.longValue();

        if (this_val < arg_val) {
            return -1;
        } else if (this_val > arg_val) {
            return 1;
        } else {
            return 0;
        }
    }

    public BigInteger add(BigInteger val) {
        // Overflow wraps: `Long.MAX_VALUE` plus 1 gives `Long.MIN_VALUE`.
        return new BigIntegerMock(_long + val.longValue());
    }

    public BigInteger subtract(BigInteger val) {
        return new BigIntegerMock(_long - val.longValue());
    }

    public BigInteger multiply(BigInteger val) {
        return new BigIntegerMock(_long * val.longValue());
    }

    public BigInteger divide(BigInteger val) {
        // Division by zero throws `ArithmeticException` from the `long` division itself.
        return new BigIntegerMock(_long / val.longValue());
    }

    public BigInteger[] divideAndRemainder(BigInteger val) {

        BigInteger[] result = new BigInteger[2];

        result[0] = new BigIntegerMock(_long / val.longValue());
        // The remainder takes the sign of the dividend: -7 and 2 give -1.
        result[1] = new BigIntegerMock(_long % val.longValue());

        return result;
    }

    public BigInteger remainder(BigInteger val) {
        return new BigIntegerMock(_long % val.longValue());
    }

    public BigInteger pow(int exponent) {
        // The result is a plain `BigInteger`, so later operations on it are exact.
        return curr().pow(exponent);
    }

    public BigInteger gcd(BigInteger val) {
        return curr().gcd(real(val));
    }

    public BigInteger abs() {
        // `Long.MIN_VALUE` has no positive `long` counterpart and stays negative.
        return new BigIntegerMock((_long >= 0) ? _long : -_long);
    }

    public BigInteger negate() {
        return new BigIntegerMock(- _long);
    }

    public int signum() {

        if (_long < 0) {
            return -1;
        } else if (_long > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public BigInteger mod(BigInteger m) {
        // Runs on real BigIntegers, so the result is never negative, unlike remainder: -7 mod 2
        // gives 1.
        return curr().mod(real(m));
    }

    public BigInteger modPow(BigInteger exponent, BigInteger m) {
        return curr().modPow(real(exponent), real(m));
    }

    public BigInteger modInverse(BigInteger m) {
        return curr().modInverse(real(m));
    }

    public BigInteger shiftLeft(int n) {
        // Java uses only the low 6 bits of the shift distance, so shifting by 64 leaves the value
        // unchanged, and bits pushed past bit 63 are lost.
        return new BigIntegerMock(_long << n);
    }

    public BigInteger shiftRight(int n) {
        // This shift keeps the sign: -8 shifted right by 1 gives -4.
        return new BigIntegerMock(_long >> n);
    }

    public BigInteger and(BigInteger val) {
        return curr().and(real(val));
    }

    public BigInteger or(BigInteger val) {
        return curr().or(real(val));
    }

    public BigInteger xor(BigInteger val) {
        return curr().xor(real(val));
    }

    public BigInteger not() {
        return curr().not();
    }

    public BigInteger andNot(BigInteger val) {
        return curr().andNot(real(val));
    }

    public boolean testBit(int n) {
        return curr().testBit(n);
    }

    public BigInteger setBit(int n) {
        return curr().setBit(n);
    }

    public BigInteger clearBit(int n) {
        return curr().clearBit(n);
    }

    public BigInteger flipBit(int n) {
        return curr().flipBit(n);
    }

    public int getLowestSetBit() {
        return curr().getLowestSetBit();
    }

    public int bitLength() {
        return curr().bitLength();
    }

    public int bitCount() {
        return curr().bitCount();
    }

    public boolean isProbablePrime(int certainty) {
        return curr().isProbablePrime(certainty);
    }

    public boolean equals(Object x) {
        // Any `BigInteger` argument is unwrapped first, so a mock equals a plain `BigInteger`
        // holding the same value.
        return curr().equals(x instanceof BigInteger ? real((BigInteger) x) : x);
    }

    public int hashCode() {
        return curr().hashCode();
    }

    public String toString(int radix) {
        return curr().toString(radix);
    }

    public String toString() {
        return curr().toString();
    }

    public byte[] toByteArray() {
        return curr().toByteArray();
    }


    // JTest utility methods -------------------------------------------------

    public String jtestGetArg() {

        String value = Long.toString(_long);

        if ((value == null) || (value.length() == 0)) {
            value = "0";
        }

        return value;
    }

    // Private methods -------------------------------------------------------

    private BigInteger curr() {
        // A fresh exact `BigInteger` is built on every call.
        return BigInteger.valueOf(_long);
    }

    /**
     * The real value of an argument: a mock's own BigInteger fields hold only the placeholder one.
     */
    private static BigInteger real(BigInteger val) {
        return val instanceof BigIntegerMock ? ((BigIntegerMock) val).curr() : val;
    }


    // Constructors ----------------------------------------------------------

    public BigIntegerMock(String value) {
        // The string argument is ignored; the value comes from `JT.makeLong()`.
        super(ONE_STR);
        _long = JT.makeLong();
    }

    /**
     * Package-private; used by this class's arithmetic and by `BigDecimalMock.toBigInteger`.
     */
    BigIntegerMock(long value) {
        super(ONE_STR);
        _long = value;
    }


    // Attributes ------------------------------------------------------------

    private static final String ONE_STR = "1";

    private long _long;
}
