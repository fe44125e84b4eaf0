/*
 * Inherits all of Vector's behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.Vector;

public class VectorMock extends Vector {}
