/*
 * Inherits all of TreeSet's behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.TreeSet;

public class TreeSetMock extends TreeSet {}
