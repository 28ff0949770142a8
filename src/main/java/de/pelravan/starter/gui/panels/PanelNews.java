/*
 * Lists the newest news and blog entries from the news adapter, at most four of each, with a
 * heading for each non-empty section. Clicking an entry opens its URL in the system browser, and
 * entries marked new are drawn in the highlight color. Each call to showInfo also records the
 * current time as the last visit.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.utils.NewsAndBlogAdapter;
import de.pelravan.starter.utils.NewsAndBlogAdapter.HomepageEntry;
import de.evbelor.utils.BrowserLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

public class PanelNews extends AbstractPanel {

	public static final int SHOW_NEWS_ENTRIES = 4;

	public static final int SHOW_BLOG_ENTRIES = 4;

	public static final String PANEL_KEY = PanelNews.class.getName();

	public PanelNews(StarterPanel owner) {
		super(owner);
		init();
	}

	@Override
	public void showInfo(Object... info) {
		content.removeAll();

		HomepageEntry[] entries = NewsAndBlogAdapter.getInstance().getNews();
		if (entries.length > 0) {
			content.add(new ContentRow(BtStarter.res.getString("news.news")));
			// Math.min caps the loop: with 7 news entries only indices 0 to 3 are shown, and with
			// 2 entries both are.
			for (int i = 0; i < Math.min(SHOW_NEWS_ENTRIES, entries.length); ++i) {
				final HomepageEntry entry = entries[i];
				content.add(new ContentRow(entry.title, 1, entry.isNew() ? StarterPanel.COLOR_HIGHLIGHT : StarterPanel.COLOR_FG2, new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// A failing browser launch is only printed, and the panel stays as it is.
						try {
							BrowserLauncher.openURL(entry.url.toString());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}));
			}
		}

		entries = NewsAndBlogAdapter.getInstance().getBlog();
		if (entries.length > 0) {
			content.add(new ContentRow(BtStarter.res.getString("news.blog")));
			for (int i = 0; i < Math.min(SHOW_BLOG_ENTRIES, entries.length); ++i) {
				final HomepageEntry entry = entries[i];
				content.add(new ContentRow(entry.title, 1, entry.isNew() ? StarterPanel.COLOR_HIGHLIGHT : StarterPanel.COLOR_FG2, new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						try {
							BrowserLauncher.openURL(entry.url.toString());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}));
			}
		}
		// The previous visit time is printed before the step below resets it to now; every row
		// above has already chosen its isNew color by this point.
		System.out.println("Last Visit " + NewsAndBlogAdapter.getInstance().getLatestVisit());

		/*
		 * Setzt den Zeitpunkt des letzten Besuches auf jetzt
		 */
		NewsAndBlogAdapter.getInstance().setLastVisit(System.currentTimeMillis());

	}

}
