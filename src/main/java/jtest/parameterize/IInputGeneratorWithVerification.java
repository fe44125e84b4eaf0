package jtest.parameterize;

/**
 * A test generator implements this interface for providing an outcome
 * verification indicator that signals to Jtest whether the generated
 * input is considered to induce a <i>verified</i> outcome.
 * This verification indicator will be used by Jtest to interpret an 
 * occurrence of uncaught exception or assertion failure.
 */
public interface IInputGeneratorWithVerification extends IInputGenerator
{
	/**
	 * Signals to Jtest of whether an outcome is to be treated as verified (legal).
   * Such an indicator will be used by the Jtest tool to interpret
   * an occurrence of uncaught exception or assertion failure.
	 */
	public boolean outcomeIsVerified();
}
