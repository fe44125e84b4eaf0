/*
 * Checks Repository, a store of temporary values under string keys that are read back through
 * typed getters or collected by class, and PT.objects, which turns stored values into parameters
 * for a parameterized suite. A second value under the same key replaces the first. A missing key,
 * or a value of another type than the getter asks for, raises NoSuchValueException. tearDown
 * clears the temporary values, so each test starts from an empty store.
 */
package jtest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jtest.parameterize.IParameterValueGenerator;
import jtest.parameterize.TabularInputGenerator;
import junit.framework.TestCase;
import junit.framework.TestResult;

public class RepositoryTest extends TestCase {

    private static List _received = new ArrayList();

    public void paramTestName(String name) {
        _received.add(name);
    }

    protected void tearDown() {
        Repository.clearTemporary();
    }

    public void testStoredValuesFeedSuite() throws Exception {
        Repository.putTemporary("flag", true);
        Repository.putTemporary("b", (byte) 1);
        Repository.putTemporary("c", 'c');
        Repository.putTemporary("s", (short) 2);
        Repository.putTemporary("i", 3);
        // The second put under "i" replaces 3, so getInt returns 4.
        Repository.putTemporary("i", 4);
        Repository.putTemporary("l", 5L);
        Repository.putTemporary("f", 6.5f);
        Repository.putTemporary("d", 7.5);
        Repository.putTemporary("name", (Object) "A");
        Repository.putTemporary("other", (Object) "B");
        assertTrue(Repository.getBoolean("flag"));
        assertEquals(1, Repository.getByte("b"));
        assertEquals('c', Repository.getChar("c"));
        assertEquals(2, Repository.getShort("s"));
        assertEquals(4, Repository.getInt("i"));
        assertEquals(5L, Repository.getLong("l"));
        assertEquals(6.5f, Repository.getFloat("f"), 0f);
        assertEquals(7.5, Repository.getDouble("d"), 0);
        assertEquals("A", Repository.getObject(String.class, "name"));
        // Two strings were stored, and the six Numbers are the byte, short, int, long, float and
        // double values, so primitives are kept as wrapper objects and the replaced 3 is gone.
        assertEquals(2, Repository.getAllObjectsForClass(String.class).size());
        assertEquals(6, Repository.getAllObjectsForClass(Number.class).size());

        _received.clear();
        TestResult result = new TestResult();
        // The keys are listed as "other" and then "name", so paramTestName receives "B" and then
        // "A", in key order.
        PT.getParameterizedTestSuite(RepositoryTest.class, "paramTestName", new TabularInputGenerator(
                new IParameterValueGenerator[] { PT.objects(String.class, new String[] { "other", "name" }) }), 0).run(result);
        assertTrue(result.wasSuccessful());
        assertEquals(Arrays.asList(new String[] { "B", "A" }), _received);
    }

    public void testMissingOrMistypedValues() throws Exception {
        Repository.putTemporary("i", 3);
        Repository.putTemporary("text", (Object) "x");
        try {
            Repository.getInt("missing");
            fail();
        } catch (NoSuchValueException expected) {
            // The message names the key that was not found.
            assertTrue(expected.getMessage().indexOf("missing") >= 0);
        }
        try {
            // The int stored under "i" is not widened to a long.
            Repository.getLong("i");
            fail();
        } catch (NoSuchValueException expected) {
        }
        try {
            Repository.getObject(Integer.class, "text");
            fail();
        } catch (NoSuchValueException expected) {
        }
        try {
            // "i" holds an Integer, not a String, so building the generator already throws.
            PT.objects(String.class, new String[] { "text", "i" });
            fail();
        } catch (NoSuchValueException expected) {
        }
        Repository.clearTemporary();
        // After clearing, nothing remains even under Object, and objects for Object then offers no
        // values.
        assertTrue(Repository.getAllObjectsForClass(Object.class).isEmpty());
        assertEquals(0, PT.objects(Object.class).totalNumberOfValues());
    }
}
