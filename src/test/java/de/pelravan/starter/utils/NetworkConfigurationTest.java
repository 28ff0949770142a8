package de.pelravan.starter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.model.Device;
import de.evbelor.net.mcast.MulticastThread;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class NetworkConfigurationTest {

	/** S9: a save the device never answers is reported as -1, which shows the timeout message. */
	@Test
	void unansweredSaveIsReportedAsTimeout() throws Exception {
		BlockingQueue<byte[]> sent = new LinkedBlockingQueue<byte[]>();
		// sends nothing: the request is only kept
		MulticastThread mt = new MulticastThread(MulticastThread.DEFAULT_GROUP_ADDRESS, 0, (short) 64, false) {
			@Override
			public void sendBytes(byte[] b) {
				sent.add(b);
			}
		};
		Device dev = new Device("Hall", "127.0.0.1", 80);
		dev.setSernr("BT0100006030");
		dev.setVersion("3.2.0");
		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put("name", "Hall");
		BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
		NetworkConfiguration.saveConfiguration(mt, settings, dev, "ep", "pw", new Callback<Object>() {
			@Override
			protected void handle(Object data) {
				answers.add(data);
			}
		});
		assertEquals(1, sent.size());
		assertEquals(-1, answers.poll(10, TimeUnit.SECONDS));
	}
}
