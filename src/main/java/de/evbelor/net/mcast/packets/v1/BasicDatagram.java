package de.evbelor.net.mcast.packets.v1;

/**
 * A version-1 datagram: its header and the body read by the subclass.
 */
public class BasicDatagram {

	protected DatagramHeader header;

	public BasicDatagram(DatagramHeader header) {
		this.header = header;
	}

	public DatagramHeader getHeader() {
		return header;
	}
}
