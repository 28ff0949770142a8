/*
 * Tests the packet encryption: an encrypted packet hides its plain text and decrypts back to the
 * same bytes from a string or a file. Tampered, truncated or missing input gives null rather than
 * an exception.
 */
package de.pelravan.globals.licence;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoTest {

	@TempDir
	File dir;

	@Test
	void packetIsEncryptedAndCheckedBack() throws Exception {
		byte[] data = "some packet data".getBytes();
		String packet = Crypto.getEncryptedPacket(data);
		assertFalse(packet.contains("some packet"));
		assertArrayEquals(data, Crypto.getDecryptedPacket(packet));
		File f = new File(dir, "packet.txt");
		// The file uses CRLF line ends and a trailing newline, so decryptFile must accept both.
		Files.writeString(f.toPath(), packet.replace("\n", "\r\n") + "\n");
		assertArrayEquals(data, Crypto.decryptFile(f));
	}

	@Test
	void alteredOrIncompletePacketsAreRefused() {
		String packet = Crypto.getEncryptedPacket("some packet data".getBytes());
		String[] parts = packet.split("\n");
		// The first two lines of one packet joined with the third line of another must be refused,
		// so the lines are checked against each other.
		assertNull(Crypto.getDecryptedPacket(parts[0] + "\n" + parts[1] + "\n" + Crypto.getEncryptedPacket(new byte[1]).split("\n")[2]));
		assertNull(Crypto.getDecryptedPacket(parts[0]));
		assertNull(Crypto.decryptFile(new File(dir, "missing.txt")));
	}
}
