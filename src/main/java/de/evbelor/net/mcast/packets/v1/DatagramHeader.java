/*
 * Parses the fixed header at the start of a received version-1 packet's data: magic and version
 * bytes, a little-endian command and flags, and a six-byte MAC. The sender address comes from the
 * packet itself, not from the data.
 */
package de.evbelor.net.mcast.packets.v1;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class DatagramHeader {

	private int magic;
	private int version;
	private int command;
	private int flags;
	private byte[] macAddress = new byte[6];
	private InetAddress inetAddress;
	
	public DatagramHeader( DatagramPacket p) {
		inetAddress = p.getAddress();
		byte[] header = p.getData();
		magic = header[0] & 0xFF;
		version = header[1] & 0xFF;
		// Byte 3 is the high byte, so bytes 2=0x02 and 3=0x00 give command 2.
		command = ((header[3] & 0xFF) << 8) + (header[2] & 0xFF);
		flags = ((header[5] & 0xFF) << 8) + (header[4] & 0xFF);
		System.arraycopy(header, 6, macAddress, 0, 6);
	}
	
	public int getVersion() {
		return version;
	}
	
	public int getCommand() {
		return command;
	}
	
	public InetAddress getInetAddress() {
		return inetAddress;
	}
	
	public byte[] getMacAddress() {
		return macAddress;
	}
	
	public String getMacAddressAsString() {
		return dumpBytes(macAddress);
	}
	
	public static String dumpBytes(byte[] bs) {
		StringBuffer ret = new StringBuffer();
		for (int i=0;i<bs.length;i++) {
			if (i!=0) ret.append("-");
			// Adding 256 makes three hex digits, so substring(1) leaves two: byte 0x0A gives
			// "10a", then "0a". A MAC prints like "00-1a-2b-3c-4d-5e".
			String hex = Integer.toHexString(256+(bs[i]&255)).substring(1);
			ret.append((hex.length()<2?"0":"")+hex);
		}
		return ret.toString();
	}

}
