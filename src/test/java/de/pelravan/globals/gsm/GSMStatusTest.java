/*
 * Tests GSMStatus.refresh, which fetches the modem file from the host of a URL and fills the
 * static fields INITIATED, GSM_AVAILABLE and STATUS. A local HTTP server serves the file, and
 * stopping the server shows that a failed refresh clears the status.
 */
package de.pelravan.globals.gsm;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.jupiter.api.Test;

class GSMStatusTest {

	@Test
	void modemFileIsReadFromTheDevice() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/tmp/modem_info.txt", ex -> {
			// Each line is a key, a space and a value; the line with no space is not kept.
			byte[] b = "state 1\nprovider Some Net\nnoseparator\n".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			// The page path is ignored and the modem file is requested from the server root.
			URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/some/page");
			GSMStatus.refresh(base);
			assertTrue(GSMStatus.INITIATED);
			assertTrue(GSMStatus.GSM_AVAILABLE);
			assertEquals("Some Net", GSMStatus.STATUS.get("provider"));
			// Only state and provider are stored.
			assertEquals(2, GSMStatus.STATUS.size());
			server.stop(0);
			// With the server gone the refresh fails, resets INITIATED and empties STATUS.
			GSMStatus.refresh(base);
			assertFalse(GSMStatus.INITIATED);
			assertTrue(GSMStatus.STATUS.isEmpty());
		} finally {
			server.stop(0);
		}
	}
}
