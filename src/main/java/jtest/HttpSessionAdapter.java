package jtest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * A HTTP session represents a seg of information that persists within a series of HTTP transactions.
 * An HTTP session persist for a specified time interval, across one or more connection or requests. 
 * 
 * This class supports the following methods:
 * <ul>
 * <li>getAttribute(String)</li>
 * <li>getAttributeNames()</li>
 * <li>getCreationTime()</li>
 * <li>getId()</li>
 * <li>getLastAccessedTime()</li>
 * <li>getMaxInactiveInterval()</li>
 * <li>getServletContext()</li>
 * <li>getSessionContext()</li>
 * <li>getValue(String)</li>
 * <li>getValueNames()</li>
 * <li>invalidate()</li>
 * <li>isNew()</li>
 * <li>putValue(String,Object)</li>
 * <li>removeAttribute(String)</li>
 * <li>removeValue(String)</li>
 * <li>setAttribute(String,Object)</li>
 * <li>setMaxInactiveInterval(int)</li>
 * </ul>
 * 
 */
public class HttpSessionAdapter implements HttpSession
{
    // ------------------------------------------------------------------------
    // CONSTANTS
    // ------------------------------------------------------------------------
    private static final int DEFAULT_INTERVAL = 30;

    // ------------------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------------------
    private int _interval = DEFAULT_INTERVAL;
    /**
     * Never holds null values, because setAttribute removes the name instead.
     */
    private Hashtable _attributes;
    private long _creationTime;
    private ServletContextAdapter _context;
    private String _id;
    private long _lastAccessTime;
    /**
     * Once set by invalidate it is never cleared. Attribute access, getCreationTime and isNew then
     * throw IllegalStateException, while getId, getLastAccessedTime, getMaxInactiveInterval and
     * the setters other than setAttribute keep working.
     */
    private boolean _invalidate;
    private boolean _new;
    
    // ---------------------------------------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------------------------------------
    /**
	 * A self constructor.
	 */
	public HttpSessionAdapter() {
		// Resolves to the (String[], Object[]) constructor, so the session gets a new
		// ServletContextAdapter and no attributes.
		this(null, null);
	}
    
    /**
     * A self constructor with a set of prepared attributes.
     * @param attribute_name names of attributes
     * @param attribute_value values of attributes
     */
    public HttpSessionAdapter(String[] attribute_name, Object[] attribute_value) {
    	this(new ServletContextAdapter(), attribute_name, attribute_value);
    }
    
    /**
     * A self constructor with a set of prepared attributes.
     * @param context a ServletContextAdapter object
     * @param attribute_name names of attributes
     * @param attribute_value values of attributes
     */
    public HttpSessionAdapter(ServletContextAdapter context, 
    		String[] attribute_name, Object[] attribute_value) {
    	// _attributes must exist and _invalidate must be false before the loop below, because
    	// setAttribute reads both.
    	_context = context;
    	_attributes = new Hashtable();
    	// Times start at 0 and the id at null until setCreateTime, setLastAccessTime and setId are
    	// called.
    	_creationTime = 0;
    	_lastAccessTime = 0;
    	_id = null;
    	_new = true;
    	_invalidate = false;
    	
    	// The value array may be shorter than the attribute name array
		for (int i = 0; attribute_name != null && i < attribute_name.length; i++) 
		{
			if (attribute_name[i] != null) {
				if (attribute_value != null && i < attribute_value.length) {
					setAttribute(attribute_name[i], attribute_value[i]);
				} else {
					// A missing value removes rather than stores, so a name without a value leaves
					// no attribute.
					setAttribute(attribute_name[i], null);
				}
			}
		}
    }

    // ---------------------------------------------------------------------------
    // METHODS
    // ---------------------------------------------------------------------------
    /**
     * Set a ServletContext.
     * @param context a reference of a ServletContextAdapter.
     */
    public final void setServletContextAdapter(ServletContextAdapter context)
    {
        _context = context;
    }

    /**
     * Returns the object bound with the specified name in the session.
     * If an object is not bound to this session then null is returned.
     * 
     * @param name a string specifying the name of the object 
     */
    public Object getAttribute(String name) 
    {
    	if(_invalidate) {
    		// a IllegalStateException should be thrown.
    		throw new IllegalStateException();
    	}
    	
        return _attributes.get(name);
    }

    /**
     * Returns an enumeration of Strings representing the names of all of the attributes 
     * bound to this session.
     */
    public Enumeration getAttributeNames() 
    {
    	if(_invalidate) {
    		throw new IllegalStateException();
    	}
    	
        return _attributes.keys();
    }

    /**
     * Return a long integer specifying the time when this session was created, 
     * expressed in milliseconds since midnight January 1, 1970 GMT.
     */
    public long getCreationTime() 
    {
    	if(_invalidate) {
    		throw new IllegalStateException();
    	}
    	
        return _creationTime;
    }
    
    /**
     * Sets the creation time from the session.
     * @param time the creation time of the session in milliseconds since midnight JAnuary 1, 1970.
     */
    public void setCreateTime(long time) 
    {
    	_creationTime = time;
    }

     /**
     * Returns a string containing an identifier assigned to this session.
     */
    public String getId() 
    {
    	return _id;
    }
    
    /**
     * Set the id of the session.
     * 
     * @param id the identifier associated to the session
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Returns the last time that the client sent a request associated with this session 
     * expressed in milliseconds since midnight January 1, 1970. 
     */
    public long getLastAccessedTime() 
    {
        return _lastAccessTime;
    }

    /**
     * Sets the last access time.
     * @param time expressed in milliseconds since midnight January 1, 1970. 
     */
    public void setLastAccessTime(long time) 
    {
        _lastAccessTime = time;
    }

    /**
     * Returns the maximum time interval, in seconds, that elapses before the servlet 
     * container invalidate the session.
     */
    public int getMaxInactiveInterval() 
    {
        // Starts at DEFAULT_INTERVAL, 30, until setMaxInactiveInterval is called. The value is
        // only stored; nothing here expires the session.
        return _interval;
    }

    /**
     * Returns the servlet context to which this session belongs.
     */
    public ServletContext getServletContext() 
    {
        return _context;
    }

    /**
     * Returns a null object because this method is meaningless.
     * 
     * @deprecated As of Java Servlet API 2.1. There is no replacement for this method.
     */
    public HttpSessionContext getSessionContext() 
    {
        return null;
    }

    /**
     * Returns an object bound with the specified name in this session; 
     * if not object is bound to this session with the specified name then null is returned.
     * 
     * @deprecated As of Java Servlet API 2.2, use getAttribute(String).
     */
    public Object getValue(String name) 
    {
        // Delegates, so it also throws IllegalStateException once the session is invalidated.
        return getAttribute(name);
    }

    /**
     * Returns an array of strings containing the attribute names in this session.
     * 
     * @deprecated As of Java Servlet API 2.2, use getAttributeNames.
     */
    public String[] getValueNames() 
    {
        Enumeration e = getAttributeNames();
        Vector v = new Vector();
        while(e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        
        // Attribute names are Strings, so the copy fits a String[]. Its order follows the
        // Hashtable keys, which is not fixed.
        return (String[])v.toArray(new String[v.size()]);
    }

    /**
     * Marks the session as invalid; later attribute access throws an IllegalStateException.
     */
    public void invalidate() 
    {
        // A second invalidate throws, because the session is already invalid.
        if(_invalidate) {
            throw new IllegalStateException();
        } 
        
        _invalidate = true;
    }

    /**
     * Returns true if the client does not yet know about the session.
     */
    public boolean isNew() 
    {
        if(_invalidate) {
            throw new IllegalStateException();
        }
        
        return _new;
    }
    
    /**
     * Sets if the client know the session.
     */
    public void setNew(boolean isnew) 
    {
        _new = isnew;
    }

    /**
     * Bind an object to this session using the name specified.
     * This method is an alias of setAttribute.  
     * 
     * @deprecated As of Java Servlet API 2.2, use setAttribute.
     */
    public void putValue(String name, Object value) 
    {
    	// Delegates, so a null value removes the name and an invalidated session throws.
    	setAttribute(name, value);
    }

    /**
     * Removes the object bound with the specified name from the session.
     */
    public void removeAttribute(String name) 
    {
        if(_invalidate) {
            throw new IllegalStateException();
        }
        
        _attributes.remove(name);
    }

    /**
     * Removes the object bound with the specified name from the session.
     * This method is an alias of removeAttribute.
     * 
     * @deprecated As of Java Servlet API 2.2, use removeAttribute.
     */
    public void removeValue(String name) 
    {
        removeAttribute(name);
    }

    /**
     * Binds an object to this session, using the name specified.
     * A null value removes the attribute.
     */
    public void setAttribute(String name, Object value) 
    {
        if(_invalidate) {
            throw new IllegalStateException();
        }
        
        if(value == null) {
            _attributes.remove(name);
        } else {
            _attributes.put(name, value);
        }
    }

    /**
     * Specifies the time, in seconds, between client requests before the servlet container 
     * will invalidate this session.
     */
    public void setMaxInactiveInterval(int interval) 
    {
        // The value is not checked; zero and negative values are stored as given.
        _interval = interval;
    }
} // end class HttpSessionAdapter
