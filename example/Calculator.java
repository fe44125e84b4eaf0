import java.lang.reflect.Member;

import jtest.internal.stubs.JUnitStubs;

/**
 * The class under test. priceWithTax makes its call to taxRate() the way code instrumented by the
 * host does: it hands the call to JUnitStubs first and runs the original only when no stub answers.
 */
public class Calculator {

    public int max(int a, int b) {
        return a > b ? a : b;
    }

    public int priceWithTax(int net) throws Throwable {
        Member called = Calculator.class.getMethod("taxRate");
        Member caller = Calculator.class.getMethod("priceWithTax", int.class);
        Object stub = JUnitStubs.callStub(called, this, new Object[0], caller);
        int rate = JUnitStubs.checkNoStubGenerated(stub) ? taxRate() : ((Integer) stub).intValue();
        return net + net * rate / 100;
    }

    /** Stands for a call to a service that a unit test should not reach. */
    public int taxRate() {
        throw new IllegalStateException("no tax service in a unit test");
    }
}
