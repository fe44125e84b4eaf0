package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.parameterize.IParameterValueGenerator;

/**
 * This class defines a range object of longs.
 * It is a parameter generator implemented as a value iterator.
 * This class provides an implementation for the hasMoreValues() and nextValue()
 * methods as well as proper behavior for the rewind() method.
 *
 */
public class RangeOfLongs implements IParameterValueGenerator {

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfLongs( long begin, long end ) {
    this( begin, end, 1 );
  }

  /**
   * Create a range over the specified type using a step increment
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   * @throws IllegalArgumentException If the specified step is 0
   */
  public RangeOfLongs( long begin, long end, long step ) {
    // Zero would never advance; the sign of step is then replaced by the direction from begin to
    // end.
    if ( step == 0 ) {
      throw new IllegalArgumentException( String.valueOf( step ) );
    }
    // determine the step factor
    _step = Math.abs( step ) * ((begin > end) ? -1 : 1);
    _first = begin;
    _next = begin;
    _limit = end;
    _overflow = false;
  }

  /**
   * @return true if there are more values available
   */
  public boolean hasMoreValues() {
    if ( _overflow ||
         _next < Math.min( _first, _limit ) ||
         _next > Math.max( _first, _limit ) ) return false;
    return true;
  }

  /**
   * @return The next Long-wrapped value of the current range
   * @throws  NoSuchElementException  If no more element to iterate over
   */
  public Object nextValue() throws NoSuchElementException {
    if ( !hasMoreValues() ) throw new NoSuchElementException();

    Object next = new Long( _next );
    int previousSign = sign( _next );
    _next += _step;

    // handle the overflow if any
    int sign = sign( _next );
    // A sign flip against the step direction means _next wrapped past a long bound, which could
    // fall back inside the interval.
    if ( previousSign != sign ) {
      int stepSign = sign( _step );
      if ( sign != 0 ) {
        if ( sign != stepSign ) {
          _overflow = true;
        }
      } else {
        // Reaching zero while moving away from it can only happen by wrapping.
        if ( previousSign == stepSign ) {
          _overflow = true;
        }
      }
    }

    return next;
  }

  /**
   * @return The total number of values within the range
   */
  public long totalNumberOfValues() {
    // 1 + |_limit - _first| / |_step|, treating the difference as unsigned
    long difference = _limit > _first? _limit - _first : _first - _limit;
    // Math.abs cannot make this step positive, so it is handled first; it fits twice only when the
    // difference reaches 2^63.
    if ( _step == Long.MIN_VALUE ) {
      return difference < 0L? 2: 1;  // |_step| is not representable as a long
    }
    long stepSize = Math.abs( _step );
    // A difference that wrapped with step 1 means more than 2^63 values, which is reported as -1.
    if ( difference <= 0L && stepSize <= 1L ) {
      // the difference is zero or overflowed and the step is 1
      return _first != _limit? -1: 1;
    }
    // unsigned division: split off the sign bit of the difference
    long lowBits = difference & Long.MAX_VALUE;
    // For (Long.MIN_VALUE, Long.MAX_VALUE, 4) the difference is 2^64-1 unsigned; the halves give
    // (2^61-1) + 2^61 = 2^62-1, plus 1 is 2^62.
    long signBit = difference & Long.MIN_VALUE;
    long num = lowBits / stepSize;
    long signBitQuotient = signBit / stepSize;
    num -= signBitQuotient;
    // The two remainders together can add one more whole step to the quotient.
    long remainders = ( lowBits % stepSize ) - ( signBit % stepSize );
    num += remainders / stepSize;
    num++;
    // A count of 2^63 or more is reported as -1; step 2 over the full long range hits this.
    return num < 0L? -1: num;
  }

  /**
   * Rewind the range of values to the first element
   */
  public void rewind() {
    // Clears _overflow too, otherwise a range that wrapped would stay empty after rewinding.
    _next = _first;
    _overflow = false;
  }

  /**
   * Returns -1, 0 or 1.
   */
  private static int sign( long l ) {
    return l == 0L? 0: l < 0L? -1: 1;
  }

  // Instance fields
  private long _first;    // inclusive first bound
  private long _next;     // current value boundary
  private long _step;     // step increment
  private long _limit;    // inclusive last bound
  private boolean _overflow;
}
