package de.pelravan.globals.gsm;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 
 * Single source for all GSM modem related information, read from the
 * modem information file.
 * 
 *
 */
public class GSMStatus {
	public final static String PATH = "/tmp/modem_info.txt";

	/**
	 * true if status information was retrieved at least once
	 */
	public static boolean INITIATED = false;
	
	/**
	 * true if GSM is available
	 */
	public static boolean GSM_AVAILABLE = false;

	public static HashMap<String, String> STATUS = new HashMap<String, String>();
	
	/**
	 * Clears STATUS and INITIATED before reading, so after any failure INITIATED stays false and
	 * STATUS holds only the lines read so far. GSM_AVAILABLE is not reset, so it keeps its
	 * previous value when no "state" line is read.
	 */
	public static void refresh(URL baseUrl) {
		STATUS.clear();
		INITIATED = false;
		try {
			// PATH is absolute, so the scheme and host come from baseUrl and its path is replaced.
			URL url = new URL(baseUrl, PATH);

			URLConnection con = url.openConnection();
			
			// we need the latest version of the file
            con.setUseCaches(false);
			
			InputStream in = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String line;
			String arr[] = new String[2];
			
			while ((line = br.readLine()) != null) {
				int index = line.indexOf(' ');

				// skip lines without a key/value separator
				if (index < 0)
					continue;

				// Splits at the first space only. The value keeps any further spaces, and a
				// repeated key is overwritten by the later line.
				arr[0] = line.substring(0, index);
				arr[1] = line.substring(index + 1);
				STATUS.put(arr[0], arr[1]);
				
				// Any state value other than "0" counts as available.
				if ("state".equals(arr[0].trim()))
					GSM_AVAILABLE = ! "0".equals(arr[1].trim());
			}
			
			br.close();
			INITIATED = true;
			
		} catch (FileNotFoundException e) {
			System.out.println("Did not find GSM modem information file (no GSM modem installed?)");
		} catch (IOException e) {
			System.out.println("Did not find GSM modem information file (no GSM modem installed?)");
		}
	}
}
