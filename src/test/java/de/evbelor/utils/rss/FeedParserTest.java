/*
 * Tests FeedParser, which reads a URL and returns an RssFeed or an AtomFeed depending on the
 * document, or null for anything else. A missing feed over HTTP also gives null. FeedFinder reads
 * an HTML page and lists the feeds it links to. The inputs are test resources next to this class,
 * except for a local HTTP server that always answers 404.
 */
package de.evbelor.utils.rss;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import de.evbelor.utils.rss.info.Feed;
import de.evbelor.utils.rss.info.FeedItem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class FeedParserTest {

	@Test
	void rssFeedIsRead() {
		Feed feed = FeedParser.getFeed(getClass().getResource("rss.xml"));
		assertInstanceOf(RssFeed.class, feed);
		assertEquals("News", feed.getTitle());
		// The feed URL and item URLs come from the links in rss.xml.
		assertEquals("http://127.0.0.1/news", feed.getURL().toString());
		FeedItem[] items = feed.getItems();
		assertEquals(2, items.length);
		assertEquals("http://127.0.0.1/one", items[0].getURL().toString());
		assertEquals("first", items[0].getDescription());
	}

	@Test
	void rssItemWithoutLinkHasNoUrl() {
		// The second item has no link, but it is still listed and keeps its title.
		FeedItem two = FeedParser.getFeed(getClass().getResource("rss.xml")).getItems()[1];
		assertEquals("Two", two.getTitle());
		assertNull(two.getURL());
	}

	@Test
	void atomFeedIsReadAndEntriesWithoutLinkSkipped() {
		Feed feed = FeedParser.getFeed(getClass().getResource("atom.xml"));
		assertInstanceOf(AtomFeed.class, feed);
		assertEquals("Posts", feed.getDescription());
		// Entries without a link are dropped, which leaves one item.
		assertEquals(1, feed.getItems().length);
		assertEquals("http://127.0.0.1/post", feed.getItems()[0].getURL().toString());
	}

	@Test
	void otherDocumentsGiveNoFeed() {
		// An HTML page is neither RSS nor Atom, so the parser gives null instead of throwing.
		assertNull(FeedParser.getFeed(getClass().getResource("page.html")));
	}

	@Test
	@Timeout(30)
	void missingFeedOverHttpGivesNoFeed() throws IOException {
		// Port 0 picks a free port on the loopback address; the second 0 is the default backlog.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		try {
			// An HTTP error answer gives null instead of an exception.
			assertNull(FeedParser.getFeed(new URL("http", "127.0.0.1", server.getAddress().getPort(), "/gone.rss")));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	void pageLinksToItsRssAndAtomFeeds() {
		ArrayList<FeedInfo> feeds = FeedFinder.getFeedInfo(getClass().getResource("page.html"));
		// The page links one RSS and one Atom feed, and the test expects them in that order.
		assertEquals(2, feeds.size());
		assertEquals("News feed", feeds.get(0).getTitle());
		assertEquals("http://127.0.0.1/rss", feeds.get(0).getFeedUrl().toString());
		assertEquals("http://127.0.0.1/atom", feeds.get(1).getFeedUrl().toString());
	}
}
