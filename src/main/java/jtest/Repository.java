package jtest;

import java.util.ArrayList;
import java.util.List;

import jtest.internal.repository.RuntimeObjectData;
import jtest.internal.repository.RuntimeRepositoryUtil;

/**
 * The data repository allows for the central storage
 * and organization of data of various types.  The repository data
 * class is very much like a database, allowing for the storage
 * and retrieval of values and objects in keyed tables.
 * 
 *
 */
public final class Repository
{

    /**
     * Static access only; no instances.
     */
    private Repository () {}

    /**
     * Returns the boolean value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @throws NoSuchValueException if the repository has no such value to return
     * @return boolean
     */
    public static boolean getBoolean (String name) throws NoSuchValueException
    {
        // Each typed getter delegates directly to RuntimeRepositoryUtil. Lookup, stubbing and
        // NoSuchValueException all come from that call.
        return RuntimeRepositoryUtil.getBoolean(name);
    }

    /**
     * Returns the byte value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return byte
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static byte getByte (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getByte(name);
    }

    /**
     * Returns the char value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return char
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static char getChar (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getChar(name);
    }

    /**
     * Returns the short value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return short
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static short getShort (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getShort(name);
    }

    /**
     * Returns the stored int value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return int
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static int getInt (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getInt(name);
    }

    /**
     * Returns the long int value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return long
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static long getLong (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getLong(name);
    }

    /**
     * Returns the float value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return float
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static float getFloat (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getFloat(name);
    }

    /**
     * Returns the double value stored in the repository as <code>name</code>.  If this
     * does not exist, one can be stubbed by the repository.
     * @param name
     * @return double
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static double getDouble (String name) throws NoSuchValueException
    {
        return RuntimeRepositoryUtil.getDouble(name);
    }

    /**
     * Returns the Object value of the supplied type stored in the
     * repository as <code>name</code>.  If this
     * doesn't exist, one can be stubbed by the repository.
     * @param type of the object
     * @param name of the object
     * @return Object
     * @throws NoSuchValueException if the repository has no such value to return
     */
    public static Object getObject (Class type,String name) throws NoSuchValueException
    {
        // getObjectsForClassByName calls this once per name, so its lookup rules and its exception
        // apply to every element of that list.
        return RuntimeRepositoryUtil.getObject(type,name);
    }

    /**
     * Returns a List of objects having the class <code>objectClass</code> or a
     * subclass, <b>in no specific order</b>. A list of Object values will be returned
     * whether or not any objects found in the repository, according to the specified
     * selection criteria.
     * @param objectClass The type that is sought
     * @return List of objects
     */
    public static List getAllObjectsForClass (Class objectClass)
    {
        // Each runtime record is unwrapped to its stored value.
        RuntimeObjectData[] runtime_objs = RuntimeRepositoryUtil.getAllAssignableObjects(objectClass);
        // A fresh list on each call. It is empty, never null, when nothing matches.
        List objs = new ArrayList();
        // Elements keep the array's order, which the javadoc leaves unspecified.
        for (int i = 0, length = runtime_objs.length; i < length; i++)
            objs.add(runtime_objs[i].getValue());
        return objs;
    }

    /**
     * Returns a List of objects having the class <code>objectClass</code> or a
     * subclass, retrieved by name specified in the <code>objectNames</code>
     * list.  The objects will be returned in the order of the <code>objectNames</code>,
     * allowing for sequencing of objects at runtime.
     * @param objectClass The type that is sought
     * @param objectNames array of names identifying the objects
     * @return List of saved objects
     */
    public static List getObjectsForClassByName (Class objectClass, String[] objectNames) throws NoSuchValueException {

        // A null names array throws NullPointerException before any lookup.
        int numberOfRequestedObjects = objectNames.length;
        List objs = new ArrayList();
        // Position i holds the object for objectNames[i]. A name used twice yields its object
        // twice. The first name with no value throws NoSuchValueException, and no partial list is
        // returned.
        for (int i = 0; i < numberOfRequestedObjects; i++)
            objs.add(getObject(objectClass,objectNames[i]));
        return objs;
    }

    /**
     * Clear all temporarily stored values in the repository.
     */
    public static void clearTemporary () { RuntimeRepositoryUtil.clearTemporary(); }

    /**
     * Stores the boolean value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,boolean value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the byte value <code>value</code> under the specified <code>name</code>, replacing the
     * existing value accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,byte value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the char value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,char value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the short value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,short value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the int value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,int value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the long value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,long value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the float value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,float value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the double value <code>value</code> under the specified <code>name</code>, replacing the
     * existing accessed or stubbed with that name if it exists.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,double value)
    { RuntimeRepositoryUtil.putTemporary(name,value); }

    /**
     * Stores the Object value <code>value</code> under the specified <code>name</code>.
     * @param name The label used to store the value
     * @param value The value to be stored in the repository
     */
    public static void putTemporary (String name,Object value) 
    { RuntimeRepositoryUtil.putTemporary(name,value); }
}
