/*
 * Reads device identity and port numbers through HostInformation from a running device stub, and
 * through the cvm info folder with ExtHostInformation. An IOException is expected when nothing
 * listens on the port.
 */
package de.evbelor.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

@Timeout(30)
class HostInformationDeviceTest {

	@Test
	void readsPortsAndIdentityOfTheDevice() throws IOException {
		try (DeviceStub dev = DeviceStub.start("stub.sernr=BT0101234530", "stub.firmware=3.1.0", "stub.name=hall")) {
			HostInformation hi = new HostInformation("127.0.0.1", dev.getHttpPort());
			assertEquals(dev.getBmxPort(), hi.getBmxTcpPort());
			assertEquals(dev.getSshPort(), hi.getSshPort());
			assertEquals("BT0101234530", hi.getSernr());
			// The serial number as an int drops the letters and the leading zero: BT0101234530
			// gives 101234530.
			assertEquals(101234530, hi.getSernrAsInt());
			assertEquals("3.1.0", hi.getFwVersion());
			assertEquals("hall", hi.getEpName());
			assertEquals("http://127.0.0.1:" + dev.getHttpPort() + "/", hi.getBaseURL().toString());
		}
	}

	@Test
	void cvmReadsItsInfoFolder() throws IOException {
		try (DeviceStub dev = DeviceStub.start("stub.sernr=BT1031234510", "stub.firmware=1.0.2")) {
			HostInformation hi = new ExtHostInformation("http", "127.0.0.1", dev.getHttpPort(), "cvm");
			assertEquals(dev.getSshPort(), hi.getSshPort());
			assertEquals("BT1031234510", hi.getSernr());
			assertEquals("1.0.2", hi.getFwVersion());
		}
	}

	@Test
	void unreachableHostFails() throws IOException {
		int port;
		// Binding port 0 and closing the socket again yields a local port with no listener, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertThrows(IOException.class, () -> new HostInformation("127.0.0.1", port));
	}
}
