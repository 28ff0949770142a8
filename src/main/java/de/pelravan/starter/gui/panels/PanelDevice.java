/*
 * Shows one Device through the layout that DevicePanelFactory builds into the content column. It
 * rebuilds that layout whenever the shared device pool reports a change to the same device while
 * this panel is visible.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.panels.factory.DevicePanelFactory;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.DevicePropertyListener;
import de.pelravan.starter.model.StarterPreferences;

public class PanelDevice extends AbstractPanel {
	public static final String PANEL_KEY = PanelDevice.class.getName();
	private Device dev;

	public PanelDevice(StarterPanel owner) {
		super(owner);
		super.init();
		StarterPreferences.getInstance().getDevicePool().addDevicePropertyListener(new DevicePropertyListener() {
			
			@Override
			public void devicePropertyChanged(Device dev) {
				// Changes to other devices, or changes made while the card is hidden, are ignored.
				if(isShowing() && dev.equals(PanelDevice.this.dev)) {
					showInfo(dev);
				}
			}
		});
	}

	@Override
	public void showInfo(Object... info) {
		if (info[0] != null && info[0] instanceof Device) {
			dev = (Device) info[0];
			content.removeAll();
			DevicePanelFactory.getDevicePanel(content, dev, owner);
		} else {
			System.out.println("INFO: " + info[0]);
		}

	}
}
