/*
 * Loads translated strings from zipped property files read through a FileInterface: first the base
 * name, then the language suffix, then language_country. For "msgs" with de_DE, these are
 * msgs.properties.zip, msgs_de.properties.zip and msgs_de_DE.properties.zip. getValueRB returns
 * the key itself when no bundle exists or the key is missing.
 */
package de.evbelor.net;

import de.evbelor.net.sftp.FileInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.zip.ZipInputStream;

public class RemoteResourceBundle {

	private PropertyResourceBundle prb;
	
	public RemoteResourceBundle(FileInterface fi, Locale l, String file) {
		try {
			// An IOException stops the remaining, more specific files from loading, and whatever
			// bundle was already loaded is kept.
			parseStream(fi.readFromFile(file+".properties.zip",false));
			parseStream(fi.readFromFile(file+"_"+l.getLanguage()+".properties.zip",false));
			parseStream(fi.readFromFile(file+"_"+l.getLanguage()+"_"+l.getCountry()+".properties.zip",false));
		} catch (IOException e) {
			
			return;
		}
	}
	private void parseStream(InputStream is) {
		if (is != null) {
			ZipInputStream zis = new ZipInputStream(is);
	
			try {
				// Only the first entry of the zip is read as properties.
				zis.getNextEntry();
				// a more specific bundle replaces the previously loaded one
				prb  = new PropertyResourceBundle(zis);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getValueRB(String key) 
	{
		// Because each loaded bundle replaces the previous one, a key absent from the most
		// specific file is not looked up in the less specific ones.
		if (prb == null)
			return key;
		try {
			return prb.getString(key);
		} catch (MissingResourceException mre) {
			System.out.println("key "+key+" not found in RemoteResourceBundle");
			return key;
		}
	}
	
}
