/*
 * Empty beacon body for outgoing packets: it has no bytes but a length of 192, so
 * EpDatagram.getBytes sends a zero-filled 192-byte packet behind the header.
 */
package de.evbelor.net.mcast.packets.v2;

public class BodyBeaconApplication extends EpDatagramBody {

	public static BodyBeaconApplication getInstance()
	{
		return new BodyBeaconApplication();
	}
	
	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public byte[] getBytes() {
		return new byte[0];
	}
	
	@Override
	public int getLength() {
		return 192;
	}

}
