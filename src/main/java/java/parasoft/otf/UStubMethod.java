package java.parasoft.otf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

/**
 * Finds the stub methods of a test class. It lies in a java.* package, so only the boot class
 * loader may define it: it uses JDK classes alone, since the boot loader sees nothing else.
 */
public class UStubMethod {

    /**
     * The parameters a stub method may declare, in order: it takes the first one to four of them.
     */
    private static final Class[] STUB_PARAMETERS = { Member.class, Object.class, Object[].class, Member.class };

    private UStubMethod() {}

    /**
     * Finds the stub method of the given name, declared by the class or a superclass, whose first
     * parameter is a <code>Member</code>.
     * @return the method, made accessible, or null if there is none
     */
    public static Method resolve(Class testClass, String name) {
        return resolve(testClass, name, Member.class);
    }

    /**
     * Finds the legacy stub method of the given name, whose first parameter is a
     * <code>Constructor</code> or a <code>Method</code>.
     * @param constructors true for a stub of constructors, false for a stub of methods
     * @return the method, made accessible, or null if there is none
     */
    public static Method resolveLegacy(Class testClass, String name, boolean constructors) {
        return resolve(testClass, name, constructors ? Constructor.class : Method.class);
    }

    private static Method resolve(Class testClass, String name, Class firstParameter) {
        for (Class c = testClass; c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(name) && isStubSignature(methods[i].getParameterTypes(), firstParameter)) {
                    methods[i].setAccessible(true);
                    return methods[i];
                }
            }
        }
        return null;
    }

    private static boolean isStubSignature(Class[] types, Class firstParameter) {
        if (types.length < 1 || types.length > STUB_PARAMETERS.length || types[0] != firstParameter) {
            return false;
        }
        for (int i = 1; i < types.length; i++) {
            if (types[i] != STUB_PARAMETERS[i]) {
                return false;
            }
        }
        return true;
    }
}
