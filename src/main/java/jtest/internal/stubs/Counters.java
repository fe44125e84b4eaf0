package jtest.internal.stubs;

import java.lang.reflect.Member;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the calls that pass through {@link JUnitStubs#callStub}, per caller and called member,
 * and prints the counts to System.err when the JVM exits.
 */
public class Counters {

    /**
     * int[1] counts keyed by "caller -> called".
     */
    private static final Map _s_counts = new TreeMap();

    private Counters() {}

    /**
     * Starts counting: the counts are printed at shutdown.
     */
    public static void load() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                synchronized (_s_counts) {
                    for (Iterator i = _s_counts.entrySet().iterator(); i.hasNext();) {
                        Map.Entry entry = (Map.Entry) i.next();
                        System.err.println(entry.getKey() + ": " + ((int[]) entry.getValue())[0]);
                    }
                }
            }
        });
    }

    /**
     * Counts one call of <code>called</code> made by <code>caller</code>.
     */
    public static void count(Member called, Member caller) {
        String key = new StringBuffer().append(caller).append(" -> ").append(called).toString();
        synchronized (_s_counts) {
            int[] count = (int[]) _s_counts.get(key);
            if (count == null) {
                _s_counts.put(key, count = new int[1]);
            }
            count[0]++;
        }
    }
}
