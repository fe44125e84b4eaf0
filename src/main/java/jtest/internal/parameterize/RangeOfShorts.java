package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.internal.SignUtility;
import jtest.parameterize.IParameterValueGenerator;

/**
 * This class defines a range object of shorts.
 * It is a parameter generator implemented as a value iterator.
 * This class provides an implementation for the hasMoreValues() and nextValue()
 * methods as well as proper behavior for the rewind() method.
 *
 */
public class RangeOfShorts implements IParameterValueGenerator {

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfShorts( int begin, int end ) {
    // int arguments are narrowed by a plain cast, so out-of-range values wrap: 40000 becomes
    // -25536.
    this( ( short )begin, ( short )end, ( short )1 );
  }

  /**
   * Create a range over the interval [begin; end] with a step increment.
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   */
  public RangeOfShorts( int begin, int end, int step ) {
    this( ( short )begin, ( short )end, ( short )step );
  }

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfShorts( short begin, short end ) {
    this( begin, end, ( short )1 );
  }

  /**
   * Create a range over the specified type using a step increment
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   * @throws IllegalArgumentException If the specified step is 0
   */
  public RangeOfShorts( short begin, short end, short step ) {
    // Zero would never advance; the sign of step is then replaced by the direction from begin to
    // end.
    if ( step == 0 ) {
      throw new IllegalArgumentException( String.valueOf( step ) );
    }
    // determine the step factor
    _step = ( short )(Math.abs( step ) * ((begin > end) ? -1 : 1));
    _first = begin;
    _next = begin;
    _limit = end;
    _overflow = false;
  }

  /**
   * @return true if there are more values available
   */
  public boolean hasMoreValues() {
    // Leaving the interval ends the range; _overflow covers wrap-around, which could land back
    // inside it.
    if ( _overflow ||
         _next < Math.min( _first, _limit ) ||
         _next > Math.max( _first, _limit ) ) return false;
    return true;
  }

  /**
   * @return The next Short-wrapped value of the current range
   * @throws  NoSuchElementException  If no more element to iterate over
   */
  public Object nextValue() throws NoSuchElementException {
    if ( !hasMoreValues() ) throw new NoSuchElementException();

    int previousSign = SignUtility.sign( _next );
    Object next = new Short( _next );
    // Compound assignment narrows back to short, so 32760 + 10 wraps to -32766.
    _next += _step;

    // handle the overflow if any
    int sign = SignUtility.sign( _next );
    // A sign change that disagrees with the step direction can only come from wrapping.
    if ( previousSign != sign ) {
      int stepSign = SignUtility.sign( _step );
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
    // Short operands are promoted to int: (0, 100, 7) gives 100/7 + 1 = 15 values.
    return Math.abs( ( _limit - _first ) / _step ) + 1;
  }

  /**
   * Rewind the range of values to the first element
   */
  public void rewind() {
    // Clears _overflow too, otherwise a range that wrapped would stay empty after rewinding.
    _next = _first;
    _overflow = false;
  }

  // Instance fields
  private short _first;   // inclusive first bound
  private short _next;    // current value boundary
  private short _step;    // step increment
  private short _limit;   // inclusive last bound
  private boolean _overflow;
}
