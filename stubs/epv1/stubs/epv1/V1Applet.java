package stubs.epv1;

import java.applet.Applet;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * Stands in for the applets of the bundled epV1-0.3.17.jar that EvbeLor1Loader starts for a
 * device with firmware 0.3.17; VisuApp, VEditApp, BMXEditA and wapApp are its subclasses. It
 * shows which applet runs, on which page, and the device address, BMX port and file it was given,
 * in the window the loader put it in.
 */
@SuppressWarnings("removal")
public class V1Applet extends Applet {

	private static final String[] PARAMS = { "ipaddress", "port", "filename" };

	@Override
	public void init() {
		setLayout(new GridLayout(0, 1));
		add(new Label(getClass().getName() + " of " + getDocumentBase()));
		for (String param : PARAMS)
			if (getParameter(param) != null)
				add(new Label(param + ": " + getParameter(param)));
	}
}
