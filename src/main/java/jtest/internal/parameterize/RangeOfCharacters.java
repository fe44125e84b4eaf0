package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.parameterize.IParameterValueGenerator;

/**
 * This class defines a range object of characters.
 * It is a parameter generator implemented as a value iterator.
 * This class provides an implementation for the hasMoreValues() and nextValue()
 * methods as well as proper behavior for the rewind() method.
 *
 */
public class RangeOfCharacters implements IParameterValueGenerator {

  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   */
  public RangeOfCharacters( char begin, char end ) {
    this( begin, end, 1 );
  }

  /**
   * Create a range over the interval [begin; end] with a step increment.
   * @param begin Range's inclusive first bound
   * @param end   Range's inclusive last bound
   * @param step  Range's step increment
   * @throws IllegalArgumentException If the specified step is 0
   */
  public RangeOfCharacters( char begin, char end, int step ) {
    if ( step == 0 ) {
      throw new IllegalArgumentException( String.valueOf( step ) );
    }
    // The sign of step is replaced by the direction from begin to end: ('e', 'a', 2) steps by -2.
    _step = Math.abs( step ) * ((begin > end) ? -1 : 1);
    _first = begin;
    _next = begin;
    _limit = end;
  }

  /**
   * @return true if there are more values available
   */
  public boolean hasMoreValues() {
    // _next is an int, so stepping below 0 or above 0xFFFF leaves the interval instead of
    // wrapping, and no overflow flag is needed.
    if ( _next < Math.min( _first, _limit ) ||
         _next > Math.max( _first, _limit ) ) return false;
    return true;
  }

  /**
   * @return The next Character-wrapped value of the current range
   * @throws  NoSuchElementException  If no more element to iterate over
   */
  public Object nextValue() throws NoSuchElementException {
    if ( !hasMoreValues() ) throw new NoSuchElementException();

    // The cast keeps the value, since hasMoreValues held _next between the char bounds.
    Object next = new Character( ( char )_next );
    _next += _step;

    return next;
  }

  /**
   * @return The total number of values within the range
   */
  public long totalNumberOfValues() {
    // ('a', 'e', 2) gives 4/2 + 1 = 3 values: a, c, e.
    return Math.abs( ( _limit - _first ) / _step ) + 1;
  }

  /**
   * Rewind the range of values to the first element
   */
  public void rewind() {
    _next = _first;
  }

  // Instance fields
  private char _first;   // inclusive first bound
  private int _next;     // current value boundary
  private int _step;     // step increment
  private char _limit;   // inclusive last bound
}
