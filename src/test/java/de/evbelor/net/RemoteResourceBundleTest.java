/*
 * Reads zipped message bundles from a device stub over SFTP with RemoteResourceBundle, checking
 * which locale's value is chosen and that a key without a value comes back as itself.
 */
package de.evbelor.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.evbelor.net.sftp.BMXKeyListener;
import de.evbelor.net.sftp.KeyStorageInterface;
import de.evbelor.net.sftp.SftpTransfer;
import de.pelravan.starter.TestEnv;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

import stubs.device.DeviceStub;

/**
 * SEPARATE_THREAD runs the test in another thread, so the timeout can end it even while a network
 * call blocks.
 */
@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
class RemoteResourceBundleTest {

	@Test
	void readsTheMostSpecificZippedBundleOverSftp() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			// Key storage that hands the stub's own key pair to SftpTransfer for the user root.
			KeyStorageInterface keys = new KeyStorageInterface() {
				public void init(BMXKeyListener listener, boolean reqPub, boolean reqPri) {
				}

				public String getUsername() {
					return "root";
				}

				public byte[] getPrivateKey() {
					return dev.getPrivateKey();
				}

				public byte[] getPublicKey() {
					return dev.getPublicKey();
				}
			};
			SftpTransfer fi = new SftpTransfer("127.0.0.1", dev.getSshPort(), "root", "ep-string", keys);
			assertEquals("Hallo", new RemoteResourceBundle(fi, Locale.GERMANY, "/lang/messages").getValueRB("greeting"));
			// For Italy the expected value is the base bundle's Hello, and an unknown key comes
			// back unchanged.
			assertEquals("Hello", new RemoteResourceBundle(fi, Locale.ITALY, "/lang/messages").getValueRB("greeting"));
			assertEquals("missing", new RemoteResourceBundle(fi, Locale.ITALY, "/lang/messages").getValueRB("missing"));
			// Against a closed port the bundle cannot be read, and the expected value is the key
			// itself.
			SftpTransfer unreachable = new SftpTransfer("127.0.0.1", TestEnv.closedPort(), "root", "ep-string", keys);
			assertEquals("greeting", new RemoteResourceBundle(unreachable, Locale.GERMANY, "/lang/messages").getValueRB("greeting"));
			fi.closeConnection();
		}
	}
}
