package de.pelravan.starter.utils;

import de.pelravan.starter.model.StarterPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class NewsAndBlogAdapter extends Observable {

	/** REGEX for XML Feed */
	private static final String REGEX_FEED_ITEM = "<item>.*?<title>(.*?)</title>.*?<link>(.*?)</link>.*?<pubDate>(.*?)</pubDate>.*?</item>";

	/** URLs to RSS feeds - German */
	public static final String NEWS_FEED_DE = "http://www.feeds.example/news_feed_de.xml";
	public static final String BLOG_FEED_DE = "http://www.feeds.example/blog_feed_de.xml";

	/** URLs to RSS feeds - English */
	public static final String NEWS_FEED_EN = "http://www.feeds.example/news_feed_en.xml";
	public static final String BLOG_FEED_EN = "http://www.feeds.example/blog_feed_en.xml";

	/** rfc822Date parser helper */
	public static final SimpleDateFormat df = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss Z", Locale.US);

	/**
	 * UI representation for a News/Blog entry
	 */
	public class HomepageEntry {

		/** URL to entry */
		public URL url;

		/** Entry text */
		public String title;

		/** Publication timestamp in milliseconds */
		public long pub;

		public HomepageEntry(URL url, String title, long pub) {
			this.url = url;
			this.title = title;
			this.pub = pub;
		}

		/** Is the entry newer than the latest visit */
		public boolean isNew() {
			if (pub > getLatestVisit()) {
				return true;
			}
			return false;
		}
	}

	/** List of news entries */
	private CopyOnWriteArrayList<HomepageEntry> news = new CopyOnWriteArrayList<HomepageEntry>();

	/** List of blog entries */
	private CopyOnWriteArrayList<HomepageEntry> blog = new CopyOnWriteArrayList<HomepageEntry>();

	/**
	 * Timestamp of the latest visit, 0 if none is stored
	 */
	public long getLatestVisit() {

		String val = StarterPreferences.getInstance().getProperty(
				"NewsAndBlogAdapter.lastVisit");
		if (val != null) {
			return Long.parseLong(val);
		}
		return 0;
	}

	/** Set timestamp of visit and also adds all currently shown entries */
	public void setLastVisit(long t) {
		StarterPreferences.getInstance().putProperty(
				"NewsAndBlogAdapter.lastVisit", Long.toString(t));

		HashSet<String> hs = new HashSet<String>();
		for (HomepageEntry e : news) {
			hs.add(e.title);
		}
		for (HomepageEntry e : blog) {
			hs.add(e.title);
		}

		String value;
		try {
			value = new ObjectMapper().writeValueAsString(hs.toArray(new String[hs.size()]));
			StarterPreferences.getInstance().putProperty(
					"NewsAndBlogAdapter.visitedEntries",
					value);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Parse the Feed File
	 */
	private void parse(String content, CopyOnWriteArrayList<HomepageEntry> arr) {

		// compile regular expression
		Pattern pt = Pattern.compile(REGEX_FEED_ITEM, Pattern.MULTILINE
				| Pattern.DOTALL);

		// create matcher
		Matcher mt = pt.matcher(content);

		// parse the RSS content
		while (mt.find()) {
			// if there are exactly 3 groups
			if (mt.groupCount() == 3) {
				try {
					String url = mt.group(2);
					if (!url.startsWith("http"))
						url = "http://" + url;
					Date dt = df.parse(mt.group(3));
					arr.add(new HomepageEntry(new URL(url), mt.group(1), dt
							.getTime()));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** Load RSS feed from webserver */
	private void load(String feedUrl, CopyOnWriteArrayList<HomepageEntry> arr) {

		BufferedReader br = null;
		try {

			URL url = new URL(feedUrl);
			URLConnection conn = url.openConnection();

			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), Charset.forName("UTF-8")));

			// read until end of stream
			String line;
			StringBuffer buf = new StringBuffer();
			while ((line = br.readLine()) != null) {
				buf.append(line);
				buf.append("\n");
			}

			// call parser with rss content
			parse(buf.toString(), arr);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
			}
		}

	}

	/** Download and update the current blog and news list */
	public void update() {
		news.clear();
		blog.clear();

		if ("de".equals(Locale.getDefault().getLanguage())) {
			load(NEWS_FEED_DE, news);
			load(BLOG_FEED_DE, blog);
		} else {
			load(NEWS_FEED_EN, news);
			load(BLOG_FEED_EN, blog);
		}
		setChanged();
		notifyObservers();
	}

	/** Check if one entry in news or blog is newer than the latest visit */
	public boolean hasNewEntries() {
		boolean newEntries = false;
		for (HomepageEntry e : news) {
			newEntries |= e.isNew();
		}
		for (HomepageEntry e : blog) {
			newEntries |= e.isNew();
		}
		return newEntries;
	}

	/** Get current list of news entries */
	public HomepageEntry[] getNews() {
		return news.toArray(new HomepageEntry[news.size()]);
	}

	/** Get current list of blog entries */
	public HomepageEntry[] getBlog() {
		return blog.toArray(new HomepageEntry[blog.size()]);
	}

	/** Singleton */
	private static NewsAndBlogAdapter INSTANCE;

	/** Singleton instance getter */
	public static synchronized NewsAndBlogAdapter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NewsAndBlogAdapter();
		}
		return INSTANCE;
	}

	/** private constructor for singleton */
	private NewsAndBlogAdapter() {
	}

}
