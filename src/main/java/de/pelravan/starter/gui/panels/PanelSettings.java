/*
 * Shows two checkboxes, one for caching and one for news display, bound to the shared Settings
 * object from StarterPreferences. Each toggle writes its new state into Settings and saves the
 * preferences at once, so there is no separate apply step. The news toggle takes effect on the
 * intro panel the next time it rebuilds.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.InputBooleanRow;
import de.pelravan.starter.model.Settings;
import de.pelravan.starter.model.StarterPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PanelSettings extends AbstractPanel {

	public static final String PANEL_KEY = PanelSettings.class.getName();

	private InputBooleanRow useCaching;

	private InputBooleanRow showNews;

	public PanelSettings(StarterPanel owner) {
		super(owner);
		init();
	}

	@Override
	protected void init() {
		super.init();

		// Fetched once; both listeners write into this same Settings instance, which save() then
		// persists.
		final Settings settings = StarterPreferences.getInstance().getSettings();
		useCaching = new InputBooleanRow(BtStarter.res.getString("settings.caching_active"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settings.setUseCaching(useCaching.isSelected());
				StarterPreferences.getInstance().save();
			}
		});
		// The initial state is read from the stored settings after the row and its listener exist.
		useCaching.setSelected(settings.isUseCaching());

		showNews = new InputBooleanRow(BtStarter.res.getString("settings.show_news"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settings.setShowNews(showNews.isSelected());
				StarterPreferences.getInstance().save();
			}
		});
		showNews.setSelected(settings.isShowNews());

		content.add(new ContentRow(BtStarter.res.getString("settings.settings")));
		content.add(useCaching);
		content.add(showNews);
	}

}
