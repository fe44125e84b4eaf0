package jtest.parameterize;

/**
 * A Jtest input generator implements this interface for supplying
 * a test suite designer with meaningful information explaining the
 * origin of a generated input.  Such information is to augment the
 * default information Jtest is capable of providing, e.g., input
 * orders and method names.
 *
 */
public interface IInputGeneratorWithSourceInformation extends IInputGenerator
{
	/**
	 * The output is a text string that a GUI would display as the origin
	 * of the input.
	 * 
	 * @return a text string identifying the source of the input.
	 */
	public String getAdditionalSourceDescription();
}
