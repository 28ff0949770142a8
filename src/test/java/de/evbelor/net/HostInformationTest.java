/*
 * Serves a device's info files from a JDK HttpServer on the loopback address and checks that
 * HostInformation reads ports, serial number, firmware, name and EnOcean state from them.
 */
package de.evbelor.net;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HostInformationTest {

	@Test
	void deviceWithoutYabusrcIsReadFromBxdrcAndTheInfoFiles() throws Exception {
		// bxdrc holds one value in quotes with spaces around the equals sign and one bare value,
		// so both forms must parse.
		Map<String, String> files = Map.of("/bxdrc", "bmx_tcp_port = \"1736\"\nssh_port=22\n", "/tmp/sernr", "BT0300000042\n",
				"/fw_version", "3.3.5\n", "/name", "Office\n",
				"/enocean_status", "ok, h/w found, base id 0xff800000, version 2.1.0, api version 1.2");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String body = files.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.getBytes();
			// Any path not in the map, yabusrc included, gets 404 with no body, and the values are
			// still expected to come from bxdrc.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			HostInformation hi = new HostInformation("127.0.0.1", server.getAddress().getPort());
			assertEquals(1736, hi.getBmxTcpPort());
			assertEquals(22, hi.getSshPort());
			assertEquals("BT0300000042", hi.getSernr());
			assertEquals("3.3.5", hi.getFwVersion());
			assertEquals("Office", hi.getEpName());
			assertTrue(hi.getEnOceanAvailable());
			// The base id is expected without its 0x prefix.
			assertEquals("ff800000", hi.getEnOceanBaseId());
		} finally {
			server.stop(0);
		}
	}
}
