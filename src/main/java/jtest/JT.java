package jtest;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Random;

import org.objenesis.Objenesis;
import org.objenesis.ObjenesisStd;

/**
 * Makes stand-in objects and arbitrary values for stubs and mocks.
 */
public class JT {

    private static final Random _s_random = new Random();

    private static final Objenesis _s_objenesis = new ObjenesisStd();

    /**
     * Answers every call on an interface stub with the default value of its return type.
     */
    private static final InvocationHandler DEFAULT_VALUES = new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args) {
            Class type = method.getReturnType();
            // An element of a new array holds the default of its primitive type: 0, false or '\0'.
            return type.isPrimitive() && type != Void.TYPE ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    };

    private JT() {}

    /**
     * Returns a stub object of the class given: for an interface, a proxy answering every call with
     * a default value; for a concrete class, an instance made without running any constructor;
     * for an abstract class, null.
     */
    public static Object makeStubObject(Class clazz) {
        if (clazz.isInterface()) {
            return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, DEFAULT_VALUES);
        }
        if (Modifier.isAbstract(clazz.getModifiers())) {
            return null;
        }
        return _s_objenesis.newInstance(clazz);
    }

    /**
     * Returns an arbitrary long.
     */
    public static long makeLong() {
        return _s_random.nextLong();
    }

    /**
     * Returns an arbitrary double.
     */
    public static double makeDouble() {
        return _s_random.nextDouble();
    }

    /**
     * Returns an arbitrary non-empty string of letters and digits.
     */
    public static String makeNonNullString() {
        return Long.toString(_s_random.nextLong() & Long.MAX_VALUE, Character.MAX_RADIX);
    }
}
