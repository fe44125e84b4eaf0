/*
 * Inherits all of TreeMap's behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.TreeMap;

public class SortedMapMock extends TreeMap {}
