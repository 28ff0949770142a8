package de.evbelor.utils.localization;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.zip.ZipInputStream;

/**
 * Simple Message-wrapper
 */
public class Messages
{
	/**
	 * Stays null when no bundle exists for the base name; getString then reads only an external
	 * file, if one was added.
	 */
	private ResourceBundle messages = null;
	private PropertyResourceBundle externalMessages;

	/**
	 * Creates a localized Messages Object
	 * 
	 * @param baseClassName
	 *           the name to look for the internal localization
	 */
	public Messages(final String baseClassName)
	{
		try
		{
			messages = ResourceBundle.getBundle(baseClassName, Locale.getDefault());
		}
		catch (final MissingResourceException e)
		{
			// ignore - there might be an external resource
		}
	}

	public void addZippedLanguage(final URL language)
	{
		ZipInputStream zis = null;
		try
		{
			System.out.println("looking for localization: " + language);
			final URLConnection con = language.openConnection();
			con.setUseCaches(false);
			zis = new ZipInputStream(con.getInputStream());
			// Only the first zip entry is read, and its content is parsed as a properties file in
			// UTF-8.
			zis.getNextEntry();
			final InputStreamReader reader = new InputStreamReader(zis, "UTF-8");
			externalMessages = new PropertyResourceBundle(reader);
			zis.close();
		}
		catch (final IOException e)
		{
			System.out.println("No external localization found.");
		}
		finally
		{
			try
			{
				zis.close();
			}
			catch (final Exception e)
			{
				// ignore
			}
		}
	}

	/**
	 * @return
	 *         the language as an iso2 String
	 */
	public static String getLang()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns the mnemonic for the given keyword
	 * 
	 * @param key
	 *           the key to look for
	 * @return
	 *         the mnemonic
	 */
	public char getMnemonic(final String key)
	{
		final String ret = getString(key);
		// A missing key yields "!key!", so its mnemonic is '!'; only an empty text gives '0'.
		if (ret.length() == 0)
		{
			return '0';
		}
		return ret.charAt(0);
	}

	/**
	 * Returns a text resource. If there is an external localization, this one will be preferred and searched first.
	 * 
	 * @param key
	 *           the key to look for (case will be ignored)
	 * @return
	 *         the text from the properties, or "!key!" if no key has been found
	 */
	public String getString(String key)
	{
		// Lowercasing with a fixed locale keeps keys independent of the default locale, so bundle
		// keys must be written in lower case.
		key = key.toLowerCase(Locale.ENGLISH);
		if (messages != null || externalMessages != null)
		{
			try
			{
				if (externalMessages == null)
				{
					return messages.getString(key);
				}
				// Per key, the external file wins and the internal bundle is the fallback.
				try
				{
					return externalMessages.getString(key);
				}
				catch (final MissingResourceException e)
				{
					if (messages == null)
					{
						throw e;
					}
					return messages.getString(key);
				}
			}
			catch (final MissingResourceException e)
			{
				// fallthrough
			}
		}
		// Index 1 of the stack trace is the direct caller of this method, logged to locate the
		// missing key.
		System.err.println("Localization missing for: " + key + " (" + (new Throwable()).getStackTrace()[1].getClassName() + ")");
		return '!' + key + '!';
	}

}
