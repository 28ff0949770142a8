/*
 * Flips the caching toggle and the news toggle in the settings panel, then reads the preferences
 * again through Restart.preferences and expects both values inverted. Both rows are clicked again
 * in finally to restore the shared settings.
 */
package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.model.Settings;
import de.pelravan.starter.model.Restart;
import de.pelravan.starter.model.StarterPreferences;

import org.junit.jupiter.api.Test;

class PanelSettingsTest {

	/** S13: each toggle is saved at once and kept across a restart. */
	@Test
	void togglesAreKeptAcrossARestart() throws Exception {
		Settings settings = StarterPreferences.getInstance().getSettings();
		// The original values are kept so the assertions can compare against their inverse.
		boolean caching = settings.isUseCaching(), news = settings.isShowNews();
		StarterPanel owner = TestEnv.newStarterPanel();
		PanelSettings panel = find(owner, PanelSettings.class);
		click(row(panel, BtStarter.res.getString("settings.caching_active")));
		click(row(panel, BtStarter.res.getString("settings.show_news")));
		try {
			// The settings come from a fresh read rather than the live instance, so only values
			// that were actually saved pass.
			Settings restarted = Restart.preferences().getSettings();
			assertEquals(!caching, restarted.isUseCaching());
			assertEquals(!news, restarted.isShowNews());
		} finally {
			// The second clicks flip each toggle back, so the shared preferences are restored even
			// when an assertion fails.
			click(row(panel, BtStarter.res.getString("settings.caching_active")));
			click(row(panel, BtStarter.res.getString("settings.show_news")));
		}
	}
}
