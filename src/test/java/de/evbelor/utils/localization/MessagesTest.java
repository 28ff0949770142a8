/*
 * Tests Messages, which looks texts up in a local resource bundle and in zipped property files
 * added from URLs. Texts from zipped languages override the bundle key by key. Keys found nowhere
 * come back wrapped in exclamation marks, and a zip URL that cannot be read leaves earlier texts
 * in place.
 */
package de.evbelor.utils.localization;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessagesTest {

	/**
	 * A test bundle on the classpath; the assertions expect it to hold greeting "Hallo", quit
	 * "Beenden" and a quit mnemonic 'B'.
	 */
	private static final String BUNDLE = "de.evbelor.utils.localization.testmsg";

	@TempDir
	File dir;

	/**
	 * Each call overwrites the same lang.zip in the temporary folder with a single lang.properties
	 * entry.
	 */
	private File zip(String properties) throws Exception {
		File f = new File(dir, "lang.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f))) {
			zos.putNextEntry(new ZipEntry("lang.properties"));
			zos.write(properties.getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	@Test
	void textsComeFromTheLocalBundleWhateverTheKeyCase() {
		Messages m = new Messages(BUNDLE);
		// "Greeting" and "QUIT" find the lowercase keys, so lookup ignores case.
		assertEquals("Hallo", m.getString("Greeting"));
		assertEquals('B', m.getMnemonic("QUIT"));
		// A missing key gives the key itself between exclamation marks.
		assertEquals("!nothing!", m.getString("nothing"));
	}

	@Test
	void zippedLanguageWinsPerKey() throws Exception {
		Messages m = new Messages(BUNDLE);
		m.addZippedLanguage(zip("greeting=Grüß dich\n").toURI().toURL());
		assertEquals("Grüß dich", m.getString("greeting"));
		// The zip only defines greeting, so quit still comes from the local bundle.
		assertEquals("Beenden", m.getString("quit"));
		// A URL to a file that does not exist neither throws nor drops the language added before.
		m.addZippedLanguage(new File(dir, "missing.zip").toURI().toURL());
		assertEquals("Grüß dich", m.getString("greeting"));
	}

	@Test
	void withoutLocalBundleTextsComeFromTheZippedLanguage() throws Exception {
		// No bundle exists under this name, so only the zipped language can supply texts.
		Messages m = new Messages("de.evbelor.utils.localization.none");
		m.addZippedLanguage(zip("greeting=Hi\n").toURI().toURL());
		assertEquals("Hi", m.getString("greeting"));
		// quit is in neither source, so the missing-key form is returned.
		assertEquals("!quit!", m.getString("quit"));
	}
}
