package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.internal.SignUtility;
import jtest.parameterize.IParameterValueGenerator;

/**
 * This class defines a range object of bytes.
 * It is a parameter generator implemented as a value iterator.
 * This class provides an implementation for the hasMoreValues() and nextValue()
 * methods as well as proper behavior for the rewind() method.
 *
 */
public class RangeOfBytes implements IParameterValueGenerator {

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfBytes( int begin, int end ) {
    // int arguments are narrowed by a plain cast, so out-of-range values wrap: 200 becomes -56.
    this( ( byte )begin, ( byte )end, ( byte )1 );
  }

  /**
   * Create a range over the interval [begin; end] with a step increment.
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   */
  public RangeOfBytes( int begin, int end, int step ) {
    this( ( byte )begin, ( byte )end, ( byte )step );
  }

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfBytes( byte begin, byte end ) {
    this( begin, end, ( byte )1 );
  }

  /**
   * Create a range over the specified type using a step increment
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   * @throws IllegalArgumentException If the specified step is 0
   */
  public RangeOfBytes( byte begin, byte end, byte step ) {
    if ( step == 0 ) {
      throw new IllegalArgumentException( String.valueOf( step ) );
    }
    // The sign of step is replaced by the direction from begin to end: (10, 0, 3) steps by -3.
    _step = ( byte )(Math.abs( step ) * ((begin > end) ? -1 : 1));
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
   * @return The next Byte-wrapped value of the current range
   * @throws  NoSuchElementException  If no more element to iterate over
   */
  public Object nextValue() throws NoSuchElementException {
    if ( !hasMoreValues() ) throw new NoSuchElementException();

    Object next = new Byte( _next );
    byte previous = _next;
    int previousSign = SignUtility.sign( previous );
    // Compound assignment narrows back to byte, so 120 + 10 wraps to -126.
    _next += _step;

    // handle the overflow
    int sign = SignUtility.sign( _next );
    // A sign change that disagrees with the step direction can only come from wrapping, e.g.
    // positive to negative while stepping up.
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
    // Byte operands are promoted to int: (0, 10, 3) gives 10/3 + 1 = 4 values: 0, 3, 6, 9.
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
  private byte _first;   // inclusive first bound
  private byte _next;    // current value boundary
  private byte _step;    // step increment
  private byte _limit;   // inclusive last bound
  private boolean _overflow;
}
