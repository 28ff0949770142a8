/*
 * Checks the v1 beacon: DatagramHeader reads the 12-byte header, Beacon reads the body after it,
 * and EvbeLorList lists a beacon heard twice only once. beaconPacket sets only the fields whose
 * values the assertions expect, and all other bytes stay zero.
 */
package de.evbelor.net.mcast.packets.v1;

import static org.junit.jupiter.api.Assertions.*;

import de.evbelor.net.mcast.DatagramListener;
import de.evbelor.net.mcast.EvbeLorList;
import de.evbelor.net.mcast.MulticastThread;

import java.awt.EventQueue;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class BeaconTest {

	private static DatagramPacket beaconPacket() {
		byte[] b = new byte[12 + 93];
		b[0] = 3;
		b[1] = 1;
		b[2] = 2;
		b[6] = 0x0A;
		// Bytes 6 to 11 are read back as the MAC address 0a-00-00-00-00-ff.
		b[11] = (byte) 0xFF;
		b[12] = 42;
		b[12 + 8] = 5;
		// Body bytes 8 and 9, holding 5 and 0x12, come back as the EIB address 1.2.5.
		b[12 + 9] = 0x12;
		System.arraycopy("Hall".getBytes(), 0, b, 12 + 10, 4);
		System.arraycopy(new byte[] { 10, 0, 0, 9 }, 0, b, 12 + 42, 4);
		// The four bytes at body offsets 46, 50, 54 and 58 give the version 1.2.3.pre4.
		b[12 + 46] = 1;
		b[12 + 50] = 2;
		b[12 + 54] = 3;
		b[12 + 58] = 4;
		return new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 1735);
	}

	@Test
	void versionOneBeaconIsParsedAfterItsHeader() throws Exception {
		DatagramPacket p = beaconPacket();
		DatagramHeader h = new DatagramHeader(p);
		assertEquals(1, h.getVersion());
		assertEquals(2, h.getCommand());
		assertEquals("0a-00-00-00-00-ff", h.getMacAddressAsString());
		Beacon beacon = new Beacon(h, p.getData(), 12);
		assertEquals("Hall (BT0000000042)", beacon.toString());
		assertEquals("1.2.5", beacon.getEibAddress());
		assertEquals("10.0.0.9", beacon.getInetAddress().getHostAddress());
		assertEquals("1.2.3.pre4", beacon.getCompleteVersion());
	}

	/** The same beacon from two interfaces, both received before the event thread lists either. */
	@Test
	void beaconFromTwoInterfacesIsListedOnce() throws Exception {
		DatagramListener[] heard = new DatagramListener[1];
		// The subclass keeps the listener that EvbeLorList registers and sends nothing, so the
		// beacons below are fed in by hand with no network.
		MulticastThread mt = new MulticastThread(InetAddress.getLoopbackAddress(), 0, (short) 0x40, false) {
			@Override public void addListener(DatagramListener dl) {
				heard[0] = dl;
			}

			@Override public void sendBytes(byte[] b) {
			}
		};
		EvbeLorList list = new EvbeLorList(mt);
		list.startListening((short) 0x40);
		CountDownLatch received = new CountDownLatch(1);
		// This task holds the event thread until both beacons are in, so the list cannot show the
		// first beacon before the second one arrives.
		EventQueue.invokeLater(() -> {
			try {
				received.await();
			} catch (InterruptedException e) {
			}
		});
		for (int i = 0; i < 2; i++) {
			DatagramPacket p = beaconPacket();
			heard[0].receivedBeacon(new Beacon(new DatagramHeader(p), p.getData(), 12));
		}
		received.countDown();
		// The empty task runs after all queued tasks, so the list is complete when its size is
		// read.
		EventQueue.invokeAndWait(() -> {
		});
		assertEquals(1, list.getModel().getSize());
	}
}
