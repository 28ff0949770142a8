/*
 * Discovery body whose ten bytes are built fresh on each getBytes call; EpDatagram then pads them
 * to 192.
 */
package de.evbelor.net.mcast.packets.v2;

import de.evbelor.net.mcast.utils.MCastTools;

import java.util.Random;

public class BodyDiscover extends EpDatagramBody {

	@Override
	public String getDescription() {
		return null;
	}

	public BodyDiscover(short toDiscover) {
	}

	public static BodyDiscover getInstance()
	{
		return new BodyDiscover((short)0xFFFF);
	}

	@Override
	public byte[] getBytes() {
		// Bytes 0–1 hold 0xFFFF, bytes 2–5 a new random int on each call, and bytes 6–9 stay zero.
		byte[] ret = new byte[10];
		MCastTools.setShort((short)0xFFFF, ret, 0);
		MCastTools.setInt(new Random().nextInt(), ret, 2);
		return ret;
	}
	
	@Override
	public int getLength() {
		return 192;
	}

}
