/*
 * Starts the program once through main for all tests and checks its window. It covers the intro
 * card, the font, the log and the background threads at start, then the error dialog for a host
 * that refuses the connection, and the about card. The tests share one starter and panel, so tests
 * that move to another card go back with showPreviousCard. Without a display and the private
 * multicast network, the tests are skipped.
 */
package de.pelravan.starter;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static de.pelravan.starter.TestEnv.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.gui.panels.PanelAbout;
import de.pelravan.starter.gui.panels.PanelAddDevice;
import de.pelravan.starter.gui.panels.PanelIntro;

import java.io.File;
import java.io.PrintStream;

import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program as started by its main method. It multicasts, so it runs only inside a private
 * network namespace, and it needs a display.
 */
class BtStarterTest {

	private static BtStarter starter;
	private static StarterPanel panel;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.assumeDisplay();
		TestEnv.assumePrivateMulticastNet();
		// Saving and restoring the streams keeps test output on the console even if main replaces
		// them.
		PrintStream out = System.out, err = System.err;
		try {
			BtStarter.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// main leaves its instance reachable through getInstance, and the panel found in it is
		// shared by all tests.
		starter = BtStarter.getInstance();
		panel = find(starter, StarterPanel.class);
	}

	@AfterAll
	static void stop() {
		// dispose interrupts the multicast thread and disposes the window on the event thread; it
		// does nothing if start was skipped and starter is still null.
		TestEnv.dispose(starter);
	}

	/** S1 */
	@Test
	void startShowsTheIntroCard() throws Exception {
		assertTrue(starter.isVisible());
		assertTrue(find(panel, PanelIntro.class).isShowing());
		assertTrue(texts(find(panel, PanelIntro.class)).contains(BtStarter.res.getString("intro.search_devices")));
		assertEquals("Ubuntu Light", UIManager.getFont("Label.font").getFontName());
		assertNotNull(StarterPanel.ICON_ARROW);
		assertNotNull(StarterPanel.BACKGROUND_TITLE);
		// Start must have written the log file under cached and begun both the multicast thread
		// and the device pool thread.
		assertTrue(new File("cached/starter.log").length() > 0);
		assertTrue(starter.getMulticastThread().isAlive());
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("DevicePool updater")));
	}

	/** S4 */
	@Test
	void unreachableHostGivesTheErrorDialog() throws Exception {
		// Swing components are changed only on the event thread, through onEdt.
		onEdt(() -> panel.showCard(PanelAddDevice.PANEL_KEY));
		PanelAddDevice add = find(panel, PanelAddDevice.class);
		onEdt(() -> {
			findAll(add, JTextField.class).get(0).setText("127.0.0.1");
			// closedPort returns a port that was free a moment ago with nothing listening, so the
			// connection is refused and the error dialog appears.
			findAll(add, JTextField.class).get(1).setText(Integer.toString(TestEnv.closedPort()));
		});
		click(row(add, BtStarter.res.getString("add.connect")));
		String title = BtStarter.res.getString("add.error_title");
		// waitFor polls every 20 ms for up to ten seconds, reading the texts on the event thread
		// each time.
		waitFor("the error dialog", () -> onEdt(() -> texts(starter).contains(title)));
		onEdt(() -> {
			// Closing the dialog and going back leaves the intro card for the next test.
			starter.hideDialog();
			panel.showPreviousCard();
		});
	}

	/** S14 */
	@Test
	void aboutShowsTheBuiltVersion() {
		click(row(find(panel, PanelIntro.class), BtStarter.res.getString("intro.about")));
		PanelAbout about = find(panel, PanelAbout.class);
		assertTrue(about.isShowing());
		// VERSION must start with three dot-separated numbers, and a failure prints the value.
		assertTrue(BtStarter.VERSION.matches("\\d+\\.\\d+\\.\\d+.*"), BtStarter.VERSION);
		assertTrue(texts(about).contains(BtStarter.res.getString("starter.title") + " " + BtStarter.VERSION));
		// The about card lists the bundled libraries with their licences.
		assertTrue(texts(about).contains("google-gson (Apache License 2.0)"));
		onEdt(() -> panel.showPreviousCard());
	}
}
