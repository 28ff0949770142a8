package de.pelravan.starter.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.utils.NewsAndBlogAdapter;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StarterPreferencesTest {

	private static Device device(String name, String sernr) {
		Device dev = new Device(name, "127.0.0.1", 80);
		dev.setSernr(sernr);
		return dev;
	}

	/** Devices in their order, a device stored again replacing its older entry, and properties. */
	@Test
	void keptAcrossARestart() {
		DevicePool pool = StarterPreferences.getInstance().getDevicePool();
		Device first = device("First", "BT0100007001"), second = device("Second", "BT0100007002"), renamed = device("Renamed", "BT0100007001");
		pool.addDevice(first);
		pool.addDevice(second);
		pool.addDevice(renamed);
		NewsAndBlogAdapter.getInstance().setLastVisit(1234L);
		try {
			StarterPreferences restarted = Restart.preferences();
			String[] names = Arrays.stream(restarted.getDevicePool().getDevices()).filter(d -> d.getSernr().startsWith("BT010000700")).map(Device::getName).toArray(String[]::new);
			assertArrayEquals(new String[] { "Renamed", "Second" }, names);
			assertEquals("1234", restarted.getProperty("NewsAndBlogAdapter.lastVisit"));
		} finally {
			pool.removeDevice(renamed);
			pool.removeDevice(second);
		}
	}
}
