package jtest.parameterize;

import junit.framework.AssertionFailedError;

/**
 * Thrown after a passing run of an input whose outcome is not marked as verified.
 */
public class UnverifiedOutcome extends AssertionFailedError {

	/**
	 * @param testedClassName the name of the class being tested, or null if unknown
	 */
	public UnverifiedOutcome(String testedClassName) {
		super(new StringBuffer("unverified outcome for ").append(testedClassName).toString());
	}
}
