package stubs.applet;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Label;

/**
 * Stands in for the applets a device serves (visualisation, editor, configuration tool): the
 * device stand-in packs this class into the archive its applet pages name. It shows the page it
 * was started from, in the starter's window and in a main frame of its own, which it opens on
 * start; the starter hides once getMainFrame is visible.
 */
@SuppressWarnings("removal")
public class StubApplet extends Applet {

	private Frame frame;

	@Override
	public void init() {
		String text = "applet of " + getParameter("page");
		add(new Label(text));
		frame = new Frame(text);
		frame.add(new Label(text));
		frame.setSize(400, 300);
	}

	@Override
	public void start() {
		frame.setVisible(true);
	}

	public Frame getMainFrame() {
		return frame;
	}
}
