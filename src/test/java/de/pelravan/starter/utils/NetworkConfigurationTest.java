package de.pelravan.starter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.model.Device;
import de.evbelor.net.mcast.DatagramListener;
import de.evbelor.net.mcast.MulticastThread;
import de.evbelor.net.mcast.packets.v2.BodyJSON;
import de.evbelor.net.mcast.packets.v2.EpDatagram;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

class NetworkConfigurationTest {

	private final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<byte[]>();
	private final List<DatagramListener> listeners = new CopyOnWriteArrayList<DatagramListener>();
	// sends nothing: the requests are only kept, the listeners too
	private final MulticastThread mt = new MulticastThread(MulticastThread.DEFAULT_GROUP_ADDRESS, 0, (short) 64, false) {
		@Override
		public void sendBytes(byte[] b) {
			sent.add(b);
		}

		@Override
		public void addListener(DatagramListener dl) {
			listeners.add(dl);
		}
	};
	private final Device dev = new Device("Hall", "127.0.0.1", 80);
	private final HashMap<String, String> settings = new HashMap<String, String>();
	/** what the callback got */
	private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

	NetworkConfigurationTest() {
		dev.setSernr("BT0100006030");
		dev.setVersion("3.2.0");
		settings.put("name", "Hall");
	}

	private void save() {
		NetworkConfiguration.saveConfiguration(mt, settings, dev, "ep", "pw", new Callback<Object>() {
			@Override
			protected void handle(Object data) {
				answers.add(data);
			}
		});
	}

	/** S9: a save the device never answers is reported as -1, which shows the timeout message. */
	@Test
	void unansweredSaveIsReportedAsTimeout() throws Exception {
		save();
		assertEquals(1, sent.size());
		assertEquals(-1, answers.poll(10, TimeUnit.SECONDS));
	}

	/** S9: settings too long for one datagram are not sent, and the callback is told so. */
	@Test
	void settingsTooLongToSendAreReported() throws Exception {
		settings.put("name", "Hall".repeat(300));
		save();
		assertEquals("too much data", answers.poll(10, TimeUnit.SECONDS));
		assertEquals(0, sent.size());
	}

	/** S9: an answer that lacks a setting is reported as none (null) once the wait is over. */
	@Test
	void answerLackingASettingIsReportedAsNone() throws Exception {
		NetworkConfiguration.requestConfiguration(mt, dev, new Callback<HashMap<String, String>>() {
			@Override
			protected void handle(HashMap<String, String> data) {
				answers.add(String.valueOf(data));
			}
		});
		byte[] request = sent.take();
		int invokeId = ((BodyJSON) new EpDatagram(request, 0, request.length).getBody()).getInvokeId();
		JsonObject data = new JsonObject();
		data.addProperty("name", "Hall");
		try {
			listeners.get(0).receivedJSON(EpDatagram.getDatagram((short) 8, (short) 2,
					BodyJSON.getConfigurationResponse(invokeId, dev.getSernrAsInt(), data)), null, 0);
		} catch (RuntimeException e) {
			// the multicast thread only prints what a listener throws
		}
		assertEquals("null", answers.poll(10, TimeUnit.SECONDS));
	}
}
