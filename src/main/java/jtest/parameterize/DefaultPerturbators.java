/*
 * Maps the class names of the eight primitive wrapper types and String to one default perturbator
 * each. The static block builds the nine perturbators and the lock. getDefaultPerturbators lazily
 * creates a single instance, whose constructor fills a HashMap keyed by Class.getName().
 * getDefaultPerturbator then looks a type up in that map. The constructor is private, so callers
 * must obtain the instance through getDefaultPerturbators.
 */
package jtest.parameterize;

import java.util.HashMap;
import java.util.Map;

import jtest.internal.parameterize.DefaultBooleanPerturbator;
import jtest.internal.parameterize.DefaultBytePerturbator;
import jtest.internal.parameterize.DefaultCharacterPerturbator;
import jtest.internal.parameterize.DefaultDoublePerturbator;
import jtest.internal.parameterize.DefaultFloatPerturbator;
import jtest.internal.parameterize.DefaultIntegerPerturbator;
import jtest.internal.parameterize.DefaultLongPerturbator;
import jtest.internal.parameterize.DefaultShortPerturbator;
import jtest.internal.parameterize.DefaultStringPerturbator;

/**
 * <p> 
 * Holds the default perturbators for the primitive wrapper types 
 * and String, looked up by type name. 
 * </p>
 */
public class DefaultPerturbators {
    /**
     * Each perturbator is created once in the static block, so every lookup for a given type
     * returns the same object.
     */
    private static final IPerturbator DEFAULT_BYTE_PERTURBATOR;
    private static final IPerturbator DEFAULT_INT_PERTURBATOR;
    private static final IPerturbator DEFAULT_SHORT_PERTURBATOR;
    private static final IPerturbator DEFAULT_LONG_PERTURBATOR;
    private static final IPerturbator DEFAULT_FLOAT_PERTURBATOR;
    private static final IPerturbator DEFAULT_DOUBLE_PERTURBATOR;
    private static final IPerturbator DEFAULT_CHAR_PERTURBATOR;
    private static final IPerturbator DEFAULT_BOOLEAN_PERTURBATOR;
    private static final IPerturbator DEFAULT_STRING_PERTURBATOR; 

    /**
     * Guards the lazy creation of _instance. It is set in the static block, so it already exists
     * before any call can lock on it.
     */
    private static final Object LOCK;
    private static DefaultPerturbators _instance;

    static {
        DEFAULT_BYTE_PERTURBATOR = new DefaultBytePerturbator();
        DEFAULT_INT_PERTURBATOR = new DefaultIntegerPerturbator();
        DEFAULT_SHORT_PERTURBATOR = new DefaultShortPerturbator();
        DEFAULT_LONG_PERTURBATOR = new DefaultLongPerturbator();
        DEFAULT_FLOAT_PERTURBATOR = new DefaultFloatPerturbator();
        DEFAULT_DOUBLE_PERTURBATOR = new DefaultDoublePerturbator();
        DEFAULT_CHAR_PERTURBATOR = new DefaultCharacterPerturbator();
        DEFAULT_BOOLEAN_PERTURBATOR = new DefaultBooleanPerturbator();
        DEFAULT_STRING_PERTURBATOR = new DefaultStringPerturbator();

        LOCK = new Object();  
        _instance = null;
    }

    /**
     * Keys are fully qualified wrapper names such as java.lang.Integer. The map is filled only in
     * the constructor.
     */
    private Map _defaultPerturbators;

    private DefaultPerturbators() {
        _defaultPerturbators = new HashMap();
        _defaultPerturbators.put(Byte.class.getName(), DEFAULT_BYTE_PERTURBATOR);
        _defaultPerturbators.put(Integer.class.getName(), DEFAULT_INT_PERTURBATOR);
        _defaultPerturbators.put(Short.class.getName(), DEFAULT_SHORT_PERTURBATOR);
        _defaultPerturbators.put(Long.class.getName(), DEFAULT_LONG_PERTURBATOR);
        _defaultPerturbators.put(Float.class.getName(), DEFAULT_FLOAT_PERTURBATOR);
        _defaultPerturbators.put(Double.class.getName(), DEFAULT_DOUBLE_PERTURBATOR);
        _defaultPerturbators.put(Character.class.getName(), DEFAULT_CHAR_PERTURBATOR);
        _defaultPerturbators.put(Boolean.class.getName(), DEFAULT_BOOLEAN_PERTURBATOR);
        _defaultPerturbators.put(String.class.getName(), DEFAULT_STRING_PERTURBATOR);
    }

    /**
     * Because the null check and the assignment both happen under the lock, two threads cannot
     * each see null and build separate instances. The first call creates the instance, and every
     * later call returns that same object.
     */
    public static DefaultPerturbators getDefaultPerturbators() {
        synchronized (LOCK) {
            if (_instance == null)
                _instance = new DefaultPerturbators();

            return _instance;
        } 
    }

    /**
     * Looks the type up by getName(). Integer.class finds the integer perturbator, but int.class
     * gives the name int, which has no key, so it returns null. Any other unlisted type also
     * returns null, and a null type throws NullPointerException.
     */
    public IPerturbator getDefaultPerturbator(Class type) {
        return (IPerturbator)_defaultPerturbators.get(type.getName());
    }

}
