/*
 * Drives BMXConnectionHandler against a device stub. The link stays up while any registered user
 * still needs it and goes down after the last one leaves. Address objects receive telegrams sent
 * to their address, the last value stored in the address table, and answers to initialize.
 */
package de.evbelor.net.bmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.starter.TestEnv;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

@Timeout(30)
class BMXConnectionHandlerDeviceTest {

	@Test
	void staysUpWhileAnyUserNeedsIt() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			BMXConnection con = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 0, "");
			BMXConnectionHandler handler = new BMXConnectionHandler(con, 5000);
			Object visu = new Object();
			Object editor = new Object();
			// Going online for visu connects the link, sets it online and enables the address
			// table.
			handler.setConnectionStatus(visu, BMXConnectionHandler.STATUS_ONLINE, true);
			assertTrue(con.isConnected() && con.isOnline() && con.addressTableEnabled());
			handler.setConnectionStatus(editor, BMXConnectionHandler.STATUS_CONNECTED, true);
			// With visu offline the link must stay connected for editor but no longer be online.
			handler.setConnectionStatus(visu, BMXConnectionHandler.STATUS_OFFLINE, true);
			assertTrue(con.isConnected());
			assertFalse(con.isOnline());
			handler.setConnectionStatus(editor, BMXConnectionHandler.STATUS_OFFLINE, true);
			// Closing is awaited for up to 100 polls of 20 ms, 2 seconds in all.
			for (int i = 0; i < 100 && con.isConnected(); i++)
				Thread.sleep(20);
			assertFalse(con.isConnected());
		}
	}

	@Test
	void feedsAddressObjectsWithTelegrams() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			BMXConnection con = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 0, "");
			BMXConnectionHandler handler = new BMXConnectionHandler(con, 5000);
			handler.setConnectionStatus(this, BMXConnectionHandler.STATUS_ONLINE, true);
			EIBAddressObject2 lamp = new EIBAddressObject2("1/2/3");
			CountDownLatch updated = new CountDownLatch(1);
			lamp.addEIBAddressListener2(o -> updated.countDown());
			// Registering the lamp makes it a listener for telegrams on its address, so the
			// telegram sent next reaches it.
			handler.addAddressObjectAsListener(lamp);
			handler.sendPacket(BMXPackets.constructTelegram(lamp.getSendAddress(), BMXPackets.STATUS_TYPE_INT_SCHALT, BMXPackets.STATUS_DATASIZE_1BIT,
					new byte[] { 1 }));
			assertTrue(updated.await(5, TimeUnit.SECONDS));
			assertEquals(1, lamp.getLastTelegram().getValue()[0]);
			// The table entry may arrive after the lamp's update, so it is polled for.
			TestEnv.waitFor("the table's telegram", () -> con.getTelegramForAddress(lamp.getSendAddress()) != null);

			EIBAddressObject2 sameLamp = new EIBAddressObject2("1/2/3");
			handler.addAddressObjectAsListener(sameLamp);
			// A second object for the same address gets the table's last value as soon as it is
			// added.
			assertEquals(1, sameLamp.getLastTelegram().getValue()[0]);
			CountDownLatch answered = new CountDownLatch(1);
			sameLamp.addEIBAddressListener2(o -> answered.countDown());
			// initialize asks the device for the value, and the reply carries the answer status
			// type with the same value.
			handler.initialize(sameLamp);
			assertTrue(answered.await(5, TimeUnit.SECONDS));
			assertEquals(BMXPackets.STATUS_TYPE_INT_ANTWORT, sameLamp.getLastTelegram().getStatusFunction());
			assertEquals(1, sameLamp.getLastTelegram().getValue()[0]);
			handler.dispose();
		}
	}
}
