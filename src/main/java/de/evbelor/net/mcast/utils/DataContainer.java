/*
 * A string-keyed HashMap holding values of mixed types, with typed getters that cast or unbox the
 * stored object. A missing key gives null from reference getters and a NullPointerException from
 * primitive ones, and a value of another type throws ClassCastException.
 */
package de.evbelor.net.mcast.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

@SuppressWarnings("serial")
public class DataContainer extends HashMap<String, Object> {
	
	public void setProperty(String key, Object obj) {
		put(key, obj);
	}
	
	public Object getPropertyObject(String key) {
		return get(key);
	}
	
	public String getPropertyString(String key) {
		return (String)get(key);
	}

	public int getPropertyInteger(String key) {
		return (Integer) get(key);
	}
	
	public short getPropertyShort(String key) {
		return (Short) get(key);
	}
	
	public long getPropertyLong(String key) {
		return (Long) get(key);
	}
	
	public double getPropertyDouble(String key) {
		return (Double) get(key);
	}
	
	public boolean getPropertyBoolean(String key) {
		return (Boolean) get(key);
	}
	
	public byte getPropertyByte(String key) {
		return (Byte) get(key);
	}
	
	public char getPropertyChar(String key) {
		return (Character) get(key);
	}
	
	public byte[] getPropertyByteArray(String key) {
		return (byte[]) get(key);
	}
	
	public int[] getPropertyIntegerArray(String key) {
		return (int[]) get(key);
	}
	
	/**
	 * Expects the stored array to be 4 or 16 bytes long; InetAddress.getByAddress rejects other
	 * lengths with UnknownHostException, which becomes null here.
	 */
	public InetAddress getInetAddress(String key) {
		try {
			return InetAddress.getByAddress(getPropertyByteArray(key));
		} catch (UnknownHostException e) {
			return null;
		}
	}
	
	/**
	 * Formats the first four bytes as a dotted quad; & 0xFF turns signed bytes into 0..255, so
	 * byte -64 prints as 192.
	 */
	public String getPropertyIP(String key) {
		byte[] ba = getPropertyByteArray(key);
		return new StringBuilder().append(ba[0] & 0xFF).append(".").append(ba[1] & 0xFF).append(".").append(ba[2] & 0xFF).append(".").append(ba[3] & 0xFF).toString();
	}
	
}
