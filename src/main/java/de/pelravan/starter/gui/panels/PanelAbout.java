/*
 * Fills the scrollable column from AbstractPanel with fixed rows: a heading with the version, a
 * heading with a clickable imprint link, and a heading followed by one row per library licence.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.evbelor.utils.BrowserLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BoxLayout;

public class PanelAbout extends AbstractPanel {
	public static final String PANEL_KEY = PanelAbout.class.getName();

	public PanelAbout(StarterPanel owner) {
		super(owner);
		// The rows are built once here, and showInfo is not overridden, so every later display
		// shows the same rows.
		init();
	}

	@Override
	protected void init() {
		super.init();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.add(new ContentRow(BtStarter.res.getString("about.version")));
		content.add(new ContentRow(BtStarter.getVersion(), 1, StarterPanel.COLOR_FG2));
		content.add(new ContentRow(BtStarter.res.getString("about.imprint")));
		content.add(new ContentRow("www.vendor.example", 1, StarterPanel.COLOR_FG2, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click opens the imprint page in the system browser; an IOException is only
				// printed, so the user sees no message.
				try {
					BrowserLauncher.openURL("http://vendor.example/index.php/impressum.html");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}));
		content.add(new ContentRow(BtStarter.res.getString("about.licences")));
		content.add(new ContentRow("Jackson (Apache License 2.0)", 1, StarterPanel.COLOR_FG2));
		content.add(new ContentRow("Apache Commons IO (Apache License 2.0)", 1, StarterPanel.COLOR_FG2));
		content.add(new ContentRow("google-gson (Apache License 2.0)", 1, StarterPanel.COLOR_FG2));
	}
}
