/*
 * Single callback, told when an SFTP connection is ready.
 */
package de.evbelor.net.sftp;

public interface SftpContainerListener {

	public void sftpConnectionReady();
}
