/*
 * Checks that CactusRecorder and OutcomeRecorder forward calls made for a test object to the
 * IOutcomeRecorder registered with startTest, and only until endTest hands that recorder back. A
 * dynamic proxy stands in for the recorder and notes each forwarded call as the method name plus
 * its argument list in _calls, so each test compares the whole list at the end.
 */
package jtest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jtest.internal.recorder.CactusRecorder;
import jtest.internal.recorder.IOutcomeRecorder;
import jtest.internal.recorder.OutcomeRecorder;
import junit.framework.TestCase;

public class RecorderTest extends TestCase {

    /**
     * An instance field, so it starts empty for each test method, because JUnit runs each one on a
     * new instance.
     */
    private final List _calls = new ArrayList();

    /** A recorder that notes each call as "method args". */
    private IOutcomeRecorder recorder() {
        return (IOutcomeRecorder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IOutcomeRecorder.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        _calls.add(method.getName() + " " + Arrays.asList(args));
                        return null;
                    }
                });
    }

    public void testCactusRecorderForwardsUntilEndTest() {
        IOutcomeRecorder recorder = recorder();
        CactusRecorder.startTest(this, recorder);
        CactusRecorder.recordOutcome(this, "n", 3, int.class);
        CactusRecorder.recordOutcome(this, "s", "x", String.class);
        // No recorder was started for this other instance, so nothing reaches _calls.
        CactusRecorder.recordOutcome(new RecorderTest(), "other", true, boolean.class);
        assertSame(recorder, CactusRecorder.endTest(this));
        // The recorder was removed by endTest, so this late call is dropped.
        CactusRecorder.recordOutcome(this, "late", 1L, long.class);
        // The int outcome arrives as a two-argument recordOutcome, while the String one arrives
        // with four: name, value, its class and null.
        assertEquals(Arrays.asList(new String[] { "recordOutcome [n, 3]", "recordOutcome [s, x, class java.lang.String, null]" }), _calls);
    }

    public void testOutcomeRecorderForwardsUntilEndTest() {
        IOutcomeRecorder recorder = recorder();
        Object test = new Object();
        OutcomeRecorder.startTest(test, recorder);
        OutcomeRecorder.recordVariable(test, "v", "1");
        // setError reaches the recorder as setStatus with the same two arguments.
        OutcomeRecorder.setError(test, 2, null);
        assertSame(recorder, OutcomeRecorder.endTest(test));
        // Dropped, because endTest already removed the recorder.
        OutcomeRecorder.recordVariable(test, "late", "2");
        assertEquals(Arrays.asList(new String[] { "recordVariable [v, 1]", "setStatus [2, null]" }), _calls);
    }
}
