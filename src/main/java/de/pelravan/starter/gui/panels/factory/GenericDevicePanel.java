/*
 * Builds the device and details cards for a device with no firmware-specific rows, and no test
 * card. The device card offers a details link and, for a reachable device, a single row that opens
 * the device's web root in the browser. The details card lists only name, serial, firmware, host
 * and netmask.
 */
package de.pelravan.starter.gui.panels.factory;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.PropertyRow;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.ProductLoader;
import de.evbelor.utils.BrowserLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

public class GenericDevicePanel extends DevicePanelFactory {

	void initDevice(JPanel content, final Device dev, final StarterPanel owner) {
		content.add(new ContentRow(dev.getName() + " (" + dev.getSernr() +")" )); //$NON-NLS-1$ //$NON-NLS-2$
		content.add(new ContentRow(BtStarter.res.getString("device.details"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard(PanelDeviceDetails.PANEL_KEY, dev);
			} 
		}));
		// The details link comes before this check, so an unreachable device shows the header, the
		// details link and the unable-to-connect row.
		if (!dev.isReachable()) {
			content.add(new ContentRow(BtStarter.res.getString("device.unable_to_connect"))); //$NON-NLS-1$
			return;
		}					
		
		content.add(new ContentRow(BtStarter.res.getString("device.start"))); //$NON-NLS-1$
		content.add(new ContentRow(BtStarter.res.getString("device.open_in_browser"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				try {
					// Opens the device root over plain http at host:port, with no path. A failed
					// launch is printed and shown in a dialog.
					BrowserLauncher.openURL("http://" + dev.getHost() + ":" + dev.getPort()); //$NON-NLS-2$
				} catch (IOException e1) { // $COVERAGE-BOCK-IGNORE$
					e1.printStackTrace(); 
					BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage()); //$NON-NLS-1$
				}
			} 
		}));
		
	}

	void initDeviceDetails(JPanel content, final Device dev, final StarterPanel owner) {
		content.add(new ContentRow(dev.getName()));
		content.add(new PropertyRow(BtStarter.res.getString("details.sernr"), dev.getSernr(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		content.add(new PropertyRow(BtStarter.res.getString("details.firmware"), dev.getVersion(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		content.add(new PropertyRow(BtStarter.res.getString("details.host"), dev.getHost(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		if (dev.getNetmask()!=null && dev.getNetmask().length()>0 && !"0.0.0.0".equals(dev.getNetmask())) { //$NON-NLS-1$
			content.add(new PropertyRow(BtStarter.res.getString("details.netmask"), dev.getNetmask(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		}			
	}

	ProductLoader initDeviceTests(JPanel content, final Device dev, final StarterPanel owner) {
		// No test rows are added and null is returned, so callers get no loader for this kind of
		// device.
		return null;
	}

}
