/*
 * Decodes a received version-2 beacon body into named properties of the inherited container. The
 * description and version helpers read them back, and EpDatagram.isInRescueMode reads bFlags.
 * EpDatagram passes the offset just past its 22-byte header, and getBytes returns an empty array.
 */
package de.evbelor.net.mcast.packets.v2;

import de.evbelor.net.mcast.utils.MCastTools;

import java.text.DecimalFormat;

public class BodyBeaconEP extends EpDatagramBody {

	public BodyBeaconEP(byte[] input, int offset) {
		// Body layout from offset: serial 0, system id 4, address 6, name 8 (32 bytes), version 40
		// (16), build 56 (64), time 120, four ports 124–130, flags 132, flash used 134, flash free
		// 138, then single bytes at 142 and 143.
		setProperty("bSernr",MCastTools.getInt(input, offset+0));
		setProperty("bSysid",MCastTools.getShort(input, offset+4));
		short s = MCastTools.getShort(input, offset+6);
		// Splits the short into 4-bit, 4-bit and 8-bit groups, so 0x1205 gives "1/2/5".
		setProperty("bAddress",(((s&0xF000)>>12)+"/"+((s&0x0F00)>>8)+"/"+(s&255)));
		setProperty("bName",MCastTools.getString(input, offset+8, 32));
		setProperty("bVersion",MCastTools.getString(input, offset+40, 16));
		setProperty("bBuild",MCastTools.getString(input, offset+56, 64));
		setProperty("bTime",MCastTools.getInt(input, offset+120));
		setProperty("bPortSsh",MCastTools.getShort(input, offset+124));
		setProperty("bPortHttp",MCastTools.getShort(input, offset+126));
		setProperty("bPortBmx",MCastTools.getShort(input, offset+128));
		setProperty("bPortUdp",MCastTools.getShort(input, offset+130));
		setProperty("bFlags",MCastTools.getShort(input, offset+132));
		setProperty("bFlashUsed",MCastTools.getInt(input, offset+134));
		setProperty("bFlashFree",MCastTools.getInt(input, offset+138));
		setProperty("bConfigureSystem",input[offset+142]);
		setProperty("bTtlOrig",input[offset+143]);
	}
	
	public String getCompleteVersion() {
		return getPropertyString("bVersion");
	}

	public String getSerialNrString() {
		// BT is a literal prefix in the pattern, so serial 42 formats as "BT0000000042".
		return new DecimalFormat("BT0000000000").format(getPropertyInteger("bSernr"));
	}
	
	@Override
	public String getDescription() {
		return getPropertyString("bName")+" ("+getSerialNrString()+")";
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
