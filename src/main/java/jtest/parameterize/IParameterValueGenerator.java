/*
 * Declares a rewindable source of parameter values: callers check hasMoreValues before nextValue,
 * which declares NoSuchElementException, and rewind restarts.
 */
package jtest.parameterize;

import java.util.NoSuchElementException;

public interface IParameterValueGenerator
{
	/**
	 * A sentinel for totalNumberOfValues; -1 cannot clash with any real count, which is never
	 * negative.
	 */
	public final static long TOTAL_NUMBER_OF_VALUES_IS_UNKNOWN = -1L;
	
	public boolean hasMoreValues();
	
	public Object nextValue()
		throws NoSuchElementException;
	
	public long totalNumberOfValues();
	
	public void rewind();
}
