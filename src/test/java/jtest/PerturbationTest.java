/*
 * Checks the perturbation suites that PT builds for the parameterized method paramTestSum from one
 * set of original arguments. The suite holds the original input first and then variants in which
 * single arguments are changed, and each test is named after its argument values. The static
 * _received list records the second argument of every call, so a test can see which arguments were
 * varied.
 */
package jtest;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class PerturbationTest extends TestCase {

    /**
     * Static, so calls made on the suite's own test instances all land in one list; each test
     * clears it first.
     */
    private static List _received = new ArrayList();

    public void paramTestSum(int a, int b, int sum) {
        // Recorded before the assertion, so calls that fail are listed too.
        _received.add(new Integer(b));
        assertEquals(sum, a + b);
    }

    public void testOriginalAndPerturbedInputs() throws Exception {
        _received.clear();
        // Only the first array is varied; the sum in the second array stays 5 in every test name.
        TestSuite suite = PT.getDefaultPerturbationTestSuite(PerturbationTest.class, "paramTestSum",
                new Object[] { new Integer(2), new Integer(3) }, new Object[] { new Integer(5) });
        // Each argument: +1, -1 and the default values other than itself, so 1 + 6 + 7 inputs.
        assertEquals(14, suite.countTestCases());
        // The original input comes first, followed by the +1 variant of the first argument.
        assertEquals("paramTestSum[2, 3, 5]", ((TestCase) suite.testAt(0)).getName());
        assertEquals("paramTestSum[3, 3, 5]", ((TestCase) suite.testAt(1)).getName());
        TestResult result = new TestResult();
        suite.run(result);
        assertEquals(14, result.runCount());
        // Without suppression every perturbed input fails its sum, and the original passes.
        assertEquals(13, result.failureCount());
    }

    public void testExcludedArgumentAndSuppression() throws Exception {
        _received.clear();
        // The mask lines up with the first array: true keeps the 3 fixed, so only the 2 is varied,
        // giving the original plus six inputs, and the final true turns on suppression.
        TestSuite suite = PT.getDefaultPerturbationTestSuite(PerturbationTest.class, "paramTestSum",
                new Object[] { new Integer(2), new Integer(3) }, new Object[] { new Integer(6) },
                new boolean[] { false, true }, true);
        TestResult result = new TestResult();
        suite.run(result);
        assertEquals(7, result.runCount());
        // Every call received 3, which confirms that the excluded argument never changed.
        assertEquals(7, _received.size());
        for (int i = 0; i < _received.size(); i++) {
            assertEquals(new Integer(3), _received.get(i));
        }
        // Only the unperturbed input fails: 2 + 3 is not 6. The perturbed 3 + 3 passes anyway.
        assertEquals(1, result.failureCount());
        assertEquals("paramTestSum[2, 3, 6]", ((TestCase) ((TestFailure) result.failures().nextElement()).failedTest()).getName());
    }
}
