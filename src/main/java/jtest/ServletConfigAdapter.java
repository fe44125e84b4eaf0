package jtest;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * An object executed as a ServletConfig for a servlet.  The <code>Jtest</code>
 * developer can subclass this, or instantiate it directly to gain
 * access to a ServletConfig that may have a set of ServletInitParams
 * to use in testing.
 * @see ServletContextAdapter
 * 
 */
public class ServletConfigAdapter implements ServletConfig
{
    private String    _servletName;
    private Hashtable _parameters;
    private ServletContextAdapter  _context;

    /**
     * Constructs an adapted servlet config.
     */
    public ServletConfigAdapter()
    {
        // Each config gets its own fresh context unless one is supplied.
        this(new ServletContextAdapter());
    }

    /**
     * Constructs an adapted servlet config.
     * @param context The servlet context to associate with this servlet config
     */
    public ServletConfigAdapter(ServletContextAdapter context)
    {
        _context = context;
        // A Hashtable: a null name or value in addInitParameter, or a null name in
        // getInitParameter, throws NullPointerException.
        _parameters = new Hashtable();
    }

    /**
     * Returns a String containing the value of the named
     * initialization parameter, or null if the parameter does not exist.
     */
    public String getInitParameter(String name)
    {
        // Null for a name that was never added.
        return (String)_parameters.get(name);
    }

    /**
     * Returns the names of the servlet's initialization parameters
     * as an Enumeration of String objects, or an empty Enumeration if
     * the servlet has no initialization parameters.
     */
    public Enumeration getInitParameterNames()
    {
        return _parameters.keys();
    }

    /**
     * Gets the name of this servlet instance.
     */
    public String getServletName()
    {
        // Null until setServletName is called.
        return _servletName;
    }

    /**
     * Sets the servlet name for this servlet instance.
     */
    public void setServletName(String name)
    {
        _servletName = name;
    }

    /**
     * Returns a reference to the servlet context in which the caller is
     * executing.
     */
    public ServletContext getServletContext()
    {
        // The context given to the constructor or the setter. It is null if null was passed.
        return _context;
    }

    /**
     * Sets the servlet context to be associated with this servlet config.
     */
    public final void setServletContextAdapter(ServletContextAdapter context)
    {
        _context = context;
    }

    /**
     * Adds a string parameter that can be fetched with a call to
     * getInitParameter by a servlet.
     * @param param The name of the parameter
     * @param value The value of the parameter
     */
    public void addInitParameter(String param,String value)
    {
        _parameters.put(param, value);
    }
}
