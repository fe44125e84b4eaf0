package jtest.internal.parameterize;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import jtest.NoSuchValueException;
import jtest.Repository;
import jtest.parameterize.IParameterValueGenerator;

/**
 * This class manages an object parameter value generator.
 * It iterates over a list of objects, such as the objects of a given type
 * found in the repository.
 */
public class ObjectGenerator implements IParameterValueGenerator {

  /**
   * Create an object generator for the specified type
   * @param type   A value specifying the type of object we want to generate
   *               all values for
   */
  public ObjectGenerator( Class type ) {
    // Every value comes from the repository list, fixed at construction.
    this( Repository.getAllObjectsForClass( type ) );
  }

  /**
   * Create an object generator for the specified type and names
   * @param type    A value specifying the type of object we want to generate
   *                the values for
   * @param names   The names of the objects to look up in the repository
   * @throws NoSuchValueException   If the repository lookup of the names fails
   */
  public ObjectGenerator( Class type, String[] names ) throws NoSuchValueException {
    this( Repository.getObjectsForClassByName( type, names ) );
  }

  /**
   * @param objects  The objects to generate as parameter values
   */
  public ObjectGenerator( Object[] objects ) {
    this( Arrays.asList( objects ) );
  }

  /**
   * @param objects The objects to generate as parameter values
   */
  public ObjectGenerator( List objects ) {
    // The list is kept by reference, so later changes to it appear in iteration; Arrays.asList
    // reads through to the array too.
    _objects = objects;
    // Creates the first iterator; without it the iterator field would still be null when the first
    // value is asked for.
    rewind();
  }

  public boolean hasMoreValues() {
    return _iterator.hasNext();
  }

  /**
   * Past the end, the iterator throws NoSuchElementException.
   */
  public Object nextValue() throws NoSuchElementException {
    return _iterator.next();
  }

  /**
   * Counts every value, however many have already been returned.
   */
  public long totalNumberOfValues() {
    return _objects.size();
  }

  /**
   * Final because the constructor calls it; an override would run before subclass fields are set.
   */
  public final void rewind() {
    _iterator = _objects.iterator();
  }

  // Instance fields
  private List _objects;
  private Iterator _iterator;
}
