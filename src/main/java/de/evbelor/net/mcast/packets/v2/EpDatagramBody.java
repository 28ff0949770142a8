package de.evbelor.net.mcast.packets.v2;

import de.evbelor.net.mcast.utils.DataContainer;

/**
 * Body of a version-2 datagram, placed after the 22-byte header.
 */
public abstract class EpDatagramBody extends DataContainer {

	public abstract String getDescription();

	public abstract byte[] getBytes();

	public abstract int getLength();
}
