/*
 * Downloads a feed, parses it with JDOM's SAXBuilder and chooses the Feed subclass by the root
 * element's name: "feed" gives an AtomFeed, "rss" an RssFeed. Any other root, a parse error or an
 * I/O error is logged and yields null, so callers must check the result.
 */
package de.evbelor.utils.rss;

import de.evbelor.utils.rss.info.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Wrapper for XML Feeds
 */
public class FeedParser
{




	/**
	 * Creates a new Feed from a URL.
	 * 
	 * @param url
	 *           the URL to connect to
	 * @return
	 *         the parsed feed or <code>null</code>
	 */
	public static Feed getFeed(final URL url)
	{
		try
		{
			final URLConnection con = url.openConnection();
			con.setUseCaches(false);
			final InputStream is = con.getInputStream();
			final SAXBuilder builder = new SAXBuilder();
			// remote documents must not pull in external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final Document doc;
			// Closing in finally releases the stream even when build throws.
			try
			{
				doc = builder.build(is);
			}
			finally
			{
				is.close();
			}
			// getName returns the name without prefix, so an Atom root in its namespace still
			// equals "feed".
			final String rootName = doc.getRootElement().getName();
			if (rootName.equals(AtomFeed.ROOT_NAME))
			{
				System.out.println(new Date() + " Opening Atom-Feed: " + url);
				return new AtomFeed(doc);
			}
			if (rootName.equals(RssFeed.ROOT_NAME))
			{
				System.out.println(new Date() + " Opening RSS-Feed: " + url);
				return new RssFeed(doc);
			}
			System.out.println(new Date() + " Unknown Feed: " + url);
		}
		catch (final JDOMException e)
		{
			System.err.println("Unable to parse feed " + url);
		}
		catch (final IOException e)
		{
			System.err.println("Unable to open feed " + url);
		}
		return null;
	}

	/**
	 * Fetches one feed from a fixed URL as a manual run of getFeed; the returned feed is not used.
	 */
	public static void main(final String[] args)
	{
		try
		{
			final URL url = new URL("http://feeds.example/forum/external.php?type=RSS2");

			getFeed(url);
		}
		catch (final MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
}
