/*
 * Runs a JDK HttpServer on a free loopback port and checks how ToolHTTPClient decodes and returns
 * response bodies. The cases are a GET with or without a declared charset, a 404, a refused
 * connection, a UTF-8 form POST, a POST with an entity on a caller's client, and HTTPS against a
 * self-signed key. serve installs one handler shared by the plain and the HTTPS server, and the
 * HTTPS test builds its own server and trust setup and tears both down itself.
 */
package com.soltarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ToolHTTPClientTest {

	private static HttpServer server;
	private static String base;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Serves /echo (the request body, no charset named), /utf8, /gbk and a 404 at /missing. */
	private static void serve(HttpServer s) {
		// One context on "/" catches every path; anything not named below, such as /echo, answers
		// with the request body as text/plain without a charset.
		s.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
			int status = 200;
			String type = "text/plain";
			if (path.equals("/utf8")) {
				// Sent as UTF-8 while naming no charset, so the first assertion shows that execute
				// without a code decodes as UTF-8.
				body = "héllo 中文".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/gbk")) {
				body = "中文".getBytes("GBK");
				type = "text/plain; charset=GBK";
			} else if (path.equals("/missing")) {
				body = "gone".getBytes(StandardCharsets.UTF_8);
				status = 404;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			// The exact body length is announced up front, so the response is sent with a fixed
			// length.
			exchange.sendResponseHeaders(status, body.length);
			// Closing the response body ends the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// The server starts only after the context is in place, so no request can reach it without
		// a handler.
		s.start();
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 picks a free port and backlog 0 takes the system default; base is built from the
		// port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void getDecodesWithTheResponseCharsetElseWithCode() {
		assertEquals("héllo 中文", ToolHTTPClient.execute(new HttpGet(base + "/utf8")));
		// "utf-8" is only a fallback: the GBK charset named by the response wins and "中文" decodes
		// correctly.
		assertEquals("中文", ToolHTTPClient.execute(new HttpGet(base + "/gbk"), "utf-8"));
	}

	@Test
	public void getReturnsTheBodyOfAnyStatusAndNullWhenTheCallFails() throws Exception {
		// A 404 still yields its body; execute does not filter on status.
		assertEquals("gone", ToolHTTPClient.execute(new HttpGet(base + "/missing")));
		int port;
		// Binding a socket and closing it at once leaves a port with nothing listening, so the
		// request below is refused and execute returns null.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		assertNull(ToolHTTPClient.execute(new HttpGet("http://127.0.0.1:" + port + "/utf8")));
	}

	@Test
	public void postSendsTheFormUtf8UrlEncoded() {
		String body = ToolHTTPClient.execute(new HttpPost(base + "/echo"),
				Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "中"), new BasicNameValuePair("b", "x y")));
		// "中" is three UTF-8 bytes E4 B8 AD percent-encoded, and the space in "x y" becomes "+".
		assertEquals("a=%E4%B8%AD&b=x+y", body);
	}

	@Test
	public void postSendsTheEntityAndClosesTheClient() throws Exception {
		// A StringEntity is repeatable, so the same entity can be sent twice below.
		StringEntity entity = new StringEntity("héllo", StandardCharsets.UTF_8);
		assertEquals("héllo", ToolHTTPClient.execute(new HttpPost(base + "/echo"), "utf-8", entity));

		CloseableHttpClient client = HttpClients.createDefault();
		// Passing its own client shows that execute closes it: the next use of that client throws
		// IllegalStateException.
		assertEquals("héllo", ToolHTTPClient.execute(client, new HttpPost(base + "/echo"), "utf-8", entity));
		try {
			client.execute(new HttpGet(base + "/utf8"));
			fail("the client must be closed");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void sslGetReadsOnlyFromATrustedServerAndBelowStatus300() throws Exception {
		File store = new File(folder.getRoot(), "localhost.jks");
		// keytool from the running JDK makes a self-signed RSA key for CN=localhost with a
		// matching SAN, kept in a JKS file in the temporary folder.
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-validity", "2", "-keystore", store.getPath(),
				"-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS").inheritIO().start();
		// A non-zero exit means no keystore was made, so the test stops here.
		assertEquals(0, keytool.waitFor());

		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// The server only needs its own key; no trust managers and the default random source are
		// passed.
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		serve(https);
		String url = "https://localhost:" + https.getAddress().getPort();
		try {
			// Before the keystore is named as trust store, the self-signed certificate is not
			// trusted and sslGet returns null.
			assertNull(ToolHTTPClient.sslGet(new HttpGet(url + "/gbk")));

			// The test relies on sslGet picking up these trust store properties when it is called.
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			assertEquals("中文", ToolHTTPClient.sslGet(new HttpGet(url + "/gbk")));
			// Unlike execute, sslGet returns null for a status of 300 or more, here a 404.
			assertNull(ToolHTTPClient.sslGet(new HttpGet(url + "/missing")));
		} finally {
			// Clearing the properties in finally keeps the trust store from leaking into other
			// tests in the same JVM.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			https.stop(0);
		}
	}
}
