package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static de.pelravan.starter.TestEnv.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.device.DeviceStub;

/**
 * The device stand-in on the private network, found by the starter's discover.
 */
class PanelDiscoveryTest {

	private static DeviceStub device;
	private static BtStarter starter;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.assumePrivateMulticastNet();
		// the beacon carries the HTTP port as a signed short
		device = DeviceStub.start("stub.http.port=80");
		starter = TestEnv.newStarter();
	}

	@AfterAll
	static void stop() {
		TestEnv.dispose(starter);
		if (device != null)
			device.close();
	}

	/**
	 * S3: the device answers the discover with its beacon; a click on its row loads its infos and
	 * opens its card. The beacon comes in once per interface and socket, and the list shows the
	 * device once.
	 */
	@Test
	void foundDeviceOpensItsCard() throws Exception {
		StarterPanel panel = find(starter, StarterPanel.class);
		click(row(find(panel, PanelIntro.class), BtStarter.res.getString("intro.search_devices")));
		PanelDiscovery discovery = find(panel, PanelDiscovery.class);
		String name = "stand-in (" + device.getSernr() + ")";
		waitFor("the device's row", () -> onEdt(() -> texts(discovery).contains(name)));
		click(row(discovery, name));
		PanelDevice card = find(panel, PanelDevice.class);
		waitFor("the device card", () -> onEdt(() -> card.isVisible()));
		assertTrue(onEdt(() -> texts(card)).contains(BtStarter.res.getString("device.visualisation")));
		assertEquals(1, onEdt(() -> Collections.frequency(texts(discovery), name)));
	}
}
