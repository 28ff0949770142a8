package de.pelravan.starter;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.pelravan.starter.gui.panels.PanelDevice;
import de.pelravan.starter.gui.panels.PanelDeviceLogin;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.ProductLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import stubs.device.PrivateNetwork;

/**
 * Shared test setup for the starter: what a test may reach, and ways to look at and click its
 * cards.
 */
public class TestEnv {

	static {
		// The news feeds fetched at start go to a closed port on this machine, not out.
		if (System.getProperty("http.proxyHost") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(closedPort()));
		}
	}

	/**
	 * Sends the HTTP requests for hosts other than this one to the proxy at port on 127.0.0.1.
	 */
	public static void proxy(int port) {
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	public static int closedPort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void assumeDisplay() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
	}

	/**
	 * Multicast is sent only inside the private network namespace of stubs/netns.sh, where the
	 * device stand-in answers it too.
	 */
	public static void assumePrivateMulticastNet() {
		assumeTrue(PrivateNetwork.canMulticast(), "needs the private network namespace of stubs/netns.sh");
	}

	/**
	 * A starter as main builds it, with its window and multicast thread: only inside a private
	 * network namespace, with a display.
	 */
	public static BtStarter newStarter() throws IOException {
		assumeDisplay();
		assumePrivateMulticastNet();
		new BtStarter();
		return BtStarter.getInstance();
	}

	public static void dispose(BtStarter starter) {
		if (starter != null) {
			starter.getMulticastThread().interrupt();
			onEdt(() -> starter.dispose());
		}
	}

	/**
	 * The card of the device at 127.0.0.1:port, its infos loaded as when it is added by host.
	 */
	public static Device showDevice(StarterPanel panel, int port) throws IOException {
		Device dev = new Device("test", "127.0.0.1", port);
		ProductLoader.loadDeviceInfos(dev);
		onEdt(() -> panel.showCard(PanelDevice.PANEL_KEY, dev));
		return dev;
	}

	/**
	 * Fills the login card's editable fields in their order and logs in.
	 */
	public static void login(StarterPanel panel, String... inputs) {
		PanelDeviceLogin login = find(panel, PanelDeviceLogin.class);
		onEdt(() -> {
			List<JTextField> fields = findAll(login, JTextField.class);
			fields.removeIf(f -> !f.isEnabled());
			for (int i = 0; i < inputs.length; i++)
				fields.get(i).setText(inputs[i]);
		});
		click(row(login, BtStarter.res.getString("login.do_login")));
	}

	/**
	 * Waits for the dialog with title, then closes it with its button.
	 * 
	 * @return the dialog's texts
	 */
	public static List<String> closeDialog(BtStarter starter, String title) throws InterruptedException {
		waitFor("the dialog " + title, () -> onEdt(() -> texts(starter).contains(title)));
		return onEdt(() -> {
			BtStarter.Dialog dialog = find(starter, BtStarter.Dialog.class);
			List<String> texts = texts(dialog);
			find(dialog, JButton.class).doClick();
			return texts;
		});
	}

	/**
	 * The starter's panel as BtStarter builds it, showing the intro card.
	 */
	public static StarterPanel newStarterPanel() {
		return onEdt(() -> new StarterPanel());
	}

	public static <T> T onEdt(Callable<T> call) {
		List<T> result = new ArrayList<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.add(call.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.get(0);
	}

	public static void onEdt(Runnable run) {
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(findAll(c, type));
		return found;
	}

	public static <T extends Component> T find(Component root, Class<T> type) {
		List<T> found = findAll(root, type);
		assertTrue(found.size() > 0, "no " + type.getSimpleName());
		return found.get(0);
	}

	/**
	 * The texts of all labels and buttons below root, in their order.
	 */
	public static List<String> texts(Component root) {
		List<String> texts = new ArrayList<String>();
		for (Component c : findAll(root, Component.class)) {
			if (c instanceof JLabel)
				texts.add(((JLabel) c).getText());
			if (c instanceof AbstractButton)
				texts.add(((AbstractButton) c).getText());
		}
		return texts;
	}

	/**
	 * The row (the label's parent) whose label shows text.
	 */
	public static Container row(Component root, String text) {
		for (JLabel label : findAll(root, JLabel.class))
			if (text.equals(label.getText()))
				return label.getParent();
		return fail("no row " + text + " in " + texts(root));
	}

	public static void click(Component c, int button) {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, button)));
	}

	public static void click(Component c) {
		click(c, MouseEvent.BUTTON1);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
