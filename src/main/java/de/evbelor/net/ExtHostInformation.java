/*
 * Adds nothing of its own: both constructors forward to HostInformation, and the shorter one
 * passes a null product, so the standard paths are used.
 */
package de.evbelor.net;

import java.io.IOException;

/**
 * host information with an explicitly given protocol
 */
public class ExtHostInformation extends HostInformation {
	public ExtHostInformation(String protocol, String host, int http_port) throws IOException {
		this(protocol,host,http_port,null);
	}

	public ExtHostInformation(String protocol, String host, int http_port,String product) throws IOException {
		super(protocol,host,http_port,product);
	}
}
