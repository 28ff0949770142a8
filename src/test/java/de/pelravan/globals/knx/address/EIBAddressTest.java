/*
 * Tests group addresses and address objects: parsing and printing in three- and two-level layouts,
 * range checks, and parsing from two threads at once. It also covers how an address object picks
 * its send address, reorders with makeMaster and passes telegrams to listeners. The public
 * telegram helper builds device telegrams with a chosen function and date. The address layout is
 * global state, so the test that switches it restores the three-level form in finally.
 */
package de.pelravan.globals.knx.address;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

public class EIBAddressTest {

	/** A telegram with the given function and date, as the device sends it. */
	public static BMXTelegram telegram(int addr, int function, double date) {
		byte[] p = BMXPackets.constructTelegram(addr, function, 1, new byte[] { 1 });
		// The date is a double written as eight bytes at offset 8, over the telegram
		// constructTelegram built.
		System.arraycopy(BMXPackets.doubleToByteArray(date), 0, p, 8, 8);
		return new BMXTelegram(p, false);
	}

	@Test
	void addressesParseAndPrintInBothLayouts() {
		EIBAddress2 a = EIBAddress2.getAddress("1/2/3");
		// The address 1/2/3 packs main 1 shifted by 11 bits, middle 2 by 8, and 3 below: 0x0800 +
		// 0x0200 + 3 = 0x0A03. The two-level 1/515 gives the same number, since 515 = 2 × 256 + 3.
		assertEquals(0x0A03, a.getIntAddress());
		assertEquals("1/2/3", a.getStrAddress());
		assertEquals(0x0A03, EIBAddress2.getValidAddress("1/515"));
		try {
			// The format setting is global, so without the reset in finally, later tests would
			// print two-level addresses.
			EIBAddressFormat.setAddressFormat(EIBAddressFormat.ADDRESS_FORMAT_2);
			assertTrue(EIBAddressFormat.is2Layer());
			assertEquals("1/515", a.getStrAddress());
		} finally {
			EIBAddressFormat.setAddressFormat(EIBAddressFormat.ADDRESS_FORMAT_3);
		}
	}

	@Test
	void addressesParseOnTwoThreadsAtOnce() throws Exception {
		// Both threads parse both layouts 20000 times each and fail on the first wrong value,
		// which exposes any parse state shared between calls.
		Callable<Boolean> parse = () -> {
			for (int i = 0; i < 20000; i++)
				if (EIBAddress2.getValidAddress("1/2/3") != 0x0A03 || EIBAddress2.getValidAddress("1/515") != 0x0A03)
					return false;
			return true;
		};
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			for (Future<Boolean> f : pool.invokeAll(List.of(parse, parse)))
				assertTrue(f.get());
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void addressRangesAreChecked() {
		// Main groups must lie in 1 to 31, middle groups in 0 to 7 and two-level subgroups below
		// 2048; 0/0/0 is refused as well.
		assertNull(EIBAddress2.getAddress("0/0/0"));
		assertNull(EIBAddress2.getAddress("32/0/0"));
		assertNull(EIBAddress2.getAddress("1/8/0"));
		assertNull(EIBAddress2.getAddress("1/2048"));
		assertNotNull(EIBAddress2.getAddress(31, 7, 255));
		// getAddressLevel judges by the shape of the text alone, so 32/0 still counts as two-level
		// and a dotted 1.2.3 as the first format.
		assertEquals(EIBAddressFormat.ADDRESS_FORMAT_2, EIBAddress2.getAddressLevel("32/0"));
		assertEquals(EIBAddressFormat.ADDRESS_FORMAT_1, EIBAddress2.getAddressLevel("1.2.3"));
		assertTrue(EIBAddress2.getAddress("1/2/3").compareTo(EIBAddress2.getAddress("1/2/4")) < 0);
	}

	@Test
	void addressObjectHoldsASendAddressAndListeners() {
		// The first address is the send address and the ones in brackets are listeners;
		// getAddressObjectAsInteger lists the send address first.
		EIBAddressObject2 ao = new EIBAddressObject2("1/2/3(1/2/4,1/2/5)");
		assertTrue(ao.isActive());
		assertEquals(0x0A03, ao.getSendAddress());
		assertArrayEquals(new int[] { 0x0A03, 0x0A04, 0x0A05 }, ao.getAddressObjectAsInteger());
		// makeMaster(2) moves the third address to the front and keeps the others in their order.
		ao.makeMaster(2);
		assertEquals("1/2/5(1/2/3,1/2/4)", ao.getAddressObjectAsString());
		// When an object is built from integers, a 0 entry and an out-of-range address are
		// dropped.
		assertEquals("1/2/3", new EIBAddressObject2(new int[] { 0x0A03, 0, 0x0A04 }).getAddressObjectAsString());
		assertArrayEquals(new int[] { 0x0A03 }, new EIBAddressObject2(new int[] { 0x0A03, EIBAddress2.getValidAddress("1/8/0") }).getAddressObjectAsInteger());
		// Text that is not an address gives an inactive object, and one bad listener makes the
		// whole string invalid.
		assertFalse(new EIBAddressObject2("x").isActive());
		assertFalse(EIBAddressObject2.isValidAddressObjectString("1/2/3(32/0/0)"));
		assertTrue(EIBAddressObject2.isValidAddressObjectString("1/2/3(1/515)"));
	}

	@Test
	void onlyNewerAnswersAndWritesReachTheListeners() {
		EIBAddressObject2 ao = new EIBAddressObject2("1/2/3(1/2/4)");
		List<EIBAddressObject2> updates = new ArrayList<>();
		ao.addEIBAddressListener2(updates::add);
		// Of the five telegrams, only this write reaches the listener. The read request, the older
		// answer dated 9, the unrelated address and null do not, so getLastTelegram keeps date 10.
		ao.newTelegram(telegram(0x0A04, BMXTelegram.TYPE_EXT_SCHALT, 10));
		ao.newTelegram(telegram(0x0A04, BMXTelegram.TYPE_INT_FRAGE, 11));
		ao.newTelegram(telegram(0x0A03, BMXTelegram.TYPE_EXT_ANTWORT, 9));
		ao.newTelegram(telegram(0x0A09, BMXTelegram.TYPE_EXT_SCHALT, 12));
		ao.newTelegram(null);
		assertEquals(1, updates.size());
		assertEquals(10, ao.getLastTelegram().getDate());
	}
}
