package de.evbelor.utils.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.junit.jupiter.api.Test;

class ZipHelpersTest {

	private static InputStream zipped(byte[] data) throws Exception {
		return new ByteArrayInputStream(FileCommunication.getZippedData(data));
	}

	private static InputStream emptyZip() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		new ZipOutputStream(baos).close();
		return new ByteArrayInputStream(baos.toByteArray());
	}

	@Test
	void dataIsZippedAndReadBack() throws Exception {
		InputStream in = FileCommunication.readZipData(zipped("<users/>".getBytes()));
		assertEquals("<users/>", new String(in.readAllBytes()));
		assertNull(FileCommunication.readZipData(emptyZip()));
	}

	@Test
	void packedDocumentIsLoadedAlsoWhenIsoEncoded() throws Exception {
		Document doc = PackedZipLoader.getZippedDocument(zipped("<a>\u00e4</a>".getBytes(StandardCharsets.ISO_8859_1)), "test");
		assertEquals("\u00e4", doc.getRootElement().getText());
	}

	@Test
	void errorCodeTellsTheLastOutcome() throws Exception {
		assertThrows(Exception.class, () -> PackedZipLoader.getZippedDocument(emptyZip(), "empty"));
		assertEquals(PackedZipLoader.ERROR_EMPTY_ZIP, PackedZipLoader.LAST_ERROR_CODE);
		assertThrows(Exception.class, () -> PackedZipLoader.getZippedDocument(zipped("<a>".getBytes()), "broken"));
		assertEquals(PackedZipLoader.ERROR_CORRUPTED_XML, PackedZipLoader.LAST_ERROR_CODE);
		PackedZipLoader.getZippedDocument(zipped("<a/>".getBytes()), "good");
		assertEquals(PackedZipLoader.NO_ERROR, PackedZipLoader.LAST_ERROR_CODE);
	}
}
