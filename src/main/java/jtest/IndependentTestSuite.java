/*
 * Builds a JUnit suite from a test class by collecting only the names of its public no-argument
 * test*() methods and public static suite*() methods that return Test, then creates each Test only
 * when it is asked for by index or by enumeration. Problems found during construction become
 * warning tests that sit ahead of the named tests, so indices below the warning count address
 * warnings and the rest address names. Each test is normally built from a copy of the test class
 * loaded through a TestCaseClassLoader that is held behind a weak reference and rebuilt from
 * cached classpath data. The JTEST_OPT_NCR property switches this off. Running hands each test to
 * one shared daemon runner thread and waits up to the timeout. If the test is still running, it
 * kills the runner and records a TestCaseTimeout, then stops most new threads the test left in the
 * runner's thread group.
 */
package jtest;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jtest.internal.IJtestAPIStringConstants;
import jtest.internal.runner.TestCaseClassLoader;
import jtest.internal.runner.TestClasspathData;
import jtest.internal.stubs.JUnitStubs;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * Creates a collection of JUnit TestCase objects to be invoked one by one, but
 * does not load the actual TestCase objects - only their names.
 * 
 */
@SuppressWarnings("unchecked")
public final class IndependentTestSuite extends TestSuite implements IJtestAPIStringConstants
{
  //============================================================================
  // Const Fields
  //============================================================================
  private final static Class[] CTOR_ARGS = new Class[]
  { String.class };
  /**
   * Empty parameter list, used for the no-argument constructor lookup and for finding suite
   * methods by name.
   */
  private final static Class[] NO_ARGS = new Class[] {};
  /**
   * Empty argument array for invoking static suite methods, which take no parameters.
   */
  private final static Object[] NO_OBJS = new Object[] {};

  /**
   * The two prefixes decide which methods are collected and how load/reload build a name; a name
   * matching neither becomes an "Unsupported method" warning.
   */
  private final static String TEST_METHOD_PREFIX = "test";
  private final static String SUITE_METHOD_PREFIX = "suite";

  /**
   * Bound on each join after a thread is stopped.
   */
  private final static int MILLISECONDS_PER_SECOND = 1000;

  //============================================================================
  // Instance Fields
  //============================================================================
  private boolean _forceReloading = false;

  private final Class _test_class;
  /**
   * Optional; passed to TestCaseClassLoader together with the test class when a regular loader is
   * built.
   */
  private final String _tested_class_name;

  /**
   * Names in discovery order without duplicates, the test class's own methods first, then those of
   * each superclass.
   */
  private final List /* String */_test_names;
  /**
   * -1 means not yet computed; countTestCases fills it once and caches it.
   */
  private int _tests_count;
  private final List /* Test */_warnings;

  /**
   * Zero or negative makes waitToFinish wait with no limit.
   */
  private int _timeout_ms;

  /**
   * Weakly held so the loader and its classes can be collected between tests; starts as a
   * reference to null, so the first reload builds a loader.
   */
  private WeakReference _loader_ref;
  /**
   * Filled by the first loader built so later loaders are cloned from the same classpath data.
   */
  private TestClasspathData _classpathData;

  //============================================================================
  // Static Fields
  //============================================================================
  private static class TestRunnerThread extends Thread
  {
    /**
     * Guards the hand-off of _test between the calling thread and the runner.
     */
    private final Object _lock = new Object();
    /**
     * Monitor given by the caller; the runner notifies it after each finished test.
     */
    private Object _wait = null;
    private Test _test = null;
    private TestResult _result = null;
    /**
     * Set by the caller when a test overruns; read after the test returns so the runner exits
     * instead of taking more work.
     */
    volatile boolean _shouldDie = false;
    /**
     * Numbers the runner names, e.g. TestRunner0, then TestRunner1 after a timeout replaces the
     * first.
     */
    private static int _s_count = 0;

    TestRunnerThread(ThreadGroup group)
    {
      super(group, "TestRunner" + (_s_count++)); //$NON-NLS-1$
    }

    public void run()
    {
      for (;;)
      {
        // While idle the runner blocks on _lock; the continue re-checks _test because wait can
        // return from an interrupt or spuriously.
        if (_test == null)
        {
          synchronized (_lock)
          {
            // Checked again under the lock so a hand-off made between the outer check and taking
            // the lock is not missed, since its notifyAll has already fired.
            if (_test == null)
            {
              try
              {
                _lock.wait();
              }
              catch (InterruptedException e1)
              {
                //no-op
              }
            }
          }
          continue;
        }

        try
        {
          // A StackOverflowError from the test is printed and the loop goes on; any other
          // throwable that escapes run ends this thread.
          _test.run(_result);
        }
        catch (StackOverflowError e)
        {
          e.printStackTrace();
        }

        // Returns with _test still set, so isTesting stays true and the caller treats the test as
        // timed out.
        if (_shouldDie)
        {
          return;
        }

        // _test must be null before the monitor is notified, because waitToFinish keeps waiting
        // while _test is non-null.
        synchronized (_lock)
        {
          _test = null;
        }

        synchronized (_wait)
        {
          _wait.notifyAll();
        }
      }
    }

    /**
     * Stores the test, its result and the monitor to notify, then wakes the idle runner; all three
     * are replaced on each call.
     */
    void runTest(Test test, TestResult result, Object monitor)
    {
      synchronized (_lock)
      {
        _test = test;
        _result = result;
        _wait = monitor;
        _lock.notifyAll();
      }
    }

    /**
     * Returns at once if the test already finished. Otherwise it waits on the monitor and checks
     * _test before each wait, so a notification sent before the caller took the monitor is not
     * waited for. With millis 5000, a wake-up at 2000 ms with the test still running leaves 3000
     * ms to wait.
     */
    void waitToFinish(long millis, Object monitor)
    {
      synchronized (_lock)
      {
        if (_test == null)
          return; //test has finished, we're out.
      }

      synchronized (monitor)
      {
        if (millis <= 0)
        {
          while (_test != null)
          {
            try
            {
              monitor.wait();
            }
            catch (InterruptedException e1)
            {
              //no-op
            }
          }
        }
        else
        {
          long endTime = System.currentTimeMillis() + millis;
          for (long remainingTime = millis; _test != null && remainingTime > 0; remainingTime = endTime - System.currentTimeMillis())
          {
            try
            {
              monitor.wait(remainingTime);
            }
            catch (InterruptedException e1)
            {
              //no-op
            }
          }
        }
      }
    }

    boolean isTesting()
    {
      synchronized (_lock)
      {
        return _test != null;
      }
    }
  }

  /**
   * One runner is shared by every suite in the JVM; it is dropped and rebuilt only after a
   * timeout.
   */
  private static TestRunnerThread _s_thread = null;
  /**
   * New threads join their creator's group by default, so threads a test starts on the runner land
   * here and can be found by the leftover scan.
   */
  private static ThreadGroup _s_group = null;

  //============================================================================
  // Constructors
  //============================================================================
  /**
   * @param test_class
   */
  public IndependentTestSuite(Class test_class)
  {
    // Timeout 0 means run each test without a time limit.
    this(test_class, null, 0);
  }

  /**
   * @param test_class
   * @param timeout
   */
  public IndependentTestSuite(Class test_class, int timeout)
  {
    this(test_class, null, timeout);
  }

  /**
   * @param test_class
   * @param tested_class_name -
   *            optional
   */
  public IndependentTestSuite(Class test_class, String tested_class_name)
  {
    this(test_class, tested_class_name, 0);
  }

  /**
   * @param test_class
   * @param tested_class_name -
   *            optional
   * @param timeout_ms
   */
  public IndependentTestSuite(Class test_class, String tested_class_name, int timeout_ms)
  {
    super(test_class.getName());
    _timeout_ms = timeout_ms;
    _test_class = test_class;
    _tested_class_name = tested_class_name;
    _warnings = new Vector();
    _test_names = new Vector();
    _tests_count = -1;
    // A weak reference to null lets reload take the same "no loader yet" path as after collection.
    _loader_ref = new WeakReference(null);
    _classpathData = null;

    {
      /*
       * Check for a constructor for new TestCase subclass
       */
      try
      {
        // Prefers a TestCase(String) constructor and falls back to a no-argument one; with
        // neither, one warning is recorded and no test names are collected.
        test_class.getConstructor(CTOR_ARGS);
      }
      catch (NoSuchMethodException e1)
      {
        try
        {
          test_class.getConstructor(NO_ARGS);
        }
        catch (NoSuchMethodException e2)
        {
          addWarning("Class " + test_class.getName() + " has no public constructor TestCase(String name) or TestCase()");
          return;
        }
      }

      /*
       * Prepare list of test names.
       */

      if (!Modifier.isPublic(test_class.getModifiers()))
      {
        // A non-public class gets a single warning and no names, even if it has test methods.
        addWarning("Class " + test_class.getName() + " is not public");
        return;
      }

      // Walks up the hierarchy while the type still implements Test, so TestCase itself is scanned
      // too. The walk stops at the first non-Test ancestor, such as Object.
      Class super_class = test_class;
      while (Test.class.isAssignableFrom(super_class))
      {
        Method[] methods = super_class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++)
        {
          addPublicTestOrSuiteMethod(methods[i], _test_names);
        }
        super_class = super_class.getSuperclass();
      }
    }

  }

  //============================================================================
  // Public Methods
  //============================================================================

  // Need to override to prevent usage
  public void addTest(Test test)
  {
    // The suite's contents are fixed by the test class at construction, so adding tests is
    // refused.
    throw new UnsupportedOperationException();
  }

  // Need to override to prevent usage
  public void addTestSuite(Class testClass)
  {
    // Refused for the same reason as addTest.
    throw new UnsupportedOperationException();
  }

  // Counts warnings plus the test cases of every named test; each named test
  // is loaded once for this. The result is cached.
  public int countTestCases()
  {
    if (_tests_count == -1)
    {
      _tests_count = _warnings.size();
      for (Iterator i = _test_names.iterator(); i.hasNext();)
      {
        final String name = (String) i.next();
        // Counting uses load, not reload, so it instantiates from the given class and not from a
        // fresh loader.
        _tests_count += load(name).countTestCases();
      }
    }
    return _tests_count;
  }

  /*
   * Runs the tests one by one until the result asks to stop
   */
  public void run(TestResult result)
  {
    // tests() builds each Test only as it is reached, and shouldStop is checked before the next
    // one is built.
    for (Enumeration e = tests(); e.hasMoreElements();)
    {
      if (result.shouldStop())
        break;
      Test test = (Test) e.nextElement();
      runTest(test, result);
    }
  }

  /*
   * Runs the test on the shared runner thread, honouring the timeout.
   */
  public void runTest(Test test, TestResult result)
  {
    // Every test, including a nested suite, runs as a single unit under one timeout.
    runTimeout(test, result);
  }

  //============================================================================
  // Package-visible Methods
  //============================================================================
  String getTestClassName()
  {
    return _test_class.getName();
  }

  /**
   * Return the name of the test at the given index. It does NOT load or
   * instantiate a TestCase, nor a TestSuite - it just returns the name. This
   * operation is faster than testAt() which actually loads the Test instance.
   * 
   * @param index
   *            Index of test in collection.
   * @return Name of Test.
   */
  String testNameAt(int index)
  {
    // Example: with 2 warnings, index 1 returns the second warning's name and index 3 returns
    // _test_names[1]; an index past the end throws from List.get.
    final int num_warnings = _warnings.size();
    if (index < num_warnings)
    {/*
       * Warning instance
       */
      return ((TestCase) _warnings.get(index)).getName();
    }
    else
    {/*
       * Name is cached - no need to load whole test.
       */
      final int new_index = index - num_warnings;
      return (String) _test_names.get(new_index);
    }
  }

  /**
   * Returns Test instance at specified index. This operation may be time-consuming
   * as it loads TestCase instance from class and creates Test object.
   * @param index
   * @return Test instance
   */
  public Test testAt(int index)
  {
    final int num_warnings = _warnings.size();
    if (index < num_warnings)
    {/*
       * Warning instance
       */
      return (Test) _warnings.get(index);
    }
    else
    {/*
       * Actual test
       */
      final int new_index = index - num_warnings;
      final String name = (String) _test_names.get(new_index);
      // Once forceReloading has been called, every lookup builds a fresh class loader instead of
      // reusing the cached one.
      return reload(name, _forceReloading);
    }
  }

  /**
   * Returns count of children tests - including warnings
   */
  public int testCount()
  {
    // Counts names, not instantiated cases, so a suite*() name counts as one child.
    int count = 0;
    count += _test_names.size();
    count += _warnings.size();
    return count;
  }

  /*
   * Returns iterator over all children tests. Tests are instantiated as the
   * enumeration advances.
   */
  public Enumeration tests()
  {
    return new Enumeration()
    {
      private int _currentIndex = 0;

      public Object nextElement()
      {
        // Each step creates a new Test instance; calling nextElement twice never returns the same
        // object.
        return testAt(_currentIndex++);
      }

      public boolean hasMoreElements()
      {
        // testCount is read again on each call.
        return (_currentIndex < testCount()) ? true : false;
      }
    };
  }

  /**
   * Forces reloading - for rerun with fresh classes
   */
  public void forceReloading() {
    // Never reset, so it applies to all later lookups on this suite.
    _forceReloading = true;
  }
  
  //============================================================================
  // Private Methods
  //============================================================================
  /**
   * Creates separate copy of Test instance
   * 
   * @param name
   *            Test name
   * @return Test instance
   */
  private Test load(String name)
  {
    // Builds the test from _test_class as given, with the same constructor preference as the
    // constructor check.
    if (name.startsWith(TEST_METHOD_PREFIX))
    {/* test*() method */
      try
      {
        Constructor constructor;
        try
        {
          constructor = _test_class.getConstructor(CTOR_ARGS);
        }
        catch (NoSuchMethodException e)
        {
          constructor = _test_class.getConstructor(NO_ARGS);
        }

        final Object test;
        final Class[] paramTypes = constructor.getParameterTypes();
        // A no-argument constructor leaves the name unset unless the instance is a TestCase, which
        // then gets the method name.
        if (paramTypes.length == 0)
        {/*
           * constructor without parameters
           */
          test = constructor.newInstance();
          if (test instanceof TestCase)
          {
            ((TestCase) test).setName(name);
          }
        }
        else
        {/*
           * constructor with test-name as parameter
           */
          test = constructor.newInstance(name);
        }
        return (Test) test;
      }
      catch (NoSuchMethodException e)
      {
        // Failures are returned as a warning Test in place of the test rather than thrown; they
        // are not added to _warnings, so the counts do not change.
        return makeWarning("Class " + _test_class.getName() + " has no public constructor TestCase(String name) or TestCase()");
      }
      catch (InstantiationException e)
      {
        return makeWarning("Cannot instantiate test case: " + name + " (" + e + ')');
      }
      catch (IllegalAccessException e)
      {
        return makeWarning("Cannot access test case: " + name + " (" + e + ')');
      }
      catch (InvocationTargetException e)
      {
        return makeWarning("Exception in constructor: " + name + " (" + e.getTargetException() + ')');
      }
    }
    else if (name.startsWith(SUITE_METHOD_PREFIX))
    {/* suite*() method */
      try
      {
        final Method method = _test_class.getMethod(name, NO_ARGS);
        // The suite method is static, so it is invoked with a null receiver.
        return (Test) method.invoke(null, NO_OBJS);
      }
      catch (NoSuchMethodException e)
      {
        return makeWarning("Cannot access suite: " + name + " (" + e + ')');
      }
      catch (IllegalAccessException e)
      {
        return makeWarning("Cannot access suite: " + name + " (" + e + ')');
      }
      catch (InvocationTargetException e)
      {
        return makeWarning("Exception in suite: " + name + " (" + e.getTargetException() + ')');
      }
    }
    else
    {/* unsupported method name */
      return makeWarning("Unsupported method: " + name);
    }
  }

  /**
   * Creates new copy of Test instance
   * 
   * @param name
   * @return
   */
  private Test reload(String name, boolean forceReloading)
  {
    // When the JTEST_OPT_NCR property equals ON, class reloading is skipped and load is used
    // instead.
    if (ON.equals(System.getProperty("JTEST_OPT_NCR")))
    {
      return load(name);
    }
    else if (name.startsWith(TEST_METHOD_PREFIX))
    {/* test*() method */
      try
      {
        // The class comes from the TestCaseClassLoader, so the instance belongs to that loader,
        // and runTimeout later uses that loader as the runner's context loader.
        final Class clazz = reload(_test_class, forceReloading);
        Constructor constructor;
        try
        {
          constructor = clazz.getConstructor(CTOR_ARGS);
        }
        catch (NoSuchMethodException e)
        {
          constructor = clazz.getConstructor(NO_ARGS);
        }

        final Object test;
        final Class[] paramTypes = constructor.getParameterTypes();
        if (paramTypes.length == 0)
        {/*
           * constructor without parameters
           */
          test = constructor.newInstance();
          if (test instanceof TestCase)
          {
            ((TestCase) test).setName(name);
          }
        }
        else
        {/*
           * constructor with test-name as parameter
           */
          test = constructor.newInstance(name);
        }
        return (Test) test;
      }
      catch (NoSuchMethodException e)
      {
        return makeWarning("Class " + _test_class.getName() + " has no public constructor TestCase(String name) or TestCase()");
      }
      catch (ClassNotFoundException e)
      {
        return makeWarning("Cannot find test class: " + name + " (" + e + ')');
      }
      catch (InstantiationException e)
      {
        return makeWarning("Cannot instantiate test case: " + name + " (" + e + ')');
      }
      catch (IllegalAccessException e)
      {
        return makeWarning("Cannot access test case: " + name + " (" + e + ')');
      }
      catch (InvocationTargetException e)
      {
        return makeWarning("Exception in constructor: " + name + " (" + e.getTargetException() + ')');
      }
    }
    else if (name.startsWith(SUITE_METHOD_PREFIX))
    {/* suite*() method */
      try
      {
        // The suite method is looked up on the reloaded class, so the Tests it returns are built
        // from reloaded classes.
        final Method method = reload(_test_class, forceReloading).getMethod(name, NO_ARGS);
        return (Test) method.invoke(null, NO_OBJS);
      }
      catch (NoSuchMethodException e)
      {
        return makeWarning("Cannot access suite: " + name + " (" + e + ')');
      }
      catch (IllegalAccessException e)
      {
        return makeWarning("Cannot access suite: " + name + " (" + e + ')');
      }
      catch (ClassNotFoundException e)
      {
        return makeWarning("Cannot find test class: " + name + " (" + e + ')');
      }
      catch (InvocationTargetException e)
      {
        return makeWarning("Exception in suite: " + name + " (" + e.getTargetException() + ')');
      }
    }
    else
    {/* unsupported method name */
      return makeWarning("Unsupported method: " + name);
    }
  }

  /**
   * Returns the named class through a TestCaseClassLoader, reusing the weakly held one unless
   * forceReloading is true.
   */
  private Class reload(Class aClass, boolean forceReloading) throws ClassNotFoundException
  {
    TestCaseClassLoader loader;
    if (forceReloading == false)
    {
      // Requests a collection first, so a loader no longer referenced by earlier tests is likely
      // cleared and replaced; if something still holds it, it is reused.
      System.gc();
      loader = (TestCaseClassLoader) _loader_ref.get(); //reuse
    }
    else
    {
      loader = null;
    }

    if (loader == null)
    {/*
       * Buildup class loader for test-case and tested classses
       */
      if (_classpathData != null)
      {/*
         * Clone classloader
         */
        loader = new TestCaseClassLoader(_classpathData);
      }
      else if (null != _test_class)
      {
        /*
         * Create regular class-loader
         */
        loader = new TestCaseClassLoader(_test_class, _tested_class_name);
        // Cached so the next loader built after this one is collected can be cloned from the same
        // data.
        _classpathData = loader.getData();
      }
      else
      {
        /*
         * Create generic class-loader
         */
        loader = new TestCaseClassLoader();
        _classpathData = loader.getData();
      }

      _loader_ref = new WeakReference(loader);
    }

    // Loaded by name without resolving; the result is a different Class object from aClass
    // whenever the loader defines it itself.
    return loader.loadClass(aClass.getName(), false);
  }

  private void addWarning(String message)
  {
    // Only the constructor records warnings, so the warning prefix of the index range is fixed
    // after construction.
    _warnings.add(makeWarning(message));
  }

  private Test makeWarning(String message)
  {
    // The warning test carries the test class name and the message.
    return new InternalParasoftErrorTest(_test_class.getName(), message);
  }

  private static void addPublicTestOrSuiteMethod(Method m, List /* String */names)
  {
    String name = m.getName();
    // The first method seen under a name wins; the scan starts at the test class, so a subclass
    // method hides an inherited one with the same name.
    if (names.contains(name))
      return;

    Class[] parameters = m.getParameterTypes();
    Class return_type = m.getReturnType();

    if (parameters.length != 0)
      return;

    // Test methods must be public, return void and take no arguments, and may be static or not.
    // Suite methods must be public and static, return exactly Test and have a suffix: suiteSlow is
    // kept, a plain suite() is not.
    if (name.startsWith(TEST_METHOD_PREFIX) && return_type.equals(Void.TYPE) && Modifier.isPublic(m.getModifiers()))
    {
      names.add(name);
    }
    else if (name.startsWith(SUITE_METHOD_PREFIX) && name.length() > SUITE_METHOD_PREFIX.length() && return_type.equals(Test.class) && //
        Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers()))
    {
      names.add(name);
    }
  }

  private void runTimeout(Test test, TestResult result)
  {
    // The group and runner are created lazily on the first run and shared afterwards.
    if (_s_group == null)
      _s_group = new ThreadGroup("TestThreads");
    if (_s_thread == null)
    {
      _s_thread = new TestRunnerThread(_s_group);
      _s_thread.setDaemon(true);
      _s_thread.start();
    }
    final Object monitor = new Object();
    // Snapshot of the group's threads before the test, so threads that existed already are not
    // stopped.
    final int thread_num_before = _s_group.activeCount();
    final Thread threads_before[] = new Thread[thread_num_before];
    _s_group.enumerate(threads_before);

    // The runner uses the test's own loader as its context loader while the test runs.
    _s_thread.setContextClassLoader(test.getClass().getClassLoader());
    _s_thread.runTest(test, result, monitor);
    _s_thread.waitToFinish(_timeout_ms, monitor);
    // Still testing after the wait means the timeout passed.
    if (_s_thread.isTesting())
    {
      // Set before stopping so that, if the test returns anyway, the runner exits instead of
      // waiting for more work.
      _s_thread._shouldDie = true;
      try
      {
        // stop() throws ThreadDeath inside the test. JUnit's protected run rethrows it without
        // recording anything, so the runner dies with the test still marked as running.
        _s_thread.stop();
        _s_thread.join(MILLISECONDS_PER_SECOND);
      }
      catch (SecurityException e4)
      {
      }
      catch (InterruptedException e3)
      {
      }

      // The timeout is recorded here, with endTest standing in for the call that the runner never
      // reached.
      if (_s_thread.isTesting())
      {
        result.addError(test, new TestCaseTimeout(_timeout_ms));
        result.endTest(test);
      }
      _s_thread.setContextClassLoader(getClass().getClassLoader());
      // Dropping the reference makes the next runTimeout start a new runner with the next number.
      _s_thread = null;
    }
    else
    {
      // Restores the suite's own loader as the context loader while the runner is idle.
      _s_thread.setContextClassLoader(this.getClass().getClassLoader());
    }
    // When JUnitStubs.stopTimers returns true, the current thread yields once so other threads can
    // run before the scan.
    if (JUnitStubs.stopTimers())
    {
      Thread.yield();
    }
    // Snapshot taken after the test to find threads it started.
    final int thread_num_after = _s_group.activeCount();
    final Thread threads_after[] = new Thread[thread_num_after];
    _s_group.enumerate(threads_after);
    for (int i = 0; i < thread_num_after; ++i)
    {
      final Thread thread_after = threads_after[i];
      // Skips empty slots, the runner, AWT and Java2D threads, one other fixed thread name, any
      // name containing Timer and thread classes under javax.
      if (thread_after == null || thread_after == _s_thread || thread_after.getName().startsWith("AWT-") || thread_after.getName().equals("Java2D Disposer") || thread_after.getName().equals("RTMWebServerThread") || thread_after.getName().indexOf("Timer") >= 0 || thread_after.getClass().getName().startsWith("javax."))
        continue;
      boolean existed_before = false;
      for (int j = 0; j < thread_num_before; ++j)
      {
        // Threads are compared by identity, not by name.
        if (thread_after == threads_before[j])
        {
          existed_before = true;
          break;
        }
      }
      if (!existed_before && thread_after.isAlive())
      {
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        try
        {
          // Output is discarded while the thread is stopped so a dying thread prints nothing; the
          // finally block restores both streams.
          setDeadEndStream();

          boolean isSynched = false;
          try
          {
            // Only run() declared by the thread's own class is checked. A thread whose class
            // declares a synchronized run() is left alive, and one whose class does not declare
            // run() is stopped.
            final Method method = thread_after.getClass().getDeclaredMethod("run");
            isSynched = Modifier.isSynchronized(method.getModifiers());
          }
          catch (NoSuchMethodException e)
          {//OK
          }
          if (!isSynched)
          {
            thread_after.stop();
            thread_after.join(MILLISECONDS_PER_SECOND);
          }
        }
        catch (InterruptedException e2)
        {
        }
        catch (SecurityException e1)
        {
        }
        finally
        {
          System.setOut(stdout);
          System.setErr(stderr);
        }
      }
    }
  }

  /**
   * The returned stream drops every byte written to it.
   */
  private static PrintStream setDeadEndStream()
  {
    PrintStream deadEndStream = new PrintStream(new OutputStream()
    {
      public void write(int b)
      {//no-op
      }
    });
    System.setErr(deadEndStream);
    System.setOut(deadEndStream);
    return deadEndStream;
  }

  public final void setTimeout(int timeout)
  {
    // Applies to tests run after this call; zero or negative means no limit.
    _timeout_ms = timeout;
  }

}
