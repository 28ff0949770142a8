/*
 * Checks that showing a device's card and its details card on a starter panel yields the same
 * visible texts as calling the expected factory directly on a fresh JPanel. Each case supplies a
 * serial number, a firmware version, and the factories expected for the two cards, and the cards
 * are built and compared on the event thread.
 */
package de.pelravan.starter.gui.panels.factory;

import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.gui.panels.PanelDevice;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.model.Device;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class DevicePanelFactoryTest {

	/** S5: the device card and its details card are chosen by serial-number type and firmware. */
	@Test
	void cardsFollowTypeAndFirmware() {
		// Each row holds the serial number, firmware, device-card factory and details-card
		// factory; the two factories are checked separately, so "BT0100000130" with "0.3.17" must
		// give epv1_0317 for the card but generic for its details.
		Object[][] cases = {
				{ "BT0100000130", "0.3.17", DevicePanelFactory.epv1_0317, DevicePanelFactory.generic },
				{ "BT0300000130", "0.7.9", DevicePanelFactory.epv2_078, DevicePanelFactory.generic },
				{ "BT0120000111", "0.11.8", DevicePanelFactory.epv21_011x, DevicePanelFactory.epv21_011x },
				{ "BT0900000130", "3.3.5", DevicePanelFactory.epv3_335, DevicePanelFactory.epv3_335 },
				{ "BT0500000130", "3.3.1", DevicePanelFactory.epv3_33x, DevicePanelFactory.epv3_3xx },
				{ "BT0700000130", "3.2.0", DevicePanelFactory.epv3_3xx, DevicePanelFactory.epv3_3xx },
				{ "BT1030000110", "1.0.0", DevicePanelFactory.cvm_100, DevicePanelFactory.cvm_100 },
				{ "BT2000000000", "1.0.0", DevicePanelFactory.generic, DevicePanelFactory.generic } };
		StarterPanel owner = TestEnv.newStarterPanel();
		for (Object[] c : cases) {
			// A new device for each case, so no serial number or version carries over from the
			// previous row.
			Device dev = new Device("Hall", "127.0.0.1", 80);
			dev.setSernr((String) c[0]);
			dev.setVersion((String) c[1]);
			dev.setMcastReachable(true);
			onEdt(() -> {
				owner.showCard(PanelDevice.PANEL_KEY, dev);
				// The expected texts come from the chosen factory filling an empty panel with the
				// same device and owner.
				JPanel expected = new JPanel();
				((DevicePanelFactory) c[2]).initDevice(expected, dev, owner);
				// The message names the serial number and firmware, so a failure shows which row
				// broke.
				assertEquals(texts(expected), texts(find(owner, PanelDevice.class).getContent()), c[0] + " " + c[1]);

				owner.showCard(PanelDeviceDetails.PANEL_KEY, dev);
				expected = new JPanel();
				((DevicePanelFactory) c[3]).initDeviceDetails(expected, dev, owner);
				assertEquals(texts(expected), texts(find(owner, PanelDeviceDetails.class).getContent()), c[0] + " " + c[1] + " details");
			});
		}
	}
}
