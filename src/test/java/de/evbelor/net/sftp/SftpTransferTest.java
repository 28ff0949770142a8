/*
 * Checks SftpTransfer through SftpContainer against a DeviceStub: key exchange, file operations,
 * failure without keys, and a changed host key. The keys come from KeyStorageBMX after a web
 * login, and the container's init takes the same ep string the device was started with. The first
 * test works on one tree under /visu, from writing files to removing the whole tree, and checks
 * results on disk through getRoot.
 */
package de.evbelor.net.sftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Logger;

import de.evbelor.net.bmx.BMXConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

import stubs.device.DeviceStub;

@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
class SftpTransferTest {

	@Test
	void worksOnDeviceFilesWithKeysFromBmx() throws Exception {
		// the ciphers of each key exchange, the rekey's too
		List<String> ciphers = new CopyOnWriteArrayList<String>();
		// JSch's static logger is replaced to catch the kex lines, whose third word is the cipher
		// for one direction.
		JSch.setLogger(new Logger() {
			public boolean isEnabled(int level) {
				return true;
			}

			public void log(int level, String message) {
				if (message.startsWith("kex: server->client") || message.startsWith("kex: client->server"))
					ciphers.add(message.split(" ")[2]);
			}
		});
		// The start properties set the ep string and the content of the tunneling_ia file that is
		// read below.
		try (DeviceStub dev = DeviceStub.start("stub.ep.string=open sesame", "stub.tunneling.ia=1.1.250;1.1.251")) {
			BMXConnection con = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 1, KeyStorageBMXTest.login(dev));
			SftpContainer container = new SftpContainer("127.0.0.1", dev.getSshPort(), new KeyStorageBMX(con, KeyStorageBMX.UID_ROOT));
			container.init("open sesame");
			assertTrue(container.isReady());
			// The logger is reset as soon as init is done; two key exchanges times two directions
			// give the four ciphers.
			JSch.setLogger(null);
			assertEquals(4, ciphers.size());
			assertFalse(ciphers.contains("none"));
			SftpTransfer fi = (SftpTransfer) container.getFileInterface();
			// The file holds the configured value followed by a newline.
			assertEquals("1.1.250;1.1.251\n", new String(fi.readFromFile("/config/yabus/tunneling_ia", true).readAllBytes(), StandardCharsets.UTF_8));

			byte[] data = "visu".getBytes(StandardCharsets.UTF_8);
			fi.writeToFile("/visu/pages/a.xml", data);
			assertArrayEquals(data, Files.readAllBytes(dev.getRoot().resolve("visu/pages/a.xml")));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertTrue(fi.copy("/visu/pages/a.xml", out));
			assertArrayEquals(data, out.toByteArray());
			// Copying into a directory that does not exist yet succeeds, and the img directory
			// then shows up in the directory list.
			assertTrue(fi.copy(new ByteArrayInputStream(data), "/visu/pages/img/b.png"));
			assertEquals("[/visu/pages/a.xml]", Arrays.toString(fi.getFileList("/visu/pages")));
			assertEquals("[/visu/pages/img]", Arrays.toString(fi.getDirectoryList("/visu/pages")));
			// The entry list holds both the file and the directory, so its length is two.
			assertEquals(2, fi.getEntryList("/visu/pages").length);
			assertTrue(fi.getModificationTime("/visu/pages/a.xml") > 0);

			assertTrue(fi.rename("/visu/pages/a.xml", "/visu/old/a.xml", false));
			assertFalse(fi.fileExists("/visu/pages/a.xml"));
			// Renaming onto an existing file with false as the third argument fails.
			assertFalse(fi.rename("/visu/pages/img/b.png", "/visu/old/a.xml", false));
			assertTrue(fi.setMode("/visu/old/a.xml", 0640));
			assertEquals(0640, fi.getPermissions("/visu/old/a.xml") & 0777);
			// Applied to /visu and everything below it, directories get 0755, files get 0644, and
			// owner and group become 0.
			assertTrue(fi.setGrpAndOwn("/visu", 0, 0, 0644, 0755, true));
			assertEquals(0755, fi.getPermissions("/visu/pages/img") & 0777);
			assertEquals(0644, fi.getPermissions("/visu/old/a.xml") & 0777);
			assertEquals(0, fi.getOwn("/visu/old/a.xml"));
			assertEquals(0, fi.getGrp("/visu/old/a.xml"));

			// a relative destination lands once below the root, and owner and mode calls reopen
			// the session after the idle close
			assertTrue(fi.copy(new ByteArrayInputStream(data), "visu/rel/c.txt"));
			assertArrayEquals(data, Files.readAllBytes(dev.getRoot().resolve("visu/rel/c.txt")));
			fi.closeConnection();
			// After closeConnection, each of these calls opens the session again on its own.
			assertTrue(fi.setMode("/visu/rel/c.txt", 0600));
			fi.closeConnection();
			assertEquals(0600, fi.getPermissions("/visu/rel/c.txt") & 0777);

			// Removing /visu takes its whole tree, and reading a removed file then returns null.
			assertTrue(fi.remove("/visu"));
			assertFalse(Files.exists(dev.getRoot().resolve("visu")));
			assertEquals(null, fi.readFromFile("/visu/old/a.xml", true));
			fi.closeConnection();
			con.closeSocket();
		}
	}

	@Test
	void initFailsWhenTheDeviceHandsOutNoKey() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			BMXConnection anonymous = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 0, "");
			SftpContainer container = new SftpContainer("127.0.0.1", dev.getSshPort(), new KeyStorageBMX(anonymous, KeyStorageBMX.UID_ROOT));
			// The anonymous connection gets no key from the device, so init throws.
			assertThrows(EvbeLorSftpException.class, () -> container.init("ep-string"));
			anonymous.closeSocket();
		}
	}

	/** The same address and port showing another host key is refused on reconnecting. */
	@Test
	void refusesAHostWhoseKeyChanged() throws Exception {
		DeviceStub[] device = new DeviceStub[1];
		// The key storage returns the keys of whichever device is current, so the second device
		// accepts the same login and only its host key differs.
		KeyStorageInterface keys = new KeyStorageInterface() {
			public void init(BMXKeyListener listener, boolean reqPub, boolean reqPri) {
			}

			public String getUsername() {
				return "root";
			}

			public byte[] getPrivateKey() {
				return device[0].getPrivateKey();
			}

			public byte[] getPublicKey() {
				return device[0].getPublicKey();
			}
		};
		SftpTransfer fi;
		int port;
		try (DeviceStub first = DeviceStub.start()) {
			device[0] = first;
			port = first.getSshPort();
			fi = new SftpTransfer("127.0.0.1", port, "root", "ep-string", keys);
			assertTrue(fi.testConnection());
			fi.closeConnection();
		}
		// The second device listens on the first one's port, where fi already knows a different
		// host key.
		try (DeviceStub second = DeviceStub.start("stub.ssh.port=" + port)) {
			device[0] = second;
			assertFalse(fi.testConnection());
		}
	}
}
