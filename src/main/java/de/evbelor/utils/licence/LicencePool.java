/*
 * Holds one licence XML document fetched over HTTP from baseURL plus /licence/licence.xml and
 * answers queries about it. getInstance creates the shared instance on its first call, and it
 * refetches the file whenever load is true. Queries first fill a map from the licence elements,
 * keyed by their product text. getLicenceState combines that map, the decoded data field compared
 * with a serial number, and an optional expires timestamp. Getters read doc directly, so a
 * document must have been loaded first, or they throw NullPointerException.
 */
package de.evbelor.utils.licence;

import de.evbelor.utils.Base64;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class LicencePool {

	public static final String LICENCE_FILE_HTTP_PATH = "/licence/licence.xml";

	public static final int STATE_INACTIVE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DEMO_ACTIVE = 2;
	public static final int STATE_DEMO_EXPIRED = 3;

	public static final String KEY_RAP = "rap";
	public static final String KEY_HIC_PHONE = "hic.iphone";

	/**
	 * Last successfully parsed licence file; a failed reload keeps the previous document while
	 * isAvailable turns false.
	 */
	private Document doc;

	/**
	 * Shared instance set by getInstance and cleared by dispose; access is not synchronized.
	 */
	private static LicencePool instance = null;

	private URL baseURL;

	private boolean licencesParsed = false;
	private boolean licenceFileLoaded = false;
	/**
	 * Maps product text to its licence Element; a later element with the same product overwrites
	 * an earlier one, and a licence without a product is stored under a null key.
	 */
	private HashMap<String, Object> licences = new HashMap<String, Object>();

	private LicencePool(URL baseURL) {
		this.baseURL = baseURL;
	}

	/**
	 * The creation element holds epoch milliseconds; if it is missing, parseLong receives null and
	 * throws NumberFormatException.
	 */
	public Date getCreation() {
		Long timestamp = Long.parseLong(doc.getRootElement().getChildText("creation"));
		return new Date(timestamp.longValue());
	}

	public boolean isAvailable() {
		return licenceFileLoaded;
	}

	/**
	 * Returns -1 when there is no ownerId element; non-numeric text throws NumberFormatException.
	 */
	public int getOwnerId() {
		String oid = doc.getRootElement().getChildText("ownerId");
		if (oid != null) {
			return Integer.parseInt(oid);
		}
		return -1;
	}

	public String getCompany() {
		return doc.getRootElement().getChildText("company");
	}

	public String getCustomer() {
		return doc.getRootElement().getChildText("customer");
	}

	public String getProject() {
		return doc.getRootElement().getChildText("project");
	}

	/**
	 * The data element holds Base64 text, decoded as UTF-8; getLicenceState compares the decoded
	 * value with the caller's serial number.
	 */
	public String getData() {
		String data = doc.getRootElement().getChildText("data");
		if (data == null)
			return null;
		try {
			data = new String(Base64.fromBase64(data), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return data;
	}

	/**
	 * Keys are the product texts, so a licence without a product contributes a null key.
	 */
	public String[] getLicenceKeys() {
		if (!licencesParsed) {
			parseLicences();
		}
		return licences.keySet().toArray(new String[licences.size()]);
	}

	/**
	 * A key with no licence makes the cast result null and the call throws NullPointerException.
	 */
	public String getLicenceDescription(String key) {
		if (!licencesParsed) {
			parseLicences();
		}

		return ((Element) licences.get(key)).getChildText("description");
	}

	/**
	 * The checks run in order. An unknown key gives inactive. If data is non-empty, sernr must
	 * equal it, or the state is inactive. Then an expires date gives demo active or demo expired,
	 * and no date gives active. For example, data "123", sernr "123" and a past expires give
	 * STATE_DEMO_EXPIRED. sernr must be non-null whenever data is non-empty.
	 */
	public int getLicenceState(String key, String sernr) {
		if (!licencesParsed) {
			parseLicences();
		}

		if (licences.get(key) == null) {
			return STATE_INACTIVE;
		} else if (getData() != null && getData().length() > 0) {
			if (!sernr.equals(getData())) {
				return STATE_INACTIVE;
			}
		}

		if (getExpiredDate(key) != null) {
			// Date.before is strict, so an expiry equal to the current instant still counts as
			// demo active.
			if (getExpiredDate(key).before(new Date())) {
				return STATE_DEMO_EXPIRED;
			} else {
				return STATE_DEMO_ACTIVE;
			}
		} else {
			return STATE_ACTIVE;
		}
	}

	/**
	 * The expires element holds epoch milliseconds; returns null when the key or its expires
	 * element is absent.
	 */
	public Date getExpiredDate(String key) {
		if (!licencesParsed) {
			parseLicences();
		}
		if (licences.get(key) != null) {
			String exp = ((Element) licences.get(key)).getChildText("expires");
			if (exp != null) {
				long time = Long.parseLong(exp);
				Date date = new Date(time);
				return date;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void parseLicences() {
		if (doc == null)
			return;
		// Entries are added without clearing the map; only loadLicence clears it before a fetch.
		List list = doc.getRootElement().getChildren("licence");
		for (int i = 0; i < list.size(); i++) {
			licences.put(((Element) list.get(i)).getChildText("product"), list.get(i));
		}
	}

	private void loadLicence(URL baseURL, boolean noticeFileNotFound) {
		// State is reset before fetching, so a failed load leaves isAvailable false and forces the
		// licences to be parsed again.
		licenceFileLoaded = false;
		licences.clear();
		licencesParsed = false;

		try {
			URL url = new URL(baseURL, LICENCE_FILE_HTTP_PATH);
			URLConnection urlconn = url.openConnection();
			// Caching is turned off so each load fetches the current file.
			urlconn.setUseCaches(false);
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(urlconn.getInputStream());
			licenceFileLoaded = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// An HTTP 404 surfaces as FileNotFoundException; this catch must stay ahead of the
			// IOException catch because it is a subclass.
			System.out.println("No licencefile found!");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches from the URL stored when the instance was created, not from any URL passed to a
	 * later getInstance call.
	 */
	public void reload(boolean noticeFileNotFound) {
		licencesParsed = false;
		loadLicence(baseURL, noticeFileNotFound);
	}

	/**
	 * Only clears the static reference: existing holders keep a working object, and the next
	 * getInstance builds a new one.
	 */
	public void dispose() {
		instance = null;
	}

	/**
	 * The first call's URL becomes the stored baseURL. With load true, every call fetches
	 * synchronously from the URL passed to that call.
	 */
	public static LicencePool getInstance(URL baseURL, boolean load, boolean noticeFileNotFound) {
		if (instance == null) {
			instance = new LicencePool(baseURL);
		}
		if (load) {
			instance.loadLicence(baseURL, noticeFileNotFound);
		}
		return instance;
	}

}
