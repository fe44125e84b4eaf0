package jtest.internal.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Extends Assert for its static assertions; the private constructor blocks instances.
 */
public class MemberwiseObjectComparer extends Assert
{
    private MemberwiseObjectComparer() {}


    /**
     * Asserts that two objects have the same class and equal fields. With deep set,
     * reference-typed fields and array elements are compared recursively; otherwise they are
     * compared by equals, with primitives boxed. Objects of JDK classes are compared by equals.
     */
    public static void assertEqualsMW(String message, Object expected, Object actual, boolean deep)
    {
        assertEqualsMW(message, expected, actual, deep, new IdentityHashMap());
    }


    /**
     * Maps each expected object to the actual objects it is already being compared with, so a
     * pair met again through a cycle is not compared a second time.
     */
    private static void assertEqualsMW(String message, Object expected, Object actual, boolean deep, Map compared)
    {
        if (expected == null && actual == null)
        {
            return;
        }
        if (expected == null)
        {
            Assert.assertNull(actual);
            return;
        }
        Assert.assertNotNull(actual);
        Class expectedClass = expected.getClass();
        Class actualClass  = actual.getClass();
        // Classes must be exactly equal; a subclass instance fails even if the inherited fields
        // match.
        Assert.assertTrue(message, classEquals(expectedClass, actualClass));

        // JDK classes are compared by equals: their fields, such as a String's cached hash code,
        // need not match between equal values.
        if (expectedClass.getName().startsWith("java."))
        {
            Assert.assertEquals(message, expected, actual);
            return;
        }
        Map actuals = (Map) compared.get(expected);
        if (actuals == null)
        {
            compared.put(expected, actuals = new IdentityHashMap());
        }
        if (actuals.put(actual, actual) != null)
        {
            return;
        }

        if (actualClass.isArray())
        {
            int length = Array.getLength(actual);
            Assert.assertEquals(message, Array.getLength(expected), length);
            for (int i = 0; i < length; i++)
            {
                Object expectedItem = Array.get(expected, i);
                // Elements of primitive arrays always go through assertEquals, whatever deep says.
                if (!expectedClass.getComponentType().isPrimitive() && deep)
                {
                    assertEqualsMW(message, expectedItem, Array.get(actual, i), deep, compared);
                }
                else
                {
                    Assert.assertEquals(message, expectedItem, Array.get(actual, i));
                }
            }
            return;
        }

        // The classes are equal, so both lists are built from the same class; the loop below pairs
        // fields by index on that basis.
        Field[] expectedField = getAllFields(expectedClass);
        Field[] actualField = getAllFields(actualClass);
        int number = expectedField.length;
        for (int i = 0; i < number; i++)
        {
            try
            {
	            Field field = expectedField[i];
	            if (!field.getType().isPrimitive() && deep)
	            {
	                assertEqualsMW(message, field.get(expected), actualField[i].get(actual), deep, compared);
	            }
	            else
	            {
	                Assert.assertEquals(message, field.get(expected), actualField[i].get(actual));
	            }
            }
            catch (IllegalAccessException iae)
            {
                Assert.fail(message);
            }
        }
    }


    private static boolean classEquals(Class class1, Class class2)
    {
        return class1.equals(class2);
    }


    /**
     * Collects the non-static fields of the class and its superclasses,
     * stopping at java.lang.Object, and makes them accessible.
     */
    private static Field[] getAllFields(Class l_clazz_current)
    {
        List l_list_fields = new ArrayList();
        // Subclass fields come first, then each superclass in turn; the loop also ends at null,
        // for interfaces and primitives.
        for (; (l_clazz_current != null); l_clazz_current = l_clazz_current.getSuperclass())
        {
            String l_class_name = l_clazz_current.getName();

            // Compared by name, so java.lang.Object contributes no fields.
            if (l_class_name.equals(Object.class.getName()))
            {
                break;
            }

            Field[] l_data_member = l_clazz_current.getDeclaredFields();
            int fieldCount = l_data_member.length;
            for (int j = 0; j < fieldCount; j++)
            {
                if ((l_data_member[j].getModifiers() & Modifier.STATIC) == 0)
                {
                    l_data_member[j].setAccessible(true);
                    l_list_fields.add(l_data_member[j]);
                }
            }
        }

        return (Field[]) l_list_fields.toArray(new Field[l_list_fields.size()]);
    }
}
