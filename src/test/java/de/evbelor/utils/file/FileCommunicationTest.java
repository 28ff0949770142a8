/*
 * Tests FileCommunication against a local device stub. XML is zipped with getZippedData and posted
 * with writeDataToFile to a path on the stub's HTTP port. The stored file is then read back and
 * unzipped with readZipData to compare bytes. A second test expects IOException when nothing
 * listens on the port.
 */
package de.evbelor.utils.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

/**
 * Caps every network call, so a hanging connection fails the test instead of blocking the suite.
 */
@Timeout(30)
class FileCommunicationTest {

	@Test
	void postsZippedFileToDevice() throws IOException {
		byte[] xml = "<visu><page name=\"hall\"/></visu>".getBytes(StandardCharsets.UTF_8);
		try (DeviceStub dev = DeviceStub.start()) {
			FileCommunication.writeDataToFile("127.0.0.1", dev.getHttpPort(), "/config/visu/data.zip", FileCommunication.getZippedData(xml));
			// The stub stores the posted body under its root, at the request path without the
			// leading slash.
			byte[] kept = Files.readAllBytes(dev.getRoot().resolve("config/visu/data.zip"));
			try (InputStream in = FileCommunication.readZipData(new ByteArrayInputStream(kept))) {
				assertArrayEquals(xml, in.readAllBytes());
			}
		}
	}

	@Test
	void unreachableDeviceFails() throws IOException {
		int port;
		// Port 0 lets the system pick a free port; closing the socket at once leaves that port
		// with no listener, so the connect is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertThrows(IOException.class, () -> FileCommunication.writeDataToFile("127.0.0.1", port, "/x", new byte[] { 1 }));
	}
}
