/*
 * Holds a parsed feed's fields with plain accessors. The items start as an empty array and can be
 * replaced only from this package or a subclass, since that field is protected.
 */
package de.evbelor.utils.rss.info;

import java.net.URL;

/**
 * A parsed feed: its title, description, link and items.
 */
public class Feed
{
	protected FeedItem[] items = new FeedItem[0];
	private String title;
	private String description;
	private URL url;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public URL getURL()
	{
		return url;
	}

	public void setURL(URL url)
	{
		this.url = url;
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public FeedItem[] getItems()
	{
		return items;
	}
}
