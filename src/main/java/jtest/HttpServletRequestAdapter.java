package jtest;

import java.io.BufferedReader;
import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This class is an implementation of the HttpServletRequest interface that can
 * be subclassed by developers wishing to adapt the request to a Servlet.
 * </p>
 *
 * <p>
 * This class will implements the following methods:
 * <ul>
 * <li>addCookie(Cookie)</li>
 * <li>addDateHeader(String,long)</li>
 * <li>addIntHeader(String,int)</li>
 * <li>setHeader(String,String)</li>
 * <li>setDateHeader(String,long)</li>
 * <li>setIntHeader(String,int)</li>
 * <li>getAuthType()</li>
 * <li>getContextPath()</li>
 * <li>getCookies()</li>
 * <li>getDateHeader(String)</li>
 * <li>getHeader(String)</li>
 * <li>getHeaderNames()</li>
 * <li>getHeaders(String)</li>
 * <li>getIntHeader(String)</li>
 * <li>getMethod()</li>
 * <li>getPathInfo()</li>
 * <li>getPathTranslated()</li>
 * <li>getQueryString()</li>
 * <li>getRemoteUser()</li>
 * <li>getRequestedSessionId()</li>
 * <li>getRequestURI()</li>
 * <li>getRequestURL()</li>
 * <li>getServletPath()</li>
 * <li>getSession(boolean)</li>
 * <li>getUserPrincipal()</li>
 * <li>isRequestedSessionIdFromCookie()</li>
 * <li>isRequestedSessionIdFromUrl()</li>
 * <li>isRequestedSessionIdFromURL()</li>
 * <li>isRequestedSessionIdValid()</li>
 * <li>isUserInRole(String)</li>
 * <li>getAttribute(String)</li>
 * <li>getAttributeNames()</li>
 * <li>getCharacterEncoding()</li>
 * <li>getContentLength()</li>
 * <li>getContentType()</li>
 * <li>getInputStream()</li>
 * <li>getLocale()</li>
 * <li>getLocales()</li>
 * <li>getParameter(String)</li>
 * <li>getParameterMap()</li>
 * <li>getParameterNames()</li>
 * <li>getParameterValues(String)</li>
 * <li>getProtocol()</li>
 * <li>getReader()</li>
 * <li>getRealPath(String)</li>
 * <li>getRemoteAddr()</li>
 * <li>getRemoteHost()</li>
 * <li>getRequestDispatcher(String)</li>
 * <li>getRequestDispatcherName()</li>
 * <li>getScheme()</li>
 * <li>getServerName()</li>
 * <li>getServerPort()</li>
 * <li>isSecure()</li>
 * <li>removeAttribute(String)</li>
 * <li>setAttribute(String,Object)</li>
 * <li>setCharacterEncoding(String)</li>
 * </ul>
 * 
 */
public class HttpServletRequestAdapter implements HttpServletRequest
{
	// ------------------------------------------------------------------------
	// CONSTANTS
	// ------------------------------------------------------------------------
	private static final int DEFAULT_SERVER_PORT = 80;

	// ------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------
	private HttpSessionAdapter _session;
	private String _authType;
	private String _contextPath;
	private Vector _cookiesList;
	/**
	 * Maps a header name to a String, Date or Integer from the set methods, or to a Vector of
	 * values once addDateHeader or addIntHeader adds to the name. Keys are case sensitive, and
	 * Hashtable rejects null names and null values.
	 */
	private Hashtable _headerTable;
	private String _method;
	private String _pathInfo;
	private String _pathTranslated;
	private String _queryString;
	private String _remoteUser;
	private String _sessionId;
	private String _requestUri;
	/**
	 * Handed out as is by getRequestURL, so a caller appending to the buffer changes what later
	 * calls see.
	 */
	private StringBuffer _requestUrl;
	private String _servletPath;
	private Principal _principal;
	private boolean _sessionIdFromCookie;
	private boolean _sessionIdFromURL;
	private boolean _sessionIdValid;
	/**
	 * Only whether a role key is present matters; setUserInRole stores the empty string as a
	 * marker value.
	 */
	private Map _userRoleTable;
	private String _charEncode;
	private int _contentLength;
	private String _contentType;
	private String _protocol;
	private String _remoteAddr;
	private String _remoteHost;
	private String _dispatcherName;
	private String _scheme;
	private String _serverName;
	/**
	 * Starts at DEFAULT_SERVER_PORT, 80, from the constructor.
	 */
	private int _serverPort;
	private boolean _isSecure;
	/**
	 * Maps each parameter name to a String[]. getParameterValues casts every value to that type,
	 * and getParameterMap hands out this same table.
	 */
	private Hashtable _parameters;
	/**
	 * Never holds null values, because setAttribute removes the name instead.
	 */
	private Hashtable _attributes;
    /**
     * This field and the three local fields below are set by no constructor, so they read as 0 or
     * null until their setters are called.
     */
    private int _remotePort;
    private String _localName;
    private String _localAddr;
    private int _localPort;

	// ------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------
	/**
	 * A self constructor.
	 */
	public HttpServletRequestAdapter()
	{
		// Each request built this way gets its own new session object. Attributes are shared
		// between requests only if the same HttpSessionAdapter is passed in.
		this(new HttpSessionAdapter());
	}

	/**
	 * A self constructor with an HttpSessionAdapter
	 *
	 * @param session
	 *            an HttpSessionAdapter object
	 */
	public HttpServletRequestAdapter(HttpSessionAdapter session)
	{
		// No parameters or attributes; the null arrays make both fill loops run zero times.
		this(session, null, null, null, null);
	}

	/**
	 * A self constructor with a set of prepared attributes.
	 *
	 * @param param_name
	 *            names of parameters
	 * @param param_value
	 *            values of parameters
	 * @param attribute_name
	 *            names of attributes
	 * @param attribute_value
	 *            values of attributes
	 */
	public HttpServletRequestAdapter(String[] param_name, Object[] param_value,
			String[] attribute_name, Object[] attribute_value)
	{
		this(new HttpSessionAdapter(), param_name, param_value, attribute_name,
				attribute_value);
	}

	/**
	 * A self constructor with a set of prepared attributes.
	 *
	 * @param session
	 *            an HttpSessionAdapter object
	 * @param param_name
	 *            names of parameters
	 * @param param_value
	 *            values of parameters
	 * @param attribute_name
	 *            names of attributes
	 * @param attribute_value
	 *            values of attributes
	 */
	public HttpServletRequestAdapter(HttpSessionAdapter session,
			String[] param_name, Object[] param_value, String[] attribute_name,
			Object[] attribute_value)
	{
		_session = session;
		// These tables must exist before the fill loops below, which write into them through
		// addParameter and setAttribute.
		_parameters = new Hashtable();
		_attributes = new Hashtable();
		_cookiesList = new Vector();
		_headerTable = new Hashtable();
		_userRoleTable = new Hashtable();
		// Defaults for a bare request are GET, content length 0, port 80, and all three session-ID
		// flags true. The setters change them afterwards.
		_method = "GET";
		_sessionIdFromCookie = true;
		_sessionIdFromURL = true;
		_sessionIdValid = true;
		_contentLength = 0;
		_serverPort = DEFAULT_SERVER_PORT;

		// The value array may be shorter than the parameter name array
		for (int i = 0; param_name != null && i < param_name.length; i++) {
			// A null name is skipped along with its value. For example, names {"a","b","c"} with
			// values {"1", {"x","y"}} give a={"1"}, b={"x","y"} and c={null}.
			if (param_name[i] != null) {
				if (param_value != null && i < param_value.length
						&& param_value[i] != null) {
					// A String becomes a one-element array and a String[] is stored as given. A
					// value of any other type is dropped, and its name is not registered.
					if (param_value[i] instanceof String) {
						addParameter(param_name[i], (String) param_value[i]);
					} else if (param_value[i] instanceof String[]) {
						addParameterValues(param_name[i],
								(String[]) param_value[i]);
					}
				} else {
					// A missing or null value still registers the name as {null}, so
					// getParameterNames lists it while getParameter returns null.
					addParameter(param_name[i], null);
				}
			}
		}

		// The value array may be shorter than the attribute name array
		for (int i = 0; attribute_name != null && i < attribute_name.length; i++) {
			if (attribute_name[i] != null) {
				// A null entry in the value array also ends in removal, so only non-null values
				// are stored.
				if (attribute_value != null && i < attribute_value.length) {
					setAttribute(attribute_name[i], attribute_value[i]);
				} else {
					// Unlike parameters, a name without a value leaves no trace, because
					// setAttribute with null removes.
					setAttribute(attribute_name[i], null);
				}
			}
		}
	}
	
	// ------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------
	/**
	 * Returns the name of the authentication scheme used to protect the
	 * servlet, for example, "BASIC" or "SSL," or null if the servlet was not
	 * protected.
	 *
	 * @return a String specifying the name of the authentication scheme, or
	 *         null if the request was not authenticated.
	 */
	public String getAuthType()
	{
		return _authType;
	}

	/**
	 * Set the name of the authentication scheme used to protect the servlet,
	 * for example, "BASIC" or "SSL," or null if the servlet was not protected.
	 *
	 * @param auth
	 *            the name of the authentication scheme.
	 */
	public void setAuthType(String auth)
	{
		_authType = auth;
	}

	/**
	 * Re-creates the comparable Servlet 2.1 API method. The portion of the
	 * request URI that indicates the context of the request. The context path
	 * always comes first in a request URI. The path starts with a "/" character
	 * but does not end with a "/" character. For servlets in the default (root)
	 * context, this method returns "".
	 *
	 * @return a String specifying the portion of the request URI that indicates
	 *         the context of the request.
	 */
	public String getContextPath()
	{
		return _contextPath;
	}

	/**
	 * The context path always comes first in a request URI. The path starts
	 * with a "/" character but does not end with a "/" character. For servlets
	 * in the default (root) context, this method returns "".
	 *
	 * @param path
	 *            a String specifying the context of the request.
	 */
	public void setContextPath(String path)
	{
		_contextPath = path;
	}

	/**
	 * This method returns an array of cookies provided the request in this
	 * request. If no cookies exist, then an empty array is returned.
	 *
	 * @return a Cookie[] object, empty if the request has no cookies.
	 */
	public Cookie[] getCookies()
	{
		// The array is sized to the list, so toArray fills and returns a new array on each call;
		// changing it leaves the stored cookies alone. With no cookies the result is a zero-length
		// array, not null.
		return (Cookie[]) _cookiesList.toArray(new Cookie[_cookiesList.size()]);
	}

	/**
	 * Adds a new cookie to this request
	 *
	 * @param cookie
	 *            a new Cookie.
	 */
	public void addCookie(Cookie cookie)
	{
		// Vector accepts null, so a null cookie shows up as a null entry in getCookies.
		_cookiesList.addElement(cookie);
	}

	/**
	 *
	 * @see #setHeader(String name, String value)
	 */
	public void addHeader(String name, String value)
	{
		// Adding a String header replaces any earlier value under the name, exactly as setHeader
		// does. Only the date and int forms build a list.
		setHeader(name, value);
	}

	/**
	 *
	 * @see #setDateHeader(String name, long value)
	 */
	public void addDateHeader(String name, long date)
	{
		// Appends a Date to the name's value list through the private addHeader.
		addHeader(name, new Date(date));
	}

	/**
	 *
	 * @see #setIntHeader(String name, int value)
	 */
	public void addIntHeader(String name, int value)
	{
		addHeader(name, new Integer(value));
	}

	/**
	 * An auxiliary method
	 *
	 * @param name
	 * @param value
	 */
	private void addHeader(String name, Object value)
	{
		// An absent name gets a new one-element list, and an existing list is appended to in
		// place. A single value left by a set method starts a new list, ahead of the new value.
		Object o = _headerTable.get(name);

		if (o == null) {
			Vector v = new Vector();
			v.addElement(value);
			_headerTable.put(name, v);
		} else {
			Vector v = null;

			if (o instanceof Vector) {
				v = (Vector) o;
			} else {
				v = new Vector();
				v.addElement(o);
			}

			v.addElement(value);
			// For an existing list this put changes nothing; it matters only when a new list was
			// made.
			_headerTable.put(name, v);
		}
	}

	/**
	 * Simulate setting the value of a request header. If the request did not
	 * already include a header of the specified name, this method adds a new
	 * one with the specified name and value. If there are already headers with
	 * the specified name, the new one replaces the first of them in the
	 * internal list of headers and the others are removed. This method allows
	 * request-header fields to be modified.
	 *
	 * @param name
	 *            a String specifying the header name.
	 * @param value
	 *            a String specifying the header value.
	 */
	public void setHeader(String name, String value)
	{
		// Hashtable.put throws NullPointerException on a null name or value, so a header cannot be
		// cleared by setting null.
		_headerTable.put(name, value);
	}

	/**
	 * Sets the value of a request header with a date value. If the request did
	 * not already include a header of the specified name, this method adds a
	 * new one with the specified name and value. If there are already headers
	 * with the specified name, the new one replaces the first of them in the
	 * internal list of headers and the others are removed. This method allows
	 * request-header fields to be modified.
	 *
	 * @param name
	 *            a String specifying the header name.
	 * @param date
	 *            a long value representing the date.
	 */
	public void setDateHeader(String name, long date)
	{
		// Stored as a Date so getDateHeader can return its milliseconds. getHeader reads it as
		// null, since it is not a String.
		_headerTable.put(name, new Date(date));
	}

	/**
	 * Simulate setting the value of a request header with an integer value. If
	 * the request did not already include a header of the specified name, this
	 * method adds a new one with the specified name and value. If there are
	 * already headers with the specified name, the new one replaces the first
	 * of them in the internal list of headers and the others are removed. This
	 * method allows request-header fields to be modified.
	 *
	 * @param name
	 *            a String specifying the header name.
	 * @param value
	 *            an integer expressing the header value.
	 */
	public void setIntHeader(String name, int value)
	{
		// Stored as an Integer for getIntHeader; getHeader reads it as null.
		_headerTable.put(name, new Integer(value));
	}

	/**
	 * Returns the value of the requested header field as a date, expressed as
	 * the number of milliseconds since January 1, 1970 GMT, or -1 if the
	 * header was not set. The header name is case sensitive.
	 *
	 * @param name
	 *            a String specifying the name of a request field.
	 * @exception java.lang.IllegalArgumentException
	 *                if the specified header can not be converted to a date.
	 * @return a long value representing the date specified in the header
	 *         expressed as the number of milliseconds since January 1, 1970
	 *         GMT, or -1L if the named header was not included with the
	 *         request.
	 * @see #setDateHeader(String name, long date)
	 */
	public long getDateHeader(String name)
	{
		// It is case sensitive
		Object o = _headerTable.get(name);

		if (o == null) {
			return -1L;
		}

		// A list gives its first value. Only a Date is converted; any other stored type reaches
		// the exception below.
		if (o instanceof Vector) {
			o = ((Vector) o).elementAt(0);
		}

		if (o instanceof Date) {
			return ((Date) o).getTime();
		}

		// For the spec: IllegalArgumentException
		throw new IllegalArgumentException();
	}

	/**
	 * Return the value of the specified header as a String. If the request did
	 * not include a header of the specified name with this name, this method
	 * returns null. If there are multiple headers with the same name, this
	 * method returns the first head in the request. The header name is case
	 * sensitive.
	 *
	 * @param name
	 *            a String specifying the header name.
	 * @return a String containing the value of the requested header, or null if
	 *         the request does not have a header of that name.
	 * @see #addHeader(String name, String value)
	 */
	public String getHeader(String name)
	{
		// It is case sensitive
		Object o = _headerTable.get(name);

		if (o == null) {
			return null;
		}

		if (o instanceof Vector) {
			o = ((Vector) o).elementAt(0);
		}

		if (o instanceof String) {
			return (String) o;
		}

		// Date and Integer values are not converted to text; they read as null here.
		return null;
	}

	/**
	 * Returns an enumeration of all the header names this request contains. If
	 * the request has no headers, this method returns an empty enumeration.
	 *
	 * @return an enumeration of all the header names sent with this request; if
	 *         the request has no headers, an empty enumeration.
	 */
	public Enumeration getHeaderNames()
	{
		// Hashtable gives its keys in no fixed order, so callers cannot rely on insertion order.
		return _headerTable.keys();
	}

	/**
	 * Returns all the values of the specified request header. If the request
	 * did not include any headers of the specified name, this method returns
	 * null. The header name is case sensitive.
	 *
	 * @param name
	 *            a String specifying the header name.
	 * @return a Enumeration containing the values of the requested header, or
	 *         null if the request does not have any header of that name.
	 */
	public Enumeration getHeaders(String name)
	{
		// It is case sensitive
		Object o = _headerTable.get(name);

		if (o == null) {
			return null;
		}

		Vector v = null;

		// A single stored value is wrapped so callers always get an enumeration. A list is
		// enumerated in the order its values were added.
		if (o instanceof Vector) {
			v = (Vector) o;
		} else {
			v = new Vector();
			v.addElement(o);
		}

		return v.elements();
	}

	/**
	 *
	 * @see #setIntHeader(String name, int value)
	 */
	public int getIntHeader(String name)
	{
		// It is case sensitive
		Object o = _headerTable.get(name);

		if (o == null) {
			return -1;
		}

		// A list gives its first value. Only an Integer is returned; any other type throws below.
		if (o instanceof Vector) {
			o = ((Vector) o).elementAt(0);
		}

		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		}

		// For the spec: NumberFormatException
		throw new NumberFormatException();
	}

	/**
	 * Returns the name of the HTTP method with which this request was made, for
	 * example, GET, POST, or PUT.
	 *
	 * @return a String specifying the name of the method with which this
	 *         request was made.
	 */
	public String getMethod()
	{
		return _method;
	}

	/**
	 * Sets the name of the HTTP method with which this request was made, for
	 * example, GET, POST, or PUT.
	 *
	 * @param name
	 *            a String specifying the name of the method .
	 */
	public void setMethod(String name)
	{
		_method = name;
	}

	/**
	 * Returns any extra path information associated with the URL the client
	 * sent when it made this request. The extra path information follows the
	 * servlet path but precedes the query string. The value in URI Decoded.
	 *
	 * @return a String, decoded by the web container, specifying extra path
	 *         information that comes after the servlet path but before the
	 *         query string in the request URL; or null if the URL does not have
	 *         any extra path information.
	 */
	public String getPathInfo()
	{
		return _pathInfo;
	}

	/**
	 * Sets the pathinfo.
	 *
	 * @param path
	 *            A String URI decoded
	 */
	public void setPathInfo(String path)
	{
		_pathInfo = path;
	}

	/**
	 * Returns any extra path information after the servlet name but before the
	 * query string, and translates it to a real path. If the URL does not have
	 * any extra path information, this method returns null.
	 *
	 * When viewing the following request URL for the servlet
	 * SnoopServletRequest:
	 *
	 * http://localhost:8000/servlet/SnoopServletRequest/more/servlet/data?name=value
	 *
	 * getPathInfo returns: /more/servlet/data
	 *
	 * @return a String, decoded by the web container, that specifies extra path
	 *         information that follows the servlet path but precedes the query
	 *         string and will be translated to a real path.
	 *
	 */
	public String getPathTranslated()
	{
		return _pathTranslated;
	}

	/**
	 * Sets the path translated.
	 *
	 * @param a
	 *            valid path
	 */
	public void setPathTranslated(String path)
	{
		_pathTranslated = path;
	}

	/**
	 * Returns the query string that is contained in the request URL after the
	 * path. This method returns null if the URL does not have a query string
	 * and empty if there is no '?' following the path. Same as the value of the
	 * CGI variable QUERY_STRING.
	 *
	 * @return a String containing the query string or null if the URL contains
	 *         no query string. The value is not decoded by the web container.
	 */
	public String getQueryString()
	{
		return _queryString;
	}

	/**
	 * Sets a query string.
	 *
	 * @param String query
	 */
	public void setQueryString(String query)
	{
		_queryString = query;
	}

	/**
	 * Returns the login of the user making this request in this request,
	 * return null if user has not been authenticated.
	 *
	 * @return a String specifying the login of the user making this request,
	 *         or null if the user has not been authenticated.
	 */
	public String getRemoteUser()
	{
		return _remoteUser;
	}

	/**
	 * Set the login of the user making this request
	 *
	 * @param user
	 *            A String specifying the login of the user making this request
	 */
	public void setRemoteUser(String user)
	{
		_remoteUser = user;
	}

	/**
	 * Returns the session ID specified by the client. This may not be the same
	 * as the ID of the current valid session for this request. If the client
	 * did not specify a session ID, this method returns null.
	 *
	 * @return a String specifying the session ID, or null if the request did
	 *         not specify a session ID
	 * @see #isRequestedSessionIdValid()
	 */
	public String getRequestedSessionId()
	{
		return _sessionId;
	}

	/**
	 * Set the session ID specified by the client.
	 *
	 * @param id
	 *            A String specifying the session ID specified by the client.
	 *            ID.
	 */
	public void setRequestedSessionId(String id)
	{
		_sessionId = id;
	}

	/**
	 * Returns the part of this request's URL from the protocol name up to the
	 * query string in the first line of the HTTP request. The web container
	 * does not decode this String.
	 *
	 * @return a String containing the part of the URL from the protocol name
	 *         up to the query string
	 */
	public String getRequestURI()
	{
		return _requestUri;
	}

	/**
	 * set the part of this request's URL from the protocol name up to the query
	 * string in the first line of the HTTP request.
	 *
	 * @param a
	 *            string containing part of the URL from the protocol name up to
	 *            the query string
	 */
	public void setRequestURI(String uri)
	{
		_requestUri = uri;
	}

	/**
	 * Reconstructs the URL the client used to make the request. The returned
	 * URL contains a protocol, server name, port number, and server path, but
	 * it does not include query string parameters.
	 *
	 * Because this method returns a StringBuffer, not a string, you can modify
	 * the URL easily, for example, to append query parameters.
	 *
	 * This method is useful for creating redirect messages and for reporting
	 * errors.
	 *
	 * @return a StringBuffer object containing the reconstructed URL
	 */
	public StringBuffer getRequestURL()
	{
		// Returns the same buffer on every call, and null until setRequestURL is called.
		return _requestUrl;
	}

	/**
	 * Sets the reconstructed URL
	 *
	 * @param StringBuffer
	 *            url The new request URL
	 */
	public void setRequestURL(StringBuffer url)
	{
		_requestUrl = url;
	}

	/**
	 * Returns the part of this request's URL that calls the servlet. This path
	 * starts with a "/" character and includes either the servlet name or a
	 * path to the servlet, but does not include any extra path information or a
	 * query string. Same as the value of the CGI variable SCRIPT_NAME.
	 *
	 * This method will return an empty string ("") if the servlet used to
	 * process this request was matched using the "/*" pattern.
	 *
	 * @return a String containing the name or path of the servlet being called,
	 *         as specified in the request URL, decoded, or an empty string if
	 *         the servlet used to process the request is matched using the "/*"
	 *         pattern.
	 */
	public String getServletPath()
	{
		return _servletPath;
	}

	/**
	 * Sets the part of this request's URL that calls the servlet. This path
	 * starts with a "/" character and includes either the servlet name or a
	 * path to the servlet, but does not include any extra path information or a
	 * query string. Same as the value of the CGI variable SCRIPT_NAME.
	 *
	 * This method will return an empty string ("") if the servlet used to
	 * process this request was matched using the "/*" pattern.
	 *
	 * @param a
	 *            String containing the name or path of the servlet being called,
	 *            as specified in the request URL, decoded, or an empty string if
	 *            the servlet used to process the request is matched using the "/*"
	 *            pattern.
	 */
	public void setServletPath(String path)
	{
		_servletPath = path;
	}

	/**
	 * Returns the session associated to this request. The create flag is
	 * ignored; no new session is created.
	 * @param true
	 *            if creation is desired
	 * @return the associate session or <code>null</code> if there is currently no session.
	 * @see javax.servlet.http.HttpSession.
	 *
	 */
	public HttpSession getSession(boolean create)
	{
		// Returns the same session object on every call. It is null after
		// setHttpSessionAdapter(null).
		return _session;
	}

	/**
	 * Returns the current session associated with this request.
	 * returns the associated <code>HttpSession</code> object
	 * @see #getSession(boolean create)
	 * @return the associate session
	 */
	public HttpSession getSession()
	{
		return getSession(true);
	}

	/**
	 * Returns a java.security.Principal object containing the name of the current
	 * authenticated user. If the user has not been authenticated, the method
	 * returns null.
	 *
	 * @return a java.security.Principal containing the name of the user making this
	 *         request, or null if the user has not been authenticated.
	 *
	 * @see java.security.Principal
	 */
	public Principal getUserPrincipal()
	{
		return _principal;
	}

	/**
	 * Sets a java.security.Principal object containing the name of the current
	 * authenticated user.
	 *
	 * @param A
	 *            java.security.Principal containing the name of the user making
	 *            this request.
	 * @see java.security.Principal
	 */
	public void setUserPrincipal(Principal principal)
	{
		_principal = principal;
	}

	/**
	 * Checks whether the requested session ID came in as a cookie. The request
	 * gets a session ID from one of the following ways:
	 * <UL>
	 * <LI>as a cookie
	 * <LI>as a special request parameter
	 * <LI>as URL path information
	 * </UL>
	 *
	 * @return a boolean indicating whether the session was requested through a
	 *         cookie.
	 *
	 * @see #isRequestedSessionIdFromUrl()
	 * @see #isRequestedSessionIdFromURL()
	 */
	public boolean isRequestedSessionIdFromCookie()
	{
		return _sessionIdFromCookie;
	}

	/**
	 * Set a flag indicating whether the session ID came along with the request
	 * as a cookie. The request gets a session ID from one of the following
	 * ways:
	 * <UL>
	 * <LI>as a cookie
	 * <LI>as a special request parameter
	 * <LI>as URL path information
	 * </UL>
	 *
	 * @param true
	 *            if we want to specify that session was retrieved by cookies
	 * @see #isRequestedSessionIdFromUrl()
	 * @see #isRequestedSessionIdFromURL()
	 */
	public void setRequestedSessionIdFromCookie(boolean fromCookie)
	{
		_sessionIdFromCookie = fromCookie;
	}

	/**
	 * Checks whether the requested session ID came in as part of the request
	 * URL. The request gets a session ID from one of the following ways:
	 * <UL>
	 * <LI>as a cookie
	 * <LI>as a special request parameter
	 * <LI>as URL path information
	 * </UL>
	 *
	 * @return a boolean indicating whether the session was requested through a
	 *         URL
	 * @see #isRequestedSessionIdFromCookie()
	 * @see #isRequestedSessionIdFromURL()
	 */
	public boolean isRequestedSessionIdFromUrl()
	{
		return _sessionIdFromURL;
	}

	/**
	 * Checks whether the requested session ID came in as part of the request
	 * URL. The request gets a session ID from one of the following ways:
	 * <UL>
	 * <LI>as a cookie
	 * <LI>as a special request parameter
	 * <LI>as URL path information
	 * </UL>
	 *
	 * @return a boolean indicating whether the session was requested through a
	 *         URL
	 * @see #isRequestedSessionIdFromCookie()
	 * @see #isRequestedSessionIdFromUrl()
	 */
	public boolean isRequestedSessionIdFromURL()
	{
		return _sessionIdFromURL;
	}

	/**
	 * Set a flag indicating whether the session ID came in as part of the
	 * request URL. The request gets a session ID from one of the following
	 * ways:
	 * <UL>
	 * <LI>as a cookie
	 * <LI>as a special request parameter
	 * <LI>as URL path information
	 * </UL>
	 *
	 * @param true
	 *            if we want to specify that session came through the URL
	 * @see #isRequestedSessionIdFromCookie()
	 * @see #isRequestedSessionIdFromUrl()
	 */
	public void setRequestedSessionIdFromURL(boolean fromUrl)
	{
		_sessionIdFromURL = fromUrl;
	}

	/**
	 * Checks whether the requested session ID is still valid.
	 *
	 * @return a boolean indicating whether the session ID is still valid
	 * @see #getRequestedSessionId()
	 * @see #getSession(boolean)
	 */
	public boolean isRequestedSessionIdValid()
	{
		return _sessionIdValid;
	}

	/**
	 * Set a flag indicating whether the requested session ID is still valid.
	 *
	 * @param true
	 *            if we want to specify that requested session is valid
	 * @see #getRequestedSessionId()
	 * @see #getSession(boolean)
	 * @see #isRequestedSessionIdValid()
	 */
	public void setRequestedSessionIdValid(boolean valid)
	{
		_sessionIdValid = valid;
	}

	/**
	 * Returns a boolean indicating whether the authenticated user is included
	 * in the specified logical "role". Return true only if the remote
	 * user was pre-defined to be in this role (use method setUserInRole to do this.)
	 *
	 * @param role
	 *            a String specifying the name of the role
	 * @return a boolean indicating whether the user making this request belongs
	 *         to a given role.
	 */
	public boolean isUserInRole(String role)
	{
		// Hashtable.get throws NullPointerException for a null role.
		if (_userRoleTable.get(role) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Set the current user in the role given as parameter. Roles set before
	 * are kept.
	 *
	 * @param role
	 *            the role to be added for the current user.
	 */
	public void setUserInRole(String role)
	{
		// The value only marks presence, so repeating a role changes nothing. A null role throws
		// NullPointerException.
		_userRoleTable.put(role, "");
	}

	/**
	 * Sets the HttpSession adapter.
	 *
	 * @param session
	 *            the underline HttpSession
	 */
	public void setHttpSessionAdapter(HttpSessionAdapter session)
	{
		// Later getSession calls return this object in place of the one made by the constructor.
		_session = session;
	}

	/**
	 * Returns the value of the named attribute as an Object, or null if no
	 * attribute of the given name exists.
	 *
	 * Attributes can be set two ways. The servlet container may set attributes
	 * to make available custom information about a request. For example, for
	 * requests made using HTTPS, the attribute
	 * javax.servlet.request.X509Certificate can be used to retrieve
	 * information on the certificate of the client. Attributes can also be set
	 * programatically using ServletRequest.setAttribute. This allows
	 * information to be embedded into a request before a RequestDispatcher
	 * call.
	 *
	 * Attribute names are stored in a case sensitive manner.
	 *
	 * @param name
	 *            a String specifying the name of the attribute
	 * @return an Object containing the value of the attribute, or null if the
	 *         attribute does not exist.
	 */
	public Object getAttribute(String name)
	{
		// A null name throws NullPointerException from Hashtable.
		return _attributes.get(name);
	}

	/**
	 * Returns an Enumeration containing the names of the attributes available
	 * to this request. This method returns an empty Enumeration if the request
	 * has no attributes available to it.
	 *
	 * @return an Enumeration of strings containing the names of the request's
	 *         attributes.
	 */
	public Enumeration getAttributeNames()
	{
		return _attributes.keys();
	}

	/**
	 * Returns the name of the character encoding used in the body of this
	 * request. This method returns null if the request does not specify a
	 * character encoding
	 *
	 * @return a String containing the name of the chararacter encoding, or null
	 *         if the request does not specify a character encoding
	 */
	public String getCharacterEncoding()
	{
		return _charEncode;
	}

	/**
	 * Returns the length, in bytes, of the request body and made available by
	 * the input stream, or -1 if the length is not known. For HTTP servlets,
	 * same as the value of the CGI variable CONTENT_LENGTH.
	 *
	 * @return an integer containing the length of the request body or -1 if the
	 *         length is not known
	 */
	public int getContentLength()
	{
		// Returns 0 rather than -1 until setContentLength is called, because the constructor
		// starts the length at 0.
		return _contentLength;
	}

	/**
	 * Set the length, in bytes, of the request body and made available by the
	 * input stream.
	 *
	 * @param len
	 *            the new Content-Length
	 */
	public void setContentLength(int len)
	{
		_contentLength = len;
	}

	/**
	 * Returns the MIME type of the body of the request, or null if the type is
	 * not known. For HTTP servlets, same as the value of the CGI variable
	 * CONTENT_TYPE.
	 *
	 * @return a String containing the name of the MIME type of the request, or
	 *         null if the type is not known
	 */
	public String getContentType()
	{
		return _contentType;
	}

	/**
	 * Set the content type of the request.
	 *
	 * @param a
	 *            String containing the name of the MIME type of the request
	 */
	public void setContentType(String type)
	{
		_contentType = type;
	}

	/**
	 * No request body is available; this method always returns null.
	 *
	 * @return null
	 */
	public ServletInputStream getInputStream()
	{
		return null;
	}

	/**
	 * Returns the preferred Locale that the client will accept content in.
	 * This implementation always returns Locale.US.
	 *
	 * @return a java.util.Locale object containing the preferred locale
	 */
	public Locale getLocale()
	{
		// Fixed value; request headers do not affect it.
		return Locale.US;
	}

	/**
	 * Returns an Enumeration of objects of type Locale in which the client will
	 * accept content. This implementation returns an Enumeration containing
	 * only Locale.US.
	 *
	 * @return an Enumeration of preferred Locale objects for this request,
	 */
	public Enumeration getLocales()
	{
		// Builds a new one-element enumeration on each call, matching getLocale.
		Vector v = new Vector();
		v.addElement(Locale.US);
		return v.elements();
	}

	/**
	 * Returns the value of a request parameter as a String, or null if the parameter does not exist.
	 * Request parameters are extra information sent with the request. For HTTP servlets, parameters are contained
	 * in the query string or posted form data.
	 *
	 * You should only use this method when you are sure the parameter has only one value. If the
	 *  parameter might have more than one value, use getParameterValues(java.lang.String).
	 *
	 * If you use this method with a multivalued parameter, the value returned is equal to the first value in the array
	 * returned by getParameterValues.
	 *
	 * @param name, a String specifying the name of the parameter
	 * @return a String representing the single value of the parameter
	 */
	public String getParameter(String name)
	{
		// An empty array gives null. A name stored as {null} also gives null, because its first
		// element is null.
		String[] array = getParameterValues(name);
		if (array == null || array.length == 0) {
			return null;
		}
		return array[0];
	}

	/**
	 * Returns a java.util.Map of the parameters of this request.
	 * Request parameters are extra information sent with the request.
	 *  For HTTP servlets, parameters are contained in the query string or posted form data.
	 *
	 * @return the java.util.Map containing parameter names as keys and parameter values as map values.
	 */
	public Map getParameterMap()
	{
		// Returns the live table, not a copy. Entries put through it are seen by the getters,
		// which cast every value to String[].
		return _parameters;
	}

	/**
	 * Returns an Enumeration of String objects containing the names of the parameters contained in this request.
	 * If the request has no parameters, the method returns an empty Enumeration.
	 *
	 * @return an Enumeration of String objects, each String containing the name of a request parameter; or an empty
	 *           Enumeration if the request has no parameters
	 */
	public Enumeration getParameterNames()
	{
		return _parameters.keys();
	}

	/**
	 * Returns an array of String objects containing all of the values the given request parameter has, or null
	 * if the parameter does not exist. If the parameter has a single value, the array has a length of 1.
	 *
	 * @param name, a String containing the name of the parameter whose value is requested
	 * @return an array of String objects containing the parameter's values
	 */
	public String[] getParameterValues(String name)
	{
		// Every value must be a String[]. addParameter and the constructor store only that type.
		// An empty array reads as absent here, although getParameterNames still lists the name.
		String[] value = (String[]) _parameters.get(name);
		if (value == null || value.length == 0) {
			return null;
		}
		return value;
	}

	/**
	 * Returns the name and version of the protocol the request uses in the form protocol/majorVersion.minorVersion
	 * For example, HTTP/1.1. For HTTP servlets, the value returned is the same as the value of the CGI variable
	 * SERVER_PROTOCOL.
	 *
	 * @return a String containing the protocol name and version number
	 */
	public String getProtocol()
	{
		return _protocol;
	}

	/**
	 * Sets the name and version of the protocol the request uses in the form protocol/majorVersion.minorVersion
	 *
	 * @param name, the protocol name and version number
	 */
	public void setProtocol(String protocol)
	{
		_protocol = protocol;
	}

	/**
	 * No request body is available; this method always returns null.
	 *
	 * @return null
	 */
	public BufferedReader getReader()
	{
		return null;
	}

	/**
	 * @deprecated As of Version 2.1 of the Java Servlet API, use ServletContext.getRealPath(java.lang.String) instead.
	 * @param path, a String specifying a virtual path
	 * @return a String specifying the real path, or null if the translation cannot be performed
	 *
	 */
	public String getRealPath(String path)
	{
		//Deprecated. Use ServletContext.getRealPath() instead.
		return null;
	}

	/**
	 * Returns the Internet Protocol (IP) address of the client that sent the request.
	 * For HTTP servlets, same as the value of the CGI variable REMOTE_ADDR.
	 *
	 * @return a String containing the IP address of the client that sent the request
	 */
	public String getRemoteAddr()
	{
		return _remoteAddr;
	}

	/**
	 * Sets the remote address.
	 *
	 * @param A
	 *            valid IP address
	 */
	public void setRemoteAddr(String addr)
	{
		_remoteAddr = addr;
	}

	/**
	 * Returns the fully qualified name of the client that sent the request, or the IP address of the client if the
	 * fully qualified name can't be determined.
	 *
	 * For HTTP servlets, same as the value of the CGI variable REMOTE_HOST.
	 *
	 * @return a String containing the fully qualified name of the client, or the IP address of the client if
	 * 		   the fully qualified name can't be determined.
	 *
	 */
	public String getRemoteHost()
	{
		return _remoteHost;
	}

	/**
	 * Sets the remote host.
	 *
	 * @param a
	 *            valid remote host name
	 */
	public void setRemoteHost(String host)
	{
		_remoteHost = host;
	}

	/**
	 * Returns a RequestDispatcher whose forward and include methods do nothing.
	 *
	 * @param path the path to the resource
	 * @return a RequestDispatcher that ignores all calls
	 */
	public RequestDispatcher getRequestDispatcher(String path)
	{
		// Makes a new dispatcher on each call. The path is ignored, and forward and include leave
		// request and response untouched.
		return new RequestDispatcher() {
			public void forward(ServletRequest request, ServletResponse response) {};
			public void include(ServletRequest request, ServletResponse response) {};
		};
	}

	/**
	 * Returns the name of the dispatcher associated with the caller of this method.
	 *
	 * This name can be used as an argument to the ServletContext.getNamedDispatcher(java.lang.String)
	 * method to obtain a dispatcher, or to determine whether an error handling servlet was associated with
	 * the source of this ServletRequest by means of the javax.servlet.error.servlet_name attribute.
	 *
	 * @return a String containing the name of the dispatcher associated with the caller of this method.
	 */
	public String getRequestDispatcherName()
	{
		// Nothing in this class assigns _dispatcherName, so this returns null.
		return _dispatcherName;
	}

	/**
	 * Returns the name of the scheme used to make this request, for example, http, https, or ftp.
	 *
	 * Different schemes have different rules for constructing URLs, as noted in RFC 1738.
	 *
	 * @return a String containing the name of the scheme used to make the request
	 */
	public String getScheme()
	{
		return _scheme;
	}

	/**
	 * Sets the scheme used to make this request, for example, http, https, or ftp.
	 *
	 * @param A valid scheme
	 */
	public void setScheme(String scheme)
	{
		_scheme = scheme;
	}

	/**
	 * Returns the host name of the server to which the request was sent. It is the value of the part before ":"
	 * in the Host header value, if any, or the resolved server name, or the server IP address.
	 *
	 * @return a String containing the name of the server
	 */
	public String getServerName()
	{
		return _serverName;
	}

	/**
	 * Sets the host name of the server to which the request was sent.
	 *
	 * @param A
	 *            valid server name
	 */
	public void setServerName(String name)
	{
		_serverName = name;
	}

	/**
	 * Returns the port number to which the request was sent. It is the value of the part after ":" in the
	 * Host header value, if any, or the server port where the client connection was accepted on.
	 *
	 * @return an integer specifying the port number
	 */
	public int getServerPort()
	{
		return _serverPort;
	}

	/**
	 * Sets the port number to which the request was sent.
	 *
	 * @param int a the port number
	 */
	public void setServerPort(int port)
	{
		_serverPort = port;
	}

	/**
	 * Returns a boolean indicating whether this request was made using a secure channel, such as HTTPS.
	 *
	 * @return a Boolean indicating if the request was made using a secure channel
	 */
	public boolean isSecure()
	{
		return _isSecure;
	}

	/**
	 * Sets the secure boolean indicating whether this request was made using a secure channel, such as HTTPS.
	 *
	 * @param A
	 *            boolean indicating if the request was made using a secure channel
	 */
	public void setSecure(boolean secure)
	{
		_isSecure = secure;
	}

	/**
	 * Removes an attribute from this request. This method is not generally needed as attributes only persist
	 * as long as the request is being handled.
	 *
	 * Attribute names should follow the same conventions as package names. Names beginning with java.*, javax.*,
	 * and com.sun.*, are reserved for definition by Sun Microsystems.
	 *
	 * @param name, a String specifying the name of the attribute to remove
	 */
	public void removeAttribute(String name)
	{
		_attributes.remove(name);
	}

	/**
	 * Stores an attribute in this request. Attributes are reset between requests. This method is most often used
	 * in conjunction with RequestDispatcher. Attribute names should follow the same conventions as package names.
	 * Names beginning with java.*, javax.*, and com.sun.*, are reserved for definition by Sun Microsystems.
	 *
	 * Given an attribute value of null, this method behaves like removeAttribute.
	 *
	 * @param name, a String specifying the name of the attribute
	 * @param value, an Object representing the attribute to be stored
	 */
	public void setAttribute(String name, Object o)
	{
		// A null value removes the name, so attributes never map to null. A null name throws
		// NullPointerException from Hashtable in both branches.
		if (o == null) {
			_attributes.remove(name);
		} else {
			_attributes.put(name, o);
		}
	}

	/**
	 * Overrides the name of the character encoding used in the body of this request.
	 * This method must be called prior to reading request parameters or reading input using getReader().
	 *
	 * @param env, a String containing the name of the character encoding.
	 */
	public void setCharacterEncoding(String env)
	{
		_charEncode = env;
	}

	/**
	 * Add a parameter to this request.
	 *
	 * @param param, the parameter name
	 * @param a, the parameter value
	 */
	public void addParameter(String param, String value)
	{
		// Stores a one-element array. This replaces any values already under the name rather than
		// adding to them.
		addParameterValues(param, new String[]{value});
	}

	/**
	 * Add one ore several values to this parameter.
	 *
	 * @param param, the parameter name
	 * @param a, the parameters value
	 */
	public void addParameterValues(String param, String[] value)
	{
		// Stores the caller's array itself, so later changes to it show in getParameterValues. The
		// name's previous values are replaced.
		_parameters.put(param, value);
	}

	/**
     * Returns the Internet Protocol (IP) source port of the client  or last proxy that sent the request.
     * @return The remote port
     */
    public int getRemotePort() {
        return _remotePort;
    }
    /**
     * Set the Internet Protocol (IP) source port of the client  or last proxy that sent the request.
     * @param port The remote port
     */
    public void setRemotePaort(int port) {
        _remotePort = port;
    }

    /**
     * Returns the host name of the Internet Protocol (IP) interface on which the request was received
     * @return the host name of the Internet Protocol (IP) interface on which the request was received
     */
    public String getLocalName() {
        return _localName;
    }
    /**
     * Set the host name of the Internet Protocol (IP) interface on which the request was received.
     * @param name The host name
     */
    public void setLocalName(String name) {
        _localName = name;
    }
    /**
     * Returns the Internet Protocol (IP) address of the interface on which the request was received
     * @return The host Address
     */
    public String getLocalAddr() {
        return _localAddr;
    }
    /**
     * Set the Internet Protocol (IP) address of the interface on which the request was received
     * @param addr The host Address.
     */
    public void setLocalAddr(String addr) {
        _localAddr = addr;
    }

    /**
     * Returns the Internet Protocol (IP) port number of the interface on which the request was received
     * @return The local port
     */
    public int getLocalPort() {
        return _localPort;
    }
    /**
     * Set the Internet Protocol (IP) port number of the interface on which the request was received
     * @param port The local port
     */
    public void setLocalPort(int port) {
        _localPort = port;
    }

} // end class HttpServletRequestAdapter
