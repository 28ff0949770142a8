/*
 * Tests the intro panel's device rows against the shared DevicePool. A row's colour follows the
 * device's reachability, a device stored again under the same serial replaces its older row in
 * place, and the right-click menu removes the device, its cached jar and its row. Devices are
 * added through store and removed in finally because the pool is shared preference state that
 * outlives each test.
 */
package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static de.pelravan.starter.TestEnv.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.DevicePool;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.versions.ProductLoader;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class PanelIntroTest {

	/**
	 * This is the singleton's pool, which the panels built by newStarterPanel read as well.
	 */
	private final DevicePool pool = StarterPreferences.getInstance().getDevicePool();

	/**
	 * The device points at localhost on the given port, and its row is labelled "name (sernr)",
	 * the text the tests look rows up by.
	 */
	private Device store(String name, String sernr, int port) {
		Device dev = new Device(name, "127.0.0.1", port);
		dev.setSernr(sernr);
		pool.addDevice(dev);
		return dev;
	}

	/** S2: a stored device's row turns from dimmed to shown once the pool's updater reaches it. */
	@Test
	void storedDeviceRowFollowsReachability() throws Exception {
		// A closed port keeps the device unreachable at first; the HTTP server binds this same
		// port later.
		int port = TestEnv.closedPort();
		Device dev = store("Office", "BT0100004242", port);
		HttpServer server = HttpServer.create();
		try {
			StarterPanel owner = TestEnv.newStarterPanel();
			JLabel label = (JLabel) row(find(owner, PanelIntro.class), "Office (BT0100004242)").getComponent(0);
			// With nothing listening yet, the row label is dimmed with COLOR_FG3.
			assertEquals(StarterPanel.COLOR_FG3, label.getForeground());
			server.bind(new InetSocketAddress("127.0.0.1", port), 0);
			// The handler answers 404 with no body (length -1), and the test still expects the row
			// to turn reachable, so any HTTP answer counts.
			server.createContext("/", ex -> {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			});
			server.start();
			// updateDevices starts the pool's updater, and stopUpdates in finally ends it.
			pool.updateDevices();
			// The updater runs asynchronously, so the colour is polled until it changes.
			waitFor("the row to show the device reachable", () -> StarterPanel.COLOR_FG2.equals(label.getForeground()));
		} finally {
			pool.stopUpdates();
			pool.removeDevice(dev);
			server.stop(0);
		}
	}

	/** S2: a device stored again replaces its older row in its place. */
	@Test
	void deviceStoredAgainKeepsItsPlace() {
		Device first = store("First", "BT0100007001", TestEnv.closedPort());
		Device second = store("Second", "BT0100007002", TestEnv.closedPort());
		// This has the same serial as first, and the expected rows show "Renamed" in first's
		// place, ahead of Second.
		Device renamed = store("Renamed", "BT0100007001", TestEnv.closedPort());
		try {
			// Only rows with the shared serial prefix are kept, so other devices in the pool do
			// not affect the comparison.
			Object[] rows = texts(find(TestEnv.newStarterPanel(), PanelIntro.class)).stream().filter(t -> t.contains("BT010000700")).toArray();
			assertArrayEquals(new Object[] { "Renamed (BT0100007001)", "Second (BT0100007002)" }, rows);
		} finally {
			pool.removeDevice(first);
			pool.removeDevice(second);
		}
	}

	/** S11: right-click delete drops the device, its cached jars and its row. */
	@Test
	void rightClickDeleteRemovesDeviceAndCache() throws Exception {
		// A real display is needed, because the frame and the popup menu must be shown.
		TestEnv.assumeDisplay();
		Device dev = store("Cellar", "BT0100004343", TestEnv.closedPort());
		// A one-byte jar in the device's cache folder gives hasCachedJars something that the
		// delete must remove.
		File jar = new File("cached/BT0100004343/visu.jar");
		jar.getParentFile().mkdirs();
		Files.write(jar.toPath(), new byte[] { 1 });
		StarterPanel owner = TestEnv.newStarterPanel();
		// The panel is placed in a visible frame so the right-click popup has a showing parent.
		JFrame frame = onEdt(() -> {
			JFrame f = new JFrame();
			f.add(owner);
			f.setSize(400, 600);
			f.setVisible(true);
			return f;
		});
		try {
			PanelIntro intro = find(owner, PanelIntro.class);
			click(row(intro, "Cellar (BT0100004343)"), MouseEvent.BUTTON3);
			// The popup may live in a window of its own, so all windows are searched for the first
			// showing menu item.
			JMenuItem delete = onEdt(() -> Arrays.stream(Window.getWindows()).flatMap(w -> findAll(w, JMenuItem.class).stream()).filter(JMenuItem::isShowing).findFirst().get());
			assertEquals("Delete", delete.getText());
			onEdt(() -> delete.doClick());
			assertFalse(Arrays.asList(pool.getDevices()).contains(dev));
			assertFalse(ProductLoader.hasCachedJars(dev));
			assertFalse(texts(intro).contains("Cellar (BT0100004343)"));
		} finally {
			onEdt(() -> frame.dispose());
			pool.removeDevice(dev);
		}
	}
}
