/*
 * Tests BMXPackets, which builds the byte packets exchanged with the device, and BMXTelegram,
 * which decodes telegram packets. Packets start with a two-byte little-endian length and a
 * two-byte command, so the hex strings expected here can be read field by field. The tests cover
 * telegrams, the enhanced 38-byte form, date conversion, connection packets, large packets and job
 * requests.
 */
package de.pelravan.globals.bmx;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.HexUtils;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.LibID;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class BMXPacketsTest {

	private static String hex(byte[] b) {
		return HexUtils.bytesToHex(b);
	}

	@Test
	void telegramIsBuiltAndDecoded() {
		// Group address 0x0A03 with both flags set, a two-byte data size and the value bytes 0x0C,
		// 0x1A.
		byte[] p = BMXPackets.constructTelegram(0x0A03, true, true, BMXPackets.STATUS_TYPE_EXT_SCHALT, BMXPackets.STATUS_DATASIZE_2BYTE, new byte[] { 0x0C, 0x1A });
		assertEquals(34, p.length);
		// Length 0x22 = 34 little-endian, then 04 00, then the address 0x0A03 lowest byte first.
		assertEquals("22000400030a", hex(p).substring(0, 12));
		assertEquals((byte) 0xE6, p[16]);
		assertEquals(0x40, p[17]);
		// Decoding the built bytes gives the address, type, size and both flags back.
		BMXTelegram t = new BMXTelegram(p);
		assertEquals(0x0A03, t.getAddress());
		assertEquals(BMXTelegram.TYPE_EXT_SCHALT, t.getStatusFunction());
		assertEquals(BMXPackets.STATUS_DATASIZE_2BYTE, t.getStatusDatasize());
		assertTrue(t.isExtern());
		assertTrue(t.getStatusTrace());
		// A 34-byte telegram has no enhanced part; that needs the 38-byte form below.
		assertFalse(t.isEnhanced());
		assertEquals("extern Ext_Schalt", t.getCompleteTypeString());
		// The value field holds the given bytes followed by zero.
		assertArrayEquals(new byte[] { 0x0C, 0x1A, 0 }, new byte[] { t.getValue()[0], t.getValue()[1], t.getValue()[2] });
		// A negative address makes the builder return null.
		assertNull(BMXPackets.constructTelegram(-1, 0, 0, new byte[0]));
	}

	@Test
	void telegramRebuiltFromATelegramKeepsItsDate() {
		// The short overload has no flag arguments; the decoded telegram still reports trace set.
		byte[] p = BMXPackets.constructTelegram(5, BMXPackets.STATUS_TYPE_INT_ANTWORT, 1, new byte[] { 1 });
		// Bytes 8 to 15 hold the date as a double, written here directly into the packet.
		System.arraycopy(BMXPackets.doubleToByteArray(43000.5), 0, p, 8, 8);
		BMXTelegram t = new BMXTelegram(p);
		assertTrue(t.getStatusTrace());
		// Rebuilding from a decoded telegram carries its date over unchanged.
		assertEquals(43000.5, new BMXTelegram(BMXPackets.constructTelegram(t)).getDate());
	}

	@Test
	void timestampsOfSummerAndWinterConvertBack() {
		// Both conversions use the default time zone, so it is pinned for the test and restored in
		// finally for the tests that follow.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			// The two dates lie 100 days apart, and each must survive the round trip through
			// milliseconds within 1e-9.
			assertEquals(43000.5, BMXTelegram.toDouble(BMXTelegram.toMilliseconds(43000.5)), 1e-9);
			assertEquals(43100.5, BMXTelegram.toDouble(BMXTelegram.toMilliseconds(43100.5)), 1e-9);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void enhancedTelegramCarriesSourceAndPriority() {
		// The enhanced form is a normal 34-byte telegram plus four bytes.
		byte[] p = new byte[38];
		System.arraycopy(BMXPackets.constructTelegram(5, 6, 1, new byte[] { 1 }), 0, p, 0, 34);
		p[34] = 0x03;
		// Bytes 0x03 and 0x12 give the physical address 1.2.3: 0x12 gives 1 and 2, and 0x03 gives
		// 3.
		p[35] = 0x12;
		// 0x3C decodes to the repeat flag set, repeat count 3 and the priority "Low operational".
		p[36] = (byte) (0x30 | 0x0C);
		p[37] = BMXTelegram.BT_SRC_TYPE_EIB;
		BMXTelegram t = new BMXTelegram(p);
		assertTrue(t.isEnhanced());
		assertEquals("1.2.3", t.getPhysAdrRepresentation(true));
		assertTrue(t.isRepeatition());
		assertEquals(3, t.getRcnt());
		assertEquals("Low operational", t.getPriorityRepresentation(true));
		assertEquals("EIB", t.getSrcTypeRepresentation(false));
		// With 0x02 and a job source, the repeat flag is clear and both the physical address and
		// priority texts come out empty.
		p[36] = 0x02;
		p[37] = BMXTelegram.BT_SRC_TYPE_JOB;
		t = new BMXTelegram(p);
		assertFalse(t.isRepeatition());
		assertEquals("", t.getPhysAdrRepresentation(true));
		assertEquals("", t.getPriorityRepresentation(true));
		// 0x80 is not a known source type.
		p[37] = (byte) 0x80;
		assertEquals("<unknown>", new BMXTelegram(p).getSrcTypeRepresentation(false));
	}

	@Test
	void connectionPacketsHaveTheirLayout() {
		// The four-byte packets are the length 4 and a command code only.
		assertEquals("04000a00", hex(BMXPackets.constructPingPacket()));
		assertEquals("04000b00", hex(BMXPackets.constructPongPacket()));
		assertEquals("04000200", hex(BMXPackets.constructOfflinePacket()));
		assertEquals("04000600", hex(BMXPackets.constructGetTeleTabelle()));
		// The length is 14 = 2 + 2 + 4 + 5 + 1. Then come command 0, the value 3 as a four-byte
		// little-endian int, and the name bytes ending in a zero byte.
		assertEquals("0e00000003000000737461727400", hex(BMXPackets.constructBMXIdentification(3, "start")));
		// Same layout as the identification packet, with command 1 and value 1.
		assertEquals("0e00010001000000737461727400", hex(BMXPackets.constructOnlinePacket("start")));
		assertEquals("09001e000100000000", hex(BMXPackets.constructGetSystem(BMXPackets.BMX_GetSystem_EP_TIME, "")));
		// Command 0x82 and the value 1 in one byte; the id bytes follow with no ending zero.
		assertEquals("07008200016964", hex(BMXPackets.constructAuthPacket(1, "id")));
		assertEquals("060081000300", hex(BMXPackets.constructEnOcean(BMXPackets.BMX_EnOcean_RAW_CONNECT, new byte[0])));
	}

	@Test
	void largePacketsCarryATwoByteLength() {
		// The length field 0x0110 = 272 needs both length bytes; the command is 0x7B.
		byte[] crypto = BMXPackets.constructBMXCrypto(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 2, 0x1234);
		assertEquals("10017b00020000000200000034120000", hex(crypto).substring(0, 32));
		// Key bytes are checked at offsets 91 and 117, past the 16-byte head.
		assertEquals(1, crypto[16 + 75]);
		assertEquals(8, crypto[16 + 101]);
		// A 300-byte parameter pushes the packet past 255 bytes, so the whole length must be read
		// from both bytes.
		byte[] store = BMXPackets.constructStoreAutoItem(new BMXJobData(new LibID(2, 4, 0), "Scene", false, new byte[300]));
		assertEquals(store.length, (store[0] & 0xFF) | (store[1] & 0xFF) << 8);
		// 103 is the store command; get uses 0x66 = 102 and delete uses 105.
		assertEquals(103, store[2]);
		// The UDP monitor packet begins with length 0x05F0 = 1520 and command 0x84.
		assertEquals("f0058400", hex(BMXPackets.constructUDPMonitor(1, 0, 0, 0, 0, 0, new byte[0])).substring(0, 8));
	}

	@Test
	void jobRequestsCarryLibIdAndName() {
		BMXJobData job = new BMXJobData(new LibID(2, 4, 0), "Scene", false, new byte[0]);
		// Length 14 = 2 + 2 + 4 + 5 + 1, command 0x66, the LibID(2, 4, 0) bytes 00 04 02 00, then
		// the name and a zero byte.
		assertEquals("0e00660000040200" + hex("Scene".getBytes()) + "00", hex(BMXPackets.constructGetAutoItem(job)));
		assertEquals(105, BMXPackets.constructDeleteAutoItem(job)[2]);
		// The auto possibility request is 9 bytes with command 0x64.
		assertEquals("0900640000000000", hex(BMXPackets.constructAutoPossibility()).substring(0, 16));
		byte[] trace = BMXPackets.constructTraceListeFiltered((short) 1, BMXPackets.TRACE_LISTE_FILTERED_MODUS_BETWEEN,
				BMXPackets.TRACE_LISTE_FILTERED_ADDR_GRP_XOR_PHYS, (byte) 0, (short) 10, new int[] { 0x0A03 }, 0x1203, null, null);
		assertEquals(0x74, trace[6]);
		// The one address filter 0x0A03 lands lowest byte first at bytes 10 and 11.
		assertEquals("030a", hex(trace).substring(20, 24));
	}
}
