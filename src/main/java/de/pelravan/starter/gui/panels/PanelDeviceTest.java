/*
 * Shows a test view for one device: showInfo takes a Device, clears the content area and lets
 * DevicePanelFactory fill it, keeping the ProductLoader it returns. When the panel is hidden, that
 * loader is told the configuration test was cancelled.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.panels.factory.DevicePanelFactory;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.ProductLoader;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class PanelDeviceTest extends AbstractPanel {
	
	public static final String PANEL_KEY = PanelDeviceTest.class.getName();
	
	private ProductLoader loader;
	
	private Device dev;

	public PanelDeviceTest(StarterPanel owner) {
		super(owner);
		addComponentListener(new ComponentAdapter() {
			
			@Override
			public void componentHidden(ComponentEvent e) {
				// The loader is null until showInfo has built a test panel, so hiding the panel
				// before then does nothing.
				if (loader != null) loader.configurationTestCancelled = true;
			}
		});
		init();
	}
	
	@Override
	public void showInfo(Object... info) {
		if (info[0] != null && info[0] instanceof Device) {
			dev = (Device) info[0];
			content.removeAll();
			// Build the test panel for the device.
			
			loader = DevicePanelFactory.getDeviceTestPanel(content, dev, owner);
		}
		else {
			System.out.println("info[0] is no instance of Device: " + info[0].getClass().getCanonicalName());
		}
	}

}
