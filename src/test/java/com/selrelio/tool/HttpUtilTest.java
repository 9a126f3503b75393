/*
 * Starts a JDK HttpServer on a free loopback port before each test and checks HttpUtil's three
 * fetch methods against it. The body holds non-ASCII text, so the result must be decoded as UTF-8.
 * The handler records each request's method and URI in methods for the assertions. It gzips the
 * body whenever the request's Accept-Encoding names gzip, so a client that asks for gzip must also
 * decompress.
 */
package com.selrelio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class HttpUtilTest {
	HttpServer server;
	String base;
	/**
	 * A CopyOnWriteArrayList is used because the handler adds from the server's threads while the
	 * test thread reads.
	 */
	final List<String> methods = new CopyOnWriteArrayList<String>();

	@Before
	public void serve() throws Exception {
		// Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			methods.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = "first\n温度 21℃".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			// A server that honours the client's Accept-Encoding.
			String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			if (accepted != null && accepted.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
					gzip.write(body);
				}
				body = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length sent is that of the bytes actually written, zipped or not.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postReturnsAUtf8BodyUnchanged() {
		// post sends a POST with the query string kept on the URI, and returns the body with no
		// newline added.
		assertEquals("first\n温度 21℃", HttpUtil.post(base + "/api/?action=getip&imei=1"));
		assertEquals("POST /api/?action=getip&imei=1", methods.get(0));
	}

	@Test
	public void posturlAndGeturlEndEachLineWithANewline() {
		// posturl and geturl add "\n" after every line they read, including the last, so the
		// result ends in a newline even though the body does not.
		assertEquals("first\n温度 21℃\n", HttpUtil.posturl(base + "/weather"));
		assertEquals("first\n温度 21℃\n", HttpUtil.geturl(base + "/music"));
		assertEquals("POST /weather", methods.get(0));
		assertEquals("GET /music", methods.get(1));
	}

	@Test
	public void withNoServerPostIsEmptyAndTheOthersSayWhy() throws Exception {
		String closed;
		// Closing the socket leaves a port with nothing listening, so each connection attempt is
		// refused.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + free.getLocalPort() + "/";
		}
		// On a failed connection, post returns an empty string, while posturl and geturl return a
		// message that starts with this text.
		assertEquals("", HttpUtil.post(closed));
		assertTrue(HttpUtil.posturl(closed).startsWith("Fail to establish http connection!"));
		assertTrue(HttpUtil.geturl(closed).startsWith("Fail to establish http connection!"));
	}
}
