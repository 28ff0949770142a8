package stubs.applet;

import java.applet.Applet;
import java.awt.Label;

/**
 * Stands in for the applets a device serves (visualisation, editor, configuration tool): the
 * device stand-in packs this class into the archive its applet pages name. It shows the page it
 * was started from.
 */
@SuppressWarnings("removal")
public class StubApplet extends Applet {

	@Override
	public void init() {
		add(new Label("applet of " + getParameter("page")));
	}
}
