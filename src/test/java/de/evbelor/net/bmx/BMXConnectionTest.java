/*
 * Checks BMXConnection against a device stub and against bare server sockets: identification,
 * telegram echo, address table and device clock; reconnecting with login after the peer drops the
 * link; resetting the link on a bad frame or a silent peer; and ending the ping threads once the
 * link is lost. Tests that lower the static RECONNECT_TIME or PING_DELAY put them back in finally,
 * since every connection shares these values.
 */
package de.evbelor.net.bmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evbelor.net.bmx.interfaces.IBMXConnection;
import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.starter.TestEnv;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

@Timeout(30)
class BMXConnectionTest {

	@Test
	void identifiesPassesTelegramsReadsTableAndClock() throws Exception {
		try (DeviceStub dev = DeviceStub.start("stub.name=hall", "stub.firmware=3.1.0")) {
			// The last two arguments are 0 and an empty string here; the reconnect test passes 1
			// and id42 and finds both in the login packet.
			BMXConnection con = new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 0, "");
			BlockingQueue<BMXTelegram> telegrams = new ArrayBlockingQueue<BMXTelegram>(10);
			BlockingQueue<String> system = new ArrayBlockingQueue<String>(1);
			CountDownLatch table = new CountDownLatch(1);
			con.addBMXListener(new BMXListenerAdapter() {
				public void getTelegram(BMXTelegram t) {
					telegrams.add(t);
				}

				public void addressTableCompleted() {
					table.countDown();
				}

				public void getSystem(int index, String value) {
					system.add(index + " " + value);
				}
			});
			assertTrue(con.openSocket());
			con.setOnline(true);
			// The stub is expected to echo the telegram back with the same address and value and a
			// nonzero date.
			con.sendPacket(BMXPackets.constructTelegram(0x0a03, BMXPackets.STATUS_TYPE_INT_SCHALT, BMXPackets.STATUS_DATASIZE_1BYTE, new byte[] { 42 }));
			BMXTelegram echo = telegrams.poll(5, TimeUnit.SECONDS);
			assertEquals(0x0a03, echo.getAddress());
			assertEquals(42, echo.getValue()[0]);
			assertNotEquals(0.0, echo.getDate());

			// Once the table completes, the 42 echoed above must be stored for its address.
			con.enableAdressTable();
			assertTrue(table.await(5, TimeUnit.SECONDS));
			assertTrue(con.addressTableIsCompleted());
			assertEquals(42, con.getTelegramForAddress(0x0a03).getValue()[0]);

			con.sendPacket(BMXPackets.constructGetSystem(BMXPackets.BMX_GetSystem_EP_TIME, ""));
			String[] clock = system.poll(5, TimeUnit.SECONDS).split(" ", 2);
			assertEquals("1", clock[0]);
			// The clock reply is index 1 with a date in dd.MM.yyyy HH:mm:ss form, and it is
			// accepted within one minute of the local clock.
			long diff = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(clock[1]).getTime() - System.currentTimeMillis();
			assertTrue(Math.abs(diff) < 60000);

			assertEquals("hall", con.getServerName());
			assertEquals("3.1.0", con.getServerVersion());
			assertEquals(1.0, con.getProtocolVersion());
			con.closeSocket();
		}
	}

	/** reads packets from a peer until one of the given type arrives */
	private static byte[] await(DataInputStream in, int type) throws IOException {
		while (true) {
			// The first two bytes give the packet length, low byte first and counting themselves:
			// 0x07 0x00 means 7 bytes, so 5 more are read.
			int len = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
			byte[] p = new byte[len];
			// The body is read from index 2 on, leaving the length bytes zero, so p[2] is the
			// packet type.
			in.readFully(p, 2, len - 2);
			if ((p[2] & 0xFF) == type)
				return p;
		}
	}

	@Test
	void reconnectsWithLoginAndGoesOnlineAgain() throws Exception {
		int reconnect = BMXConnection.RECONNECT_TIME;
		// A short reconnect delay lets the second accept come quickly.
		BMXConnection.RECONNECT_TIME = 100;
		try (ServerSocket peer = new ServerSocket(0)) {
			BMXConnection con = new BMXConnection("127.0.0.1", peer.getLocalPort(), "test", 1, "id42");
			CountDownLatch established = new CountDownLatch(1);
			con.addBMXListener(new BMXListenerAdapter() {
				public void socketConnectionEstablished() {
					established.countDown();
				}
			});
			assertTrue(con.openSocket());
			con.setOnline(true);
			// Closing the first accepted socket drops the link and starts the reconnect.
			peer.accept().close();
			try (Socket again = peer.accept()) {
				DataInputStream in = new DataInputStream(again.getInputStream());
				// Each await skips other packets, so login, connect and the table request must
				// come in this order; the login carries the constructor's 1 at index 4 and its
				// id42 as the rest.
				byte[] login = await(in, BMXPackets.BMX_Authentication);
				assertEquals(1, login[4]);
				assertEquals("id42", new String(login, 5, login.length - 5, StandardCharsets.ISO_8859_1));
				assertNotNull(await(in, BMXPackets.BMX_Connect));
				assertNotNull(await(in, BMXPackets.BMX_GetTeleTable));
				assertTrue(established.await(5, TimeUnit.SECONDS));
				con.closeSocket();
			}
		} finally {
			BMXConnection.RECONNECT_TIME = reconnect;
		}
	}

	@Test
	void badFrameOrSilentPeerResetsTheLink() throws Exception {
		int pingDelay = BMXConnection.PING_DELAY;
		try (ServerSocket peer = new ServerSocket(0)) {
			for (boolean badFrame : new boolean[] { true, false }) {
				// For the bad frame the default ping delay is kept, so only the frame can end the
				// link; for the silent peer a 40 ms delay lets missed pongs end it quickly.
				BMXConnection.PING_DELAY = badFrame ? pingDelay : 40;
				BMXConnection con = new BMXConnection("127.0.0.1", peer.getLocalPort(), "test", 0, "");
				CountDownLatch lost = new CountDownLatch(1);
				con.addBMXListener(new BMXListenerAdapter() {
					public void socketConnectionLost() {
						lost.countDown();
					}
				});
				assertTrue(con.openSocket());
				try (Socket s = peer.accept()) {
					if (badFrame) {
						OutputStream out = s.getOutputStream();
						// A malformed frame is sent right after accept.
						out.write(new byte[] { 0x01, 0x40, 0x0a, 0x00 });
						out.flush();
					}
					assertTrue(lost.await(5, TimeUnit.SECONDS));
				}
			}
		} finally {
			BMXConnection.PING_DELAY = pingDelay;
		}
	}

	/** After five missed pongs the ping thread resets the link, and its chain of pings ends there. */
	@Test
	void lostLinkEndsThePingChain() throws Exception {
		int pingDelay = BMXConnection.PING_DELAY;
		BMXConnection.PING_DELAY = 40;
		// A thread started from inside this group joins it, so its active count covers the
		// connection thread and every ping thread started from there.
		ThreadGroup group = new ThreadGroup("bmx");
		CountDownLatch lost = new CountDownLatch(1);
		IBMXConnection owner = new IBMXConnection() {
			public void parsePacket(byte[] befehl, int length) {}
			public boolean openSocket() { return false; }
			// Losing the link is the signal the test waits for; the other callbacks do nothing.
			public void socketConnectionInterrupted() { lost.countDown(); }
			public void sendAddressTableStatus(int received, int all) {}
			public void addressTableCompleted() {}
			public void socketDisconnectionFailed(Exception e) {}
		};
		// silent is the accepted peer end, which never reads or answers pings.
		try (ServerSocket peer = new ServerSocket(0); Socket s = new Socket("127.0.0.1", peer.getLocalPort()); Socket silent = peer.accept()) {
			Thread start = new Thread(group, () -> {
				try {
					new BMXConnectionThread(owner, s);
				} catch (IOException e) {
				}
			});
			start.start();
			start.join();
			assertTrue(lost.await(5, TimeUnit.SECONDS));
			TestEnv.waitFor("the end of the ping chain", () -> group.activeCount() == 0);
		} finally {
			BMXConnection.PING_DELAY = pingDelay;
		}
	}
}
