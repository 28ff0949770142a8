/*
 * Tests BMXJobData and its relatives. A job goes to its binary package and back, and names decode
 * by charset. The tests also cover the LibID byte layout, which job types a BMXJobList enables,
 * and how basic jobs sort and compare.
 */
package de.pelravan.globals.jobdata;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.knx.address.EIBAddressObject2;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class BMXJobDataTest {

	@Test
	void jobGoesToItsBinaryFormAndBack() {
		// The surrounding spaces in the name do not survive the round trip.
		BMXJobData job = new BMXJobData(BMXJobList.LIBID_SCENE, " Evening ", false, new byte[] { 1, 2, 3 });
		job.addEIBAddressObject2(new EIBAddressObject2("1/2/3(1/2/4)"));
		job.addAddressObjectDummy();
		byte[] b = job.getDataPackage();
		// 26 bytes of header and name, 3 bytes of parameter and 28 bytes for each of the two
		// address objects give 85.
		assertEquals(26 + 3 + 2 * 28, b.length);
		// The first two bytes hold the total length, lowest byte first.
		assertEquals(b.length, (b[0] & 0xFF) | (b[1] & 0xFF) << 8);

		BMXJobData back = new BMXJobData(b);
		assertTrue(back.equals(job));
		assertTrue(back.getLibID().equalsLibID(BMXJobList.LIBID_SCENE));
		assertEquals("Evening", back.getName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getParam());
		assertEquals(2, back.getAddressObjectCount());
		assertEquals("1/2/3(1/2/4)", back.getEIBAddressObject2(0).getAddressObjectAsString());
		assertEquals(0, back.getEIBAddressObject2(1).getAddressCount());
		// Past the last address object, null is returned.
		assertNull(back.getAddressObject(2));
	}

	@Test
	void namesKeepTheirCharset() {
		byte[] b = new byte[22];
		// Bytes 2 to 5 hold the LibID and the name starts at byte 6.
		b[2] = 1;
		b[3] = 4;
		b[4] = 2;
		byte[] utf8 = "K\u00fcche".getBytes(StandardCharsets.UTF_8);
		System.arraycopy(utf8, 0, b, 6, utf8.length);
		BMXBasicJobData job = new BMXBasicJobData(b);
		assertEquals("K\u00fcche", job.getName());
		assertArrayEquals(utf8, job.getNameBytes());
		b[7] = (byte) 0xE4;
		b[8] = 0;
		// 0xE4 followed by zero is not valid UTF-8, so the name is read as one byte per character:
		// 0xE4 becomes ä. The zero byte does not end the name.
		assertEquals("K\u00e4che", new BMXBasicJobData(b).getName());
		// Five bytes are too short for a LibID.
		assertNull(new BMXBasicJobData(new byte[5]).getLibID());
	}

	@Test
	void libIdLayoutAndComparison() {
		LibID id = new LibID(new byte[] { 1, (byte) 0x80, 0x11, 0x00 });
		// The main part is byte 2, and the ID is byte 1 read as signed, so 0x80 gives -128.
		assertEquals(0x11, id.getMain());
		assertEquals(-128, id.getID());
		// The int is written lowest byte first: 0x020B00 gives 0, 11, 2, 0.
		assertArrayEquals(new byte[] { 0, 11, 2, 0 }, new LibID(0x020B00).getLibID());
		assertEquals(0x020B00, BMXJobList.LIBID_CYCLIC_SENDER.getMagic());
		assertFalse(BMXJobList.LIBID_COUNTER.equalsLibID(BMXJobList.LIBID_PULSE_COUNTER));
		// equalsVersion compares versions only, so different job types can match.
		assertTrue(BMXJobList.LIBID_COUNTER.equalsVersion(BMXJobList.LIBID_SCENE));
	}

	@Test
	void jobListEnablesTheTypesTheDeviceOffers() {
		BMXJobList list = new BMXJobList();
		assertTrue(list.isValidJob(new LibID(2, 18, 1)));
		// Version 2 of this type and the SMS job are not valid in a new list.
		assertFalse(list.isValidJob(new LibID(2, 18, 2)));
		assertFalse(list.isValidJob(BMXJobList.LIBID_SMS));
		list.getAutoPossibility(BMXJobList.LIBID_RTR, "RTR");
		list.getAutoPossibility(BMXJobList.LIBID_LOGIC, "LOGIC");
		list.getAutoPossibility(BMXJobList.LIBID_CALLREDIRECTION, "CALLREDIRECTION");
		// The list keeps its own order, not the order of the calls.
		assertEquals("[LOGIC, RTR, CALLREDIRECTION]", list.getEnabledJobs().toString());
		list.clear();
		assertTrue(list.getEnabledJobs().isEmpty());
		assertEquals("1WIRE", list.getJob(BMXJobList.LIBID_ONEWIRE).toString());
	}

	@Test
	void jobsSortByNameAndEqualOnlyWithTheSameType() {
		BMXBasicJobData a = new BMXBasicJobData(BMXJobList.LIBID_SCENE, "A", false);
		BMXBasicJobData b = new BMXBasicJobData(BMXJobList.LIBID_LOGIC, "B", false);
		// Sorting goes by name.
		assertTrue(a.compareTo(b) < 0);
		assertNotEquals(a, new BMXBasicJobData(BMXJobList.LIBID_LOGIC, "A", false));
		// Equality needs the same LibID and name; the boolean argument does not take part.
		assertEquals(a, new BMXBasicJobData(BMXJobList.LIBID_SCENE, "A", true));
	}
}
