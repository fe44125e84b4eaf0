/*
 * Checks JUnitStubs.callStub, which answers calls intercepted in code under test by asking the
 * current test object's stub methods, together with stub objects and the mock classes. Between
 * beginTest and endTest a call is answered by prestubs first and then by stubsAnswers. The answer
 * is either a value, GENERATE_STUB for a default value, or ORIGINAL_METHOD or NO_STUB_GENERATED,
 * both of which checkNoStubGenerated accepts. Outside a test, or for calls made from the test
 * class itself, no stub applies, and after disallowCalls a call throws IllegalAccessError until
 * allowCalls.
 */
package jtest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import jtest.internal.stubs.JUnitStubs;
import jtest.mocks.java.io.PrintWriterMock;
import jtest.mocks.java.math.BigDecimalMock;
import jtest.mocks.java.math.BigIntegerMock;
import jtest.mocks.java.util.IteratorMock;
import jtest.mocks.java.util.ListMock;
import jtest.mocks.java.util.StringTokenizerMock;
import junit.framework.TestCase;

public class StubsTest extends TestCase {

    /** The code under test whose calls are routed through callStub. */
    public static class Service {
        public String name() { return "real"; }
        public String both() { return "real"; }
        public int count() { return 7; }
        public String original() { return "real"; }
    }

    /**
     * Looks up a public no-argument Service method by name.
     */
    private static Method method(String name) throws Exception {
        return Service.class.getMethod(name, new Class[0]);
    }

    /** Hands a call on a Service to the stubs as instrumented code of Service.name() would. */
    private static Object call(Member called, Object target) throws Throwable {
        // The last argument is the calling method, and passing Service.name makes every call look
        // as if it comes from code under test.
        return JUnitStubs.callStub(called, target, new Object[0], method("name"));
    }

    /**
     * Its answer wins: the both call below returns "pre", not the "stubbed" that stubsAnswers
     * would give.
     */
    public Object prestubs(Member method) {
        return "both".equals(method.getName()) ? "pre" : Stubs.NO_STUB_GENERATED;
    }

    /**
     * The checks run in order, so name and both return "stubbed" before the List check is reached;
     * any call on a List target gets GENERATE_STUB.
     */
    public Object stubsAnswers(Member method, Object target, Object[] args) {
        if (Stubs.matches(method, "name") || Stubs.matches(method, "both")) {
            return "stubbed";
        }
        if (Stubs.matches(method, "count") || target instanceof List) {
            return Stubs.GENERATE_STUB;
        }
        if (Stubs.matches(method, "original")) {
            return Stubs.ORIGINAL_METHOD;
        }
        return Stubs.NO_STUB_GENERATED;
    }

    public void testCallsAnsweredByStubMethods() throws Throwable {
        Service service = new Service();
        // Stubs apply only until endTest with the same test and name, and the finally block makes
        // sure that call happens.
        JUnitStubs.beginTest(this, "testAnswers");
        try {
            assertEquals("stubbed", call(method("name"), service));
            assertEquals("pre", call(method("both"), service));
            // GENERATE_STUB for a method returning int yields the default 0, boxed.
            assertEquals(new Integer(0), call(method("count"), service));
            // The ORIGINAL_METHOD answer comes back in a form that checkNoStubGenerated accepts.
            assertTrue(JUnitStubs.checkNoStubGenerated(call(method("original"), service)));
            Member fromTest = StubsTest.class.getMethod("testCallsAnsweredByStubMethods", new Class[0]);
            // Called from the test class itself, the call is not stubbed, even though stubsAnswers
            // matches name.
            assertTrue(JUnitStubs.checkNoStubGenerated(JUnitStubs.callStub(method("name"), service, new Object[0], fromTest)));
        } finally {
            JUnitStubs.endTest(this, "testAnswers");
        }
        // After endTest the same call is no longer stubbed.
        assertTrue(JUnitStubs.checkNoStubGenerated(call(method("name"), service)));
        // The finally block restores allowCalls, so later tests are not left with calls
        // disallowed.
        JUnitStubs.disallowCalls();
        try {
            call(method("name"), service);
            fail();
        } catch (IllegalAccessError expected) {
        } finally {
            JUnitStubs.allowCalls();
        }
    }

    public void testStubObjects() throws Throwable {
        List list = (List) Stubs.makeStubObject(List.class);
        // The stub List answers each method with a default value, so size 0, isEmpty false and get
        // null do not agree with each other.
        assertEquals(0, list.size());
        assertFalse(list.isEmpty());
        assertNull(list.get(3));
        // For InputStream no stub object is returned, and a primitive type is rejected with
        // IllegalArgumentException.
        assertNull(Stubs.makeStubObject(InputStream.class));
        try {
            Stubs.makeStubObject(int.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        FileInputStream registered = (FileInputStream) Stubs.makeStubObject(FileInputStream.class);
        // stubsAnswers gives NO_STUB_GENERATED for read, yet calls on the object from
        // Stubs.makeStubObject still get a generated default, while the one from JT.makeStubObject
        // gets no stub.
        FileInputStream unregistered = (FileInputStream) JT.makeStubObject(FileInputStream.class);
        Member read = FileInputStream.class.getMethod("read", new Class[0]);
        Member sizeOf = List.class.getMethod("size", new Class[0]);
        JUnitStubs.beginTest(this, "testAnswers");
        try {
            assertEquals(new Integer(0), call(read, registered));
            assertTrue(JUnitStubs.checkNoStubGenerated(call(read, unregistered)));
            assertEquals(new Integer(0), call(sizeOf, list));
        } finally {
            JUnitStubs.endTest(this, "testAnswers");
        }
    }

    /**
     * Subtracting the mock from itself gives zero whatever value it holds, so adding the real
     * value yields a mock-built number equal to it.
     */
    private static BigInteger integerMock(long value) {
        BigIntegerMock mock = new BigIntegerMock("ignored");
        return mock.subtract(mock).add(BigInteger.valueOf(value));
    }

    private static BigDecimal decimalMock(long value) {
        BigDecimalMock mock = new BigDecimalMock("ignored");
        return mock.subtract(mock).add(BigDecimal.valueOf(value));
    }

    public void testMathMocksWithMockArguments() {
        BigInteger twelve = integerMock(12);
        // equals and hashCode must agree with a BigInteger of the same value.
        assertEquals(integerMock(12), twelve);
        assertEquals(BigInteger.valueOf(-5).hashCode(), integerMock(-5).hashCode());
        // gcd(12, 18) is 6, 12 mod 7 is 5, and 1100 AND 1010 in binary is 1000, which is 8.
        assertEquals(BigInteger.valueOf(6), twelve.gcd(integerMock(18)));
        assertEquals(BigInteger.valueOf(5), twelve.mod(integerMock(7)));
        assertEquals(BigInteger.valueOf(8), twelve.and(integerMock(10)));
        BigDecimal five = decimalMock(5);
        assertEquals(decimalMock(5), five);
        assertEquals(BigDecimal.valueOf(5).hashCode(), five.hashCode());
    }

    public void testValueMocks() {
        BigIntegerMock integer = new BigIntegerMock("ignored");
        // The mock carries a value of its own, which arithmetic uses and jtestGetArg returns as a
        // decimal string.
        assertEquals(integer.longValue() + 5, integer.add(BigInteger.valueOf(5)).longValue());
        assertEquals(Long.toString(integer.longValue()), integer.jtestGetArg());
        BigDecimalMock decimal = new BigDecimalMock("ignored");
        assertEquals(decimal.doubleValue() * 2, decimal.multiply(new BigDecimal("2")).doubleValue(), 0);

        StringTokenizerMock tokens = new StringTokenizerMock();
        // After setSize(3), jtestGetArg gives a string that a real StringTokenizer splits into the
        // same three tokens the mock hands out.
        assertTrue(tokens.setSize(3));
        StringTokenizer parsed = new StringTokenizer(tokens.jtestGetArg());
        assertEquals(3, parsed.countTokens());
        while (parsed.hasMoreTokens()) {
            assertTrue(tokens.hasMoreTokens());
            assertEquals(parsed.nextToken(), tokens.nextToken());
        }

        assertEquals(Arrays.asList(new String[] { "a", "b" }), new ListMock(new Object[] { "a", "b" }));
        IteratorMock iterator = new IteratorMock();
        iterator.add("a");
        iterator.add("b");
        assertEquals("a", iterator.next());
        // remove drops the element last returned by next, which leaves size 1 and nothing after
        // "b".
        iterator.remove();
        assertEquals("b", iterator.next());
        assertEquals(1, iterator.size());
        assertFalse(iterator.hasNext());

        PrintWriterMock writer = new PrintWriterMock();
        writer.print("x");
        writer.println(1);
        // getContents returns everything printed so far, and println ends its text with the
        // platform line separator.
        assertEquals("x1" + System.getProperty("line.separator"), writer.getContents());
    }
}
