package de.pelravan.starter.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeviceTest {

	private static Device device(String host, String sernr, String version) {
		Device dev = new Device("Hall", host, 80);
		dev.setSernr(sernr);
		dev.setVersion(version);
		return dev;
	}

	@Test
	void credentialsDecryptOnTheSameDeviceFoundAgain() {
		String secret = device("127.0.0.1", "BT0100000130", "3.2.0").encrypt("pass wörd");
		assertNotEquals("pass wörd", secret);
		Device foundAgain = device("127.0.0.2", "BT0100000130", null);
		assertEquals(foundAgain, device("127.0.0.1", "BT0100000130", "3.2.0"));
		assertEquals("pass wörd", foundAgain.decrypt(secret));
		assertNull(foundAgain.decrypt(null));
	}

	@Test
	void typeMatchesSerialNumberOrFirmware() {
		Device dev = device("127.0.0.1", "BT0100000130", "0.3.17");
		assertTrue(dev.isType("BT0(10|30)\\d{5}30"));
		assertTrue(dev.isType("0.3.17"));
		assertFalse(device("127.0.0.1", "BT0100000130", "0.3.18").isType("0.3.17"));
		assertFalse(device("127.0.0.1", null, null).isType("BT0(10|30)\\d{5}30"));
	}
}
