/*
 * Checks the v2 EpDatagram, which is a 22-byte header followed by a body whose class depends on
 * the packet. Datagrams are built by the static factories and parsed back from their bytes. Most
 * are padded to 192 bytes, but JSON datagrams are not. Offsets are written with MCastTools, which
 * stores numbers little-endian.
 */
package de.evbelor.net.mcast.packets.v2;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.evbelor.net.mcast.utils.MCastTools;

import org.junit.jupiter.api.Test;

class EpDatagramTest {

	/** A device beacon as a gateway sends it: header with hIP, body fields at their offsets. */
	private static byte[] deviceBeacon(short type, short flags) {
		byte[] b = new byte[192];
		b[0] = 3;
		b[1] = 2;
		MCastTools.setShort((short) 2, b, 2);
		// The short at offset 12 is read back as hType and the four bytes at 14 as hIP; the body
		// begins at offset 22.
		MCastTools.setShort(type, b, 12);
		MCastTools.setBytes(new byte[] { 10, 0, 0, 7 }, b, 14, 4);
		MCastTools.setBytes(new byte[] { (byte) 255, (byte) 255, (byte) 255, 0 }, b, 18, 4);
		MCastTools.setInt(42, b, 22);
		// Stored little-endian as 05 12, the value 0x1205 reads back as bAddress 1/2/5.
		MCastTools.setShort((short) 0x1205, b, 28);
		MCastTools.setString("Office", b, 30, 32);
		MCastTools.setString("3.3.5-pre2", b, 62, 16);
		// Offsets 22 + 126 and 22 + 132 are body offsets 126 and 132: the HTTP port, and the flags
		// that rescue mode is read from.
		MCastTools.setShort((short) 8080, b, 22 + 126);
		MCastTools.setShort(flags, b, 22 + 132);
		return b;
	}

	@Test
	void discoverIsPadded192BytesWithHeaderAndMarker() {
		byte[] b = EpDatagram.getDiscoverDatagram((short) 0x40).getBytes();
		assertEquals(192, b.length);
		assertArrayEquals(new byte[] { 3, 2, 1, 0 }, MCastTools.getBytes(b, 0, 4));
		assertEquals(0x40, MCastTools.getShort(b, 12));
		// The discover header carries the requested type 0x40 and the loopback address, and its
		// body starts with the marker 0xFFFF.
		assertArrayEquals(new byte[] { 127, 0, 0, 1 }, MCastTools.getBytes(b, 14, 4));
		assertEquals((short) 0xFFFF, MCastTools.getShort(b, 22));
	}

	@Test
	void deviceBeaconIsParsed() throws Exception {
		EpDatagram d = new EpDatagram(deviceBeacon((short) 0x0100, (short) 0), 0, 192);
		BodyBeaconEP body = (BodyBeaconEP) d.getBody();
		assertEquals("Office (BT0000000042)", d.toString());
		assertEquals("3.3.5-pre2", body.getCompleteVersion());
		assertEquals("1/2/5", body.getPropertyString("bAddress"));
		assertEquals(8080, body.getPropertyShort("bPortHttp"));
		assertEquals("10.0.0.7", d.getHeader().getPropertyIP("hIP"));
		assertEquals(0x0100, d.getHeader().getPropertyShort("hType"));
		// The header's bytes are exactly the first 22 bytes of the packet, so the header ends
		// where the body begins.
		assertArrayEquals(MCastTools.getBytes(deviceBeacon((short) 0x0100, (short) 0), 0, 22), d.getHeader().getBytes());
		assertFalse(d.isInRescueMode());
		assertTrue(new EpDatagram(deviceBeacon((short) 0x0100, (short) 0x0101), 0, 192).isInRescueMode());
	}

	@Test
	void ownBeaconOnlyForApplicationTypes() throws Exception {
		byte[] b = EpDatagram.getBeaconDatagram((short) 0x40).getBytes();
		assertEquals(192, b.length);
		assertEquals(2, new EpDatagram(b, 0, b.length).getHeader().getPropertyShort("hCommand"));
		// No beacon of its own is built for the device type 0x0100; the factory returns null.
		assertNull(EpDatagram.getBeaconDatagram((short) 0x0100));
	}

	@Test
	void controlBodyRoundTrips() throws Exception {
		byte[] b = EpDatagram.getControlDatagram((short) 0x40, (byte) 3, (short) 0x1234).getBytes();
		assertEquals(192, b.length);
		EpDatagramBody body = new EpDatagram(b, 0, b.length).getBody();
		assertEquals(1, body.getPropertyByte("controlVersion"));
		assertEquals(3, body.getPropertyByte("controlType"));
		assertEquals(0x1234, body.getPropertyShort("controlAction"));
	}

	@Test
	void configBodyIsBuiltAndDeviceConfigIsParsed() throws Exception {
		byte[] out = EpDatagram.getConfigDatagram((short) 0x40, (byte) 0, "abc").getBytes();
		assertEquals(192, out.length);
		// The config command is the short 4 at offset 2; the body holds 1, then the given type 0,
		// then the text with a closing zero.
		assertEquals(4, MCastTools.getShort(out, 2));
		assertArrayEquals(new byte[] { 1, 0, 'a', 'b', 'c', 0 }, MCastTools.getBytes(out, 22, 6));
		byte[] umlauts = "Zürich".getBytes();
		// The text is written as the bytes String.getBytes gives in the default charset, umlaut
		// included.
		assertArrayEquals(umlauts, MCastTools.getBytes(EpDatagram.getConfigDatagram((short) 0x40, (byte) 0, "Zürich").getBytes(), 24, umlauts.length));

		// An incoming config datagram is built from the copied header, body byte 1 and three text
		// bytes at offset 28; the string stops at the packet's end, 31, which gives nam.
		byte[] in = new byte[31];
		System.arraycopy(out, 0, in, 0, 22);
		in[22] = 1;
		System.arraycopy("name=x".getBytes(), 0, in, 28, 3);
		EpDatagramBody body = new EpDatagram(in, 0, 31).getBody();
		assertEquals("nam", body.getPropertyString("configChangedString"));
	}

	@Test
	void jsonRequestRoundTripsThroughItsDatagram() throws Exception {
		JsonArray keys = new JsonArray();
		keys.add("ether_ip");
		BodyJSON req = BodyJSON.getConfigurationRequest(7, 42, keys);
		byte[] b = EpDatagram.getDatagram((short) 8, (short) 0x40, req).getBytes();
		// A JSON datagram is the header plus the body's own bytes, with no padding.
		assertEquals(22 + req.getBytes().length, b.length);

		BodyJSON got = (BodyJSON) new EpDatagram(b, 0, b.length).getBody();
		assertTrue(got.checkVersion());
		assertTrue(got.checkCommand(BodyJSON.CMD_GET_CONFIGURATION));
		assertTrue(got.checkType(BodyJSON.TYPE_REQUEST));
		assertTrue(got.checkInvokeId(7));
		assertEquals(req.getUniquePacketNo(), got.getUniquePacketNo());
		// The serial number and the requested keys travel inside the JSON, under KEY_SERNR and
		// KEY_DATA.
		assertEquals(42, got.getJSON().get(BodyJSON.KEY_SERNR).getAsInt());
		assertEquals("ether_ip", got.getJSON().getAsJsonArray(BodyJSON.KEY_DATA).get(0).getAsString());
	}

	@Test
	void jsonAnswersCarryTheirData() {
		JsonObject values = new JsonObject();
		values.addProperty("ether_ip", "10.0.0.7");
		BodyJSON resp = BodyJSON.getConfigurationResponse(7, 42, values);
		assertTrue(resp.checkType(BodyJSON.TYPE_RESPONSE));
		assertEquals("10.0.0.7", resp.getJSON().getAsJsonObject(BodyJSON.KEY_DATA).get("ether_ip").getAsString());

		BodyJSON msg = BodyJSON.setConfigurationMessage(7, 42, BodyJSON.MSG_UNABLE_TO_DECRYPT, "bad");
		assertTrue(msg.checkCommand(BodyJSON.CMD_SET_CONFIGURATION));
		assertTrue(msg.checkType(BodyJSON.TYPE_MESSAGE));
		assertEquals(BodyJSON.MSG_UNABLE_TO_DECRYPT, msg.getJSON().get(BodyJSON.KEY_MSG_NO).getAsInt());
		// The request's string is stored under KEY_DATA unchanged.
		assertEquals("c2VjcmV0", BodyJSON.setConfigurationRequest(7, 42, "c2VjcmV0").getJSON().get(BodyJSON.KEY_DATA).getAsString());
	}

	@Test
	void jsonWithoutUpnOrVersionFallsBack() throws Exception {
		byte[] text = "{\"cmd\":\"getConfiguration\",\"invokeId\":9}".getBytes();
		BodyJSON body = new BodyJSON(text, 0, text.length);
		// With no unique packet number of its own, the body falls back to the invokeId, 9; with no
		// version, checkVersion fails.
		assertEquals(9, body.getUniquePacketNo());
		assertFalse(body.checkVersion());
		byte[] array = "[1]".getBytes();
		// A top-level JSON array instead of an object fails with ClassCastException.
		assertThrows(ClassCastException.class, () -> new BodyJSON(array, 0, array.length));
	}
}
