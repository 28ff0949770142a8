/*
 * Finds feed links in an HTML page by downloading it into one string and scanning it with regular
 * expressions: each link tag with rel="alternate" is kept if its type is RSS or Atom, and its
 * title and href attributes become a FeedInfo.
 */
package de.evbelor.utils.rss;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedFinder
{

	/**
	 * The class [.[^<]]* matches any character except '<', so a match cannot cross into another
	 * tag before reaching rel.
	 */
	public static final String PAT_REL = "(\\<link [.[^<]]*rel=\"alternate\".*?\\>)";

	public static final String PAT_TYPE = "(\\<link [.[^<]]*type=\"application/((rss\\+xml)|(atom\\+xml))\".*?\\>)";
	public static final String PAT_TITLE = "\\<link [.[^<]]*title=\"([^\"]*)\".*?\\>";
	public static final String PAT_HREF = "\\<link [.[^<]]*href=\"([^\"]*)\".*?\\>";

	/**
	 * Finds the RSS and Atom feeds linked within the page at the given URL
	 * 
	 * @param url -
	 *           the url to check
	 * @return
	 *         all links for the feeds contained in the page
	 */
	public static ArrayList<FeedInfo> getFeedInfo(final URL url)
	{
		final ArrayList<FeedInfo> result = new ArrayList<FeedInfo>();

		try
		{
			final StringBuffer input = new StringBuffer();

			final URLConnection con = url.openConnection();
			con.setUseCaches(false);

			final BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String line;
			while ((line = br.readLine()) != null)
			{
				// Lines are joined without separators, so a tag spread over several lines is still
				// matched as one piece of text.
				input.append(line);
			}
			br.close();
			final Pattern pRel = Pattern.compile(PAT_REL);
			final Pattern pTitle = Pattern.compile(PAT_TITLE);
			final Pattern pHref = Pattern.compile(PAT_HREF);
			final Matcher m = pRel.matcher(input);
			while (m.find())
			{
				final String match = m.group();
				// matches() checks the whole tag, so the type attribute may sit anywhere inside
				// it.
				if (match.matches(PAT_TYPE))
				{
					final Matcher mTitle = pTitle.matcher(match);
					final Matcher mHref = pHref.matcher(match);
					if (mTitle.find() && mHref.find())
					{
						try
						{
							// A relative href has no protocol, so new URL throws and that link is
							// skipped.
							result.add(new FeedInfo(url, mTitle.group(1), new URL(mHref.group(1))));
						}
						catch (final MalformedURLException e)
						{
							// invalid URL - ignore
						}
					}
				}
			}
		}
		catch (final Exception e)
		{
			// fail gracefully
		}
		// A failure while opening or reading the page leaves the list empty rather than throwing.
		return result;
	}


}
