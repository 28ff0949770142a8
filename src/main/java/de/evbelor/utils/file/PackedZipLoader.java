/*
 * Loads an XML document from the first entry of a zip stream with JDOM. When the first parse fails
 * on encoding or syntax, it retries by decoding the bytes as ISO-8859-1. getZippedDocument closes
 * the input in every case and turns read errors, corrupt XML and empty archives into a plain
 * Exception tagged with the caller's comment. It also records which of these outcomes occurred in
 * the static LAST_ERROR_CODE. readZippedDocument buffers the whole entry in memory so the same
 * bytes can be parsed twice.
 */
package de.evbelor.utils.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;

public class PackedZipLoader {

	public static final int NO_ERROR = 0;
	public static final int ERROR_WHILE_READING = 1;
	public static final int ERROR_EMPTY_ZIP = 2;
	public static final int ERROR_CORRUPTED_XML = 3;

	/**
	 * Static and shared by all callers, so it only reflects the most recent getZippedDocument call
	 * that reached one of the handled outcomes.
	 */
	public static int LAST_ERROR_CODE = NO_ERROR;

	public static Document getZippedDocument(InputStream input, String comment)
			throws Exception {
		Document doc = null;
		try {
			doc = readZippedDocument(input);
		} catch (IOException e) {
			LAST_ERROR_CODE = ERROR_WHILE_READING;
			throw new Exception("Error while reading zipped data. (" + comment + ")");
		} catch (JDOMException e) {
			LAST_ERROR_CODE = ERROR_CORRUPTED_XML;
			throw new Exception("Zip file contains corrupted XML data. (" + comment + ")");
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}

		// A null document here means the archive had no entry.
		if (doc == null) {
			LAST_ERROR_CODE = ERROR_EMPTY_ZIP;
			throw new Exception("Zip file is empty. (" + comment + ")");
		} else {
			LAST_ERROR_CODE = NO_ERROR;
			return doc;
		}
	}

	private static Document readZippedDocument(final InputStream is)
			throws IOException, JDOMException {
		InputStream input = new ZipInputStream(is);
		// Only the first entry is read; any further entries are ignored.
		final ZipEntry ze = ((ZipInputStream) input).getNextEntry();
		if (ze == null)
			return null;

		// The entry is buffered because a failed parse needs the same bytes again for the
		// ISO-8859-1 attempt.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			baos.write(buffer, 0, n);
		}
		input.close();
		final byte[] data = baos.toByteArray();

		Document doc = null;
		try {
			// The builder takes the encoding from the bytes and the XML declaration;
			// CharConversionException or JDOMParseException triggers the second parse, and a
			// JDOMException from that second parse propagates to the caller.
			doc = createBuilder().build(new ByteArrayInputStream(data));
		} catch (CharConversionException e) {
			System.out.println("Possibly found ISO encoded document... trying to convert to UTF-8.");
			doc = readIsoDocument(new ByteArrayInputStream(data));
		} catch (JDOMParseException e) {
			System.out.println("Possibly found ISO encoded document... trying to convert to UTF-8.");
			doc = readIsoDocument(new ByteArrayInputStream(data));
		}
		return doc;
	}

	private static Document readIsoDocument(InputStream input)
			throws IOException, JDOMException {
		return createBuilder().build(new InputStreamReader(input, "ISO-8859-1"));
	}

	/**
	 * Both parse attempts use this builder, so external entity settings are the same for each.
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

}
