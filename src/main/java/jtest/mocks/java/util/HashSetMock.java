/*
 * Inherits all of HashSet's behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.HashSet;

public class HashSetMock extends HashSet {}
