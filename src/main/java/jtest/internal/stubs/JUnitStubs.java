package jtest.internal.stubs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.parasoft.otf.UStubMethod;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import javax.swing.Timer;

import jtest.CallOriginalMethod;
import jtest.GenerateStub;
import jtest.JT;
import jtest.NoStubGenerated;

/**
 * Implements stubbing.
 */
public class JUnitStubs {
	/**
	 * Each thread keeps a Stack of JUnitStubs, one per running test that has stub methods; the top
	 * entry handles calls, so nested tests shadow outer ones until endTest pops them.
	 */
	private static ThreadLocal _s_current_stub = new ThreadLocal();
	
	private static List _s_timers = Collections.synchronizedList(new ArrayList());
	private static boolean _s_allowCalls = true;
	private static boolean _s_allowStubs = true;
	/**
	 * Used as a set: only the keys matter and values stay null. Weak keys let registered streams
	 * be collected without being removed here.
	 */
	private static Map _s_stubObjects = new WeakHashMap();

	private String     _stub_method_name = null;
	private Object     _preStubMethod = null;
	private Object     _specificStubMethod = null;
	private Object     _specificStubMethodC = null;
	private Object     _specificStubMethodM = null;
	private Object     _globalStubMethod = null;
	private Object     _globalStubMethodC = null;
	private Object     _globalStubMethodM = null;
	private Object     _test_case = null;
	private boolean    _inStub = false;

	private static final NoStubGenerated NO_STUB_GENERATED =
		new NoStubGenerated();
	private static final Method _S_TIMER_START_METHOD;
	private static final String _S_STUBS_PREFIX = "stubs";
	private static final String _S_PRESTUBS = "prestubs";

	private static final boolean VERBOSE = "ON".equals(System.getProperty("vJUnitStubs"));

	static {
		Method method = null;
		try {
			method = Timer.class.getMethod("start");
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		}
		_S_TIMER_START_METHOD = method;

		if (VERBOSE)
			Counters.load();
	}
	
	/**
	 * Registers a file stream object whose unhandled calls receive default return values.
	 */
	public static void addStubObject(Object stubObject) {
		_s_stubObjects.put(stubObject, null);
	}
	
	/**
	 * Allows instrumented calls to go through {@link #callStub}
	 */
	public static void allowCalls() {
		_s_allowCalls = true;
	}
	/** 
	 * Makes every instrumented call through {@link #callStub} throw an IllegalAccessError
	 */
	public static void disallowCalls() {
		_s_allowCalls = false;
	}
	
	/**
	 * Allows stub results to be returned
	 */
	public static void allowStubs() {
		_s_allowStubs = true;
	}

	/** 
	 * Makes any call answered by a stub throw an IllegalAccessError
	 */
	public static void disallowStubs() {
		_s_allowStubs = false;
	}
	
	/**
	 * Checks whether obj is a NoStubGenerated marker, meaning that no
	 * stub handled the call
	 */
	public static boolean checkNoStubGenerated(Object obj) {
		boolean result = false;
		if (obj != null) {
			result = obj.getClass().getName().equals(NoStubGenerated.class.getName());
		}
		return result;
	}

	/**
	 * Checks whether obj is a CallOriginalMethod marker, requesting that the
	 * original, unstubbed code be executed
	 */
	private static boolean checkCallOriginalMethod(Object obj) {
		boolean result = false;
		if (obj != null) {
			result = obj.getClass().getName().equals(CallOriginalMethod.class.getName());
		}
		return result;
	}
	
	/**
	 * Checks whether obj is a GenerateStub marker, requesting that a
	 * default return value be made
	 */
	private static boolean checkGenerateStub(Object obj) {
		boolean result = false;
		if (obj != null) {
			result = obj.getClass().getName().equals(GenerateStub.class.getName());
		}
		return result;
	}
	
	private static boolean isTestWithStubs(Object test, String method) {
		// Drops the first four characters of the test name, so "testRead" maps to "stubsRead".
		// Names shorter than four characters throw StringIndexOutOfBoundsException.
		String stubMethodName = new StringBuffer(_S_STUBS_PREFIX).append(method.substring(4)).toString();
		Method stubMethod = UStubMethod.resolve(test.getClass(), stubMethodName);
		// Lookup order: specific stubs method, then plain "stubs", then "prestubs", then the
		// legacy forms of the same names. Any hit means the test uses stubs.
		if (stubMethod == null)
			// search for the least specific stubs method if no explicitly specific
			// method exist
			stubMethod = UStubMethod.resolve(test.getClass(), _S_STUBS_PREFIX);
		if (stubMethod == null)
			stubMethod = UStubMethod.resolve(test.getClass(), _S_PRESTUBS);

		if (stubMethod == null)
			stubMethod = UStubMethod.resolveLegacy(test.getClass(), stubMethodName, false);
		if (stubMethod == null)
			stubMethod = UStubMethod.resolveLegacy(test.getClass(), stubMethodName, true);
		if (stubMethod == null)
			stubMethod = UStubMethod.resolveLegacy(test.getClass(), _S_STUBS_PREFIX, false);
		if (stubMethod == null)
			stubMethod = UStubMethod.resolveLegacy(test.getClass(), _S_STUBS_PREFIX, true);
		if (stubMethod != null)
			return true;
		return false;
	}

	/**
	 * Called by the instrumented code indicating the start of a new test.
	 * If the test has stub methods, a new JUnitStubs instance is pushed onto
	 * the current thread's stack; the previous one stays below it for nested tests.
	 *
	 * @param this_ the object executing the test
	 * @param method_name the method names of the test being run
	 */
	public static void beginTest(Object this_, String method_name) {
		if (isTestWithStubs(this_, method_name)) {
			Stack stack = (Stack)_s_current_stub.get();
			if (stack == null)
				_s_current_stub.set(stack = new Stack());

			JUnitStubs stub = new JUnitStubs();
			stack.push(stub);

			stub.beginTestLocal(this_, method_name);
		}
	}

	public static void endTest(Object this_, String method_name) {
		// Must give the same answer as the check in beginTest, or the pop would not match a push
		// and would take another test's entry.
		if (isTestWithStubs(this_, method_name)) {
			Stack stack = (Stack)_s_current_stub.get();
			stack.pop();
		}
	}
	
	/**
	 * Called by the instrumented code.  Passes the call to the stub methods of the
	 * current test, if any.
	 * 
	 * @param method the called method or constructor
	 * @param _this the original object associated with the instrumented method call
	 * @param args the arguments to the original method.
	 * @param caller_method the member of the caller
	 * 
	 * @return the stub result, or a NoStubGenerated marker if no stub handled the call
	 */
	public static Object callStub(Member method, Object _this, Object[] args, Member caller_method) throws Throwable {	
		// verify that calls are allowed
		if (!_s_allowCalls)
			throw new IllegalAccessError();
		
		if (VERBOSE && method != null)
			Counters.count(method, caller_method);

		// remember started Swing timers so that stopTimers can stop them
		if (_S_TIMER_START_METHOD.equals(method))
			startTimer((Timer)_this);
		
		Stack stack = (Stack)_s_current_stub.get();
		// No active test with stubs, or no member to stub: the caller runs the original code.
		if (stack == null || stack.empty() || method == null)
			return NO_STUB_GENERATED;

		// delegate stub process to it's local instance
		Object retval = ((JUnitStubs)stack.peek()).callStubLocal(method, _this, args, caller_method);
		
		// when stubs are disallowed, fail if a stub answered the call
		if (!_s_allowStubs && !checkNoStubGenerated(retval))
			throw new IllegalAccessError();
			
		return retval;
	}

	private void beginTestLocal(Object _this, String method_name) {
		_test_case   = _this;
		_stub_method_name = new StringBuffer(_S_STUBS_PREFIX).append(method_name.substring(4)).toString();
	}
		
	private Object callStubLocal(Object method, Object _this, Object[] args, Object caller_method) throws Throwable {
		Object result = NO_STUB_GENERATED;
		
		// Only calls on objects accepted by isStubObject, or static calls with a null target, are
		// stubbed. _inStub makes calls made while a stub runs go through unstubbed.
		if (_stub_method_name != null && (_this == null || isStubObject(_this))
				&& !_inStub) {
			// calls made from the test class itself are not stubbed
			if (caller_method instanceof Method) {
				// Any caller declared in the test class or one of its superclasses runs its calls
				// unstubbed.
				if (((Method)caller_method).getDeclaringClass().isAssignableFrom(_test_case.getClass()))
					return result;
			}

			// locate the stub to be called
			if (_specificStubMethod == null) {
				// determine if there is a stub method
				// that matches the test method.
				// If one is found, store it away for later calls
				_specificStubMethod = UStubMethod.resolve(_test_case.getClass(), _stub_method_name);
				if (_specificStubMethod == null) {
					_specificStubMethod = NO_STUB_GENERATED;
					_specificStubMethodC = UStubMethod.resolveLegacy(_test_case.getClass(), _stub_method_name, true);
					_specificStubMethodM = UStubMethod.resolveLegacy(_test_case.getClass(), _stub_method_name, false);
				}
			}
			
			// prevent recursive execution of stub methods
			_inStub = true;
			// The finally block clears _inStub even when a stub throws; otherwise every later call
			// in this test would skip stubbing.
			try {					
				if (_preStubMethod == null) {
					// look up the prestubs method once
					_preStubMethod = UStubMethod.resolve(_test_case.getClass(), _S_PRESTUBS);
					if (_preStubMethod == null)
						// mark the pre-stub method as absent
						_preStubMethod = NO_STUB_GENERATED;
				}
				if (_preStubMethod instanceof Method) {
					result = callStubMethod((Method)_preStubMethod, _test_case, method, _this, args, caller_method);
					// The marker is matched by class name, so one from another class loader also
					// counts. It is replaced by the shared instance because the checks below
					// compare by identity.
					if (checkNoStubGenerated(result))
						result = NO_STUB_GENERATED;
				}

				// Priority is prestubs, then the test-specific stub, then the global stubs method.
				// The first result that is not the marker wins.
				if (result == NO_STUB_GENERATED) {
					// If the pre-stub method gave no result, then call a specific stub method
					if (_specificStubMethod instanceof Method) {
						// Call the most specific non-null stub method
						result = callStubMethod((Method)_specificStubMethod, _test_case, method, _this, args, caller_method);
						if (checkNoStubGenerated(result))
							result = NO_STUB_GENERATED;
					} else if (method instanceof java.lang.reflect.Method && _specificStubMethodM instanceof Method) {
						// Call the most specific legacy non-null stub method
						result = callStubMethod((Method)_specificStubMethodM, _test_case, method, _this, args, caller_method);
						if (checkNoStubGenerated(result))
							result = NO_STUB_GENERATED;
					} else if (method instanceof java.lang.reflect.Constructor && _specificStubMethodC instanceof Method) {
						// Call the most specific legacy non-null stub method
						result = callStubMethod((Method)_specificStubMethodC, _test_case, method, _this, args, caller_method);
						if (checkNoStubGenerated(result))
							result = NO_STUB_GENERATED;
					}
				}
				if (result == NO_STUB_GENERATED) {
					if (_globalStubMethod == null) {
						// determine if there is a stubs() method for this test
						// If one is found, store it away for later calls
						_globalStubMethod = UStubMethod.resolve(_test_case.getClass(), _S_STUBS_PREFIX);
						if (_globalStubMethod == null) {
							_globalStubMethod = NO_STUB_GENERATED;
							_globalStubMethodC = UStubMethod.resolveLegacy(_test_case.getClass(), _S_STUBS_PREFIX, true);
							_globalStubMethodM = UStubMethod.resolveLegacy(_test_case.getClass(), _S_STUBS_PREFIX, false);
						}
					}	
						
					if (_globalStubMethod instanceof Method) {
						result = callStubMethod((Method)_globalStubMethod, _test_case, method, _this, args, caller_method);
						if (checkNoStubGenerated(result))
							result = NO_STUB_GENERATED;
					} else if (method instanceof java.lang.reflect.Method && _globalStubMethodM instanceof Method) {
						// Call the global legacy non-null stub method
						result = callStubMethod((Method)_globalStubMethodM, _test_case, method, _this, args, caller_method);
						if (checkNoStubGenerated(result))
							result = NO_STUB_GENERATED;
					} else if (method instanceof java.lang.reflect.Constructor && _globalStubMethodC instanceof Method) {
						// Call the global legacy non-null stub method
						result = callStubMethod((Method)_globalStubMethodC, _test_case, method, _this, args, caller_method);
						if (checkNoStubGenerated(result))
							result = NO_STUB_GENERATED;
					}
				}

				// Default return values are made for unhandled calls on registered
				// file streams and for GenerateStub results
				if (result == NO_STUB_GENERATED && (_this instanceof FileInputStream ||_this instanceof FileOutputStream)) {
					if (_s_stubObjects.containsKey(_this))
						result = makeDefaultReturnValue(method);
				} else if (checkGenerateStub(result))
					result = makeDefaultReturnValue(method);
				else if (checkCallOriginalMethod(result))
					result = NO_STUB_GENERATED;
			} finally {
				_inStub = false;
			}
		}
		return result;	
	}
	
	/**
	 * Arrays and void give null, Object gives a new Object, and String gives "0". Other reference
	 * types get JT.makeStubObject, primitives get zero or false, and constructors get a stub of
	 * the declaring class.
	 */
	private static Object makeDefaultReturnValue(Object method) {
		Object result;
		// build a default return value
		if (method instanceof Method) {
			Class returnType = ((Method)method).getReturnType();
			if (returnType.isArray())
				result = null;
			else if (returnType == Object.class)
				result = new Object();
			else if (returnType == String.class)
				result = "0";
			else if (!returnType.isPrimitive())
				result = JT.makeStubObject(returnType);
			else if (returnType == Boolean.TYPE)
				result = Boolean.FALSE;
			else if (returnType == Byte.TYPE)
				result = new Byte((byte)0);
			else if (returnType == Character.TYPE)
				result = new Character((char)0);
			else if (returnType == Short.TYPE)
				result = new Short((short)0);
			else if (returnType == Integer.TYPE)
				result = new Integer(0);
			else if (returnType == Long.TYPE)
				result = new Long(0L);
			else if (returnType == Float.TYPE)
				result = new Float(0.0);
			else if (returnType == Double.TYPE)
				result = new Double(0.0);
			else
				result = null;
		} else if (method instanceof java.lang.reflect.Constructor) {
			result = JT.makeStubObject(((java.lang.reflect.Constructor)method).getDeclaringClass());
		} else {
			result = null;
		}
		return result;
	}
	
	/**
	 * Calls the stub method with as many arguments as it takes and returns its result.
	 * Exceptions thrown by the stub method are rethrown.
	 */
	private static Object callStubMethod(Method stub_method, Object test_case, Object method, Object _this, Object[] args, Object caller_method)
			throws Throwable {
		if (stub_method != null) {
			try {
				// The stub may declare one to four parameters, receiving that many leading values
				// of (method, target, args, caller). Any other count falls through to the marker.
				switch (stub_method.getParameterTypes().length) {
					case 1:
						return stub_method.invoke(test_case, new Object[] { method });
					case 2:
						return stub_method.invoke(test_case, new Object[] { method, _this });
					case 3:
						return stub_method.invoke(test_case, new Object[] { method, _this, args });
					case 4:
						return stub_method.invoke(test_case, new Object[] { method, _this, args, caller_method });
				}
			} catch(InvocationTargetException ite) { 
				// Unwraps the stub's exception so the instrumented caller sees it as if the
				// stubbed call threw it.
				throw ite.getTargetException();
			}
			catch (IllegalAccessException iae) {
			}
			catch (IllegalArgumentException iae) {
			}
		}
		
		return NO_STUB_GENERATED;
	}

	private static boolean isStubObject(Object obj) {
		boolean result;
		// Only Enumeration and Iterator targets are filtered: they are stubbed when they are
		// proxies or their class name contains "Stub". All other targets are accepted.
		if (obj instanceof java.util.Enumeration || obj instanceof java.util.Iterator) {
			Class cls = obj.getClass();
			result = (cls == null)? false : 
				(java.lang.reflect.Proxy.isProxyClass(cls) || cls.getName().indexOf("Stub") >= 0);
		} else {
			result = true;
		}
		return result;	
	}

	private static void startTimer(Timer timer) {
		_s_timers.add(timer);		
	}
	
	/**
	 * Stops all timers that have been watched.
	 * 
	 * @return Indication of whether or not timers were found
	 */
	public static boolean stopTimers() {
		boolean result = false;
		// Drains the list so each timer is stopped once. The result is true if at least one timer
		// was stopped.
		while(!_s_timers.isEmpty()) {
			((Timer)_s_timers.remove(0)).stop();
			result = true;
		}
		return result;
	}

}
