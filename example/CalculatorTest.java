import java.lang.reflect.Member;

import jtest.PT;
import jtest.Stubs;
import jtest.internal.stubs.JUnitStubs;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * A test class as a user writes it: a perturbation suite over paramTestMax, and a test whose call
 * to Calculator.taxRate() is answered by stubsTaxWithStub. setUp and tearDown do what the host's
 * runner does around every test.
 */
public class CalculatorTest extends TestCase {

    public CalculatorTest(String name) {
        super(name);
    }

    public static Test suite() throws Exception {
        TestSuite suite = new TestSuite("CalculatorTest");
        // paramTestMax runs on (3, 7) and on every input with one of them perturbed.
        suite.addTest(PT.getDefaultPerturbationTestSuite(CalculatorTest.class, "paramTestMax",
                new Object[] { Integer.valueOf(3), Integer.valueOf(7) }));
        suite.addTest(new CalculatorTest("testTaxWithStub"));
        return suite;
    }

    public void paramTestMax(int a, int b) {
        int max = new Calculator().max(a, b);
        assertTrue(max >= a && max >= b && (max == a || max == b));
    }

    protected void setUp() {
        JUnitStubs.beginTest(this, getName());
    }

    protected void tearDown() {
        JUnitStubs.endTest(this, getName());
    }

    public void testTaxWithStub() throws Throwable {
        assertEquals(110, new Calculator().priceWithTax(100));
    }

    public Object stubsTaxWithStub(Member method, Object target) {
        if (Stubs.matches(method, "taxRate")) {
            return Integer.valueOf(10);
        }
        return Stubs.NO_STUB_GENERATED;
    }
}
