package jtest.parameterize;

import java.util.NoSuchElementException;

/**
 * An <tt>IInputGenerator</tt> that can draw inputs from an arbitrary number of
 * <tt>IParameterValueGenerator</tt>s. To create a <tt>TabularInputGenerator</tt>
 * , supply it a number of <tt>IParameterValueGenerator</tt>s. This generator
 * will then combine testcases generated from each of the supplied
 * <tt>IParameterValueGenerator</tt> in ascending indexed sequence.
 * <p>
 * It has two constructors depending on the number of <tt>IParameterValueGenerator</tt>s
 * you need to construct a table of parameters.
 */
public class TabularInputGenerator implements IInputGenerator {

	private IParameterValueGenerator[] _parameter;

	private int _numberOfParameters;

	private boolean _noParameters;

	/**
	 * Creates an input generator from two {@link IParameterValueGenerator}s.
	 */
	public TabularInputGenerator(IParameterValueGenerator pvg1, IParameterValueGenerator pvg2) {
		this(new IParameterValueGenerator[] { pvg1, pvg2 });
	}

	/**
	 * Create an input generator from an array of
	 * {@link IParameterValueGenerator}s.
	 */
	public TabularInputGenerator(IParameterValueGenerator[] parameterValueGenerators) {
		_parameter = parameterValueGenerators;
		_numberOfParameters = _parameter.length;
		_noParameters = false;
	}

	public boolean hasMoreInputs() {
		if (_noParameters) {
			/* An empty input has already been delivered for zero parameters */
			return false;
		}

		// Each input combines the next value of every generator, so iteration stops as soon as any
		// one of them runs out.
		for (int position = 0; position < _numberOfParameters; position++) {
			if (!_parameter[position].hasMoreValues()) {
				return false;
			}
		}
		return true;
	}

	public Object[] nextInput() {

		if (_noParameters) {
			throw new NoSuchElementException();
		}

		Object[] next = new Object[_numberOfParameters];
		for (int position = 0; position < _numberOfParameters; position++) {
			next[position] = _parameter[position].nextValue();
		}
		// With zero generators exactly one empty input is produced, and this flag then ends the
		// sequence until rewind.
		if (_numberOfParameters == 0) {
			_noParameters = true;
		}
		return next;
	}

	public void rewind() {
		for (int position = 0; position < _numberOfParameters; position++) {
			_parameter[position].rewind();
		}
		_noParameters = false;
	}

	public int totalNumberOfInputs() {
		// The shortest generator bounds the count; for example, generators with 3 and 5 values
		// give 3. Any unlimited generator (-1) makes the total -1. Zero generators give one empty
		// input.
		int total = _numberOfParameters == 0 ? 1 : Integer.MAX_VALUE;
		for (int position = 0; position < _numberOfParameters; position++) {
			long value = _parameter[position].totalNumberOfValues();
			/* -1 marks an unlimited number of values */
			if (value == IParameterValueGenerator.TOTAL_NUMBER_OF_VALUES_IS_UNKNOWN) {
				total = -1;
				break;
			}
			total = Math.min(total, (int) value);
		}
		return total;
	}

}
