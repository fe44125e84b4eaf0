/*
 * Reuses ArrayListMock, passing an optional array of initial values to its constructor.
 */
package jtest.mocks.java.util;

public class ListMock extends ArrayListMock {
    public ListMock() {}
    public ListMock(Object[] values) { super(values) ;}
}
