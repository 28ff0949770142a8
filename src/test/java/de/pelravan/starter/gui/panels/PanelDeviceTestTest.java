package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXListenerAdapter;
import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
		device = DeviceStub.start();
		addTimeReceiver();
	}

	@AfterAll
	static void stop() {
		TestEnv.dispose(starter);
		if (device != null)
			device.close();
	}

	/** The device's one time source: a time receiver job, added over BMX. */
	private static void addTimeReceiver() throws InterruptedException {
		BMXConnection con = new BMXConnection("127.0.0.1", device.getBmxPort(), "test", 0, "");
		CountDownLatch added = new CountDownLatch(1);
		con.addBMXListener(new BMXListenerAdapter() {
			public void addAutoItem(byte[] bs, String name) {
				added.countDown();
			}
		});
		con.openSocket(true);
		con.sendPacket(BMXPackets.constructAddAutoItem(new BMXJobData(BMXJobList.LIBID_TIMERECEIVER, "clock", false, new byte[0])));
		assertTrue(added.await(5, TimeUnit.SECONDS));
		con.closeSocket();
	}

	/** Logs in on the card the details' test row leads to, without stored credentials. */
	private void runTests(String epString, String adminPassword) throws Exception {
		Device dev = TestEnv.showDevice(panel, device.getHttpPort());
		onEdt(() -> panel.showCard(PanelDeviceDetails.PANEL_KEY, dev));
		click(row(find(panel, PanelDeviceDetails.class), BtStarter.res.getString("details.test_settings")));
		TestEnv.login(panel, epString, adminPassword);
	}

	private static String result(String key) {
		List<String> texts = onEdt(() -> texts(row(find(panel, PanelDeviceTest.class), BtStarter.res.getString(key))));
		return texts.get(texts.size() - 1);
	}

	/**
	 * S10: the gateway inside the device's network answers its pings and the external IP does
	 * not; the KNXnet/IP address is read over SFTP with the key pair fetched over BMX and
	 * unlocked with the EP string, the time receiver job is found, the clock agrees, and the
	 * failed row ends the run with the error dialog.
	 */
	@Test
	void eachRowShowsItsResult() throws Exception {
		runTests("ep-string", "admin");
		TestEnv.closeDialog(starter, BtStarter.res.getString("test.result.error_title"));
		String passed = BtStarter.res.getString("test.result.passed");
		assertEquals(passed, result("test.gateway"));
		assertEquals(BtStarter.res.getString("test.result.failed"), result("test.ping_ext_ip"));
		assertEquals(passed, result("test.knx_tunneling_ia"));
		assertEquals(passed, result("test.time_recv_job"));
		assertEquals(passed, result("test.time_sync"));
	}

	/** S10: a wrong EP string does not unlock the SSH key, so the KNXnet/IP row fails. */
	@Test
	void wrongEpStringFailsTheKnxRow() throws Exception {
		runTests("wrong", "admin");
		TestEnv.closeDialog(starter, BtStarter.res.getString("test.result.error_title"));
		assertEquals(BtStarter.res.getString("test.result.failed"), result("test.knx_tunneling_ia"));
	}

	/** S10: a wrong admin password cancels the run and leads back to the login. */
	@Test
	void wrongPasswordCancels() throws Exception {
		runTests("ep-string", "wrong");
		TestEnv.closeDialog(starter, BtStarter.res.getString("test.result.cancelled_title"));
		assertTrue(onEdt(() -> find(panel, PanelDeviceLogin.class).isVisible()));
	}
}
