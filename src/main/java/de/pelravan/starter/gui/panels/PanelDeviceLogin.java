/*
 * Builds a login form for a device, with rows chosen by a bit mask, and passes what the user
 * enters to a callback supplied by the caller. showInfo stores the device, the callback and the
 * mask and then calls init, which recreates the text fields and rows. Enter in any field or a
 * click on the login row calls connect, which reads all three fields and invokes the callback.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ComponentRow;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.Callback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * This panel has a callback and an input option. The callback has to be of type
 * Callback<String[]>. It is invoked with a String array containing the user
 * input on login: [Username, Password, EpString].
 */
public class PanelDeviceLogin extends AbstractPanel {
	public static final String PANEL_KEY = PanelDeviceLogin.class.getName();
	/**
	 * The flags combine by bitwise OR; for example, 6 (2|4) shows the EP string row and both the
	 * username and password rows, and 1 fixes the username to admin.
	 */
	public static final int OPTION_ADMIN_USER = 1;
	public static final int OPTION_INPUT_PASSWORD = 2;
	public static final int OPTION_INPUT_EPSTRING = 4;
	private Device dev;
	private int inputOptions;
	private Callback<String[]> callback;
	private JTextField inputUsername, inputPassword, inputEpString;

	public PanelDeviceLogin(StarterPanel owner) {
		// Nothing is built here: content and the fields exist only after showInfo has called init,
		// so connect depends on that call.
		super(owner);
	}

	@Override
	protected void init() {
		super.init();
		content.removeAll();

		// The fields are new on every init, so text from an earlier login is discarded each time
		// the panel is shown.
		inputUsername = ComponentRow.getPreparedTextField();
		inputUsername.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		inputPassword = ComponentRow.getPreparedTextField();
		inputPassword.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		inputEpString = ComponentRow.getPreparedTextField();
		inputEpString.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		addAutoScroll(inputUsername);
		addAutoScroll(inputPassword);
		addAutoScroll(inputEpString);

		content.add(new ContentRow(BtStarter.res.getString("login.title")));
		if ((inputOptions & OPTION_INPUT_EPSTRING) > 0) {
			content.add(new ContentRow(BtStarter.res.getString("login.ep_string"), 1, StarterPanel.COLOR_FG2));
			content.add(new ComponentRow(inputEpString, 1));
		}
		if ((inputOptions & OPTION_INPUT_PASSWORD) > 0) {
			content.add(new ContentRow(BtStarter.res.getString("login.username"), 1, StarterPanel.COLOR_FG2));
			content.add(new ComponentRow(inputUsername, 1));
			content.add(new ContentRow(BtStarter.res.getString("login.password"), 1, StarterPanel.COLOR_FG2));
			content.add(new ComponentRow(inputPassword, 1));
		}
		content.add(new ContentRow(BtStarter.res.getString("login.do_login"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				connect();
			}
		}));
		// This only fills and locks the username field, which is shown only when the password
		// option is also set; connect sends its text either way.
		if ((inputOptions & OPTION_ADMIN_USER) > 0) {
			inputUsername.setText("admin");
			inputUsername.setEnabled(false);
		}
		content.revalidate();
	}

	private void connect() {
		String username = inputUsername.getText();
		String password = inputPassword.getText();
		String epString = inputEpString.getText();
		callback.call(new String[] { username, password, epString });
	}

	/**
	 * Expects the Device and the callback, optionally followed by the input options.
	 * 
	 */
	@Override
	public void showInfo(Object... info) {
		if (info[0] != null && info[0] instanceof Device) {
			dev = (Device) info[0];
			callback = (Callback<String[]>) info[1];
			inputOptions = 0;
			// Without a third argument the mask stays 0, so only the title and login rows are
			// shown.
			if (info.length > 2) {
				inputOptions = (Integer) info[2];
			}
			init();
		} else {
			System.out.println("info[0] is no instance of Device: " + info[0].getClass().getCanonicalName());
		}
	}
}
