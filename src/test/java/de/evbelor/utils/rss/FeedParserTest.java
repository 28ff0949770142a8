package de.evbelor.utils.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import de.evbelor.utils.rss.info.Feed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Feeds and a page served over HTTP on loopback.
 */
class FeedParserTest {

	private static final Map<String, String> FILES = Map.of(
			"/news.rss", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title><link>http://news.example/</link>"
					+ "<description>all news</description><item><title>One</title><link>http://news.example/1</link>"
					+ "<description>first</description></item></channel></rss>",
			"/blog.atom", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title><subtitle>posts</subtitle>"
					+ "<entry><title>Post</title><link href=\"http://blog.example/p\"/><summary>a post</summary></entry></feed>",
			"/page.xml", "<?xml version=\"1.0\"?><page/>",
			"/index.html", "<html><head><link rel=\"alternate\" type=\"application/rss+xml\" title=\"News\"\n href=\"http://news.example/news.rss\">"
					+ "<link rel=\"alternate\" type=\"application/atom+xml\" title=\"Relative\" href=\"blog.atom\">"
					+ "<link rel=\"stylesheet\" type=\"text/css\" title=\"Style\" href=\"http://news.example/s.css\"></head></html>");

	private HttpServer server;

	@BeforeEach
	void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String body = FILES.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private URL url(String path) throws IOException {
		return new URL("http", "127.0.0.1", server.getAddress().getPort(), path);
	}

	@Test
	void readsRssAndAtomFeeds() throws IOException {
		Feed rss = FeedParser.getFeed(url("/news.rss"));
		assertInstanceOf(RssFeed.class, rss);
		assertEquals("News", rss.getTitle());
		assertEquals("all news", rss.getDescription());
		assertEquals("http://news.example/1", rss.getItems()[0].getURL().toString());
		Feed atom = FeedParser.getFeed(url("/blog.atom"));
		assertInstanceOf(AtomFeed.class, atom);
		assertEquals("posts", atom.getDescription());
		assertEquals("Post", atom.getItems()[0].getTitle());
		assertEquals("http://blog.example/p", atom.getItems()[0].getURL().toString());
	}

	@Test
	void otherDocumentsAndMissingFeedsGiveNull() throws IOException {
		assertNull(FeedParser.getFeed(url("/page.xml")));
		assertNull(FeedParser.getFeed(url("/gone.rss")));
	}

	@Test
	void findsAbsoluteFeedLinksOfAPage() throws IOException {
		ArrayList<FeedInfo> found = FeedFinder.getFeedInfo(url("/index.html"));
		assertEquals(1, found.size());
		assertEquals("News", found.get(0).getTitle());
		assertEquals("http://news.example/news.rss", found.get(0).getFeedUrl().toString());
	}
}
