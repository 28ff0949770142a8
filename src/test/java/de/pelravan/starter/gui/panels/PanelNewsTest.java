package de.pelravan.starter.gui.panels;

import static de.pelravan.starter.TestEnv.click;
import static de.pelravan.starter.TestEnv.find;
import static de.pelravan.starter.TestEnv.findAll;
import static de.pelravan.starter.TestEnv.onEdt;
import static de.pelravan.starter.TestEnv.row;
import static de.pelravan.starter.TestEnv.texts;
import static de.pelravan.starter.TestEnv.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.TestEnv;
import de.pelravan.starter.utils.NewsAndBlogAdapter;

import java.awt.Color;
import java.awt.Component;
import java.time.Instant;
import java.util.Locale;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import stubs.feeds.FeedStub;

class PanelNewsTest {

	/**
	 * Returns the colour of the first JLabel whose text equals text exactly; get throws if there
	 * is none.
	 */
	private static Color color(Component root, String text) {
		return onEdt(() -> findAll(root, JLabel.class).stream().filter(l -> text.equals(l.getText())).findFirst().get().getForeground());
	}

	/**
	 * S12: news and blog come from the feed stand-in through the proxy; entries published since
	 * the last visit are highlighted, and the news row with them, until the news are visited.
	 */
	@Test
	void newEntriesAreHighlightedUntilVisited() throws Exception {
		Locale locale = Locale.getDefault();
		CountDownLatch updated = new CountDownLatch(1);
		// The latch is released by the adapter's first notification after the observer is added.
		Observer update = (o, arg) -> updated.countDown();
		try (FeedStub feeds = FeedStub.start(0)) {
			// The locale is set before the panel is built; the titles asserted below are English.
			Locale.setDefault(Locale.ENGLISH);
			TestEnv.proxy(feeds.getPort());
			// Entries published after this instant count as new and are expected to be
			// highlighted.
			NewsAndBlogAdapter.getInstance().setLastVisit(Instant.parse("2025-01-01T00:00:00Z").toEpochMilli());
			// The observer is added before the panel is built so that the first update cannot be
			// missed.
			NewsAndBlogAdapter.getInstance().addObserver(update);
			StarterPanel owner = TestEnv.newStarterPanel();
			assertTrue(updated.await(10, TimeUnit.SECONDS), "the feeds read");
			String news = BtStarter.res.getString("intro.news_blog");
			PanelIntro intro = find(owner, PanelIntro.class);
			waitFor("the news row to light up", () -> StarterPanel.COLOR_HIGHLIGHT.equals(color(intro, news)));

			click(row(intro, news));
			PanelNews panel = find(owner, PanelNews.class);
			assertEquals(StarterPanel.COLOR_HIGHLIGHT, color(panel, "Firmware update for the gateways"));
			assertEquals(StarterPanel.COLOR_HIGHLIGHT, color(panel, "Visualisation editor: new widgets"));
			assertEquals(StarterPanel.COLOR_FG2, color(panel, "Time receiver jobs explained"));
			// The panel is expected not to show this title; the failure message calls it a fifth
			// news entry.
			assertFalse(onEdt(() -> texts(panel)).contains("Network settings over multicast"), "a fifth news entry");
			assertEquals(StarterPanel.COLOR_HIGHLIGHT, color(panel, "A gateway in a holiday home"));
			assertEquals(StarterPanel.COLOR_FG2, color(panel, "Scenes for the living room"));

			// Going back after the visit clears the highlight: the intro row turns FG1, and on a
			// second visit a formerly new entry shows in FG2.
			onEdt(() -> owner.showPreviousCard());
			assertEquals(StarterPanel.COLOR_FG1, color(intro, news));
			click(row(intro, news));
			assertEquals(StarterPanel.COLOR_FG2, color(panel, "Firmware update for the gateways"));
		} finally {
			// The locale, the observer and the proxy are restored even if an assertion fails.
			NewsAndBlogAdapter.getInstance().deleteObserver(update);
			Locale.setDefault(locale);
			// The proxy is pointed at a closed port so later tests no longer reach the feed stub.
			TestEnv.proxy(TestEnv.closedPort());
		}
	}
}
