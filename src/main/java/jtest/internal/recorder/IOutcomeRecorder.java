/*
 * Declares the callbacks that CactusRecorder and OutcomeRecorder forward to once they have found a
 * test's recorder: the tested member's name and signature, outcomes of each primitive type and of
 * objects, instances, static types, variables and a final status.
 */
package jtest.internal.recorder;

public interface IOutcomeRecorder
{
    public void setTestedNameAndSignature(String name, String signature);

    public void setTestedNameAndSignature(String name, String signature, Class type);

    public void recordOutcome(String name, boolean value);         /* Boolean.TYPE  */

    public void recordOutcome(String name, byte value);            /* Byte.TYPE     */

    public void recordOutcome(String name, char value);            /* Character.TYPE */

    public void recordOutcome(String name, short value);           /* Short.TYPE     */

    public void recordOutcome(String name, int value);             /* Integer.TYPE   */

    public void recordOutcome(String name, long value);            /* Long.TYPE */

    public void recordOutcome(String name, float value);           /* Float.TYPE  */

    public void recordOutcome(String name, double value);          /* Double.TYPE    */

    /**
     * The static forwarders pass null as the last argument when their caller gives none.
     */
    public void recordOutcome(String name, Object value, Class referenceType, Object toString);

    public void recordInstance(String name, Object target, Class referenceType, boolean wasConstructed);

    public void recordStatic(Class type);

    public void preRecordVariable(String name, Object value);

    public void recordVariable(String name, Object value);

    public void setStatus(int code, Throwable throwable);
}
