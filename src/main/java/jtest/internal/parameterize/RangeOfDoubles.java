package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.parameterize.IParameterValueGenerator;

/**
 * This class defines a range object of doubles.
 * It is a parameter generator implemented as a value iterator.
 * This class provides an implementation for the hasMoreValues() and nextValue()
 * methods as well as proper behavior for the rewind() method.
 *
 */
public class RangeOfDoubles implements IParameterValueGenerator {

  /**
   * The gap between 1.0 and the next larger double, 2^-52.
   */
  public static final double DBL_EPSILON = 2.220446049250313e-16;
  /**
   * Create a range over the interval [begin; end]
   * @param begin Range's inclusive first bound
   * @param end   Range's last bound
   */
  public RangeOfDoubles( double begin, double end ) {
    this(begin, end, 1.0);
  }

  /**
   * Create a range over the specified type using a step increment
   * @param begin Range's inclusive first bound
   * @param end   Range's last bound
   * @param step  Range's step increment
   * @throws IllegalArgumentException If the specified step is < DBL_EPSILON
   */
  public RangeOfDoubles( double begin, double end, double step ) {
    // Rejects zero and tiny steps, which would make the count huge or infinite; the sign of step
    // is then replaced by the direction from begin to end.
    if ( Math.abs( step ) < DBL_EPSILON ) {
      throw new IllegalArgumentException( "step < DBL_EPSILON" );
    }
    // determine the step factor
    _step = Math.abs( step ) * ((begin > end) ? -1 : 1);
    _first = begin;
    // Only whole steps that stay within end are counted: (0, 1, 0.3) gives floor(3.33) = 3, so
    // values 0, 0.3, 0.6, 0.9.
    _maximum = ( long )Math.floor( Math.abs( ( ( end-begin ) / step ) ) );
    _counter = 0;
  }

  /**
   * @return true if there are more values available
   */
  public boolean hasMoreValues() {
    if ( _counter > _maximum ) return false;
    return true;
  }

  /**
   * @return The next Double-wrapped value of the current range
   * @throws  NoSuchElementException  If no more element to iterate over
   */
  public Object nextValue() throws NoSuchElementException {
    if ( !hasMoreValues() ) throw new NoSuchElementException();
    // Each value is computed from _first by multiplication, so rounding does not build up from
    // step to step.
    return new Double( _first +  ( _step * _counter++ ) );
  }

  /**
   * @return The total number of values within the range
   */
  public long totalNumberOfValues() {
    // begin == end still gives one value.
    return _maximum + 1;
  }

  /**
   * Rewind the range of values to the first element
   */
  public void rewind() {
    _counter = 0;
  }

  // Instance fields
  private final double _first;       // inclusive first bound
  private final double _step;        // step increment
  private final long _maximum;      // maximum step count
  private       long _counter;      // step counter
}
