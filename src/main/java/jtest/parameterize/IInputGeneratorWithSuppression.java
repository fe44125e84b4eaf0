package jtest.parameterize;

/**
 * Used by an input generator to indicate
 * if an assertion failure is expected to happen for the generated input.
 */
public interface IInputGeneratorWithSuppression
	extends IInputGenerator
{
	/**
	 * Indicates whether or not Jtest is to suppress any assertion failures that
	 * may occur during the execution of the generated input.
	 * @return TRUE if any assertion failures is to be suppressed; FALSE otherwise.
	 */
	public boolean suppressAssertionFailures();
}
