/*
 * An immutable feed entry: title, link and description are fixed at construction and only read
 * afterwards, and each keeps whatever was passed, null included.
 */
package de.evbelor.utils.rss.info;

import java.net.URL;

/**
 * One entry of a feed.
 */
public class FeedItem
{
	private final String title;
	private final URL url;
	private final String description;

	public FeedItem(String title, URL url, String description)
	{
		this.title = title;
		this.url = url;
		this.description = description;
	}

	public String getTitle()
	{
		return title;
	}

	public URL getURL()
	{
		return url;
	}

	public String getDescription()
	{
		return description;
	}
}
