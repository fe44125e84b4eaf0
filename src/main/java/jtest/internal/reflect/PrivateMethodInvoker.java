/*
 * Calls methods and constructors by reflection, making them accessible first and rethrowing the
 * exception the target itself threw. When parameter types are given, the method is taken by exact
 * signature from the class's declared methods; otherwise findMethod picks among the class's public
 * methods, inherited ones included, those whose parameters accept the runtime classes of the
 * arguments, allowing unboxing and primitive widening, and keeps the one with the fewest inexact
 * matches. The widening rules come from the WPC table, turned into a map by the single shared
 * instance, which also serves as the Comparator that orders candidates. No match, or a tie, ends
 * in NoSuchMethodException.
 */
package jtest.internal.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PrivateMethodInvoker implements Comparator
{

    /**
     * Each row lists a primitive type followed by the primitive types it widens to; boolean has no
     * row, so a boolean argument only matches a boolean parameter. Must stay above PMI: static
     * fields initialise in text order and the constructor reads this table.
     */
    private final static Object[][] WPC = {
                                                {byte.class, new Class[]
				                                                    {
																			short.class,
																	        int.class,
																	        long.class,
																	        float.class,
																	        double.class}},
				                                {short.class, new Class[]
		                                                            {
																				int.class,
																		        long.class,
																		        float.class,
																		        double.class}},
				                                {char.class, new Class[]
		                                                            {
																				int.class,
																		        long.class,
																		        float.class,
																		        double.class}},
				                                {int.class, new Class[]
		                                                            {
																				long.class,
																		        float.class,
																		        double.class}},
				                                {long.class, new Class[]
		                                                            {
																				float.class,
																		        double.class}},
				                                {float.class, new Class[]
		                                                            {
																				double.class}}};


    /**
     * The single instance: holds the widening map and is the Comparator for sorting candidates.
     */
    private final static PrivateMethodInvoker PMI = new PrivateMethodInvoker();

    /**
     * Slots of a candidate tuple: the Method and, once scored, its Integer specificity.
     */
    private static final int SPECIFICITY = 1;
    private static final int METHOD = 0;

    /**
     * Column indices of a WPC row.
     */
    private static final int FROM = 0;
    private static final int TO = 1;

    /**
     * Turns each WPC row into a map entry from the source primitive class to the Set of its target
     * classes, for example int maps to {long, float, double}.
     */
    private PrivateMethodInvoker()
    {
        for (int i = 0; i < WPC.length; i++)
        {
            Set targetTypes = new HashSet(Arrays.asList((Class[]) WPC[i][TO]));
            _wideningPrimitiveConversions.put(WPC[i][FROM], targetTypes);
        }
    }


    /**
     * Without parameter types the receiver's runtime class is searched, and args must hold no null
     * element, since each argument's class is read with getClass.
     */
    public static Object invoke(Object receiver, String methodName, Object[] args) throws Throwable
    {
        Method method = findMethod(receiver.getClass(), methodName, args, null);
        return invokeMethod(method, receiver, args);
    }

    public static Object invokeStatic(Class type, String methodName, Object[] args) throws Throwable
    {
        Method method = findMethod(type, methodName, args, null);
        return invokeMethod(method, null, args);
    }

    /**
     * With parameter types, getDeclaredMethod looks only in the receiver's runtime class, so a
     * method declared in a superclass is not found this way; the overload taking a Class lets the
     * caller name that class.
     */
    public static Object invoke(Object receiver, String methodName, Object[] args, Class[] paramtypes) throws Throwable
    {
        Method method = findMethod(receiver.getClass(), methodName, args, paramtypes);
        return invokeMethod(method, receiver, args);
    }

    public static Object invokeStatic(Class type, String methodName, Object[] args, Class[] paramtypes) throws Throwable
    {
        Method method = findMethod(type, methodName, args, paramtypes);
        return invokeMethod(method, null, args);
    }

    public static Object invoke(Class type, Object receiver, String methodName, Object[] args, Class[] paramtypes) throws Throwable
    {
        Method method = findMethod(type, methodName, args, paramtypes);
        return invokeMethod(method, receiver, args);
    }

    /**
     * The constructor must match paramTypes exactly. An exception thrown inside it is rethrown as
     * is when it is an Exception or Error; otherwise the InvocationTargetException itself is
     * thrown.
     */
    public static Object createObject(Class clas, Object args[], Class[] paramTypes) throws Exception
    {
        Constructor cons = clas.getDeclaredConstructor(paramTypes);
        boolean inaccessible = !cons.isAccessible();

        if (inaccessible) cons.setAccessible(true);
        try
        {
            return cons.newInstance(args);
        }
        catch (InvocationTargetException ite)
        {
            Throwable targetException = ite.getTargetException();
            if (targetException instanceof Exception)
            {
                throw (Exception) targetException;
            }
            if (targetException instanceof Error)
            {
                throw (Error) targetException;
            }
            throw ite;
        }
    }


    /**
     * Orders candidate tuples by ascending specificity; subtraction cannot overflow because each
     * score is a count between zero and the number of arguments.
     */
    public int compare(Object o1, Object o2)
    {
        int spec1 = ((Integer)((Object[])o1)[SPECIFICITY]).intValue();
        int spec2 = ((Integer)((Object[])o2)[SPECIFICITY]).intValue();
        return spec1 - spec2;
    }


    /**
     * Unwraps InvocationTargetException so the caller sees the invoked method's own exception;
     * IllegalAccessException passes through unchanged.
     */
    private static Object invokeMethod(Method method, Object receiver, Object[] args) throws Throwable
    {
        boolean wasInaccessible = !method.isAccessible();
        if (wasInaccessible)
        {
            method.setAccessible(true);
        }

        try
        {
            return method.invoke(receiver, args);
        }
        catch (IllegalAccessException ia)
        {
            throw ia;
        }
        catch (InvocationTargetException it)
        {
            throw it.getTargetException();
        }
    }


    /**
     * We first check to see if the parameter types if provided.
     * If so it would give us the exact signature, in which case
     * we can just call getDeclaredMethod. If it fails then an
     * exception would be generated.
     *
     * @param rcvrType   the type of the receiver.
     * @param name       the name of the method to invoke.
     * @param args       the arguments to the method being invoked.
     * @param paramTypes the types of the parameters.
     *
     * @return the method if it is found.
     *
     * @throws SecurityException if access to the declared method is denied.
     * @throws NoSuchMethodException if the named method is not found, has
     * ambigious parameters or if an exact match of the parameter types was
     * not found.
     */
    private static Method findMethod(Class rcvrType, String name, Object[] args, Class[] paramTypes)
			        throws SecurityException, NoSuchMethodException
    {
        // A null from the search below means no match or a tie; both become NoSuchMethodException
        // naming Type.method.
        if (paramTypes == null)
        {
            Method method = findMethod(rcvrType, name, args);
            if (method == null)
            {
                throw new NoSuchMethodException(rcvrType.getName() + '.' + name);
            }
            return method;
        }
        else
        {
            return rcvrType.getDeclaredMethod(name, paramTypes);
        }
    }

    /**
     * Returns the single best public method for the arguments, or null.
     */
    private static Method findMethod(Class rcvrType, String name, Object[] args)
    {
        Method[] methods = rcvrType.getMethods();
        Class[] parmTypes = getParameterTypes(args);
        List success = new ArrayList();
        int nMethods = methods.length;
        for (int i = 0; i < nMethods; i++)
        {
            Method method = methods[i];
            if (method.getName().equals(name))
            {
                Class[] methodParamTypes = method.getParameterTypes();
                if (argumentsCanBeConverted(parmTypes, methodParamTypes))
                {
                    // The SPECIFICITY slot stays empty unless there are two or more candidates.
                    Object[] tuple = new Object[2]; // { Method, SPECIFICITY.intValue() }
                    tuple[METHOD] = method;
                    success.add(tuple);
                }
            }
        }

        int nApplicable = success.size();

        // Zero candidates give null, and a single one is returned without scoring.
        if (nApplicable <= 1)
        {
            return  (nApplicable == 0)
		            ? null
		            : (Method) ((Object[]) success.get(0))[METHOD];
        }

        for (Iterator it = success.iterator(); it.hasNext();)
        {
            Object[] tuple = (Object[]) it.next();
            Method  method = (Method) tuple[METHOD];
            Class[] methodParamTypes = method.getParameterTypes();
            int specificity = 0;
            // Specificity counts parameters whose type is not the argument's own class, unboxed
            // when the parameter is primitive. With an Integer argument, m(int) scores 0, while
            // m(long) and m(Object) score 1 each.
            for (int i = 0, n = args.length; i < n; i++)
            {
                Class methodParmType = methodParamTypes[i];
                if (methodParmType.isPrimitive())
                {
                    if (!unbox(parmTypes[i]).equals(methodParmType))
                    {
                        specificity++;
                    }
                }
                else
                {
                    if (!parmTypes[i].equals(methodParmType))
                    {
                        specificity++;
                    }
                }
            }
            tuple[SPECIFICITY] = new Integer(specificity);
        }
        Collections.sort(success, PMI);

        int specificity1st = ((Integer) ((Object[]) success.get(0))[SPECIFICITY]).intValue();
        int specificity2nd = ((Integer) ((Object[]) success.get(1))[SPECIFICITY]).intValue();

        // Only the two lowest scores are compared: with just m(long) and m(Object) for an Integer
        // argument both score 1, so the call is ambiguous and yields null.
        if (specificity2nd == specificity1st)
        {
            // ambiguous
            return null;
        }
        return (Method) ((Object[]) success.get(0))[METHOD];
    }


    /**
     * The arity must match exactly, then each argument must be assignable to the parameter in its
     * position.
     */
    private static boolean argumentsCanBeConverted(Class[] actualTypes, Class[] formalTypes)
    {
        int n = actualTypes.length;
        if (n != formalTypes.length)
        {
            return false;
        }

        for (int i = 0; i < n; i++)
        {
            Class from = actualTypes[i];
            Class to = formalTypes[i];
            if (!typeIsAssignableFrom(to, from))
            {
                return false;
            }
        }

        return true;
    }


    private static Class[] getParameterTypes(Object[] args)
    {
        int nArgs = args.length;
        Class[] parameterTypes = new Class[nArgs];
        for (int i = 0; i < nArgs; i++)
        {
            parameterTypes[i] = args[i].getClass();
        }
        return parameterTypes;
    }


    /**
     *   Methods to check for assignablity of method arguments.
     */
    private static boolean typeIsAssignableFrom(Class to, Class from)
    {
        // A primitive parameter accepts the unboxed argument class or anything that widens to it:
        // a Short reaches an int parameter since short widens to int. A reference parameter uses
        // plain assignability, so an Integer fits a Number parameter.
        if (to.isPrimitive())
        {
            from = unbox(from);
            return to.equals(from) || typeCanBeWidenedTo(from, to);
        }
        else
        {
            return to.isAssignableFrom(from);
        }
    }

    /**
     * No entry exists for boolean, double or void, so those never widen.
     */
    private static boolean typeCanBeWidenedTo(Class from, Class to)
    {
        Object widenable = PMI._wideningPrimitiveConversions.get(from);
        if (widenable != null)
        {
            if (((Set) widenable).contains(to))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a wrapper class to its primitive; any other class, including Number subclasses that are
     * not wrappers, gives void.class, which equals no parameter type and has no widening entry, so
     * such an argument never fits a primitive parameter.
     */
    private static Class unbox(Class type)
    {
        if (Number.class.isAssignableFrom(type))
        {
            if (type.equals(Byte.class))
            {
                return byte.class;
            }

            if (type.equals(Short.class))
            {
                return short.class;
            }

            if (type.equals(Integer.class))
            {
                return int.class;
            }

            if (type.equals(Long.class))
            {
                return long.class;
            }

            if (type.equals(Float.class))
            {
                return float.class;
            }

            if (type.equals(Double.class))
            {
                return double.class;
            }
        }

        if (type.equals(Character.class))
        {
            return char.class;
        }

        if (type.equals(Boolean.class))
        {
            return boolean.class;
        }

        return void.class;
    }

    /**
     * Filled once by the constructor; this initializer runs before the constructor body, so the
     * map exists when the loop fills it.
     */
    private Map _wideningPrimitiveConversions = new HashMap();
}
