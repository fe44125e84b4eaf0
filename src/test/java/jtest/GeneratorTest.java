/*
 * Checks input generators: a tabular generator pairs values position by position, a combinatorial
 * one takes every pairing with the first parameter varying slowest, and PT.range yields inclusive
 * ranges for several types, counting down when the start exceeds the end, stopping before overflow
 * and rewinding. paramTestPair records each call in a shared static list that run clears first and
 * copies afterward.
 */
package jtest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jtest.parameterize.CombinatorialInputGenerator;
import jtest.parameterize.IInputGenerator;
import jtest.parameterize.IParameterValueGenerator;
import jtest.parameterize.TabularInputGenerator;
import junit.framework.TestCase;
import junit.framework.TestResult;

public class GeneratorTest extends TestCase {

    private static List _received = new ArrayList();

    public void paramTestPair(Object first, Object second) {
        _received.add(first + "/" + second);
    }

    private static List run(IInputGenerator generator) throws Exception {
        _received.clear();
        TestResult result = new TestResult();
        PT.getParameterizedTestSuite(GeneratorTest.class, "paramTestPair", generator, 0).run(result);
        assertTrue(result.wasSuccessful());
        return new ArrayList(_received);
    }

    private static List values(IParameterValueGenerator generator) {
        List values = new ArrayList();
        while (generator.hasMoreValues()) {
            values.add(String.valueOf(generator.nextValue()));
        }
        return values;
    }

    public void testTabularAndCombinatorialSuites() throws Exception {
        // The range offers more values than the two objects, yet only two pairs are expected, so
        // the shorter column ends the table.
        assertEquals(Arrays.asList(new String[] { "1/a", "2/b" }), run(new TabularInputGenerator(
                PT.range(1, 3), PT.objects(new Object[] { "a", "b" }))));
        // Two chars times 10, 8, 6 gives 2 × 3 = 6 pairs, each char held while the long varies.
        assertEquals(Arrays.asList(new String[] { "a/10", "a/8", "a/6", "b/10", "b/8", "b/6" }), run(new CombinatorialInputGenerator(
                PT.range('a', 'b'), PT.range(10L, 6L, 2L))));
    }

    public void testRanges() {
        // From 5 down to 0 by 2: 5, 3, 1; the next step, -1, passes the end.
        assertEquals(Arrays.asList(new String[] { "5", "3", "1" }), values(PT.range((byte) 5, (byte) 0, (byte) 2)));
        assertEquals(Arrays.asList(new String[] { "-1", "0", "1" }), values(PT.range((short) -1, (short) 1)));
        assertEquals(Arrays.asList(new String[] { "0.0", "0.5", "1.0" }), values(PT.range(0.0, 1.0, 0.5)));
        // MAX - 3 then MAX - 1; one more step would exceed Integer.MAX_VALUE, so exactly two
        // values, again two after rewind.
        IParameterValueGenerator nearMax = PT.range(Integer.MAX_VALUE - 3, Integer.MAX_VALUE, 2);
        assertEquals(Arrays.asList(new String[] { "2147483644", "2147483646" }), values(nearMax));
        nearMax.rewind();
        assertEquals(2, values(nearMax).size());
        // From 'a' by 2 gives 'a', 'c'; 'e' would pass 'd'.
        assertEquals(Arrays.asList(new String[] { "a", "c" }), values(PT.range('a', 'd', 2)));
    }
}
