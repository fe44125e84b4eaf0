/*
 * Inherits all of Hashtable's behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.Hashtable;

public class DictionaryMock extends Hashtable {}
