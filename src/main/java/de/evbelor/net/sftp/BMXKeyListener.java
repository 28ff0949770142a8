/*
 * Receives the outcome of a key request: one result per key, then a final summary with the key
 * storage, or a failure message.
 */
package de.evbelor.net.sftp;

/**
 * Results of a key request over BMX.
 */
public interface BMXKeyListener {

	public void privateKeyReceived(boolean success, String message);
	public void publicKeyReceived(boolean success, String message);
	public void finishedReceivingKeys(boolean successPrivate, boolean successPublic, KeyStorageInterface keyStorage);
	public void keyRequestingFailed(String error);
}
