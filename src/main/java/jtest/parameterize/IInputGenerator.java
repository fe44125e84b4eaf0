package jtest.parameterize;

/**
 * Jtest collects test cases by interfacing the unit test code with an object that implements the
 * IInputGenerator interface.
 */
public interface IInputGenerator
{
	/**
	 * Signals to Jtest whether or not additional datasets will be provided.
	 * @return TRUE if it has additional datasets to use; FALSE otherwise.
	 */
	public boolean hasMoreInputs();

	/**
	 * Provides to Jtest the next row of data as an array of Objects.
	 * @return an array of objects (Strings, Integers, etc) as the next data set
	 *   to be executed.
	 */
	public Object[] nextInput();
	
	/**
	 * Informs the input generator to reset the data set.
	 */
	public void rewind();

	/**
	 * Returns to Jtest the total number of data sets available.
	 * @return total number of rows of data to be used
	 */
	public int totalNumberOfInputs();
}
