package stubs.feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the web server that carries the starter's news and blog feeds (the feed URLs
 * NewsAndBlogAdapter names). The starter reaches it as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so a request names the whole feed URL; it answers with that feed's items as
 * RSS 2.0, newest first, and 404 for any URL it holds no items for.
 *
 * The items are read from items.txt beside this class, one a line: feed URL, publication time
 * (ISO 8601), title and link, split by tabs. Setting: stub.feeds.port (3128; 0 takes a free one).
 */
public class FeedStub implements Closeable {

	/** RFC 822 dates, as RSS carries them */
	private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).withZone(ZoneOffset.UTC);

	/** feed URL to its items: publication time, title, link */
	private final Map<String, List<Object[]>> feeds = new LinkedHashMap<String, List<Object[]>>();
	private final HttpServer server;

	private FeedStub(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(FeedStub.class.getResourceAsStream("items.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t");
				if (f.length == 4)
					feeds.computeIfAbsent(f[0], k -> new ArrayList<Object[]>()).add(new Object[] { Instant.parse(f[1]), f[2], f[3] });
			}
		}
		for (List<Object[]> items : feeds.values())
			items.sort(Comparator.comparing((Object[] item) -> (Instant) item[0]).reversed());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::feed);
		server.start();
	}

	public static FeedStub start(int port) throws IOException {
		return new FeedStub(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void feed(HttpExchange ex) throws IOException {
		String url = ex.getRequestURI().toString();
		List<Object[]> items = feeds.get(url);
		byte[] body = new byte[0];
		if (items != null) {
			StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n<title>")
					.append(escape(url)).append("</title>\n<link>").append(escape(url)).append("</link>\n<description>stand-in feed</description>\n");
			for (Object[] item : items)
				rss.append("<item>\n<title>").append(escape((String) item[1])).append("</title>\n<link>").append(escape((String) item[2]))
						.append("</link>\n<pubDate>").append(RFC822.format((Instant) item[0])).append("</pubDate>\n</item>\n");
			body = rss.append("</channel>\n</rss>\n").toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
		ex.sendResponseHeaders(items == null ? 404 : 200, items == null ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Serves the feeds until stopped. Arguments, if any, name a main class and its arguments, run
	 * once the feeds are served (README: the starter with the stand-ins).
	 */
	public static void main(String[] args) throws Exception {
		FeedStub feeds = start(Integer.parseInt(System.getProperty("stub.feeds.port", "3128")));
		System.out.println("feed stand-in on 127.0.0.1:" + feeds.getPort() + ", the proxy for " + feeds.feeds.keySet());
		if (args.length > 0) {
			Method main = Class.forName(args[0]).getMethod("main", String[].class);
			main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		}
		Thread.currentThread().join();
	}
}
