package jtest.parameterize;

/**
 * JTest will notify an input feedback object about the observed results corresponding to the input test case for which {@link #observedResults} is invoked.
 * 
 * A user may obtain the IInputFeedback object via the method 
 *   {@link IInputGeneratorWithFeedback#getInputFeedbackObject()}.
 *   
 * @see IInputGeneratorWithFeedback
 * 
 */
public interface IInputFeedback
{
	/**
	 * Invoked by a test method to notify an input generator of
	 * the observed results corresponding to the generated input test case.
	 * 
	 * @param results an array of Objects which represent externally visible
	 * program outcomes. These include parameters and fields that can be
	 * induced as a result of running the test method.
	 */
	public void observedResults( Object [] results );
}
