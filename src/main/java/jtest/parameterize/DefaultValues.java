package jtest.parameterize;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default values of primitive and String types.
 */
public class DefaultValues
{
	public static final Byte[] BYTE = new Byte[] {
		new Byte( Byte.MIN_VALUE ),
		new Byte( (byte)-1 ),
		new Byte( (byte)0 ),
		new Byte( (byte)1 ),
		new Byte( Byte.MAX_VALUE ),
	};
	
	public static final Short[] SHORT = new Short[] {
		new Short( Short.MIN_VALUE ),
		new Short( (short)-1 ),
		new Short( (short)0 ),
		new Short( (short)1 ),
		new Short( Short.MAX_VALUE ),
	};
	
	public static final Integer[] INT = new Integer[] {
		new Integer( Integer.MIN_VALUE ),
		new Integer( -1 ),
		new Integer( 0 ),
		new Integer( 1 ),
		new Integer( Integer.MAX_VALUE ),
	};
	
	public static final Long[] LONG = new Long[] {
		new Long( Long.MIN_VALUE ),
		new Long( -1L ),
		new Long( 0L ),
		new Long( 1L ),
		new Long( Long.MAX_VALUE ),
	};
	
	public static final Float[] FLOAT = new Float[] {
		new Float( Float.NEGATIVE_INFINITY ),
		new Float( -Float.MAX_VALUE ),
		new Float( -1.0f ),
		new Float( -Float.MIN_VALUE ),
		new Float( 0.0f ),
		new Float( Float.MIN_VALUE ),
		new Float( 1.0f ),
		new Float( Float.MAX_VALUE),
		new Float( Float.POSITIVE_INFINITY ),
		new Float( Float.NaN ),
	};
	
	public static final Double[] DOUBLE = new Double[] {
		new Double( Double.NEGATIVE_INFINITY ),
		new Double( -Double.MAX_VALUE ),
		new Double( -1.0 ),
		new Double( -Double.MIN_VALUE ),
		new Double( 0.0 ),
		new Double( Double.MIN_VALUE ),
		new Double( 1.0 ),
		new Double( Double.MAX_VALUE ),
		new Double( Double.POSITIVE_INFINITY ),
		new Double( Double.NaN ),
	};
	
	public static final Character[] CHAR = new Character[] {
		new Character( '\u0000' ),
		new Character( ' ' ),
		new Character( '0' ),
		new Character( 'A' ),
		new Character( '\u007F' ),
		new Character( '\u00FF' ),
		new Character( '\u5000' ),
		new Character( '\uFFFD' ),
		new Character( '\uFFFF' ),
	};

	public static final Boolean[] BOOLEAN = new Boolean[] {
		Boolean.TRUE,
		Boolean.FALSE,
	};
	public static final String[] STRING = new String[] {
		null,
		"",
		"0",
		"Hello World",
		"こんにちは世界",
	};

	
	private static final Object[] NO_DEFAULT_VALUES = new Object[0];
	
	
	// maps from type name (for each of the types it accepts) to array of values and to set of values.
	
	private Map _defaultValues = new HashMap();
	private Map _defaultValueSets;
	
	private static DefaultValues _instance;
	
	
	/**
	 * Returns a default values object whose default values can be obtained via {@link #getDefaultValues}.
	 */
	public static DefaultValues getDefaultValues()
	{
		if ( _instance == null )
			_instance = new DefaultValues();
		
		return _instance;
	}
	
	private DefaultValues()
	{
		_defaultValues.put( byteClass != null ? byteClass.getName() : (byteClass = loadByteClass()).getName(), BYTE );
		_defaultValues.put( shortClass != null ? shortClass.getName() : (shortClass = loadShortClass()).getName(), SHORT );
		_defaultValues.put( integerClass != null ? integerClass.getName() : (integerClass = loadIntegerClass()).getName(), INT );
		_defaultValues.put( longClass != null ? longClass.getName() : (longClass = loadLongClass()).getName(), LONG );
		_defaultValues.put( floatClass != null ? floatClass.getName() : (floatClass = loadFloatClass()).getName(), FLOAT );
		_defaultValues.put( doubleClass != null ? doubleClass.getName() : (doubleClass = loadDoubleClass()).getName(), DOUBLE );
		_defaultValues.put( characterClass != null ? characterClass.getName() : (characterClass = loadCharacterClass()).getName(), CHAR );
		_defaultValues.put( booleanClass != null ? booleanClass.getName() : (booleanClass = loadBooleanClass()).getName(), BOOLEAN );
		_defaultValues.put( stringClass != null ? stringClass.getName() : (stringClass = loadStringClass()).getName(), STRING );
		
		_defaultValueSets = new HashMap();
		_defaultValueSets.put( byteClass != null ? byteClass.getName() : (byteClass = loadByteClass()).getName(), setOf( BYTE ) );
		_defaultValueSets.put( shortClass != null ? shortClass.getName() : (shortClass = loadShortClass()).getName(), setOf( SHORT ) );
		_defaultValueSets.put( integerClass != null ? integerClass.getName() : (integerClass = loadIntegerClass()).getName(), setOf( INT ) );
		_defaultValueSets.put( longClass != null ? longClass.getName() : (longClass = loadLongClass()).getName(), setOf( LONG ) );
		_defaultValueSets.put( floatClass != null ? floatClass.getName() : (floatClass = loadFloatClass()).getName(), setOf( FLOAT ) );
		_defaultValueSets.put( doubleClass != null ? doubleClass.getName() : (doubleClass = loadDoubleClass()).getName(), setOf( DOUBLE ) );
		_defaultValueSets.put( characterClass != null ? characterClass.getName() : (characterClass = loadCharacterClass()).getName(), setOf( CHAR ) );
		_defaultValueSets.put( booleanClass != null ? booleanClass.getName() : (booleanClass = loadBooleanClass()).getName(), setOf( BOOLEAN ) );
		_defaultValueSets.put( stringClass != null ? stringClass.getName() : (stringClass = loadStringClass()).getName(), setOf( STRING ) );
	}
	
	
	/**
	 * Retrieves a default values of a given type.
	 * 
	 * @return a non-null array of Object. It may return an empty array if the
	 *   given type is unknown internally.
	 */
	public Object[] getDefaultValues( Class type )
	{
		Object[] defaultValues = (Object[])_defaultValues.get( type.getName() );
		
		return defaultValues != null ? defaultValues : NO_DEFAULT_VALUES;
	}
	
	
	/**
	 * Returns a set of default values for a given type.
	 * 
	 * @return a set of default values. If no default values are available, an empty set is returned.
	 */
	public Set getDefaultValueSet( Class type )
	{
		Set defaultValueSet = (Set)_defaultValueSets.get( type.getName() );
		
		return (defaultValueSet != null) ? defaultValueSet : Collections.EMPTY_SET;
	}
	
	
	private static Set setOf( Object[] objects )
	{
		return Collections.unmodifiableSet( new HashSet( Arrays.asList( objects ) ) );
	}
	
	
	static Class byteClass;
	static Class shortClass; 
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class characterClass;
	static Class booleanClass; 
	static Class stringClass;


	private static Class loadByteClass()
	{
		try
		{
			return Class.forName( "java.lang.Byte" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadShortClass()
	{
		try
		{
			return Class.forName( "java.lang.Short" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadIntegerClass()
	{
		try
		{
			return Class.forName( "java.lang.Integer" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadLongClass()
	{
		try
		{
			return Class.forName( "java.lang.Long" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadFloatClass()
	{
		try
		{
			return Class.forName( "java.lang.Float" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadDoubleClass()
	{
		try
		{
			return Class.forName( "java.lang.Double" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadCharacterClass()
	{
		try
		{
			return Class.forName( "java.lang.Character" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadBooleanClass()
	{
		try
		{
			return Class.forName( "java.lang.Boolean" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	private static Class loadStringClass()
	{
		try
		{
			return Class.forName( "java.lang.String" );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
