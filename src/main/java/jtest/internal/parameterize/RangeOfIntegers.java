package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.internal.SignUtility;
import jtest.parameterize.IParameterValueGenerator;

/**
 * This class defines a range object of integers.
 * It is a parameter generator implemented as a value iterator.
 * This class provides an implementation for the hasMoreValues() and nextValue()
 * methods as well as proper behavior for the rewind() method.
 *
 */
public class RangeOfIntegers implements IParameterValueGenerator {

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfIntegers( int begin, int end ) {
    this( begin, end, 1 );
  }

  /**
   * Create a range over the specified type using a step increment
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   * @throws IllegalArgumentException If the specified step is 0
   */
  public RangeOfIntegers( int begin, int end, int step ) {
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
   * @return The next Integer-wrapped value of the current range
   * @throws  NoSuchElementException  If no more element to iterate over
   */
  public Object nextValue() throws NoSuchElementException {
    if ( !hasMoreValues() ) throw new NoSuchElementException();

    int previousSign = SignUtility.sign( _next );
    Object next = new Integer( _next );
    // Near the bounds this wraps: Integer.MAX_VALUE - 1 plus 5 becomes negative.
    _next += _step;

    // handle the overflow if any
    int sign = SignUtility.sign( _next );
    // A sign flip against the step direction marks the range exhausted, since the wrapped value
    // could fall back inside the interval.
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
    // Widened to long so extreme bounds cannot overflow: (MIN_VALUE, MAX_VALUE, 1) gives 2^32
    // values.
    return Math.abs( ( ( long )_limit - _first ) / _step ) + 1;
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
  private int _first;     // inclusive first bound
  private int _next;      // current value boundary
  private int _step;      // step increment
  private int _limit;     // inclusive last bound
  private boolean _overflow;
}
