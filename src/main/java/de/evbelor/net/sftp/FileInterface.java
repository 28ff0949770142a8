package de.evbelor.net.sftp;

import java.io.InputStream;
import java.net.NoRouteToHostException;

/**
 * Read access to the files of a device.
 */
public interface FileInterface {

	public InputStream readFromFile(String file, boolean printError) throws NoRouteToHostException;
}
