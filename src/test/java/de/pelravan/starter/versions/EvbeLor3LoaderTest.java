package de.pelravan.starter.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.ProgressListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The configuration tests against a device made of a web interface and a BMX port on this
 * machine. The device answers every ping, has no DNS or NTP servers and has no SSH keys.
 */
class EvbeLor3LoaderTest {

	private static void answer(HttpExchange ex, String body) throws IOException {
		ex.getRequestBody().readAllBytes();
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static String status(String key, Object value) {
		return "<tr><td class=\"column_key\">" + key + "</td><td>" + value + "</td></tr>";
	}

	private static void frame(OutputStream out, int type, byte[] payload) throws IOException {
		int len = 4 + payload.length;
		out.write(new byte[] { (byte) len, (byte) (len >> 8), (byte) type, (byte) (type >> 8) });
		out.write(payload);
	}

	/** Answers the job list with one time receiver, the system time, and no keys. */
	private static void bmxDevice(ServerSocket server) {
		try (Socket s = server.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				byte[] packet = new byte[len];
				in.readFully(packet, 2, len - 2);
				int type = packet[2] & 0xFF | (packet[3] & 0xFF) << 8;
				if (type == 101) {
					byte[] job = new byte[20];
					job[1] = 2; // LibID 9/2/0: time receiver
					job[2] = 9;
					System.arraycopy("Clock".getBytes(), 0, job, 4, 5);
					frame(out, 101, job);
					frame(out, 101, new byte[20]);
				} else if (type == 30) {
					byte[] time = (" \0\0\0" + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()) + "\0").getBytes();
					time[0] = 1;
					frame(out, 30, time);
				} else if (type == 123) {
					byte[] noKey = new byte[16];
					noKey[4] = packet[8];
					frame(out, 123, noKey);
				}
			}
		} catch (IOException e) {
			// the starter has closed the connection
		}
	}

	/** S10: a time receiver in the device's job list passes the job test. */
	@Test
	void timeReceiverInTheJobListPasses() throws Exception {
		ServerSocket bmx = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> bmxDevice(bmx)).start();
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext(EvbeLor3Loader.WEBIF_SECURITY, ex -> answer(ex, "<login loginId=\"L1\"></login>"));
		web.createContext(EvbeLor3Loader.WEBIF_SYSTEM, ex -> answer(ex, status("DHCP", "no") + status("Gateway", "gateway.test") + status("DNS server", "null; null; null")
				+ status("NTP server", "null; null; null") + status("BMX TCP port", bmx.getLocalPort()) + status("SSH", 22)));
		web.createContext(EvbeLor3Loader.WEBIF_SERVICE, ex -> {
			String target = URLDecoder.decode(ex.getRequestURI().getRawQuery().replaceAll(".*target=", ""), "UTF-8");
			answer(ex, "<pre>PING " + target + " (" + target + ")\n2 packets transmitted, 2 received, 0% packet loss\nrtt min/avg/max/mdev = 1/2/3/1 ms</pre>");
		});
		web.start();
		Device dev = new Device("Hall", "127.0.0.1", web.getAddress().getPort());
		dev.setTmpAdminPass("pw");
		dev.setTmpEpString("ep");
		List<String> results = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch finished = new CountDownLatch(1);
		try {
			new EvbeLor3Loader(dev).performConfigurationTests(new ProgressListener() {
				public void init(int modules) {
				}

				public void started(int moduleNo, String module) {
					results.add("started " + moduleNo);
				}

				public void progress(int done, int total) {
					results.add(done + "/" + total);
					if (done == EvbeLor3Loader.RESULT_TEST_FINISHED)
						finished.countDown();
				}
			});
			assertTrue(finished.await(10, TimeUnit.SECONDS), results.toString());
			int jobs = results.indexOf("started " + EvbeLor3Loader.TEST_JOBS_DATETIME);
			assertEquals(EvbeLor3Loader.RESULT_PASSED + "/1", results.get(jobs + 1), results.toString());
		} finally {
			web.stop(0);
			bmx.close();
		}
	}
}
