/*
 * Drives a small HttpServlet through the servlet adapter classes. A context and config supply
 * attributes and the login init parameter. A request adapter carries parameters, attributes,
 * headers and a session shared across requests, and a response adapter captures status, headers,
 * written content and the forward path. Further tests check that date and int headers are kept
 * apart from string headers, and that resetBuffer drops text already written.
 */
package jtest;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

public class ServletAdaptersTest extends TestCase {

    /** Greets the user named by a parameter, counts visits in the session, or forwards to a login page. */
    public static class GreetingServlet extends HttpServlet {
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            String user = request.getParameter("user");
            if (user == null) {
                // The forward path comes from the config's login init parameter, which is
                // reachable only after init(config).
                getServletContext().getRequestDispatcher(getInitParameter("login")).forward(request, response);
                return;
            }
            Integer visits = (Integer) request.getSession().getAttribute("visits");
            // The count starts at 1 when the session has none and is stored back, so the next
            // request on the same session sees it.
            visits = new Integer(visits == null ? 1 : visits.intValue() + 1);
            request.getSession().setAttribute("visits", visits);
            response.setStatus(HttpServletResponse.SC_ACCEPTED);
            response.setHeader("X-Visits", visits.toString());
            response.getWriter().print(request.getAttribute("greeting") + " " + user + " from " + request.getHeader("Host"));
        }
    }

    public void testServletDrivenThroughAdapters() throws Exception {
        // Names and values pair by index; "b" has no value, so its attribute reads null.
        ServletContextAdapter context = new ServletContextAdapter(new String[] { "a", "b" }, new Object[] { "1" });
        assertEquals("1", context.getAttribute("a"));
        assertNull(context.getAttribute("b"));
        ServletConfigAdapter config = new ServletConfigAdapter(context);
        config.addInitParameter("login", "/login.jsp");
        GreetingServlet servlet = new GreetingServlet();
        // init must come before service, because getServletContext and getInitParameter read from
        // this config.
        servlet.init(config);

        HttpSessionAdapter session = new HttpSessionAdapter();
        HttpServletRequestAdapter request = new HttpServletRequestAdapter(session, new String[] { "user" }, new Object[] { "ann" },
                new String[] { "greeting" }, new Object[] { "hello" });
        request.addHeader("Host", "example");
        HttpServletResponseAdapter response = new HttpServletResponseAdapter();
        // service dispatches by request method, so doGet runs only because the adapter reports
        // GET.
        servlet.service(request, response);
        assertEquals("hello ann from example", response.getContent());
        assertEquals(HttpServletResponse.SC_ACCEPTED, response.getStatus());
        assertEquals("1", response.getHeader("X-Visits"));

        // The same session carries the count, so visits becomes 2; the null attribute arrays are
        // accepted.
        servlet.service(new HttpServletRequestAdapter(session, new String[] { "user" }, new Object[] { "ann" }, null, null),
                response = new HttpServletResponseAdapter());
        assertEquals("2", response.getHeader("X-Visits"));

        // A request made with no arguments has no user, so the servlet forwards; the response
        // records the path as its redirect and holds no content.
        servlet.service(new HttpServletRequestAdapter(), response = new HttpServletResponseAdapter());
        assertEquals("/login.jsp", response.getRedirect());
        assertEquals("", response.getContent());
    }

    public void testHeadersAddedAsDatesAndNumbers() {
        HttpServletRequestAdapter request = new HttpServletRequestAdapter();
        // Headers added as a date or an int are read back by the matching typed getter, and
        // getHeader returns null for them.
        request.addDateHeader("Date", 1000L);
        request.addIntHeader("Count", 7);
        assertEquals(1000L, request.getDateHeader("Date"));
        assertNull(request.getHeader("Date"));
        assertEquals(7, request.getIntHeader("Count"));

        HttpServletResponseAdapter response = new HttpServletResponseAdapter();
        response.addDateHeader("Date", 1000L);
        response.addIntHeader("Count", 7);
        assertEquals(1000L, response.getDateHeader("Date"));
        assertNull(response.getHeader("Count"));
        assertEquals(7, response.getIntHeader("Count"));
    }

    public void testWriterAfterResetCharsetAndUrls() throws IOException {
        HttpServletResponseAdapter response = new HttpServletResponseAdapter();
        // resetBuffer drops "lost" even though the writer was already obtained, and the UTF-16
        // charset does not alter the text read back.
        response.setContentType("text/plain; charset=UTF-16");
        response.getWriter().print("lost");
        response.resetBuffer();
        response.getWriter().print("caf\u00e9");
        assertEquals("caf\u00e9", response.getContent());
        // encodeURL returns the URL unchanged, with no session id added.
        assertEquals("/shop/cart?item=1&n=2", response.encodeURL("/shop/cart?item=1&n=2"));
    }
}
