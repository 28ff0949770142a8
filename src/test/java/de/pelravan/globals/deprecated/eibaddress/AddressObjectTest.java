/*
 * Tests the deprecated address classes. AddressObject holds one main address with listening
 * addresses in brackets, encodes them as little-endian bytes and prints them in two-level or
 * three-level form. Address converts a single address to an int. EIBAddressObject passes telegrams
 * on to a callback and asks a lookup for stored telegrams. Invalid text throws
 * IllegalAddressException.
 */
package de.pelravan.globals.deprecated.eibaddress;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.knx.address.EIBAddressTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AddressObjectTest {

	@Test
	void addressObjectGoesToBytesAndBack() throws Exception {
		AddressObject ao = new AddressObject("1/2/3(1/2/4,1/2/5)");
		byte[] b = ao.getBytes();
		// 1/2/3 is 1 << 11 | 2 << 8 | 3 = 0x0A03, stored lowest byte first.
		assertEquals(3, b[0]);
		assertEquals(0x0A, b[1]);
		AddressObject back = new AddressObject(b);
		assertEquals("1/2/3(1/2/4,1/2/5)", back.getString(3));
		// In two-level form the middle and sub parts merge: 2 << 8 | 3 = 515.
		assertEquals("1/515(1/516,1/517)", back.getString(2));
		// Index 1 becomes the main address, and the old main address takes its place in the list.
		back.makeAddressMaster(1);
		assertEquals("1/2/4(1/2/3,1/2/5)", back.getAddressString());
		// A four-byte array is not a valid encoding.
		assertThrows(IllegalArgumentException.class, () -> new AddressObject(new byte[4]));
	}

	@Test
	void stringsAreCheckedAndSizesLimited() throws Exception {
		assertThrows(IllegalAddressException.class, () -> new AddressObject("1.2.3"));
		// TYPE_ADDRESS keeps one address only, so the listening address is dropped.
		assertEquals(1, new AddressObject("1/2/3(1/2/4)", AddressObject.TYPE_ADDRESS).getCurrentSize());
		// An empty string counts as valid, but a blank one is not "not empty".
		assertTrue(AddressObject.addressIsValid(""));
		assertFalse(AddressObject.addressIsNotEmpty(" "));
		// Two-level 1/3 is 1 << 11 | 3 = 2051.
		assertEquals(2051, new Address("1/3").getIntAddress());
		// Four parts are not an address and give 0.
		assertEquals(0, new Address("1/2/3/4").getIntAddress());
		assertEquals("1/2/3", new Address(1, 2, 3).getString(3));
	}

	@Test
	void communicationObjectForwardsNewerAnswersAndWrites() throws Exception {
		List<BMXTelegram> got = new ArrayList<>();
		BMXTelegram stored = EIBAddressTest.telegram(2051, BMXTelegram.TYPE_EXT_ANTWORT, 20);
		// The lookup holds a stored answer for 2051 only, and the callback collects what the
		// object forwards.
		EIBAddressObject co = new EIBAddressObject("1/2(1/3)", addr -> addr == 2051 ? stored : null, (t, src) -> got.add(t));
		// Five slots: 1/2 = 2050, 1/3 = 2051, and the unused slots are zero.
		assertArrayEquals(new int[] { 2050, 2051, 0, 0, 0 }, co.getArray());
		co.getTelegram(EIBAddressTest.telegram(2050, BMXTelegram.TYPE_EXT_SCHALT, 10), true);
		// The write with the third argument 5 follows one with 10 and is not forwarded, and the
		// read request at 11 is not forwarded either, so one telegram arrives.
		co.getTelegram(EIBAddressTest.telegram(2050, BMXTelegram.TYPE_EXT_SCHALT, 5), true);
		co.getTelegram(EIBAddressTest.telegram(2050, BMXTelegram.TYPE_EXT_FRAGE, 11), true);
		assertEquals(1, got.size());
		// The stored answer at 20 is returned instead of the write at 10, and fetching it forwards
		// nothing.
		assertSame(stored, co.getLastTelegram());
		assertEquals(1, got.size());
		assertThrows(IllegalAddressException.class, () -> new EIBAddressObject("1/2/3(", null, null));
	}
}
