/*
 * Holds a four-byte control body: version, type and a 16-bit action. Parsed instances serialize to
 * nothing. getInstance returns an anonymous subclass that writes those four bytes, which
 * EpDatagram.getBytes pads to 192.
 */
package de.evbelor.net.mcast.packets.v2;

import de.evbelor.net.mcast.utils.MCastTools;

public class BodyControl extends EpDatagramBody {

	@Override
	public String getDescription() {
		return null;
	}

	private BodyControl() {	
	}

	public BodyControl(byte[] input, int offset) {
		setProperty("controlVersion", input[offset+0]);
		setProperty("controlType", input[offset+1]);
		setProperty("controlAction", MCastTools.getShort(input, offset+2));
	}

	public static BodyControl getInstance(byte type, short action)
	{
		BodyControl body = new BodyControl()
		{
			public byte[] getBytes()
			{
				// Mirrors the parsing constructor: version at 0, type at 1, action at 2–3.
				byte[] ret = new byte[4];
				ret[0] = getPropertyByte("controlVersion");
				ret[1] = getPropertyByte("controlType");
				MCastTools.setShort(getPropertyShort("controlAction"), ret, 2);
				return ret;
			}
		};
		// Outgoing control bodies always carry version 1.
		body.setProperty("controlVersion", new Byte((byte)0x01));
		body.setProperty("controlType", new Byte(type));
		body.setProperty("controlAction", new Short(action));
		return body;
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
