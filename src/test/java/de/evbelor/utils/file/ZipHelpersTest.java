/*
 * Checks that FileCommunication.readZipData and PackedZipLoader reject a zip archive with no
 * entries, and that PackedZipLoader's static LAST_ERROR_CODE is shared state that the next load
 * overwrites.
 */
package de.evbelor.utils.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ZipHelpersTest {

	private static InputStream emptyZip() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Closing a ZipOutputStream with no entries still writes a valid archive end record, so
		// this stream is a well-formed zip that holds nothing.
		new ZipOutputStream(baos).close();
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** the error code of an empty zip stands until a document loads */
	@Test
	void emptyZipGivesNoData() throws Exception {
		assertNull(FileCommunication.readZipData(emptyZip()));
		// A fresh stream is built, because the one above was already consumed.
		assertThrows(Exception.class, () -> PackedZipLoader.getZippedDocument(emptyZip(), "empty"));
		assertEquals(PackedZipLoader.ERROR_EMPTY_ZIP, PackedZipLoader.LAST_ERROR_CODE);
		// getZippedData gives a one-entry archive, so this load succeeds and resets the code to
		// NO_ERROR.
		PackedZipLoader.getZippedDocument(new ByteArrayInputStream(FileCommunication.getZippedData("<a/>".getBytes())), "good");
		assertEquals(PackedZipLoader.NO_ERROR, PackedZipLoader.LAST_ERROR_CODE);
	}
}
