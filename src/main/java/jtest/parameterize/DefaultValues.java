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
		_defaultValues.put( Byte.class.getName(), BYTE );
		_defaultValues.put( Short.class.getName(), SHORT );
		_defaultValues.put( Integer.class.getName(), INT );
		_defaultValues.put( Long.class.getName(), LONG );
		_defaultValues.put( Float.class.getName(), FLOAT );
		_defaultValues.put( Double.class.getName(), DOUBLE );
		_defaultValues.put( Character.class.getName(), CHAR );
		_defaultValues.put( Boolean.class.getName(), BOOLEAN );
		_defaultValues.put( String.class.getName(), STRING );
		
		_defaultValueSets = new HashMap();
		_defaultValueSets.put( Byte.class.getName(), setOf( BYTE ) );
		_defaultValueSets.put( Short.class.getName(), setOf( SHORT ) );
		_defaultValueSets.put( Integer.class.getName(), setOf( INT ) );
		_defaultValueSets.put( Long.class.getName(), setOf( LONG ) );
		_defaultValueSets.put( Float.class.getName(), setOf( FLOAT ) );
		_defaultValueSets.put( Double.class.getName(), setOf( DOUBLE ) );
		_defaultValueSets.put( Character.class.getName(), setOf( CHAR ) );
		_defaultValueSets.put( Boolean.class.getName(), setOf( BOOLEAN ) );
		_defaultValueSets.put( String.class.getName(), setOf( STRING ) );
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
}
