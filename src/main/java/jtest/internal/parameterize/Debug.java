package jtest.internal.parameterize;

/**
 * Debug output, enabled by the "vParameterizedTestCase" system property.
 */
public class Debug {

  /**
   * Read once at class load; only the property value "true", in any case, turns output on.
   */
  public final static boolean ENABLED =
      Boolean.getBoolean( "vParameterizedTestCase" );

  private Debug() {}

  public static void println( String message ) {
    if ( ENABLED ) System.err.println( message );
  }

}
