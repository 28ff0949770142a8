/*
 * Builds a Feed from a parsed RSS document: the channel's title, link and description fill the
 * feed fields, and each item under the channel becomes a FeedItem copied into the inherited items
 * array.
 */
package de.evbelor.utils.rss;

import de.evbelor.utils.rss.info.Feed;
import de.evbelor.utils.rss.info.FeedItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parser for RSS 2.0 Feeds
 */
public class RssFeed extends Feed
{
	/**
	 * The name of the root element of an RSS feed
	 */
	public final static String ROOT_NAME = "rss";

	public RssFeed(final Document doc)
	{
		final Element root = doc.getRootElement();
		final Namespace ns = root.getNamespace();
		final Element channel = root.getChild("channel", ns);
		String title = channel.getChildText("title");
		URL url = null;
		String description = channel.getChildText("description");

		// A missing or malformed channel link leaves url null, and setURL is then skipped.
		try
		{
			final String value = channel.getChildText("link");
			if (value != null)
			{
				url = new URL(value);
			}
		}
		catch (final MalformedURLException e1)
		{
			e1.printStackTrace();
		}

		setTitle(title);
		if (url != null)
		{
			setURL(url);
		}
		setDescription(description);

		/* Feeds laden */
		final ArrayList<FeedItem> itemList = new ArrayList<FeedItem>();
		for (final Element entry : (List<Element>) channel.getChildren("item", ns))
		{
			try
			{
				title = entry.getChildText("title", ns);
				final String link = entry.getChildText("link", ns);
				// An item without a link is still added with a null URL, while a malformed link
				// throws and the catch skips that item.
				url = (link != null) ? new URL(link) : null;
				description = entry.getChildText("description", ns);
				itemList.add(new FeedItem(title, url, description));
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}
		items = new FeedItem[itemList.size()];
		itemList.toArray(items);
	}

}
