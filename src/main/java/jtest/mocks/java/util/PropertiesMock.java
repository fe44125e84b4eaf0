/*
 * Inherits all of Properties' behaviour unchanged and adds no members of its own.
 */
package jtest.mocks.java.util;

import java.util.Properties;

public class PropertiesMock extends Properties {}
