package de.evbelor.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the desktop's browser, or with the system's URL opener where Java has no desktop.
 */
public class BrowserLauncher {

	public static void openURL(String url) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(new URI(url));
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		} else {
			new ProcessBuilder("xdg-open", url).start();
		}
	}
}
