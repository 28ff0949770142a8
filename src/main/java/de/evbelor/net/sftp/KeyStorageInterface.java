package de.evbelor.net.sftp;

/**
 * Holds the key pair a SFTP session logs in with.
 */
public interface KeyStorageInterface {

	public void init(BMXKeyListener bmxKeyListener, boolean reqPub, boolean reqPri);
	public String getUsername();
	public byte[] getPrivateKey();
	public byte[] getPublicKey();
}
