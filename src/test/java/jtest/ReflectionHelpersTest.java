/*
 * Checks two reflection helpers. PrivateMethodInvoker builds objects through private constructors
 * and calls private instance and static methods, either with exact parameter types or by picking
 * the closest overload for the argument values, and throws NoSuchMethodException when two
 * overloads fit equally well. MemberwiseObjectComparer.assertEqualsMW compares two objects field
 * by field, either following references deeply or comparing them by identity, and the test expects
 * it to finish on cyclic object graphs.
 */
package jtest;

import jtest.internal.reflect.MemberwiseObjectComparer;
import jtest.internal.reflect.PrivateMethodInvoker;
import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

public class ReflectionHelpersTest extends TestCase {

    public static class Target {
        private int _value;
        /**
         * A reference field, so deep and shallow comparison give different results on it.
         */
        private Point _point;

        private Target(int value) {
            _value = value;
        }

        private int twice() {
            return 2 * _value;
        }

        private static String secret(String s) {
            return "secret " + s;
        }

        public String pick(long l) { return "long"; }
        public String pick(int i) { return "int"; }
        public String pick(Object o) { return "object"; }
        public String pair(Integer a, long b) { return "Integer,long"; }
        public String pair(long a, Integer b) { return "long,Integer"; }
    }

    public static class Point {
        int _x;
        int _y;

        Point(int x, int y) {
            _x = x;
            _y = y;
        }
    }

    public static class Node {
        String _name;
        Node _other;
    }

    /**
     * The two nodes point at each other, so a deep comparison has to stop at the cycle instead of
     * following it without end.
     */
    private static Node pair() {
        Node parent = new Node(), child = new Node();
        parent._other = child;
        child._other = parent;
        return parent;
    }

    public void testInvokePrivateMembersAndClosestOverload() throws Throwable {
        Object target = PrivateMethodInvoker.createObject(Target.class, new Object[] { new Integer(21) }, new Class[] { int.class });
        assertEquals(new Integer(42), PrivateMethodInvoker.invoke(target, "twice", new Object[0], new Class[0]));
        assertEquals("secret x", PrivateMethodInvoker.invokeStatic(Target.class, "secret", new Object[] { "x" }, new Class[] { String.class }));
        // An Integer picks pick(int) over pick(long) and pick(Object), and a Long picks
        // pick(long), so the closest match wins.
        assertEquals("int", PrivateMethodInvoker.invoke(target, "pick", new Object[] { new Integer(1) }));
        assertEquals("long", PrivateMethodInvoker.invoke(target, "pick", new Object[] { new Long(1) }));
        assertEquals("object", PrivateMethodInvoker.invoke(target, "pick", new Object[] { "s" }));
        try {
            // Each pair overload matches one Integer exactly and needs a conversion for the other,
            // so neither is closer and the call is rejected as ambiguous.
            PrivateMethodInvoker.invoke(target, "pair", new Object[] { new Integer(1), new Integer(2) });
            fail();
        } catch (NoSuchMethodException ambiguous) {
        }
    }

    public void testMemberwiseComparison() {
        Target one = new Target(1), same = new Target(1);
        one._point = new Point(1, 2);
        same._point = new Point(1, 2);
        // Deep comparison walks into the two Point objects, whose fields are equal.
        MemberwiseObjectComparer.assertEqualsMW("deep", one, same, true);
        try {
            // Shallow comparison checks the _point references, which differ even though the points
            // hold the same values.
            MemberwiseObjectComparer.assertEqualsMW("shallow", one, same, false);
            fail();
        } catch (AssertionFailedError expected) {
        }
        same._point._y = 3;
        try {
            MemberwiseObjectComparer.assertEqualsMW("deep", one, same, true);
            fail();
        } catch (AssertionFailedError expected) {
        }
        // With one shared Point the references are equal, so shallow comparison now passes.
        same._point = one._point;
        MemberwiseObjectComparer.assertEqualsMW("shallow", one, same, false);
    }

    public void testDeepComparisonOfCyclesAndStrings() {
        Node expected = pair(), actual = pair();
        MemberwiseObjectComparer.assertEqualsMW("cycle", expected, actual, true);
        expected._name = "node";
        // Computing the hash caches it inside one String only, so the two equal strings differ in
        // a private field, and deep comparison is still expected to treat them as equal by value.
        expected._name.hashCode();
        actual._name = new StringBuffer("node").toString();
        MemberwiseObjectComparer.assertEqualsMW("strings", expected, actual, true);
        // actual._other is the child node, so naming it makes the graphs differ one level down.
        actual._other._name = "child";
        try {
            MemberwiseObjectComparer.assertEqualsMW("differ", expected, actual, true);
            fail();
        } catch (AssertionFailedError expectedFailure) {
        }
    }
}
