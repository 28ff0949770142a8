/*
 * Writes and reads properties of Gson JsonObjects with fallback defaults. Writers omit a value
 * equal to its default unless DEBUG is set, so readers must pass the same default to get the value
 * back. Readers catch every exception, including the NullPointerException from a missing key and
 * conversion errors, and return the default instead. Colors are stored as hex strings of the full
 * ARGB int.
 */
package de.pelravan.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;

public class JsonUtils {
	
	private static final boolean DEBUG = false;
	
	public static Gson gson = new Gson();

	public static void addProperty(JsonObject parent, String key, Boolean value, Boolean defaultValue) {
		// value must be non-null, because equals is called on it.
		if ((DEBUG || !value.equals(defaultValue)))
			parent.addProperty(key, value);
	}

	public static void addProperty(JsonObject parent, String key, Character value, Character defaultValue) {
		if ((DEBUG || !value.equals(defaultValue)))
			parent.addProperty(key, value);
	}

	public static void addProperty(JsonObject parent, String key, Number value, Number defaultValue) {
		if ((DEBUG || !value.equals(defaultValue)))
			parent.addProperty(key, value);
	}

	public static void addProperty(JsonObject parent, String key, String value, String defaultValue) {
		// A null value is always written, and Gson stores it as a JSON null.
		if ((DEBUG || value == null || !value.equals(defaultValue)))
			parent.addProperty(key, value);
	}

	public static void addPropertyColor(JsonObject parent, String key, Color value) {
		// Includes alpha; for example opaque red, 0xFFFF0000, is stored as "ffff0000".
		parent.addProperty(key, Integer.toHexString(value.getRGB()));
	}

	public static void addProperty(JsonObject parent, String key, int[] value, int[] defaultValue) {
		// Arrays are always written, even when equal to the default; a null value falls back to
		// defaultValue.
		if (value == null)
			value = defaultValue;
	
		parent.add(key, gson.toJsonTree(value, int[].class));
	}

	public static String getString(JsonObject parent, String key, String defaultValue) {
		try {
			return parent.get(key).getAsString();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int getInt(JsonObject parent, String key, int defaultValue) {
		try {
			return parent.get(key).getAsInt();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean getBool(JsonObject parent, String key, boolean defaultValue) {
		try {
			return parent.get(key).getAsBoolean();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float getFloat(JsonObject parent, String key, float defaultValue) {
		try {
			return parent.get(key).getAsFloat();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double getDouble(JsonObject parent, String key, double defaultValue) {
		try {
			return parent.get(key).getAsDouble();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int getHex2Int(JsonObject parent, String key, int defaultValue) {
		try {
			// parsed as long first, so values above Integer.MAX_VALUE wrap to negative ints
			return (int) Long.parseLong(parent.get(key).getAsString(), 16);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Color getColor(JsonObject parent, String key, Color defaultValue) {
		// "ffff0000" parses to 4294901760, which the int cast turns into -65536; Color(int)
		// ignores the alpha byte, so the result is always opaque.
		return new Color(getHex2Int(parent, key, defaultValue.getRGB()));
	}

	public static int[] getIntArray(JsonArray arr) {
		return gson.fromJson(arr, int[].class);
	}
}
