package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.device.DeviceStub;

/**
 * The configuration tests of the device stand-in, started from its details card.
 */
class PanelDeviceTestTest {

	private static DeviceStub device;
	private static BtStarter starter;
	private static StarterPanel panel;

	@BeforeAll
	static void start() throws Exception {
		starter = TestEnv.newStarter();
		panel = find(starter, StarterPanel.class);
		device = DeviceStub.start("stub.ntp=ntp.test");
	}

	@AfterAll
	static void stop() {
		TestEnv.dispose(starter);
		if (device != null)
			device.close();
	}

	/** Logs in on the card the details' test row leads to, without stored credentials. */
	private void runTests(String adminPassword) throws Exception {
		Device dev = TestEnv.showDevice(panel, device.getHttpPort());
		onEdt(() -> panel.showCard(PanelDeviceDetails.PANEL_KEY, dev));
		click(row(find(panel, PanelDeviceDetails.class), BtStarter.res.getString("details.test_settings")));
		TestEnv.login(panel, "ep-string", adminPassword);
	}

	private static String result(String row) {
		List<String> texts = onEdt(() -> texts(row(find(panel, PanelDeviceTest.class), row)));
		return texts.get(texts.size() - 1);
	}

	/**
	 * S10: every test passes, the KNXnet/IP address read over SFTP with the key pair fetched over
	 * BMX, and the run ends with the success dialog.
	 */
	@Test
	void allTestsPass() throws Exception {
		runTests("admin");
		TestEnv.closeDialog(starter, BtStarter.res.getString("test.result.success_title"));
		String passed = BtStarter.res.getString("test.result.passed");
		assertEquals(passed, result(BtStarter.res.getString("test.knx_tunneling_ia")));
		assertEquals(passed, result(BtStarter.res.getString("test.time_sync")));
		assertFalse(onEdt(() -> texts(find(panel, PanelDeviceTest.class))).contains(BtStarter.res.getString("test.result.failed")));
	}

	/** S10: a wrong admin password cancels the run and leads back to the login. */
	@Test
	void wrongPasswordCancels() throws Exception {
		runTests("wrong");
		TestEnv.closeDialog(starter, BtStarter.res.getString("test.result.cancelled_title"));
		assertTrue(onEdt(() -> find(panel, PanelDeviceLogin.class).isVisible()));
	}
}
