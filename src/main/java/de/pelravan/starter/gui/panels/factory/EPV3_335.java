/*
 * Extends the details card of its parent chain by appending a row that opens the credentials card
 * for the device.
 */
package de.pelravan.starter.gui.panels.factory;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.panels.PanelDeviceCredentials;
import de.pelravan.starter.model.Device;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class EPV3_335 extends EPV3_33x {

	void initDeviceDetails(JPanel content, final Device dev, final StarterPanel owner) {
		// The parent rows are added first, so the credentials row comes last, after any
		// clear-cache row.
		super.initDeviceDetails(content, dev, owner);
		content.add(new ContentRow(BtStarter.res.getString("details.set_credentials"), new MouseAdapter() { //$NON-NLS-1$
		    public void mouseClicked(MouseEvent e) {
		        owner.showCard(PanelDeviceCredentials.PANEL_KEY, dev);
		    } 
		}));
	}

}
