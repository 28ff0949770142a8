package de.evbelor.net.bmx.interfaces;

/**
 * The side of a BMX connection that its socket thread and address table call back.
 */
public interface IBMXConnection {

	public void parsePacket(byte[] befehl, int length);
	public boolean openSocket();
	public void socketConnectionInterrupted();
	public void sendAddressTableStatus(int received, int all);
	public void addressTableCompleted();
	public void socketDisconnectionFailed(Exception e);
}
