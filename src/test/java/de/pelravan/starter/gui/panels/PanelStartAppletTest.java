package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static de.pelravan.starter.TestEnv.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.DevicePool;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.versions.CVMLoader;
import de.pelravan.starter.versions.EvbeLor1Loader;
import de.pelravan.starter.versions.EvbeLor3Loader;
import de.pelravan.starter.versions.ProductLoader;

import java.applet.Applet;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.device.DeviceStub;

/**
 * Software of the device stand-in started from its card. A started applet takes the starter's
 * window, so each test has a starter of its own.
 */
@SuppressWarnings("removal")
class PanelStartAppletTest {

	private final DevicePool pool = StarterPreferences.getInstance().getDevicePool();
	private BtStarter starter;
	private StarterPanel panel;

	@BeforeEach
	void start() throws Exception {
		starter = TestEnv.newStarter();
		panel = find(starter, StarterPanel.class);
	}

	@AfterEach
	void stop() {
		TestEnv.dispose(starter);
	}

	/** The applet once it is in the window, then the starter hidden and the device stored. */
	private Applet appletTakesTheWindow(Device dev) throws InterruptedException {
		waitFor("the applet in the window", () -> onEdt(() -> findAll(starter.getContentPane(), Applet.class).size() == 1));
		waitFor("the starter to hide", () -> onEdt(() -> !starter.isVisible()));
		assertTrue(Arrays.asList(pool.getDevices()).contains(dev));
		return onEdt(() -> find(starter.getContentPane(), Applet.class));
	}

	/**
	 * S7: the visualisation's archive is loaded into the cache with its module's progress, and
	 * its applet, given the page's parameters, takes the window.
	 */
	@Test
	void visualisationTakesTheWindow() throws Exception {
		try (DeviceStub device = DeviceStub.start()) {
			Device dev = TestEnv.showDevice(panel, device.getHttpPort());
			try {
				click(row(find(panel, PanelDevice.class), BtStarter.res.getString("device.visualisation")));
				Applet applet = appletTakesTheWindow(dev);
				assertEquals(EvbeLor3Loader.VISUALISATION, applet.getParameter("page"));
				assertTrue(texts(find(panel, PanelStartApplet.class)).contains("Module 1: 100%"));
				assertTrue(ProductLoader.hasCachedJars(dev));
			} finally {
				pool.removeDevice(dev);
				ProductLoader.clearCache(dev);
			}
		}
	}

	/**
	 * S7, firmware 0.3.17: an applet that cannot be loaded, as without the bundled jar, gives the
	 * loading error, which leads back; the starter stays.
	 */
	@Test
	void oldFirmwareLoadFailureLeadsBack() throws Exception {
		Device dev = new Device("Old", "127.0.0.1", 80);
		dev.setVersion("0.3.17");
		onEdt(() -> panel.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor1Loader(dev) {
			@Override
			public Applet createApplet(String mainClass) throws ReflectiveOperationException {
				throw new ClassNotFoundException(mainClass);
			}
		}, EvbeLor1Loader.MODE_VISU));
		TestEnv.closeDialog(starter, "Loading Modules");
		assertTrue(onEdt(() -> find(panel, PanelIntro.class).isVisible() && starter.isVisible()));
	}

	/**
	 * S7, CVM: the editor starts after the REST login; a wrong password gives the loading error
	 * and leads back to the login.
	 */
	@Test
	void cvmEditorStartsAfterTheLogin() throws Exception {
		try (DeviceStub device = DeviceStub.start("stub.sernr=BT1031234510", "stub.firmware=1.0.0")) {
			Device dev = TestEnv.showDevice(panel, device.getHttpPort());
			try {
				click(row(find(panel, PanelDevice.class), BtStarter.res.getString("device.editor")));
				TestEnv.login(panel, "admin", "wrong");
				TestEnv.closeDialog(starter, "Loading Modules");
				assertTrue(onEdt(() -> find(panel, PanelDeviceLogin.class).isVisible()));
				TestEnv.login(panel, "admin", "admin");
				assertEquals(CVMLoader.EDITOR, appletTakesTheWindow(dev).getParameter("page"));
			} finally {
				pool.removeDevice(dev);
				ProductLoader.clearCache(dev);
			}
		}
	}
}
