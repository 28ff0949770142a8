/*
 * Builds a Feed from an already parsed Atom document: the root's title and subtitle become the
 * feed title and description, and each entry becomes a FeedItem copied into the inherited items
 * array.
 */
package de.evbelor.utils.rss;

import de.evbelor.utils.rss.info.Feed;
import de.evbelor.utils.rss.info.FeedItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parser for Atom 1.0 Feeds
 */
public class AtomFeed extends Feed
{
	/**
	 * The name of the root element of an Atom feed
	 */
	public final static String ROOT_NAME = "feed";

	
	public AtomFeed(final Document doc)
	{
		final Element root = doc.getRootElement();
		final Namespace ns = root.getNamespace();
		String title = root.getChildText("title", ns);
		String description = root.getChildText("subtitle", ns);
		setTitle(title);
		setDescription(description);
		final ArrayList<FeedItem> itemList = new ArrayList<FeedItem>();
		// Lookups use the root's namespace, so entries match in whatever namespace the document
		// declares.
		for (final Element entry : (List<Element>) root.getChildren("entry", ns))
		{
			try
			{
				title = entry.getChildText("title", ns);
				// An entry without a link element throws here; the catch prints it and skips only
				// that entry.
				final URL url = new URL(entry.getChild("link", ns).getAttributeValue("href"));
				description = entry.getChildText("summary", ns);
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
