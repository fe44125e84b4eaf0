/*
 * Routes test reports to a registered IOutcomeRecorder like CactusRecorder, but keys recorders by
 * the test object itself, through its equals and hashCode, and falls back to a default recorder.
 * startTest both registers the recorder and makes it the default; each forwarder asks getRecorder,
 * which uses the mapped recorder or else the default, and drops the call only when both are
 * missing. endTest removes the entry and clears the default. Example: startTest(a, r1),
 * startTest(b, r2); a call for an unknown c reaches r2; after endTest(b) it is dropped, while
 * calls for a still reach r1.
 */
package jtest.internal.recorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Never instantiated: abstract with a private constructor.
 */
public abstract class OutcomeRecorder {
	private OutcomeRecorder() {
	}

	/**
	 * Maps a test object to its recorder; a null key is allowed, as HashMap permits it.
	 */
	private static Map _s_testMap = new HashMap();
	/**
	 * Recorder of the most recent startTest, used for tests not in the map; null once endTest has
	 * run.
	 */
	private static IOutcomeRecorder _s_default_recorder;

	/**
	 * Every forwarder resolves its recorder through getRecorder on each call, so a default set by
	 * a later startTest applies at once.
	 */
	public static void setTestedNameAndSignature(Object test, String name, String signature) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.setTestedNameAndSignature(name, signature);
		}
	}

	public static void setTestedNameAndSignature(Object test, String name, String signature, Class type) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.setTestedNameAndSignature(name, signature, type);
		}
	}

	public static void recordOutcome(Object test, String name, boolean value, Class type) /*
																						 * Boolean.TYPE
																						 */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, byte value, Class type) /*
																					   * Byte.TYPE
																					   */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, char value, Class type) /*
																						 * Character.TYPE
																						 */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, short value, Class type) /*
																						 * Short.TYPE
																						 */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, int value, Class type) /*
																					   * Integer.TYPE
																					   */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, long value, Class type) /*
																						 * Long.TYPE
																						 */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, float value, Class type) /*
																						 * Float.TYPE
																						 */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	public static void recordOutcome(Object test, String name, double value, Class type) /*
																						 * Double.TYPE
																						 */
	{
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value);
		}
	}

	/**
	 * Passes null as the recorder's last argument; the overload below passes the caller's value
	 * instead.
	 */
	public static void recordOutcome(Object test, String name, Object value, Class referenceType) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value, referenceType, null);
		}
	}

	public static void recordOutcome(Object test, String name, Object value, Class referenceType, Object towrapper) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordOutcome(name, value, referenceType, towrapper);
		}
	}

	public static void recordInstance(Object test, String name, Object target, Class referenceType,
			boolean wasConstructed) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordInstance(name, target, referenceType, wasConstructed);
		}
	}

	public static void recordStatic(Object test, Class type) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordStatic(type);
		}
	}

	public static void preRecordVariable(Object test, String name, Object value) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.preRecordVariable(name, value);
		}
	}

	public static void recordVariable(Object test, String name, Object value) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.recordVariable(name, value);
		}
	}

	public static void setError(Object test, int code, Throwable throwable) {
		IOutcomeRecorder recorder = getRecorder(test);
		if (recorder != null) {
			recorder.setStatus(code, throwable);
		}
	}

	/**
	 * A later startTest with an equal key replaces the mapped recorder, and the default always
	 * becomes this one.
	 */
	public static void startTest(Object test, IOutcomeRecorder recorder) {
		_s_testMap.put(test, recorder);
		_s_default_recorder = recorder;
	}

	/**
	 * Returns the recorder mapped to this test, else the current default, else null. The default
	 * is cleared even when the mapped one was returned, so afterwards unmapped tests get no
	 * recorder until the next startTest.
	 */
	public static IOutcomeRecorder endTest(Object test) {
		Object recorder = _s_testMap.remove(test);

		if (recorder == null)
			recorder = _s_default_recorder;
		_s_default_recorder = null;

		return (IOutcomeRecorder) recorder;
	}

	/**
	 * Map lookup first, then the default; null only when the test is unmapped and no startTest has
	 * run since the last endTest.
	 */
	private static IOutcomeRecorder getRecorder(Object test) {
		// try to find test.
		IOutcomeRecorder recorder = (IOutcomeRecorder) _s_testMap.get(test);
		if (recorder != null) {
			return recorder;
		}

		return _s_default_recorder;
	}
}
