/*
 * Pairs a 22-byte Header with a body. A received packet is parsed, with hCommand choosing the body
 * class, while static factories build outgoing packets. getBytes joins both parts for sending.
 * testReachable probes the header's hIP on a background thread and stores the outcome in
 * reachable, which isReachable returns.
 */
package de.evbelor.net.mcast.packets.v2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class EpDatagram {

	/**
	 * 2 until a probe finishes, 1 if reachable, 0 if not; an IOException leaves the value
	 * unchanged.
	 */
	private int reachable = 2;
	
	private Header header;
	private EpDatagramBody body;
	
	public EpDatagram(byte[] input, int offset, int length) throws Exception {
		header = new Header(input, offset);
		// The body starts right after the 22-byte header; any command other than 2, 4, 5 or 8
		// leaves body null, and toString, isInRescueMode and getBytes then throw
		// NullPointerException.
		switch(header.getPropertyShort("hCommand"))
		{
		case 0x0002: {body = new BodyBeaconEP(input, offset+22); break;}
		case 0x0004: {body = new BodyConfig(input, offset+22, length); break;}
		case 0x0005: {body = new BodyControl(input, offset+22); break;}
		case 0x0008: {body = new BodyJSON(input, offset+22, length); break;}
		}
	}

	public EpDatagram(Header header, EpDatagramBody body) {
		this.header = header;
		this.body = body;
	}

	public Header getHeader()
	{
		return header;
	}
	
	public EpDatagramBody getBody() {
		return body;
	}

	public String toString()
	{
		return body.getDescription();
	}
	
	public static EpDatagram getDiscoverDatagram(short type) {
		return new EpDatagram(Header.getInstance((short)0x0001, type), BodyDiscover.getInstance());
	}

	public static EpDatagram getBeaconDatagram(short srcType) {
		// Only source types 0x40 and 0x200 get a beacon; any other type returns null.
		switch(srcType)
		{
			case 0x40: return new EpDatagram(Header.getInstance((short)0x0002, srcType), BodyBeaconApplication.getInstance());
			case 0x200: return new EpDatagram(Header.getInstance((short)0x0002, srcType), BodyBeaconApplication.getInstance());
		}
		return null;
	}

	public static EpDatagram getConfigDatagram(short srcType, byte configAction, String str) {
		return new EpDatagram(Header.getInstance((short)0x0004, srcType), BodyConfig.getInstance(str, configAction));
	}

	public static EpDatagram getDatagram(short cmd, short srcType, EpDatagramBody body) {
		return new EpDatagram(Header.getInstance(cmd, srcType), body);
	}
	
	public static EpDatagram getControlDatagram(short srcType, byte type, short action) {
		return new EpDatagram(Header.getInstance((short)0x0005, srcType), BodyControl.getInstance(type, action));
	}
	
	public void testReachable(final ActionListener al) {
		new Thread() {
			public void run() {
				try {
					// Waits up to 5000 ms; the listener runs on this worker thread and is not
					// called when an IOException occurs.
					if (header.getInetAddress("hIP").isReachable(5000)) reachable = 1;
					else reachable = 0;
					al.actionPerformed(new ActionEvent(EpDatagram.this, 0, "reachable"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public int isReachable()
	{
		return reachable;
	}
	
	public boolean isInRescueMode()
	{
		// Bit 0x100 of bFlags marks rescue mode; only BodyBeaconEP sets bFlags.
		if ((body.getPropertyShort("bFlags")&0x100)>0) return true;
		return false;
	}
	
	public byte[] getBytes() {
		byte[] bHeader = header.getBytes();
		byte[] bBody = body.getBytes();
		// A non-zero body length fixes the total size and leaves the rest zero: a 4-byte control
		// body gives 192 bytes (22 header, 4 body, 166 zeros). A length of 0 gives exactly header
		// plus body.
		byte[] ret = new byte[body.getLength()==0?bHeader.length+bBody.length:body.getLength()];
		System.arraycopy(bHeader, 0, ret, 0, bHeader.length);
		System.arraycopy(bBody, 0, ret, bHeader.length, bBody.length);
		return ret;
	}

}
