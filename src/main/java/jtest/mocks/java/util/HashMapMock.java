/*
 * Inherits all of HashMap's behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.HashMap;

public class HashMapMock extends HashMap {}
