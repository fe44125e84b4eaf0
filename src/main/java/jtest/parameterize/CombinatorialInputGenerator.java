package jtest.parameterize;

import java.util.NoSuchElementException;

/**
 * <p> 
 * This input generator generates the combinatorial values of an input 
 * generator's parameters. 
 * </p>
 */
public class CombinatorialInputGenerator implements IInputGenerator {
    private Object[] _next;
    private IParameterValueGenerator[] _parameter;
    private int _numberOfParameters;

    /**
     * Creates a new instance of <code>CombinatorialInputGenerator</code> 
     * with the specified parameter value generators.
     */
    public CombinatorialInputGenerator(IParameterValueGenerator vg1,
        IParameterValueGenerator vg2) {
        // The first generator varies slowest, the second fastest.
        this(new IParameterValueGenerator[] { vg1, vg2 });
    }

    /**
     * Creates a new instance of <code>CombinatorialInputGenerator</code> 
     * with the specified parameters value generators.
     */
    public CombinatorialInputGenerator(IParameterValueGenerator[] 
        parameterValueGenerators) {
        _parameter = parameterValueGenerators;
        _numberOfParameters = _parameter.length;
        // null marks that no combination has been produced yet; rewind() restores it.
        _next = null;
    }

    /**
     * Returns true if the input source is not exhausted; otherwise, 
     * returns false.
     *
     * @return true if there are further input values; otherwise, false.
     */
    public boolean hasMoreInputs() {
        /**
         * If no input values have been generated yet, run through
         * the parameter value generators to make sure that there is 
         * an initial value for each.        
         */
        if (_next == null) {
            // Every generator needs at least one value for a first combination, so a single empty
            // one means no inputs; zero generators give true.
            for (int p = 0; p < _numberOfParameters; ++p)
                if (!_parameter[p].hasMoreValues())
                    return false;

            return true;
        }

        /**
         * At least one input value has been generated. So if one or
         * more of the parameter value generators still has values left,
         * return true. Otherwise, all the generators are exhausted, so
         * return false.
         */
        for (int p = 0; p < _numberOfParameters; ++p)
            if (_parameter[p].hasMoreValues())
                return true;

        // Every generator is exhausted, so the current combination was the last one.
        return false;
    }

    /**
     * Returns the next input value.
     *
     * @return the next input value.
     * @throws NoSuchElementException if there are no more values in this 
     * input generator.
     */
    public Object[] nextInput() throws NoSuchElementException {
        int p;

        /**
         * If this is the first call to nextInput() get the initial
         * value of each generator, otherwise advance the generators
         * like an odometer, starting with the last one.
         */
        if (_next == null) {
            _next = new Object[_numberOfParameters];
            for (p = 0; p < _numberOfParameters; ++p)
                _next[p] = _parameter[p].nextValue();
        } else {
            // With zero generators the first call returns an empty array and every later call
            // throws.
            if (_numberOfParameters == 0)
                throw new NoSuchElementException();

            // Starting one past the end so the pre-decrement begins at the last generator, which
            // varies fastest.
            p = _numberOfParameters;
            do {
                /**
                 * If this parameter value generator still has values,
                 * take its next value for the input.
                 */
                if (_parameter[--p].hasMoreValues()) {
                    _next[p] = _parameter[p].nextValue();
                    break;
                }

                /**
                 * Throw if all the parameter value generators are
                 * exhausted.
                 */
                if (p == 0)
                    throw new NoSuchElementException();

                /**
                 * Rewind any exhausted parameter generators.
                 */
                _parameter[p].rewind();
                // The exhausted generator restarts at its first value and the loop carries into
                // the generator to its left, like an odometer digit.
                _next[p] = _parameter[p].nextValue();
            } while (true);
        }

        // A copy is returned because _next is kept and changed in place as the odometer state.
        return _next.clone();
    }

    /**
     * Rewinds this input generator so that subsequent calls to 
     * nextInput() return the same sequence of input values as before 
     * the last call to rewind().
     */
    public void rewind() {
        _next = null;
        for (int p = 0; p < _numberOfParameters; ++p)
            _parameter[p].rewind();
    }

    /**
     * Indicates the maximum number of values in this generator. 
     *
     * @return the maximum number of values that this generator will 
     * produce before throwing NoSuchElementException; otherwise, -1 if 
     * the number cannot be determined because either it is infinite 
     * or it is unknown because the generator is non-deterministic.
     */
    public int totalNumberOfInputs() {
        int p;
        long number, product;

        // Product of all value counts, e.g. generators of 3, 4 and 2 values give 24; a zero count
        // gives 0.
        product = 1L;
        for (p = 0; p < _numberOfParameters; ++p) {
            number = _parameter[p].totalNumberOfValues();
            if (number == IParameterValueGenerator.TOTAL_NUMBER_OF_VALUES_IS_UNKNOWN) {
                // One unbounded or unknown generator makes the whole count unknown.
                product = -1L;
                break;
            } else
                product *= number;
        }

        // A product beyond the int range is reported as Integer.MAX_VALUE.
        return (int)Math.min(product, Integer.MAX_VALUE);
    }
}
