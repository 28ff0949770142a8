/*
 * Each construction makes a new RSA pair for root and keeps its bytes, which the getters hand out
 * as copies. It then starts an SSHD server that accepts only that key for user root, turns
 * password and keyboard-interactive login off, and serves SFTP from the device's file tree.
 */
package stubs.device;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.cipher.Cipher;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stands in for the device's SSH server: SFTP on the device's file tree for root, who logs in
 * with the key pair the device hands out over BMX (DeviceBmx, type 123). The private key is PEM,
 * locked with the device's EP string. Besides the usual ciphers it offers aes128-cbc and none,
 * which SftpTransfer re-keys to.
 */
class DeviceSftp {

	private final SshServer server;
	private final byte[] privateKey;
	private final byte[] publicKey;

	DeviceSftp(DeviceStub dev, int port) throws IOException {
		PublicKey rootKey;
		try {
			KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
			ByteArrayOutputStream prv = new ByteArrayOutputStream();
			pair.writePrivateKey(prv, dev.getEpString().getBytes(StandardCharsets.UTF_8));
			ByteArrayOutputStream pub = new ByteArrayOutputStream();
			pair.writePublicKey(pub, "root@" + dev.getSernr());
			privateKey = prv.toByteArray();
			publicKey = pub.toByteArray();
			rootKey = PublicKeyEntry.parsePublicKeyEntry(new String(publicKey, StandardCharsets.US_ASCII).trim())
					.resolvePublicKey(null, Collections.emptyMap(), PublicKeyEntryResolver.FAILING);
		} catch (JSchException | GeneralSecurityException e) {
			throw new IOException(e);
		}
		server = SshServer.setUpDefaultServer();
		server.setHost(dev.getHost());
		server.setPort(port);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		List<NamedFactory<Cipher>> ciphers = new ArrayList<NamedFactory<Cipher>>(server.getCipherFactories());
		ciphers.add(BuiltinCiphers.aes128cbc);
		ciphers.add(BuiltinCiphers.none);
		server.setCipherFactories(ciphers);
		server.setPublickeyAuthenticator((user, key, session) -> "root".equals(user) && KeyUtils.compareKeys(rootKey, key));
		server.setPasswordAuthenticator(null);
		server.setKeyboardInteractiveAuthenticator(null);
		server.setFileSystemFactory(new VirtualFileSystemFactory(dev.getRoot()));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.start();
	}

	int getPort() {
		return server.getPort();
	}

	byte[] getPrivateKey() {
		return privateKey.clone();
	}

	byte[] getPublicKey() {
		return publicKey.clone();
	}

	void close() {
		try {
			server.stop(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
