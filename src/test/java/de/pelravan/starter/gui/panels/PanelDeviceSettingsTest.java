package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.ProductLoader;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.device.DeviceStub;

/**
 * The network settings of the device stand-in, over multicast JSON on the private network.
 */
class PanelDeviceSettingsTest {

	private static DeviceStub device;
	private static BtStarter starter;
	private static StarterPanel panel;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.assumePrivateMulticastNet();
		device = DeviceStub.start();
		starter = TestEnv.newStarter();
		panel = find(starter, StarterPanel.class);
	}

	@AfterAll
	static void stop() {
		TestEnv.dispose(starter);
		if (device != null)
			device.close();
	}

	/**
	 * The settings card opened from the device's details, once it shows what the device sent:
	 * EP string, admin password, name, IP address, netmask, gateway and three DNS servers.
	 */
	private List<JTextField> settingsOf(Device dev) throws InterruptedException {
		onEdt(() -> panel.showCard(PanelDeviceDetails.PANEL_KEY, dev));
		click(row(find(panel, PanelDeviceDetails.class), BtStarter.res.getString("details.network_settings")));
		List<JTextField> fields = findAll(find(panel, PanelDeviceSettings.class), JTextField.class);
		waitFor("the device's settings", () -> onEdt(() -> fields.get(3).getText().equals("10.77.0.2")));
		return fields;
	}

	private void save(List<JTextField> fields, String... inputs) {
		onEdt(() -> {
			for (int i = 0; i < inputs.length; i++)
				if (inputs[i] != null)
					fields.get(i).setText(inputs[i]);
		});
		click(row(find(panel, PanelDeviceSettings.class), BtStarter.res.getString("network.save")));
	}

	/** S9: the settings are read from the device, and a new name saved on it is kept. */
	@Test
	void settingsAreReadAndSaved() throws Exception {
		Device dev = TestEnv.showDevice(panel, device.getHttpPort());
		List<JTextField> fields = settingsOf(dev);
		assertEquals("stand-in", onEdt(() -> fields.get(2).getText()));
		save(fields, "ep-string", "admin", "Hall");
		TestEnv.closeDialog(starter, BtStarter.res.getString("network.saving.success_title"));
		assertTrue(onEdt(() -> find(panel, PanelDeviceDetails.class).isVisible()));
		assertEquals("Hall", dev.getName());
		Device again = new Device("test", "127.0.0.1", device.getHttpPort());
		ProductLoader.loadDeviceInfos(again);
		assertEquals("Hall", again.getName());
	}

	/**
	 * S9: saved with DHCP on, the device keeps the host it is reached at; the address field is not
	 * its new address.
	 */
	@Test
	void savedWithDhcpTheHostStays() throws Exception {
		try (DeviceStub dhcp = DeviceStub.start("stub.sernr=BT0101234630")) {
			Device dev = TestEnv.showDevice(panel, dhcp.getHttpPort());
			List<JTextField> fields = settingsOf(dev);
			click(row(find(panel, PanelDeviceSettings.class), "DHCP Active"));
			save(fields, "ep-string", "admin");
			TestEnv.closeDialog(starter, BtStarter.res.getString("network.saving.success_title"));
			assertEquals("127.0.0.1", dev.getHost());
		}
	}

	/**
	 * S9: settings the validator rejects are not sent; a wrong EP string is refused by the
	 * device. Each dialog tells why.
	 */
	@Test
	void rejectedSettingsTellWhy() throws Exception {
		List<JTextField> fields = settingsOf(TestEnv.showDevice(panel, device.getHttpPort()));
		save(fields, "ep-string", "admin", null, null, null, "10.78.0.1");
		List<String> dialog = TestEnv.closeDialog(starter, BtStarter.res.getString("network.error.title"));
		assertTrue(dialog.toString().contains(BtStarter.res.getString("network.error.gateway_unreachable")), dialog.toString());
		save(fields, "wrong", null, null, null, null, "10.77.0.1");
		dialog = TestEnv.closeDialog(starter, BtStarter.res.getString("network.saving.error_title"));
		assertTrue(dialog.toString().contains(BtStarter.res.getString("network.saving.invalid_ssh_string")), dialog.toString());
	}
}
