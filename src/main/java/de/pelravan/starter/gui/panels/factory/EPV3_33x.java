package de.pelravan.starter.gui.panels.factory;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.gui.panels.PanelStartApplet;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.EvbeLor3Loader;
import de.evbelor.utils.BrowserLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Overrides only the device card. The details card and the test card are inherited unchanged from
 * EPV3_3xx.
 */
public class EPV3_33x extends EPV3_3xx {
	/**
	 * This method creates the device card of the devices state
	 * panel and adds it to the given content panel. <br/><br/>
	 * Factory method to create the user interface for the device
	 * based on the type of the device.
	 * @param content The container to add the ui to.
	 * @param dev The device to create the ui for
	 * @param owner the panel to create callbacks to
	 */
	void initDevice(JPanel content, final Device dev, final StarterPanel owner) {
		content.add(new ContentRow(dev.getName() + " (" + dev.getSernr() +")" )); //$NON-NLS-1$ //$NON-NLS-2$
		content.add(new ContentRow(BtStarter.res.getString("device.details"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard(PanelDeviceDetails.PANEL_KEY, dev);
			} 
		}));
		// An unreachable device gets only its name and details rows. The method returns before any
		// start or config entries are added.
		if (!dev.isReachable()) {
			content.add(new ContentRow(BtStarter.res.getString("device.unable_to_connect"))); //$NON-NLS-1$
			return;
		}					
		
		content.add(new ContentRow(BtStarter.res.getString("device.visualisations"))); //$NON-NLS-1$
		
		content.add(new ContentRow(BtStarter.res.getString("device.control_l"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				try {
					// This row and the next one call BrowserLauncher directly instead of
					// startBrowser. A failed launch is printed and shown in a dialog.
					BrowserLauncher.openURL("http://" + dev.getHost() + ":" + dev.getPort() + "/web.visu/"); //$NON-NLS-2$
				} catch (IOException e1) { // $COVERAGE-BOCK-IGNORE$
					e1.printStackTrace(); 
					BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage()); //$NON-NLS-1$
				}
			} 
		}));

		content.add(new ContentRow(BtStarter.res.getString("device.cubevision"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				try {
					BrowserLauncher.openURL("http://" + dev.getHost() + ":" + dev.getPort() + "/web.cv/"); //$NON-NLS-2$
				} catch (IOException e1) { // $COVERAGE-BOCK-IGNORE$
					e1.printStackTrace(); 
					BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage()); //$NON-NLS-1$
				}
			} 
		}));
		

		content.add(new ContentRow(BtStarter.res.getString("device.visualisations2"))); //$NON-NLS-1$
		
		// Each click builds a new EvbeLor3Loader, so no loader state carries over between
		// launches.
		content.add(new ContentRow(BtStarter.res.getString("device.visualisation"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard( 
						PanelStartApplet.PANEL_KEY, 
						dev,
						new EvbeLor3Loader(dev),
						EvbeLor3Loader.VISUALISATION);
			} 
		}));

		content.add(new ContentRow(BtStarter.res.getString("device.hic"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
		        // The HIC row goes through startBrowser, which also receives the device, while the
		        // two web rows above do not.
		        startBrowser("http://" + dev.getHost() + ":" + dev.getPort() + "/web/hic/", dev); //$NON-NLS-2$
			} 
		}));

		content.add(new ContentRow(BtStarter.res.getString("device.config"))); //$NON-NLS-1$
		
		content.add(new ContentRow(BtStarter.res.getString("device.editor"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard( 
						PanelStartApplet.PANEL_KEY, 
						dev,
						new EvbeLor3Loader(dev),
						EvbeLor3Loader.EDITOR);
			} 
		}));
		
		content.add(new ContentRow(BtStarter.res.getString("device.configuration"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard( 
						PanelStartApplet.PANEL_KEY, 
						dev,
						new EvbeLor3Loader(dev),
						EvbeLor3Loader.CONFIGTOOL);
			} 
		}));						
	}

	

}
