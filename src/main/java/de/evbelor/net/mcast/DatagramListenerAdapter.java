/*
 * Implements four DatagramListener callbacks as empty methods, so a subclass overrides only the
 * beacon, JSON or config events it cares about.
 */
package de.evbelor.net.mcast;

import de.evbelor.net.mcast.packets.v1.Beacon;
import de.evbelor.net.mcast.packets.v2.EpDatagram;

import java.net.InetAddress;

public abstract class DatagramListenerAdapter implements DatagramListener {

	@Override public void receivedBeacon(Beacon b) {}
	@Override public void receivedBeacon(EpDatagram b) {}
	@Override public void receivedJSON(EpDatagram b, InetAddress srcAddr, int srcPort) {}
	@Override public void receivedConfig(EpDatagram b, InetAddress srcAddr, int srcPort) {}
	
	
	
}
