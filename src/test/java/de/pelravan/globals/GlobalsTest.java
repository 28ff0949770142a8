/*
 * Tests the static helpers of de.pelravan.globals. These are hex conversion in HexUtils, the login
 * hash of HashUtils, comparison of Version strings, default-on-failure attribute reading in
 * JDomUtils, and BTColors setting UIManager colours. Each assertion gives an input and its exact
 * result, so the expected strings double as worked examples.
 */
package de.pelravan.globals;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.swing.UIManager;

import org.jdom.Element;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class GlobalsTest {

	@Test
	void hexTextAndBytes() {
		byte[] b = { 0x01, (byte) 0xAB, 0x0F };
		// Both methods write two lowercase digits per byte: 0x01, 0xAB, 0x0F give "01ab0f".
		assertEquals("01ab0f", HexUtils.getString(b));
		assertEquals("01ab0f", HexUtils.getHex(b));
		// Offset 1 and length 2 take bytes 0xAB and 0x0F.
		assertEquals("ab0f", HexUtils.bytesToHex(b, 1, 2));
		// Either letter case is accepted; "abc" has an odd digit count and gives null.
		assertArrayEquals(b, HexUtils.hexToBytes("01AB0f"));
		assertNull(HexUtils.hexToBytes("abc"));
		// The leading space and "0x" are skipped, and "ab0f" fills two of the three bytes. The
		// lone trailing digit leaves the third byte zero.
		assertArrayEquals(new byte[] { (byte) 0xAB, 0x0F, 0 }, HexUtils.getBytes(" 0xab0f1", 3));
		assertEquals(0x1A2, HexUtils.getInt("0x1a2"));
		assertArrayEquals(new char[] { 'a', 'b' }, HexUtils.byteToChar((byte) 0xAB));
		// The long is written lowest byte first: 0x1234 gives 34 12, padded with zeros to 8 bytes.
		assertArrayEquals(new byte[] { 0x34, 0x12, 0, 0, 0, 0, 0, 0 }, HexUtils.getBytes(0x1234L, 8));
	}

	@Test
	void passwordHashIsShaOfShaAndUser() throws Exception {
		// Rebuilds the expected hash by hand. SHA-512 of the password's ISO-8859-1 bytes is fed
		// back in, then the user name's UTF-8 bytes follow, and the result is lower-case hex.
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		md.update(md.digest("secret".getBytes(StandardCharsets.ISO_8859_1)));
		String expected = HexUtils.bytesToHex(md.digest("admin".getBytes(StandardCharsets.UTF_8)));
		assertEquals(expected, HashUtils.doHash("admin", "secret"));
		// The user name is part of the input, so the same password gives another hash for another
		// user.
		assertNotEquals(expected, HashUtils.doHash("bob", "secret"));
	}

	@Test
	void versionsCompareWithPreReleasesBelowTheRelease() {
		// A pre-release sorts below its release. Pre numbers compare as numbers, so pre2 is older
		// than pre10.
		assertTrue(Version.isNewerThan("3.0.1", "3.0.1-pre5"));
		assertTrue(Version.isOlderThan("3.0.1-pre2", "3.0.1-pre10"));
		// Parts compare as numbers, not text: 10 is greater than 9.
		assertTrue(Version.isNewerThan("1.10.0", "1.9.9"));
		assertTrue(Version.isEqualTo("2.0.0", "2.0.0"));
		assertTrue(Version.isOlderOrEqual("2.0.0", "2.0.0") && Version.isNewerOrEqual("2.0.0", "2.0.0"));
		assertEquals(5, new Version("3.0.1-pre5").getPre());
		// A version with only two parts is rejected.
		assertThrows(IllegalArgumentException.class, () -> new Version("3.0"));
	}

	@Test
	void xmlAttributesFallBackToTheDefault() {
		Element e = new Element("x").setAttribute("n", "42").setAttribute("b", "yes").setAttribute("c", "255").setAttribute("f", "1.5");
		assertEquals(42, JDomUtils.getIntegerFromAttribute(e, "n", 0));
		// "1.5" is not an integer, so the default 7 is returned; the same default is used for a
		// missing attribute.
		assertEquals(7, JDomUtils.getIntegerFromAttribute(e, "f", 7));
		assertEquals(7, JDomUtils.getIntegerFromAttribute(e, "none", 7));
		// getBooleanFromAttribute reads "yes" as true.
		assertTrue(JDomUtils.getBooleanFromAttribute(e, "b", false));
		// The integer 255 becomes the RGB value 0x0000FF, which is pure blue.
		assertEquals(new Color(0, 0, 255), JDomUtils.getColorFromAttribute(e, "c", Color.RED));
		assertEquals(1.5, JDomUtils.getDoubleFromAttribute(e, "f", 0), 0);
		assertEquals(42L, JDomUtils.getLongFromAttribute(e, "n", 0));
		assertEquals("d", JDomUtils.getStringFromAttribute(e, "none", "d"));
		assertEquals(3, JDomUtils.getAsInt("x", 3));
		// getAsBool gives false for "yes", unlike getBooleanFromAttribute above; only null falls
		// back to the default.
		assertFalse(JDomUtils.getAsBool("yes", true));
		assertTrue(JDomUtils.getAsBool(null, true));
	}

	@Test
	void titleColoursFollowTheLookAndFeel() {
		// The colour set-up needs a display, so the test is skipped on a headless machine.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		BTColors.initColors();
		assertNotNull(UIManager.getColor(BTColors.TITLE_GRADIENT_COLOR1_KEY));
		// The test installs no Nimbus look and feel, so usingNimbus reports false.
		assertFalse(BTColors.usingNimbus());
	}
}
