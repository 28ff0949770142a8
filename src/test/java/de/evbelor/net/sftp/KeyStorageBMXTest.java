/*
 * Checks that KeyStorageBMX gets a user's key pair from a DeviceStub over a BMX connection, but
 * only when the connection carries a login id from the device's web login. fetch asks for both
 * keys and waits up to ten seconds for the listener to finish or fail. login performs the web
 * login with the admin account.
 */
package de.evbelor.net.sftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.evbelor.login.SecurityAdapter;
import de.evbelor.net.bmx.BMXConnection;

import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

import stubs.device.DeviceStub;

@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
class KeyStorageBMXTest {

	/** "private public" success flags once both answers are in */
	private static String fetch(KeyStorageBMX keys) throws Exception {
		CompletableFuture<String> done = new CompletableFuture<String>();
		keys.init(new BMXKeyListener() {
			public void privateKeyReceived(boolean success, String message) {
			}

			public void publicKeyReceived(boolean success, String message) {
			}

			public void finishedReceivingKeys(boolean successPrivate, boolean successPublic, KeyStorageInterface keyStorage) {
				// The future holds both success flags as text, or the error text if the request
				// fails, so a single assertion covers either outcome.
				done.complete(successPrivate + " " + successPublic);
			}

			public void keyRequestingFailed(String error) {
				done.complete(error);
			}
		}, true, true);
		return done.get(10, TimeUnit.SECONDS);
	}

	static String login(DeviceStub dev) throws Exception {
		// The login id from the HTTP system login is what a BMXConnection is later given so that
		// it may receive the keys.
		return new SecurityAdapter(new URL("http", "127.0.0.1", dev.getHttpPort(), "/"), SecurityAdapter.MODE_SYSTEM)
				.doSystemLogin("admin", "admin".toCharArray()).getLoginId();
	}

	@Test
	void fetchesRootKeyPairAfterWebLogin() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			BMXConnection con = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 1, login(dev));
			KeyStorageBMX keys = new KeyStorageBMX(con, KeyStorageBMX.UID_ROOT);
			assertEquals("true true", fetch(keys));
			assertEquals("root", keys.getUsername());
			assertArrayEquals(dev.getPrivateKey(), keys.getPrivateKey());
			assertArrayEquals(dev.getPublicKey(), keys.getPublicKey());
			con.closeSocket();
		}
	}

	@Test
	void noKeyWithoutLoginOrForAnotherUser() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			BMXConnection anonymous = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 0, "");
			assertEquals("false false", fetch(new KeyStorageBMX(anonymous, KeyStorageBMX.UID_ROOT)));
			BMXConnection con = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 1, login(dev));
			// Even when logged in, asking for the UID_BT1 user yields no keys, and the private key
			// stays null.
			KeyStorageBMX bt1 = new KeyStorageBMX(con, KeyStorageBMX.UID_BT1);
			assertEquals("false false", fetch(bt1));
			assertEquals(null, bt1.getPrivateKey());
			anonymous.closeSocket();
			con.closeSocket();
		}
	}
}
