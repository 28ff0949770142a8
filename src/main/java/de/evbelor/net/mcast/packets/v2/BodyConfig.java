/*
 * Handles a config body. The public constructor parses a received one, and getInstance builds an
 * outgoing one whose anonymous subclass writes the version byte, the message byte and the string.
 * Only message 0x00 carries a string payload when parsed.
 */
package de.evbelor.net.mcast.packets.v2;

import de.evbelor.net.mcast.utils.MCastTools;

public class BodyConfig extends EpDatagramBody {

	@Override
	public String getDescription() {
		return null;
	}

	public BodyConfig(byte[] input, int offset, int length) {
		// Each offset++ steps past one byte, so after these two reads offset points at body byte
		// 2.
		setProperty("configVersion", input[offset++]);
		setProperty("configMessage", input[offset++]);
		switch(getPropertyByte("configMessage"))
		{
		case 0x00: 
			// Starts four bytes further on, at body byte 6, and treats length as the end index in
			// input, so it reads up to the end of the datagram.
			setProperty("configChangedString",new String(MCastTools.getBytes(input, offset+4, length-(offset+4))));
			break;
		}
	}
	
	private BodyConfig() {
	}

	public static BodyConfig getInstance(final String data, final byte configAction)
	{
		BodyConfig body = new BodyConfig()
		{
			public byte[] getBytes()
			{
				byte[] data = getPropertyString("configChangedString").getBytes();
				// Sized for the two leading bytes, the string and two trailing bytes that stay
				// zero.
				byte[] ret = new byte[3+data.length+1];
				ret[0] = getPropertyByte("configVersion");
				ret[1] = getPropertyByte("configMessage");
				System.arraycopy(data, 0, ret, 2, data.length);
				return ret;
			}
		};
		// Outgoing config bodies always carry version 1.
		body.setProperty("configVersion", new Byte((byte)0x01));
		body.setProperty("configMessage", new Byte(configAction));
		body.setProperty("configChangedString", data);
		return body;
	}
	
	public String toString()
	{
		return this.getClass().getName();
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
