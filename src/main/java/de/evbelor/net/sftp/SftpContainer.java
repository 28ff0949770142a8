/*
 * Holds connection settings for one SFTP host and builds an SftpTransfer once SSH keys are
 * available, notifying registered listeners when the transfer's connection test passes. One init
 * overload takes a ready key storage and connects at once. The other asks the stored key storage
 * to fetch keys on a worker thread and blocks the caller until the key callback reports success or
 * failure. Failures surface as EvbeLorSftpException with a readable message.
 */
package de.evbelor.net.sftp;

import java.util.ArrayList;

public class SftpContainer {
	private SftpTransfer fi = null;
	private String host;
	private int sshPort;
	/**
	 * Written by the key-callback thread and polled by the caller of init(String); volatile makes
	 * those writes visible across threads.
	 */
	private volatile boolean isInitiated;
	private volatile String error;
	private boolean isReady = false;
	private ArrayList<SftpContainerListener> listener = new ArrayList<SftpContainerListener>();
	private KeyStorageInterface keyStorage;
	
	public SftpContainer(String host, int sshPort, KeyStorageInterface keyStorage) {
		this.host = host;
		this.sshPort = sshPort;
		this.keyStorage = keyStorage;
	}
	
	public void addSftpContainerListener(SftpContainerListener l) {
		listener.add(l);
	}
	
	public void removeSftpContainerListener(SftpContainerListener l) {
		listener.remove(l);
	}
	
	private void fireSftpContainerReady() {
		for (SftpContainerListener l : listener) {
			l.sftpConnectionReady();
		}
	}
	
	/**
	 * Inits the file interface. If the file interface is not ready
	 * it throws an exception containing the error message.
	 * 
	 * @param passphrase
	 * @throws EvbeLorSftpException 
	 */
	public void init(String passphrase, KeyStorageInterface keyStorage) throws EvbeLorSftpException {
		
		isReady = createFileInterface(passphrase, keyStorage);
		
		if (!isReady) {
			System.out.println("failed connecting ssh");
			throw new EvbeLorSftpException(new StringBuilder().append("Unable to establish secure connection to evbeLor. Maybe the given password is wrong or the SSH port (").append(sshPort).append(") is blocked?").toString());
		}

		fireSftpContainerReady();
	}
	
	/**
	 * Inits the file interface. If the file interface is not ready
	 * it throws an exception containing the error message.
	 * 
	 * @param passphrase
	 * @throws EvbeLorSftpException 
	 */
	public void init(final String passphrase) throws EvbeLorSftpException {
		// Reset before each attempt so an earlier result neither ends the wait nor raises a stale
		// error.
		isInitiated = false;
		error = null;
		BMXKeyListener listener = new BMXKeyListener() {
			public void privateKeyReceived(boolean success, String message) {}
			public void publicKeyReceived(boolean success, String message) {}
			// Runs on whatever thread delivers the key responses; isInitiated is set last so the
			// waiting caller sees error and isReady already assigned.
			public void finishedReceivingKeys(boolean successPrivate, boolean successPublic, KeyStorageInterface keyStorage) {
				if (successPrivate && successPublic) {
					
					isReady = createFileInterface(passphrase, keyStorage);
					if (!isReady) {
						System.out.println("failed connecting ssh");
						error = new StringBuilder().append("Unable to establish secure connection to evbeLor. Maybe the given password is wrong or the SSH port (").append(sshPort).append(") is blocked?").toString();
					} else {
						fireSftpContainerReady();
					}
				} else {
					error = "No key in evbeLor";
				}
				isInitiated = true;
			}
			public void keyRequestingFailed(String error) {
				System.out.println(new StringBuilder().append("keyRequestingFailed(").append(error).append(")").toString());
				SftpContainer.this.error = new StringBuilder().append("Unable to establish a connection to evbeLor.(").append(error).append(")").toString(); 
				isInitiated = true;
			}
		};
		
		Thread initThread = new Thread() {
			public void run() {
				keyStorage.init(listener, true, true);
			}
		};
		
		initThread.start();
		
		// Polls every 200 ms and swallows interrupts, so the wait ends only when a callback sets
		// isInitiated.
		while(!isInitiated) {
			try { Thread.sleep(200); } catch (InterruptedException e) {}
		}
		
		if (error != null) throw new EvbeLorSftpException(error);
	}
	
	public boolean isReady() {
		return isReady;
	}
	
	/**
	 * Replaces any earlier transfer object even when the connection test fails, so
	 * getFileInterface can return an unconnected instance.
	 */
	private boolean createFileInterface(String passphrase, KeyStorageInterface keyStorage) {
		fi = new SftpTransfer(host, sshPort, keyStorage.getUsername(), passphrase, keyStorage);
		return fi.testConnection();
	}
	
	public FileInterface getFileInterface() {
		return fi;
	}
}
