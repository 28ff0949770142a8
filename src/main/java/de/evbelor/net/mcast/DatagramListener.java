package de.evbelor.net.mcast;

import de.evbelor.net.mcast.packets.v1.Beacon;
import de.evbelor.net.mcast.packets.v2.EpDatagram;

import java.net.InetAddress;
import java.util.EventListener;

/**
 * Datagrams received by a MulticastThread. DatagramListenerAdapter has an empty version of each.
 */
public interface DatagramListener extends EventListener {

	public void receivedBeacon(Beacon b);
	public void receivedBeacon(EpDatagram b);
	public void receivedJSON(EpDatagram b, InetAddress srcAddr, int srcPort);
	public void receivedConfig(EpDatagram b, InetAddress srcAddr, int srcPort);
}
