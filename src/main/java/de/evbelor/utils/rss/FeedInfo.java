package de.evbelor.utils.rss;

import java.net.URL;

/**
 * A feed that a page links: the page, the feed's title and the feed's URL.
 */
public class FeedInfo
{
	private final URL pageUrl;
	private final String title;
	private final URL feedUrl;

	public FeedInfo(URL pageUrl, String title, URL feedUrl)
	{
		this.pageUrl = pageUrl;
		this.title = title;
		this.feedUrl = feedUrl;
	}

	public URL getPageUrl()
	{
		return pageUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public URL getFeedUrl()
	{
		return feedUrl;
	}
}
