/*
 * Inherits all of ArrayListMock's behaviour and adds no members of its own.
 */
package jtest.mocks.java.util;

public class CollectionMock extends ArrayListMock {}
