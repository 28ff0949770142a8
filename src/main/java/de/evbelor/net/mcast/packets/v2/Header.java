/*
 * Holds the 22-byte version-2 header as named properties. They are filled either by parsing
 * received bytes or by getInstance for outgoing packets, and getBytes writes them back. Layout:
 * magic 0, version 1, command 2–3, MAC 6–11, source type 12–13, IP 14–17, netmask 18–21; bytes 4–5
 * are neither read nor written.
 */
package de.evbelor.net.mcast.packets.v2;

import de.evbelor.net.mcast.utils.DataContainer;
import de.evbelor.net.mcast.utils.MCastTools;

public class Header extends DataContainer {

	public Header(byte[] input, int offset) {
		setProperty("hMagic", input[0+offset]);
		setProperty("hVersion", input[1+offset]);
		setProperty("hCommand", MCastTools.getShort(input, offset+2));
		setProperty("hMac", MCastTools.getBytes(input, offset+6,6));
		setProperty("hType", MCastTools.getShort(input, offset+12));
		setProperty("hIP", MCastTools.getBytes(input, offset+14,4));
		setProperty("hNetmask", MCastTools.getBytes(input, offset+18,4));
	}
	
	public Header() {
	}

	public static Header getInstance(short cmd, short srcType)
	{
		Header header = new Header();
		// Outgoing headers use magic 3, protocol version 2, an all-zero MAC and netmask, and IP
		// 127.0.0.1.
		header.setProperty("hMagic", new Byte((byte)0x03));
		header.setProperty("hVersion", new Byte((byte)0x02));
		header.setProperty("hCommand", new Short(cmd));
		header.setProperty("hMac", new byte[6]);
		header.setProperty("hType", new Short(srcType));
		byte[] ip;
		header.setProperty("hIP", ip = new byte[4]);
		ip[0] = 127;
		ip[3] = 1;
		header.setProperty("hNetmask", new byte[4]);
		return header;
	}
	
	public byte[] getBytes() {
		// A fixed 22 bytes, matching the offset that EpDatagram uses to find the body.
		byte[] ret = new byte[22];
		ret[0] = getPropertyByte("hMagic");
		ret[1] = getPropertyByte("hVersion");
		MCastTools.setShort(getPropertyShort("hCommand"),ret, 2);
		MCastTools.setBytes(getPropertyByteArray("hMac"),ret, 6, 6);
		MCastTools.setShort(getPropertyShort("hType"),ret, 12);
		MCastTools.setBytes(getPropertyByteArray("hIP"),ret, 14, 4);
		MCastTools.setBytes(getPropertyByteArray("hNetmask"),ret, 18, 4);
		return ret;
	}
	
}
