/*
 * Starts each of the four firmware-0.3.17 loader modes in turn and finds the applet of the
 * expected class in an open frame. It then checks that the applet's window is visible and that the
 * class was loaded from the loader's bundled jar. For the visualisation it also checks that the
 * applet was given the device's host.
 */
package de.pelravan.starter.versions;

import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

@SuppressWarnings("removal")
class EvbeLor1LoaderTest {

	/**
	 * S7, firmware 0.3.17: each mode starts its applet from the bundled jar in a window it shows;
	 * the visualisation is pointed at the device's own host.
	 */
	@Test
	void modesStartTheirAppletsFromTheBundledJar() throws Exception {
		// Each mode opens a real window, so this needs a display.
		TestEnv.assumeDisplay();
		Device dev = new Device("Old", "127.0.0.5", 80);
		dev.setVersion("0.3.17");
		String[][] modes = { { EvbeLor1Loader.MODE_VISU, "VisuApp" }, { EvbeLor1Loader.MODE_EDITOR, "VEditApp" },
				{ EvbeLor1Loader.MODE_JOBS, "BMXEditA" }, { EvbeLor1Loader.MODE_WAP, "wapApp" } };
		for (String[] mode : modes) {
			onEdt(() -> new EvbeLor1Loader(dev).load(mode[0], null));
			// If no frame holds an applet of the mode's class, get() throws and the test fails.
			Applet applet = onEdt(() -> Arrays.stream(Frame.getFrames()).flatMap(f -> findAll(f, Applet.class).stream())
					.filter(a -> a.getClass().getName().equals(mode[1])).findFirst().get());
			Window window = onEdt(() -> SwingUtilities.getWindowAncestor(applet));
			assertTrue(onEdt(() -> window.isVisible()), mode[0]);
			onEdt(() -> window.dispose());
			// A path ending in "/" plus the jar name shows the class came from the bundled jar,
			// not from a classes directory.
			assertTrue(applet.getClass().getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("/" + EvbeLor1Loader.JAR), mode[0]);
			if (mode[0].equals(EvbeLor1Loader.MODE_VISU))
				assertEquals("127.0.0.5", applet.getParameter("ipaddress"));
		}
	}
}
