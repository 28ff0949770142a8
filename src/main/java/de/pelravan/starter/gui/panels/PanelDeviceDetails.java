/*
 * Shows the detail layout that DevicePanelFactory builds for one Device, replacing the previous
 * content on each showInfo call.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.panels.factory.DevicePanelFactory;
import de.pelravan.starter.model.Device;

public class PanelDeviceDetails extends AbstractPanel {
	public static final String PANEL_KEY = PanelDeviceDetails.class.getName();
	private Device dev;

	public PanelDeviceDetails(StarterPanel owner) {
		super(owner);
		init();
	}

	@Override
	public void showInfo(Object... info) {
		// An empty argument list, or a first argument that is null or not a Device, is logged and
		// leaves the current content unchanged.
		if(info.length == 0 || !(info[0] instanceof Device)) {
			System.out.println("info[0] is no instance of Device: "
					+ (info.length == 0 || info[0] == null ? null : info[0].getClass().getCanonicalName()));
		} else {
			dev = (Device) info[0];
			content.removeAll();
			DevicePanelFactory.getDeviceDetailsPanel(content, dev, owner);
		}
	}
}
