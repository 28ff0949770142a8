/*
 * Runs a BMXMultiplexer between a DeviceStub and a client connection and checks that telegrams
 * flow both ways. The online helper opens a connection and marks it online, queuing each telegram
 * with a nonzero address and releasing a latch when the address table is complete. The next helper
 * then takes values from that queue by address. A direct connection first writes a value to the
 * device, so the client's address table later has something to show.
 */
package de.evbelor.net.bmx.mplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;
import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXListenerAdapter;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

import stubs.device.DeviceStub;

@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
class BMXMultiplexerTest {

	/** a connection that is online and queues the telegrams it gets */
	private static BMXConnection online(int port, String name, BlockingQueue<BMXTelegram> telegrams, CountDownLatch table) throws Exception {
		BMXConnection con = new BMXConnection("127.0.0.1", port, name, 0, "");
		con.addBMXListener(new BMXListenerAdapter() {
			public void getTelegram(BMXTelegram t) {
				if (t.getAddress() != 0)
					telegrams.add(t);
			}

			public void addressTableCompleted() {
				table.countDown();
			}
		});
		// openSocket is retried up to 50 times, 100 ms apart, so a server that is still starting
		// gets about five seconds.
		for (int i = 0; i < 50 && !con.openSocket(); i++)
			Thread.sleep(100);
		con.setOnline(true);
		return con;
	}

	private static void send(BMXConnection con, int address, int function, int value) {
		con.sendPacket(BMXPackets.constructTelegram(address, function, BMXPackets.STATUS_DATASIZE_1BYTE, new byte[] { (byte) value }));
	}

	/** the value of the next telegram for the address */
	private static int next(BlockingQueue<BMXTelegram> telegrams, int address) throws InterruptedException {
		// Each poll waits up to five seconds and telegrams for other addresses are dropped; if a
		// wait ends empty, the test fails.
		for (BMXTelegram t; (t = telegrams.poll(5, TimeUnit.SECONDS)) != null;)
			if (t.getAddress() == address)
				return t.getValue()[0];
		throw new AssertionError("no telegram for " + address);
	}

	@Test
	void servesClientsFromTheDeviceTableAndPassesTelegrams() throws Exception {
		try (DeviceStub dev = DeviceStub.start(); ServerSocket free = new ServerSocket(0)) {
			BlockingQueue<BMXTelegram> onDevice = new LinkedBlockingQueue<BMXTelegram>();
			BMXConnection direct = online(dev.getBmxPort(), "direct", onDevice, new CountDownLatch(1));
			send(direct, 0x0a03, BMXPackets.STATUS_TYPE_INT_SCHALT, 7);
			assertEquals(7, next(onDevice, 0x0a03));

			// The port of a just-closed ServerSocket(0) is free for the multiplexer to bind; the
			// later close by try-with-resources has no further effect.
			int port = free.getLocalPort();
			free.close();
			new BMXMultiplexer("127.0.0.1", dev.getBmxPort(), port);
			BlockingQueue<BMXTelegram> onClient = new LinkedBlockingQueue<BMXTelegram>();
			CountDownLatch table = new CountDownLatch(1);
			BMXConnection client = online(port, "client", onClient, table);
			client.enableAdressTable();
			assertTrue(table.await(5, TimeUnit.SECONDS));
			assertEquals(7, client.getTelegramForAddress(0x0a03).getValue()[0]);
			// The address table's telegrams are cleared from the queue, so the checks below see
			// only answers to the telegrams sent after this point.
			onClient.clear();

			send(client, 0x0a03, BMXPackets.STATUS_TYPE_INT_FRAGE, 0);
			assertEquals(7, next(onClient, 0x0a03));

			send(client, 0x0a04, BMXPackets.STATUS_TYPE_INT_SCHALT, 9);
			assertEquals(9, next(onDevice, 0x0a04));
			assertEquals(9, next(onClient, 0x0a04));
			send(direct, 0x0a05, BMXPackets.STATUS_TYPE_INT_SCHALT, 5);
			assertEquals(5, next(onClient, 0x0a05));
			client.closeSocket();
			direct.closeSocket();
		}
	}
}
