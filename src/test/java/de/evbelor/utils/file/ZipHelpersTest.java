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
		new ZipOutputStream(baos).close();
		return new ByteArrayInputStream(baos.toByteArray());
	}

	@Test
	void emptyZipGivesNoData() throws Exception {
		assertNull(FileCommunication.readZipData(emptyZip()));
		assertThrows(Exception.class, () -> PackedZipLoader.getZippedDocument(emptyZip(), "empty"));
		assertEquals(PackedZipLoader.ERROR_EMPTY_ZIP, PackedZipLoader.LAST_ERROR_CODE);
	}
}
