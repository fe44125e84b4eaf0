package jtest.mocks.java.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The IteratorMock class provides a Mock implementation of the
 * java.util.Iterator interface.
 */
public class IteratorMock implements Iterator {
    private ArrayList _list = new ArrayList();
    /**
     * Index of the next element next() will return; starts at 0.
     */
    private int _cursor;

    /**
     * Determines whether or not the Iterator has more elements to
     * return.
     *
     * @return true if the iterator has more elements.
     */
    public boolean hasNext() {
        if(_cursor < _list.size())
            return true;

        return false;
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return the next object in the iteration.
     */
    public Object next() {
        if(!hasNext())
            throw new NoSuchElementException();

        return _list.get(_cursor++);
    }

    /**
     * Removes the last element returned by this iterator from the
     * mock.
     */
    public void remove() {
        // Stepping the cursor back keeps the element that slid into this slot from being skipped
        // by the following next().
        _list.remove(_cursor - 1);
        _cursor--;
    }

    /**
     * Adds an element to the set of elements maintained by this
     * mock.
     *
     * @param element the object to be made available by next().
     */
    public void add(Object element)	{
        // Elements added mid-iteration are still returned, since hasNext() rereads the list size.
        _list.add(element);
    }

    /**
     * Returns the number of elements held by this mock.
     *
     * @return the number of elements held by this mock.
     */
    public int size() {
        return _list.size();
    }
}
