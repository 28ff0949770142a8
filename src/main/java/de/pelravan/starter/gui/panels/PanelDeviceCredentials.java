/*
 * Edits a device's SSH string and admin password, which are stored encrypted in the shared
 * preferences. showInfo loads the device, masks each value that is already stored with PLACEHOLDER
 * and rebuilds the rows. The save row writes changed values back and returns to the previous card.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ComponentRow;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.StarterPreferences;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

public class PanelDeviceCredentials extends AbstractPanel {
	public static final String PANEL_KEY = PanelDeviceCredentials.class.getName();
	public static final String PLACEHOLDER = "########";
	private Device dev;
	private JTextField inputSSHString, inputAdminPw;

	public PanelDeviceCredentials(StarterPanel owner) {
		super(owner);
		this.inputSSHString = ComponentRow.getPreparedTextField();
		this.inputAdminPw = ComponentRow.getPreparedTextField();
		this.init();
	}

	@Override
	protected void init() {
		super.init();
		// The two fields are created once and only re-added by updateGui, so each gets a single
		// focus listener.
		addAutoScroll(inputSSHString);
		addAutoScroll(inputAdminPw);
	}

	private void updateGui() {
		content.removeAll();
		content.add(new ContentRow(BtStarter.res.getString("credentials.title")));
		// Only devices whose type matches one of these two patterns get the SSH string row; the
		// admin password row is always shown.
		if (dev.isType("BT0(10|30|50|20|11|51|21|70)\\d{5}30") || dev.isType("BT090\\d{5}30")) {
			content.add(new ContentRow(BtStarter.res.getString("credentials.ep_string"), 1, StarterPanel.COLOR_FG2));
			content.add(new ComponentRow(inputSSHString, 1));
		}
		content.add(new ContentRow(BtStarter.res.getString("credentials.admin_passwd"), 1, StarterPanel.COLOR_FG2));
		content.add(new ComponentRow(inputAdminPw, 1));
		content.add(new ContentRow(BtStarter.res.getString("credentials.save"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				saveSettings();
				owner.showPreviousCard();
			}
		}));
		content.revalidate();
	}

	private void saveSettings() {
		// unchanged placeholders keep the stored values
		if(!PLACEHOLDER.equals(inputAdminPw.getText())) {
			// A field still holding PLACEHOLDER is skipped; any other text, including an empty
			// one, is encrypted and replaces the stored value.
			dev.setAdminPass(dev.encrypt(inputAdminPw.getText()));
		}
		if(!PLACEHOLDER.equals(inputSSHString.getText())) {
			dev.setEpString(dev.encrypt(inputSSHString.getText()));
		}
		
		StarterPreferences.getInstance().save();
	}

	@Override
	public void showInfo(Object... info) {
		if (info[0] != null && info[0] instanceof Device) {
			dev = (Device) info[0];
			// The fields are cleared first, so a device without stored values shows blanks instead
			// of the previous device's placeholder.
			inputSSHString.setText("");
			inputAdminPw.setText("");
			// The placeholder stands for a stored value that decrypts to a non-empty string; the
			// real value never goes into the field.
			String epString = dev.decrypt(dev.getEpString());
			if(epString != null && epString.length() > 0) {
				inputSSHString.setText(PLACEHOLDER);
			}
			String passwd = dev.decrypt(dev.getAdminPass());
			if(passwd != null && passwd.length() > 0) {
				inputAdminPw.setText(PLACEHOLDER);
			}
			updateGui();
		} else {
			System.out.println("info[0] is no instance of Device: " + info[0].getClass().getCanonicalName());
		}
	}
}
