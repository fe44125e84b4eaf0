package jtest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * This class is an implementation of the HttpServletResponse interface that
 * can be subclassed by developers wishing to provide specific functionality
 * into a servlet. For example, the developer may wish to create methods that
 * deviate from the strict implementation of the interface and users could
 * subclass this adapter to create an Adapter.
 * </p>
 *
 * <p>
 * This class will implements the following methods:
 * </p>
 * <ul>
 * <li>addCookie(Cookie)</li>
 * <li>addDateHeader(String,long)</li>
 * <li>addHeader(String,String)</li>
 * <li>addIntHeader(String,int)</li>
 * <li>containsHeader(String)</li>
 * <li>getDateHeader(String)</li>
 * <li>getHeader(String)</li>
 * <li>getHeaderNames()</li>
 * <li>getHeaders(String)</li>
 * <li>getIntHeader(String)</li>
 * <li>encodeRedirectURL(String)</li>
 * <li>encodeRedirectUrl(String)</li>
 * <li>encodeURL(String)</li>
 * <li>encodeUrl(String)</li>
 * <li>getError()</li>
 * <li>getErrorMessage()</li>
 * <li>sendError(int)</li>
 * <li>sendError(int,String)</li>
 * <li>sendRedirect(String)</li>
 * <li>setDateHeader(String,long)</li>
 * <li>setHeader(String,String)</li>
 * <li>setIntHeader(String,int)</li>
 * <li>setStatus(int)</li>
 * <li>setStatus(int,String)</li>
 * <li>flushBuffer()</li>
 * <li>getBufferSize()</li>
 * <li>getCharacterEncoding()</li>
 * <li>getLocale()</li>
 * <li>getOutputStream()</li>
 * <li>getWriter()</li>
 * <li>isCommitted()</li>
 * <li>reset()</li>
 * <li>resetBuffer()</li>
 * <li>setBufferSize(int)</li>
 * <li>setContentLength(int)</li>
 * <li>setContentType(String)</li>
 * <li>setLocale(Locale)</li>
 * </ul>
 * 
 */
public class HttpServletResponseAdapter implements HttpServletResponse
{

	// ------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------
	private Vector _cookiesList;
	/**
	 * Maps a name to a String, Date or Integer from the set methods, or to a Vector from the add
	 * methods.
	 */
	private Hashtable _headerTable;
	private String _errorMsg;
	private String _redirect;
	private int _status;
	/**
	 * Set by sendError, sendRedirect and flushBuffer. Once true, sendError, reset and resetBuffer
	 * throw IllegalStateException.
	 */
	private boolean _committed;
	private Locale _locale;

	// ------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------

	/**
	 * Zero arg constructor
	 */
	public HttpServletResponseAdapter()
	{
		// The field initializers at the end of the class run before this body, so _contentType is
		// already "" and _buffer is already non-null.
		_writer = null;
		_contentLength = -1;
		_locale = Locale.US;
		_cookiesList = new Vector();
		_headerTable = new Hashtable();
		_committed = false;
	}

	// ------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------
	// Methods for HttpServletResponse
	// ------------------------------------------------------------------------
	public void addCookie(Cookie cookie)
	{
		_cookiesList.addElement(cookie);
	}

	/**
	 *
	 * @see #setDateHeader(String name, long date)
	 */
	public void addDateHeader(String name, long date)
	{
		addHeader(name, new Date(date));
	}

	/**
	 * Implementation
	 *
	 * @see #setHeader(String name, String value)
	 */
	public void addHeader(String name, String value)
	{
		// The cast selects the private Object overload. String values therefore join the name's
		// value list, where setHeader would replace them.
		addHeader(name, (Object) value);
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
		// Same list rule as for requests: a bare value from a set method starts a new list, ahead of
		// the new value.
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
			_headerTable.put(name, v);
		}
	}

	/**
	 * Returns a boolean indicating whether the named response header has
	 * already been set. This method return true if the named response header
	 * has already been set, false if not.
	 *
	 * @param name
	 *            the header name
	 * @return true if the named response header has already been set; false if
	 *         not.
	 */
	public boolean containsHeader(String name)
	{
		if (_headerTable.get(name) != null) {
			return true;
		}

		return false;
	}

	/**
	 *
	 * @see #setDateHeader(String name, long date)
	 */
	public long getDateHeader(String name)
	{
		Object o = _headerTable.get(name);

		if (o == null) {
			return -1L;
		}

		if (o instanceof Vector) {
			o = ((Vector) o).elementAt(0);
		}

		if (o instanceof Date) {
			return ((Date) o).getTime();
		}

		// For the spec: IllegalArgumentException
		throw new IllegalArgumentException();
	}

	public String getHeader(String name)
	{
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

		return null;
	}

	/**
	 * Returns one header as "name=value", or null if no header is set.
	 */
	public String getHeader()
	{
		// Hashtable keys have no fixed order, so which header is returned is unspecified. A list
		// prints in Vector form: after addHeader("X", "a") this returns "X=[a]".
		Enumeration keys = _headerTable.keys();

		if (!keys.hasMoreElements()) {
			return null;
		}

		String key = (String) keys.nextElement();
		Object value = _headerTable.get(key);

		return new StringBuffer(String.valueOf(key)).append('=').append(
				value.toString()).toString();
	}

	/**
	 *
	 * @see #addHeader(String name, String value)
	 */
	public Enumeration getHeaderNames()
	{
		return _headerTable.keys();
	}

	/**
	 *
	 * @see #addHeader(String name, String value)
	 * @see #setHeader(String name, String value)
	 */
	public Enumeration getHeaders(String name)
	{
		Object o = _headerTable.get(name);

		if (o == null) {
			return null;
		}

		Vector v = null;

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
		Object o = _headerTable.get(name);

		if (o == null) {
			return -1;
		}

		if (o instanceof Vector) {
			o = ((Vector) o).elementAt(0);
		}

		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		}

		// For the spec: NumberFormatException
		throw new NumberFormatException();
	}

	public String encodeRedirectURL(String url)
	{
		return encodeURL(url);
	}

	public String encodeRedirectUrl(String url)
	{
		return encodeRedirectURL(url);
	}

	public String encodeURL(String url)
	{
		// There is no session ID to add, so the URL is returned unchanged.
		return url;
	}

	public String encodeUrl(String url)
	{
		return encodeURL(url);
	}

	public int getError()
	{
		// There is no separate error code; this is the status last set by setStatus or sendError.
		return getStatus();
	}

	public String getErrorMessage()
	{
		return _errorMsg;
	}

	/**
	 *
	 * @see #setStatus(int sc, String errorMsg)
	 */
	public void sendError(int sc)
	{
		if (isCommitted()) {
			throw new IllegalStateException();
		} else {
			_status = sc;
			// Send It
			_committed = true;
		}
	}

	/**
	 * Same as sendError(int), and also keeps the message for getErrorMessage.
	 */
	public void sendError(int sc, String msg)
	{
		if (isCommitted()) {
			throw new IllegalStateException();
		} else {
			_status = sc;
			_errorMsg = msg;
			_committed = true;
		}
	}

	/**
	 *
	 * @see #getRedirect()
	 */
	public void sendRedirect(String location)
			throws IOException
	{
		// Commits the response without first checking whether it was already committed, unlike
		// sendError.
		_redirect = location;
		_committed = true;
	}

	/**
	 *
	 * @see #sendRedirect(String url)
	 */
	public String getRedirect()
	{
		return _redirect;
	}

	public void setDateHeader(String name, long date)
	{
		_headerTable.put(name, new Date(date));
	}

	public void setHeader(String name, String value)
	{
		_headerTable.put(name, value);
	}

	public void setIntHeader(String name, int value)
	{
		_headerTable.put(name, new Integer(value));
	}

	public void setStatus(int sc)
	{
		_status = sc;
	}

	/**
	 * The status message is ignored.
	 */
	public void setStatus(int sc, String sm)
	{
		_status = sc;
	}

	public int getStatus()
	{
		return _status;
	}

	// ------------------------------------------------------------------------
	// Methods for ServletResponse
	// ------------------------------------------------------------------------
	public void flushBuffer()
	{
		_committed = true;
	}

	public int getBufferSize()
	{
		return _bufferSize;
	}

	public String getCharacterEncoding()
	{
		// Filling in the default here fixes the charset for any writer created afterwards, since
		// getWriter then sees a non-null charset.
		if (_charSet == null) {
			_charSet = "ISO-8859-1";
		}
		return _charSet;
	}

	public Locale getLocale()
	{
		return _locale;
	}

	public ServletOutputStream getOutputStream()
	{
		return null;
	}

	public PrintWriter getWriter()
	{
		try {
			// The writer is built once and keeps the charset in force at that moment until
			// getContent drops it. Each new writer starts a new buffer, which discards earlier
			// output.
			if (_writer == null) {
				_buffer = new ByteArrayOutputStream();
				// charset test
				OutputStreamWriter osw;
				if (_charSet != null) {
					try {
						osw = new OutputStreamWriter(_buffer, _charSet);
					} catch (UnsupportedEncodingException e) {
						System.out.println(new StringBuffer("Warning: unsupported: ").append(_charSet).toString());
						osw = new OutputStreamWriter(_buffer);
					}
				} else {
					osw = new OutputStreamWriter(_buffer);
				}
				_writerCharSet = osw.getEncoding();
				_writer = new PrintWriter(osw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _writer;
	}

	public boolean isCommitted()
	{
		return _committed;
	}

	public void reset()
	{
		// Clears the buffer and the headers but keeps status, cookies and locale.
		if (!_committed) {
			resetBuffer();
			_headerTable = new Hashtable();
		} else {
			throw new IllegalStateException();
		}
	}

	public void resetBuffer()
	{
		if (!_committed) {
			// The writer keeps writing to this buffer, so it is emptied in place, after the writer
			// has handed on the text it still holds.
			if (_writer != null) {
				_writer.flush();
			}
			_buffer.reset();
		} else {
			throw new IllegalStateException();
		}
	}

	public void setBufferSize(int size)
	{
		_bufferSize = size;
	}

	public void setContentLength(int len)
	{
		_setContentLengthCalled = true;
		_contentLength = len;
	}

	public void setContentType(String type)
	{
		_contentType = type;

		// Get the CharacterSet
		int index = type.indexOf("charset");
		if (index == -1) // Charset was not found.
		{
			return;
		}

		index = type.indexOf('=', index);

		if (index == -1) {
			return;
		}

		_charSet = type.substring(index + 1, type.length());
	}

	public void setLocale(Locale loc)
	{
		_locale = loc;
	}

    public void setCharacterEncoding(String char_set)
    {
        _charSet = char_set;
    }
    
    public String getContent()
    {
        // Closing flushes the writer into _buffer. Clearing it means the next getWriter starts a
        // new, empty buffer.
        if(_writer != null) {
            _writer.close();
            _writer = null;
        }
        
        if(_buffer == null) {
            return "";
        }
        try {
            return _writerCharSet == null ? _buffer.toString() : _buffer.toString(_writerCharSet);
        } catch (UnsupportedEncodingException e) {
            return _buffer.toString();
        }
    }
    
    public String getContentType()
    {
        return _contentType;
    }
    
    
	public int getContentLength() {
		if(_setContentLengthCalled) {
			return _contentLength;
		}
		
		// Without setContentLength this counts characters of the written text, not bytes. As a
		// side effect of getContent, it also closes the current writer.
		return getContent().length();
	}
	
	// ------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------
	private String _contentType = "";
	private String _charSet;
	/**
	 * The charset the current buffer's writer encodes with, or null before any writer exists.
	 */
	private String _writerCharSet;
	private int _contentLength;
	private int _bufferSize;
	private PrintWriter _writer;
	/**
	 * Starts non-null so that reset, resetBuffer and getContent work before any writer exists.
	 */
	private ByteArrayOutputStream _buffer = new ByteArrayOutputStream();
	/**
	 * Set only by setContentLength; it decides whether getContentLength reports the stored value
	 * or measures the content.
	 */
	private boolean _setContentLengthCalled;
} // end class HttpServletResponseAdapter
