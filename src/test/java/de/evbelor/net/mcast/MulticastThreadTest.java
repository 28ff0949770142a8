package de.evbelor.net.mcast;

import de.pelravan.starter.TestEnv;

import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

class MulticastThreadTest {

	/** An interrupt ends the thread, its receive threads and their sockets, as when the starter hides. */
	@Test
	void interruptEndsTheThreadAndItsReceiveThreads() throws Exception {
		TestEnv.assumePrivateMulticastNet();
		int port;
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = free.getLocalPort();
		}
		ThreadGroup group = new ThreadGroup("multicast");
		MulticastThread[] mt = new MulticastThread[1];
		Thread start = new Thread(group, () -> {
			mt[0] = new MulticastThread(MulticastThread.DEFAULT_GROUP_ADDRESS, port, (short) 0x40, false);
			mt[0].start();
		});
		start.start();
		start.join();
		TestEnv.waitFor("the receive threads", () -> group.activeCount() > 1);
		// past the start pause, into the idle loop
		Thread.sleep(1200);
		mt[0].interrupt();
		TestEnv.waitFor("the end of all its threads", () -> group.activeCount() == 0);
	}
}
