/*
 * Starts an embedded Jetty server on a free loopback port with one servlet that answers through
 * ToolRequest, and drives it with ToolHTTPClient. /content returns the request body read as text,
 * and any other path returns the query parameters as listed by getParameterInfo. The servlet
 * always answers in UTF-8, which is why the client is given "utf-8" when it decodes.
 */
package com.soltarex.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ToolRequestTest {

	private static Server server;
	private static String base;

	/** Answers /content with ToolRequest.getContent and /params with ToolRequest.getParameterInfo. */
	public static class ToolRequestServlet extends HttpServlet {
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String answer = req.getPathInfo().equals("/content") ? ToolRequest.getContent(req) : ToolRequest.getParameterInfo(req);
			// Without UTF-8 here the "中文" echoed back would not survive encoding the response.
			resp.setContentType("text/plain; charset=UTF-8");
			resp.getWriter().write(answer);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 takes a free port; server.getURI below gives the address actually bound.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(ToolRequestServlet.class, "/*");
		server.setHandler(context);
		server.start();
		// The trailing slash is stripped so base + "/content" does not contain "//".
		base = server.getURI().toString().replaceAll("/$", "");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void bodyIsReadAsText() {
		assertEquals("{\"id\": 42}", ToolHTTPClient.execute(new HttpPost(base + "/content"), "utf-8", new StringEntity("{\"id\": 42}", "UTF-8")));
		// Decoded with the request's charset, whatever the server's default is.
		assertEquals("中文", ToolHTTPClient.execute(new HttpPost(base + "/content"), "utf-8", new StringEntity("中文", ContentType.create("text/plain", "GBK"))));
	}

	@Test
	public void parametersAreListedOneBracketPerValue() {
		// Each value gets its own bracket followed by a comma, so the repeated b gives
		// "[b=2],[b=3],".
		assertEquals("[a=1],[b=2],[b=3],", ToolHTTPClient.execute(new HttpGet(base + "/params?a=1&b=2&b=3")));
		// With no parameters the listing is an empty string.
		assertEquals("", ToolHTTPClient.execute(new HttpGet(base + "/params")));
	}
}
