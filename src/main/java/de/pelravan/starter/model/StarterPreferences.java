package de.pelravan.starter.model;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * The starter's preferences: settings, stored devices and free properties. They are loaded once
 * from cached/preferences.json, beside the log file, and written back by save().
 */
public class StarterPreferences {

	private static final File FILE = Paths.get(".", "cached", "preferences.json").toFile();

	private static StarterPreferences INSTANCE;

	private Settings settings = new Settings();

	private DevicePool devicePool = new DevicePool();

	private HashMap<String, String> properties = new HashMap<String, String>();

	public static synchronized StarterPreferences getInstance() {
		if (INSTANCE == null) {
			INSTANCE = load();
		}
		return INSTANCE;
	}

	/**
	 * A missing or unreadable file gives the preferences of a new install.
	 */
	static StarterPreferences load() {
		if (FILE.exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(FILE), Charset.forName("UTF-8"))) {
				StarterPreferences prefs = new Gson().fromJson(in, StarterPreferences.class);
				if (prefs != null)
					return prefs;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new StarterPreferences();
	}

	public synchronized void save() {
		FILE.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(FILE), Charset.forName("UTF-8"))) {
			new Gson().toJson(this, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DevicePool getDevicePool() {
		return devicePool;
	}

	public Settings getSettings() {
		return settings;
	}

	public synchronized String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Sets the property and saves at once.
	 */
	public void putProperty(String key, String value) {
		synchronized (this) {
			properties.put(key, value);
		}
		save();
	}
}
