package jtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
* An object|class build to implement a {@link javax.servlet.ServletContext}
* for use in tests requiring information or services accessible via the <code>ServletContext</code>.
* @see ServletConfigAdapter
*
 */
public class ServletContextAdapter implements ServletContext
{
    /**
     * Lookup tables filled through the setters.
     */
    private Map         _contextTable;
    private int         _majorVersion;
    private Map         _mimeType;
    private int         _minorVersion;
    /**
     * Created on the first getRequestDispatcher call and then shared. _dispatcherName holds the
     * last name or path recorded by either dispatcher getter.
     */
    private RequestDispatcher _dispatcher;
    private String    _dispatcherName;
    private String    _serverInfo;
    private String    _servletContextName;
    private Hashtable   _parameters;
    private Hashtable _attributes = new Hashtable();

    /**
     * Constructs a <code>ServletContextAdapter</code>.
     */
    public ServletContextAdapter()
    {
        // No initial attributes.
        this(null, null);
    }

    /**
     * Constructs a <code>ServletContextAdapter</code>.
     * @param attribute_name  initial attribute names
     * @param attribute_value initial attribute values
     */
    public ServletContextAdapter(String[] attribute_name,
                                 Object[] attribute_value)
    {
        // All Hashtables: a null key or value on put, or a null key on get, throws
        // NullPointerException.
        _parameters  = new Hashtable();
        _mimeType    = new Hashtable();
        _contextTable  = new Hashtable();
        // Reports Servlet API 2.3 until changed through the setters.
        _majorVersion  = 2;
        _minorVersion  = 3;
        // Null until setServerInfo or setServletContextName is called.
        _serverInfo    = null;
        _servletContextName = null;
        // Null names are skipped. Values pair with names by index, and extra values are ignored.
        for (int i = 0; attribute_name != null && i < attribute_name.length; i++)
        {
            if (attribute_name[i] != null)
            {
                if (attribute_value != null && i < attribute_value.length)
                    setAttribute(attribute_name[i], attribute_value[i]);
                else
                    setAttribute(attribute_name[i], null);
            }
        }
    }

    /**
     * Returns the binding associated with this servlet context
     * with the name <code>attribute_name</code> If the binding
     * doesn't exist, null is returned.
     * @param attribute_name name of binding
     * @return associated binding object
     * @see #removeAttribute(String)
     */
    public Object getAttribute(String attribute_name)
    {
        return _attributes.get(attribute_name);
    }

    /**
     * Returns an Enumeration containing the attribute names available
     * within this servlet context. Use the getAttribute(java.lang.String)
     * method with an attribute name to get the value of an attribute.
     * @return enumeration of attribute names
     */
    public Enumeration getAttributeNames()
    {
        return _attributes.keys();
    }

    /**
     * Returns a ServletContext object that corresponds to a specified URL
     * on the server.
     * @param uripath URI path of context
     * @return servlet context at <code>uripath</code>
     */
    public ServletContext getContext(String uripath)
    {
        // Only uripaths registered with setContext are found, by exact string. Any other path
        // gives null.
        return (ServletContext) _contextTable.get(uripath);
    }

    /**
     * Sets the context that will be
     * returned  corresponds to a specified URL uripath.
     * @param uripath URI path of context
     * @param context servlet context at <code>uripath</code>
     */
    public void setContext(String uripath, ServletContext context)
    {
        _contextTable.put(uripath, context);
    }

    /**
     * Returns a string containing the value of the named context-wide
     * initialization parameter, or null if the parameter does not exist.
     * @param name name of initialization parameter
     * @return String value of the parameter
     */
    public String getInitParameter(String name)
    {
        return (String)_parameters.get(name);
    }

    /**
     * Returns the the names of the context's initialization parameters
     * as an Enumeration of String objects, or an empty Enumeration if
     * the context has no initialization parameters.
     * @return enumeration
     */
    public Enumeration getInitParameterNames()
    {
        return _parameters.keys();
    }

    /**
     * Returns the major version of the Java Servlet API that this
     * servlet container supports.
     * @return major version
     * @see #setMajorVersion(int)
     */
    public int getMajorVersion()
    {
        return _majorVersion;
    }

    /**
     * Sets the major version of the Java Servlet API that this
     * servlet container supports.
     * @param version new major version number
     */
    public void setMajorVersion(int version)
    {
        _majorVersion = version;
    }

    /**
     * Returns the MIME type of the specified file, or null if the
     * MIME type is not known.
     * @param file The file one wants the MIME type for
     * @return String representing the MIME type of the file
     */
    public String getMimeType(String file)
    {
        // Keyed by the exact file string, not by extension, so "a.txt" and "b.txt" need separate
        // entries.
        return (String)_mimeType.get(file);
    }

    /**
     * Sets the MIME type that will be returned for any
     * <code>file</code> from getMimeType(String).
     * @param file name of file
     * @param type new mime type associated with <code>file</code>
     */
    public void setMimeType(String file, String type)
    {
        _mimeType.put(file, type);
    }

    /**
     * Returns the minor version of the Servlet API that this
     * servlet container supports.  For example, for Servlet API version
     * 2.3, this method returns "3".
     * @return minor version
     * @see #setMinorVersion(int)
     */
    public int getMinorVersion()
    {
        return _minorVersion;
    }

    /**
     * Sets the minor version of the Java Servlet API that this
     * servlet container supports.
     * @param version new minor version number
     */
    public void setMinorVersion(int version)
    {
        _minorVersion = version;
    }

    /**
     * Records the name and returns a dispatcher that does nothing.
     * @param name name of request
     * @return RequestDispatcher
     */
    public RequestDispatcher getNamedDispatcher(String name)
    {
        // Each call returns a new dispatcher whose forward and include do nothing. Only the
        // recorded name can be observed, through getRequestDispatcherName.
        _dispatcherName = name;
        return new RequestDispatcher()
        {
            public void forward(ServletRequest request, ServletResponse response)
                { /* nothing */ }

            public void include(ServletRequest request, ServletResponse response)
                { /* nothing */}
        };
    }

    /**
     * Returns a String containing the real path for a given virtual path.
     * The Jtest version performs no processing and returns "".  Override this
     * to operate the way you expect.
     * @param path path needing the real representation
     * @return real path as a String
     */
    public String getRealPath(String path)
    {
        // Returns an empty string, never null.
        return "";
    }

    /**
     * Returns a RequestDispatcher object that acts as a wrapper for
     * the resource located at the given path.  A RequestDispatcher
     * object can be used to forward a request to the resource or to
     * include the resource in a response.
     * @param path path needing the RequestDispatcher
     * @return RequestDispatcher
     * @see #getRequestDispatcherName()
     */
    public RequestDispatcher getRequestDispatcher(String path)
    {
        // Recorded on every call, even when the shared dispatcher already exists.
        _dispatcherName = path;
        // Created once and reused, so every path gets the same dispatcher object.
        if(_dispatcher == null)
        {
            _dispatcher = new RequestDispatcher()
                {
                    public void forward(ServletRequest request,
                                ServletResponse response)
                        throws IOException
                    {
                        // N.b. this is not really "forwarding"...this is
                        // assuming the adapted servlet called this method
                        // and used this to do a default redirect.
                        if (response instanceof HttpServletResponse)
                        {
                            HttpServletResponse http_response =
                                (HttpServletResponse)response;
                            // Reads the field at call time, so it redirects to the most recently
                            // recorded name, which may come from a later call to either dispatcher
                            // getter. A test can then read the target from the response's
                            // redirect.
                            http_response.sendRedirect(_dispatcherName);
                        }
                        else
                        {
                            // Non-HTTP responses get no redirect; only their class name is printed
                            // to standard output.
                            System.out.println("NYI: response: " + response.getClass().getName());
                        }
                    }

                    public void include(ServletRequest request,
                                ServletResponse response)
                    {
                        /* no-op for generic package */
                    }
                };
        }
        return _dispatcher;
    }

    /**
     * Gets the name recorded by the last call to
     * {@link #getRequestDispatcher(String)} or {@link #getNamedDispatcher(String)}.
     * This does not correspond directly to any javax.servlet.ServletContext method.
     * @return String name of the underlying adapted request dispatcher
     */
    public String getRequestDispatcherName()
    {
        return _dispatcherName;
    }

    /**
     * Returns a URL to the resource that is mapped to a specified path.
     * This implementation always returns null.
     * @param path path where resource is mapped to
     * @return the resource mapped to the URL
     */
    public URL getResource(String path)
    {
        return null;
    }

    /**
     * Returns the resource located at the named path as an InputStream
     * object.  This implementation always returns null.
     * @param path path needing the resource
     * @return InputStream for reading the resource
     */
    public InputStream getResourceAsStream(String path)
    {
        return null;
    }

    /**
     * Returns a Set containing the paths of resources that have been
     * mapped to a specified base path.  This implementation always returns null.
     * @param path partial path used to look up paths
     * @return set of directory paths and resource paths
     */
    public Set getResourcePaths(String path)
    {
        return null;
    }

    /**
     * Returns the name and version of the servlet container on which
     * the servlet is running.
     * @return String with name and version of the servlet container
     * @see #setServerInfo(java.lang.String) 
     */
    public String getServerInfo()
    {
        return _serverInfo;
    }

    /**
     * Sets the name and version of the servlet container to be
     * returned from {@link #getServerInfo() }.
     * N.B. this is a custom method for the stubbed ServletContext.
     * @param info server info String
     */
    public void setServerInfo(String info)
    {
        _serverInfo = info;
    }

    /**
     * Returns null.
     * @param name name of servlet
     * @return Servlet
     */
    public Servlet getServlet(String name) { return null; }

    /**
     * Gets the name of this servlet context.
     * @return servlet context name
     */
    public String getServletContextName()
    {
        return _servletContextName;
    }

    /**
     * Sets the servlet context name of this servlet context.
     * @param name servlet context name
     */
    public void setServletContextName(String name)
    {
        _servletContextName = name;
    }

    /**
     * Returns null.
     * @return names of servlets
     */
    public Enumeration getServletNames() { return null; }

    /**
     * Returns null.
     * @return Servlet enumeration
     */
    public Enumeration getServlets() { return null; }

    /**
     * Does nothing.
     * @param ex      Exception to print stack trace of
     * @param message String to place in the servlet log file.
     */
    public void log(Exception ex, String message) { }

    /**
     * Does nothing.
     * @param message String to place in the servlet log file.
     */
    public void log(String message) { }

    /**
     * Does nothing.
     *
     * @param message
     *            the message of the servlet log record.
     * @param throwable
     *            the throwable whose message and stack trace should be
     *            logged after the supplied <code>message</code>..
     */
    public void log(String message, Throwable throwable) { }

    /**
     * Remove the binding with the given name from the servlet context.
     * @param name attribute name
     * @see #getAttribute(java.lang.String)
     */
    public void removeAttribute(String name)
    {
        _attributes.remove(name);
    }

    /**
     * Binds an object to the given attribute name in this servlet context.
     * @param name attribute name
     * @param object attribute value
     */
    public void setAttribute(String name, Object object)
    {
        // Replaces any value already bound to the name; a null value removes the name.
        if (object == null)
            _attributes.remove(name);
        else
            _attributes.put(name, object);
    }
    /**
     * Adds a parameter to the context initialization parameter list.
     * @param param Name of parameter
     * @param value Value of parameter
     */
    public void addInitParameter(String param,String value)
    {
        // A later call with the same name replaces the value.
        _parameters.put(param, value);
    }
}
