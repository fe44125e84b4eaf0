package jtest.mocks.java.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A plain ArrayList, which can start with given values.
 */
public class ArrayListMock extends ArrayList {
    public ArrayListMock() {}

    /**
     * @param values the initial elements, in their order
     */
    public ArrayListMock(Object[] values) { super(Arrays.asList(values)); }
}
