/*
 * Shows the login card with the admin user, password input and EP string input options. It types
 * an EP string and a password and clicks login twice, cancelling the callback between the clicks.
 * Exactly one call is expected, with the data ordered user, password, EP string. The user is never
 * typed, so "admin" has to come from OPTION_ADMIN_USER.
 */
package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.Callback;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PanelDeviceLoginTest {

	/** S15: the form hands [user, password, EP string] to its callback until that is cancelled. */
	@Test
	void loginGoesToTheCallbackUntilCancelled() {
		List<String[]> logins = new ArrayList<String[]>();
		Callback<String[]> callback = new Callback<String[]>() {
			@Override
			protected void handle(String[] data) {
				logins.add(data);
			}
		};
		StarterPanel owner = TestEnv.newStarterPanel();
		// The option flags are combined with bitwise OR, so the panel tests each bit on its own.
		int options = PanelDeviceLogin.OPTION_ADMIN_USER | PanelDeviceLogin.OPTION_INPUT_PASSWORD | PanelDeviceLogin.OPTION_INPUT_EPSTRING;
		onEdt(() -> owner.showCard(PanelDeviceLogin.PANEL_KEY, new Device("Hall", "127.0.0.1", 80), callback, options));
		PanelDeviceLogin panel = find(owner, PanelDeviceLogin.class);
		List<JTextField> fields = findAll(panel, JTextField.class);
		onEdt(() -> {
			// Field 0 takes the EP string and field 2 the password; field 1 is left untouched.
			fields.get(0).setText("ep");
			fields.get(2).setText("pw");
		});
		click(row(panel, BtStarter.res.getString("login.do_login")));
		// After cancel, the second click must not reach handle, so logins still has one entry.
		callback.cancel();
		click(row(panel, BtStarter.res.getString("login.do_login")));
		assertEquals(1, logins.size());
		assertArrayEquals(new String[] { "admin", "pw", "ep" }, logins.get(0));
	}
}
