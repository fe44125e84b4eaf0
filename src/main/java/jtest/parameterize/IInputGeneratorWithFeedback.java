package jtest.parameterize;

/**
 * An input generator which implements this interface may obtain an {@link IInputFeedback} object used by Jtest to notify of the <i>observed results</i> 
 * 
 * @see IInputFeedback
 */
public interface IInputGeneratorWithFeedback extends IInputGeneratorWithSuppression
{
	/**
	 * Allows an input generator to obtain an input feedback object.
	 * 
	 * @return An input feedback object.
	 */
	public IInputFeedback getInputFeedbackObject();
}
