/*
 * Single call that opens a socket to a host and port, returning a boolean.
 */
package de.evbelor.net.bmx.interfaces;

public interface IBMXConnectionThread {

	public boolean openSocket(String hostname, int port);
}
