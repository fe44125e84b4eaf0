/*
 * Checks that IndependentTestSuite runs the tests of a fixture class apart from each other. With
 * forced reloading both CounterFixture tests pass, while with the JTEST_OPT_NCR property set to ON
 * one of them fails, so static state then carries from one test into the next. A one-second limit
 * turns the slow SlowFixture test into a TestCaseTimeout error, and its thread must not survive. A
 * non-public fixture class yields a single warning error. Each test builds a suite and runs it
 * through the run helper.
 */
package jtest;

import java.util.Iterator;

import fixtures.CounterFixture;
import fixtures.SlowFixture;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;

public class IndependentTestSuiteTest extends TestCase {

    /**
     * Runs into a fresh TestResult, so each test sees only its own counts.
     */
    private static TestResult run(IndependentTestSuite suite) {
        TestResult result = new TestResult();
        suite.run(result);
        return result;
    }

    public void testEachTestGetsFreshClasses() {
        IndependentTestSuite suite = new IndependentTestSuite(CounterFixture.class);
        suite.forceReloading();
        TestResult result = run(suite);
        assertEquals(2, result.runCount());
        assertTrue(result.wasSuccessful());
        assertEquals(2, suite.countTestCases());
    }

    public void testWithoutReloadingStaticStateIsShared() {
        // Removing the property in the finally block keeps later tests in the same JVM on the
        // default behaviour.
        System.setProperty("JTEST_OPT_NCR", "ON");
        try {
            TestResult result = run(new IndependentTestSuite(CounterFixture.class));
            assertEquals(2, result.runCount());
            assertEquals(1, result.failureCount());
        } finally {
            System.getProperties().remove("JTEST_OPT_NCR");
        }
    }

    public void testTimeoutAndLeftoverThread() throws Exception {
        // With a limit of 1000 passed here, the expected message below reads "1 seconds elapsed".
        TestResult result = run(new IndependentTestSuite(SlowFixture.class, 1000));
        assertEquals(2, result.runCount());
        assertEquals(1, result.errorCount());
        TestFailure error = (TestFailure) result.errors().nextElement();
        assertTrue(error.thrownException() instanceof TestCaseTimeout);
        assertEquals("1 seconds elapsed", error.thrownException().getMessage());
        // Scans every live thread, so the check fails if the timed-out test's thread is still
        // running.
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            assertFalse(SlowFixture.THREAD_NAME.equals(((Thread) i.next()).getName()));
        }
    }

    public void testNonPublicClassGivesWarning() throws Exception {
        // Loaded by name because a non-public class in another package cannot be referenced in
        // source.
        IndependentTestSuite suite = new IndependentTestSuite(Class.forName("fixtures.HiddenFixture"));
        TestResult result = run(suite);
        assertEquals(1, result.errorCount());
        assertEquals("Class fixtures.HiddenFixture is not public",
                ((TestFailure) result.errors().nextElement()).thrownException().getMessage());
        // The warning counts as the suite's one test case.
        assertEquals(1, suite.countTestCases());
    }
}
