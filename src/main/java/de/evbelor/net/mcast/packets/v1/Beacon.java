/*
 * Decodes one version-1 beacon body into fixed fields. It reads a raw byte array starting at a
 * given offset, after a DatagramHeader. The constructor does all the parsing at once through the
 * three read helpers at the end of the class, and nothing is read again later. The getters return
 * the stored values, while getSerialNrString, getCompleteVersion and toString format them for
 * display.
 */
package de.evbelor.net.mcast.packets.v1;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

public class Beacon extends BasicDatagram {
	
	public final static int VS_MAJOR = 0;
	public final static int VS_MINOR = 1;
	public final static int VS_MICRO = 2;
	public final static int VS_PRE = 3;
	
	private int sernr;
	private int type;
	private int eibSysID;
	private String eibAddress;
	private String name;
	private String build;
	private InetAddress inetAdress;
	private int[] version = new int[4];
	
	public Beacon( DatagramHeader header, byte[] input, int offset)
	{
		super( header);
		
		// Field layout relative to offset: serial 0–3, type 4–5, system id 6–7, address 8–9, name
		// from 10 (up to 31 bytes), IP 42–45, four version ints 46–61, build from 62 (up to 31
		// bytes).
		sernr = getInt(input,offset);
		type=getShort(input,offset+4);
		eibSysID=getShort(input,offset+6);
		// The high nibble of byte 9, then its low nibble, then all of byte 8: bytes 8=0x05 and
		// 9=0x12 give "1.2.5".
		eibAddress=(((input[offset+9]&0xf0)>>4)+"."+(input[offset+9]&0x0f)+"."+(input[offset+8]&255));
		name=getString(input,offset+10,31);
		byte[] ip = {input[offset+42],input[offset+43],input[offset+44],input[offset+45]};
		version[VS_MAJOR] = getInt(input, offset+46);
		version[VS_MINOR] = getInt(input, offset+50);
		version[VS_MICRO] = getInt(input, offset+54);
		version[VS_PRE] = getInt(input, offset+58);
		try {
			// getByAddress accepts any four-byte array as an IPv4 address; if the exception is
			// caught, inetAdress stays null.
			inetAdress=InetAddress.getByAddress(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		build=getString(input,offset+62,31);
	}
	
	public int getSerialNr() {
		return sernr;
	}

	public String getSerialNrString() {
		// Pads to ten digits, so serial 42 gives "BT0000000042".
		return "BT"+new DecimalFormat("0000000000").format(getSerialNr());
	}
	
	public int getType() {
		return type;
	}

	public int getEibSysId() {
		return eibSysID;
	}

	public String getEibAddress() {
		return eibAddress;
	}

	public String getName() {
		return name;
	}

	public String getBuild() {
		return build;
	}

	public InetAddress getInetAddress() {
		return inetAdress;
	}
	
	public int[] getVersion() {
		return version;
	}
	
	public int getVersion(int type) {
		return version[type];
	}

	public String getCompleteVersion() {
		return getVersion(VS_MAJOR)+"."+getVersion(VS_MINOR)+"."+getVersion(VS_MICRO)+"."+(getVersion(VS_PRE) == 0?"":"pre")+getVersion(VS_PRE);
	}

	@Override
	public String toString() {
		return name+" ("+getSerialNrString()+")";
	}

	public String getString( byte[] ar, int start, int len)
	{
		StringBuffer sb = new StringBuffer(31);
		// Copies at most len bytes and stops at the first zero byte; each byte becomes the char
		// with the same unsigned value.
		for (int i=0;i<len;i++) 
			if (ar[start+i]!=0) sb.append((char)(ar[start+i]&255));
			else break;
		return sb.toString();
	}
	
	public int getInt( byte[] ar, int ind)
	{
		// Little-endian: the byte at ind is least significant, so {0x01,0,0,0} gives 1.
		int ret=(ar[ind+3]&(255))<<24;
		ret+=(ar[ind+2]&(255))<<16;
		ret+=(ar[ind+1]&(255))<<8;
		ret+=(ar[ind]&(255));
		return ret;
	}

	public short getShort( byte[] ar, int ind)
	{
		// A 16-bit little-endian read whose += wraps in short, so {0x34,0x12} gives 0x1234 and a
		// high byte of 0x80 or more gives a negative value.
		short ret=(short)((ar[ind+1]&(255))<<8);
		ret+=(ar[ind]&(255));
		return ret;
	}

}
