/*
 * Enters an EP string and an admin password for a device in the shared pool, saves them, and
 * checks the result in three places. The preferences file on disk is checked for clear text, the
 * preferences read back through Restart are checked for values that decrypt to the input, and the
 * reopened card is checked for the placeholder. The device is removed in finally so the shared
 * pool is left as it was.
 */
package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.Restart;
import de.pelravan.starter.model.StarterPreferences;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PanelDeviceCredentialsTest {

	/** S6: the admin password and the EP string are stored encrypted and kept across a restart. */
	@Test
	void credentialsAreStoredEncrypted() throws Exception {
		Device dev = new Device("Hall", "127.0.0.1", 80);
		dev.setSernr("BT0100005030");
		StarterPreferences.getInstance().getDevicePool().addDevice(dev);
		try {
			StarterPanel owner = TestEnv.newStarterPanel();
			// Swing calls go through onEdt so they run on the event dispatch thread.
			onEdt(() -> owner.showCard(PanelDeviceCredentials.PANEL_KEY, dev));
			PanelDeviceCredentials panel = find(owner, PanelDeviceCredentials.class);
			// The test relies on this field order: index 0 is the EP string and index 1 the admin
			// password.
			List<JTextField> fields = findAll(panel, JTextField.class);
			onEdt(() -> {
				fields.get(0).setText("ep-secret");
				fields.get(1).setText("admin-secret");
			});
			click(row(panel, BtStarter.res.getString("credentials.save")));

			// "secret" is part of both entered values, so this one contains check fails if either
			// was written in clear text.
			String file = new String(Files.readAllBytes(Paths.get("cached", "preferences.json")), "UTF-8");
			assertFalse(file.contains("secret"));
			// The device is matched by equality with dev because the pool may hold others; get()
			// throws if the device was not kept.
			Device stored = Arrays.stream(Restart.preferences().getDevicePool().getDevices()).filter(dev::equals).findFirst().get();
			assertEquals("admin-secret", stored.decrypt(stored.getAdminPass()));
			assertEquals("ep-secret", stored.decrypt(stored.getEpString()));

			onEdt(() -> owner.showCard(PanelDeviceCredentials.PANEL_KEY, dev));
			// The same field list is reused, so this expects the card to keep its components when
			// it is shown again.
			assertEquals(PanelDeviceCredentials.PLACEHOLDER, fields.get(1).getText());
		} finally {
			StarterPreferences.getInstance().getDevicePool().removeDevice(dev);
		}
	}
}
