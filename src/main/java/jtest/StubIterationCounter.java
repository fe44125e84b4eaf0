package jtest;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, per method id, how often a stubbed iteration has been requested.
 * The value returned by
 * {@link #getIterationCount(java.lang.String)}
 * is an ordinal indicating which stubbed iteration of a given method is in progress.
 * 
 *
 */
public class StubIterationCounter
{
    /**
     * One counter per method id, kept for the life of this instance and never reset. A HashMap,
     * with no synchronization.
     */
    private Map _stub_method_map = new HashMap();

    /**
     * Increments and returns the count for the given method id.
     * @param method_id the id (e.g., name) of method, to be used as a map lookup key
     * @return count of invocations for the method identified by <code>method_id</code>
     */
    public int getIterationCount(String method_id)
    {
        // The first request for an id creates its counter.
        Counter counter = (Counter)_stub_method_map.get(method_id);
        if (counter == null)
        {
            counter = new Counter();
            _stub_method_map.put(method_id, counter);
        }
        // Incremented before it is read, so successive calls for one id return 1, 2, 3.
        counter.increment();
        return counter.getCount();

    }

    /**
     * Counts the number of times a method is invoked.
     * 
     *
     */
    private static class Counter
    {
        private int _count = 0;
        Counter() {}
        int getCount() { return _count; }
        void increment() { _count++; }
    }
}
