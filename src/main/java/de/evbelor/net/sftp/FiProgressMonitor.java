package de.evbelor.net.sftp;

/**
 * Progress of a file copy: init once, count per chunk (false cancels), end at the close.
 */
public interface FiProgressMonitor {

	public void init(int op, String src, String dest, long max);
	public void end();
	public boolean count(long count);
}
