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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A feed and a page that links it, served over HTTP on loopback.
 */
@Timeout(30)
class FeedHttpTest {

	private static final Map<String, String> FILES = Map.of(
			"/news.rss", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title><link>http://news.example/</link>"
					+ "<description>all news</description><item><title>One</title><link>http://news.example/1</link>"
					+ "<description>first</description></item></channel></rss>",
			"/index.html", "<html><head><link rel=\"alternate\" type=\"application/rss+xml\" title=\"News\"\n href=\"http://news.example/news.rss\">"
					+ "</head></html>");

	@Test
	void readsFeedAndFindsItsLinkOverHttp() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String body = FILES.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			Feed rss = FeedParser.getFeed(new URL("http", "127.0.0.1", port, "/news.rss"));
			assertInstanceOf(RssFeed.class, rss);
			assertEquals("News", rss.getTitle());
			assertEquals("http://news.example/1", rss.getItems()[0].getURL().toString());
			assertNull(FeedParser.getFeed(new URL("http", "127.0.0.1", port, "/gone.rss")));
			ArrayList<FeedInfo> found = FeedFinder.getFeedInfo(new URL("http", "127.0.0.1", port, "/index.html"));
			assertEquals("http://news.example/news.rss", found.get(0).getFeedUrl().toString());
		} finally {
			server.stop(0);
		}
	}
}
