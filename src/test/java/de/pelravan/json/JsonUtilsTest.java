/*
 * Tests the JSON helpers. Properties equal to their default are left out and read back as that
 * default, null strings are written as JSON null, and a null array falls back to its default.
 * Colors are written as ARGB hex, and values that cannot be read give the default.
 */
package de.pelravan.json;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class JsonUtilsTest {

	@Test
	void defaultsAreLeftOutAndReadBack() {
		JsonObject o = new JsonObject();
		JsonUtils.addProperty(o, "n", 5, 5);
		JsonUtils.addProperty(o, "m", 6, 5);
		JsonUtils.addProperty(o, "b", true, false);
		JsonUtils.addProperty(o, "s", (String) null, "x");
		JsonUtils.addProperty(o, "a", null, new int[] { 1, 2 });
		JsonUtils.addPropertyColor(o, "c", Color.RED);
		// The key n is missing because 5 equals its default, and Color.RED is written as alpha ff
		// followed by ff0000.
		assertEquals("{\"m\":6,\"b\":true,\"s\":null,\"a\":[1,2],\"c\":\"ffff0000\"}", o.toString());
		assertEquals(5, JsonUtils.getInt(o, "n", 5));
		assertEquals(6, JsonUtils.getInt(o, "m", 5));
		assertTrue(JsonUtils.getBool(o, "b", false));
		assertEquals("x", JsonUtils.getString(o, "s", "x"));
		assertEquals(Color.RED, JsonUtils.getColor(o, "c", Color.BLUE));
		assertArrayEquals(new int[] { 1, 2 }, JsonUtils.getIntArray(o.getAsJsonArray("a")));
	}

	@Test
	void unreadableValuesGiveTheDefault() {
		// getFloat parses the string 1.5, while getInt on text and getHex2Int on non-hex text fall
		// back to the given default.
		JsonObject o = JsonParser.parseString("{\"t\":\"text\",\"h\":\"zz\",\"f\":\"1.5\"}").getAsJsonObject();
		assertEquals(-1, JsonUtils.getInt(o, "t", -1));
		assertEquals(7, JsonUtils.getHex2Int(o, "h", 7));
		assertEquals(1.5f, JsonUtils.getFloat(o, "f", 0));
		assertEquals(2.5, JsonUtils.getDouble(o, "none", 2.5));
	}
}
