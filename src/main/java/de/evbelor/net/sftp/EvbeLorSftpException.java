/*
 * Checked exception carrying a user-facing message for SFTP setup failures.
 */
package de.evbelor.net.sftp;

public class EvbeLorSftpException extends Exception {

	public EvbeLorSftpException(String message) {
		super(message);
	}

}
