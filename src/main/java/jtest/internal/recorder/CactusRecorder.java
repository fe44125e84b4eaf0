/*
 * Routes what a running JUnit TestCase reports to the IOutcomeRecorder registered for it, keyed by
 * the test's name. A caller registers a recorder with startTest, then the setter and record
 * methods look up test.getName() in one shared map and forward their arguments to that recorder,
 * doing nothing when no recorder is registered under that name. endTest removes the entry and
 * hands the recorder back, so calls made before startTest or after endTest are dropped. Two tests
 * with the same name share one map slot, and the later startTest replaces the earlier recorder.
 */
package jtest.internal.recorder;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Abstract with a private constructor, so it is never instantiated; every member is static.
 */
public abstract class CactusRecorder
{
    private CactusRecorder()
    {
    }


    /**
     * Maps a test name, the String from TestCase.getName(), to its IOutcomeRecorder; only
     * startTest and endTest change it.
     */
    private static Map _s_testMap = new HashMap();

    public static void setTestedNameAndSignature(TestCase test, String name, String signature)
    {
        // Like the other forwarders, resolves the recorder by name on each call rather than
        // caching it, so a startTest made between two calls takes effect at once.
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.setTestedNameAndSignature(name, signature);
        }
    }

    public static void setTestedNameAndSignature(TestCase test, String name, String signature, Class type)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.setTestedNameAndSignature(name, signature, type);
        }
    }

    /**
     * The primitive overloads pass name and value to the IOutcomeRecorder overload for the same
     * primitive type, so a byte value lands in recordOutcome(String, byte) and not in the int one.
     */
    public static void recordOutcome(TestCase test, String name, boolean value, Class type)         /* Boolean.TYPE  */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, byte value, Class type)          /* Byte.TYPE     */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, char value, Class type)          /* Character.TYPE */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, short value, Class type)         /* Short.TYPE     */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, int value, Class type)           /* Integer.TYPE   */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, long value, Class type)          /* Long.TYPE */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, float value, Class type)         /* Float.TYPE  */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }

    public static void recordOutcome(TestCase test, String name, double value, Class type)        /* Double.TYPE    */
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value);
        }
    }


    /**
     * With no fourth argument, null is passed as the recorder's last parameter; the overload below
     * passes the caller's value through unchanged.
     */
    public static void recordOutcome(TestCase test, String name, Object value, Class referenceType)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value, referenceType, null);
        }
    }


    public static void recordOutcome(TestCase test, String name, Object value, Class referenceType, Object towrapper)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordOutcome(name, value, referenceType, towrapper);
        }
    }


    public static void recordInstance(TestCase test, String name, Object target, Class referenceType, boolean wasConstructed)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordInstance(name, target, referenceType, wasConstructed);
        }
    }


    public static void recordStatic(TestCase test, Class type)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordStatic(type);
        }
    }


    public static void recordVariable(TestCase test, String name, Object value)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.recordVariable(name, value);
        }
    }


    /**
     * Takes any Test: a TestCase is looked up by its name like in the other methods, while any
     * other Test is used itself as the key.
     */
    public static void preRecordVariable(Test test, String name, Object value)
    {
        // recorders are keyed by test name
        Object key = (test instanceof TestCase) ? ((TestCase) test).getName() : test;
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(key);
        if (recorder != null)
        {
            recorder.preRecordVariable(name, value);
        }
    }


    /**
     * Forwards code and throwable to the recorder's setStatus.
     */
    public static void setError(TestCase test, int code, Throwable throwable)
    {
        IOutcomeRecorder recorder = (IOutcomeRecorder)_s_testMap.get(test.getName());
        if (recorder != null)
        {
            recorder.setStatus(code, throwable);
        }
    }


    /**
     * Must run before a test's record calls, or they find no recorder; a second call with the same
     * name overwrites the first recorder.
     */
    public static void startTest(TestCase test, IOutcomeRecorder recorder)
    {
        _s_testMap.put(test.getName(), recorder);
    }


    /**
     * Returns the recorder removed for this name, or null if none was registered, for example when
     * endTest runs twice for one test.
     */
    public static IOutcomeRecorder endTest(TestCase test)
    {
        return (IOutcomeRecorder)_s_testMap.remove(test.getName());
    }
}
