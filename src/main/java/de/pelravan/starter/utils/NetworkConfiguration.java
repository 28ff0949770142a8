package de.pelravan.starter.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.pelravan.globals.HashUtils;
import de.pelravan.globals.Version;
import de.pelravan.starter.model.Device;
import de.evbelor.net.mcast.DatagramListener;
import de.evbelor.net.mcast.DatagramListenerAdapter;
import de.evbelor.net.mcast.MulticastThread;
import de.evbelor.net.mcast.packets.v2.BodyJSON;
import de.evbelor.net.mcast.packets.v2.EpDatagram;
import de.evbelor.utils.Base64;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetworkConfiguration {

	// debugging enabled
	public static final boolean DEBUG = true;

	// maximum time to wait for configuration
	private static final int MAX_WAIT_TIME = 5000;

	/**
	 * Requests the network configuration of a device over multicast. The
	 * callback receives the parameter map, or null on timeout.
	 */
	static public void requestConfiguration(final MulticastThread mt,
			final Device dev, final Callback<HashMap<String, String>> callback) {

		new Runnable() {

			// invoke id of this request
			short invokeId = (short) (Math.random() * 0x7FFF);

			// parameters to send in the multicast message
			String[] params = { "name", "use_dhcpc", "ether_ip", "ether_nm",
					"default_gw", "dns_server1", "dns_server2", "dns_server3" };

			// timeout thread
			Thread timeout;

			// mcast listener
			DatagramListener listener;

			// start execution
			@Override
			public void run() {

				// create json array as parameter request list
				JsonArray arr = new JsonArray();
				for (String param : params) {
					arr.add(new JsonPrimitive(param));
				}

				// @formatter:off

				timeout = new Thread() {
					public void run() {
						try {
							// wait for timeout
							Thread.sleep(MAX_WAIT_TIME);

							// no result, timeout
							mt.removeListener(listener);
							callback.call(null);
						} catch (InterruptedException e) {
							// awoken, stop thread
							return;
						}
					}
				};

				// @formatter:on

				// start timeout thread
				timeout.start();

				// @formatter:off

				// add mcast listener for incoming datagram containing the
				// configuration parameters
				listener = new DatagramListenerAdapter() {
					public void receivedJSON(EpDatagram b, InetAddress srcAddr,
							int srcPort) {
						if (b.getBody() instanceof BodyJSON) {
							BodyJSON cfg = (BodyJSON) b.getBody();

							// check datagram properties, if not suitable abort
							if (!cfg.checkCommand("getConfiguration")
									|| !cfg.checkInvokeId(invokeId)) {
								return;
							}

							// check if the server response with configuration
							// parameters -> assume the first datagram does so
							if (cfg.checkType("response")) {

								// received configuration parameters, get data
								// object reference
								JsonObject data = cfg.getJSON().getAsJsonObject(
										"data");

								// prepare result map
								HashMap<String, String> response = new HashMap<String, String>();

								// iterate over request parameter list and get
								// the returned values from the datagram
								for (String param : params) {
									response.put(param, data.get(param)
											.getAsString());
								}

								// interrupt timeout thread; an answer that lacks a
								// parameter threw above and is left to the timeout
								timeout.interrupt();

								// callback to set configuration
								callback.call(response);

								// remove this listener, the work is done
								mt.removeListener(this);
							}

							// a message instead of a response ends this request
							else if (cfg.checkType("message")) {

								// remove this listener, the timeout thread
								// will call the callback
								mt.removeListener(this);
							}
						}
					}
				};

				// @formatter:on

				// register the created mcast listener
				mt.addListener(listener);

				// @formatter:off	

				System.out.println("sending mcast config request");

				// send configuration request over multicast
				mt.sendBytes(EpDatagram.getDatagram(
						(short) 8,
						(short) 64,
						BodyJSON.getConfigurationRequest(invokeId, dev.getSernrAsInt(), // configuration
																						// request
								arr) // request parameters
						).getBytes());

				// @formatter:on
			}

		}.run();
	}

	/**
	 * Sends the AES encrypted network configuration to a device over
	 * multicast. The callback receives the error number of the device's
	 * answer, -1 on timeout, or an exception message ("too much data" for
	 * settings that do not fit one datagram).
	 */
	static public void saveConfiguration(final MulticastThread mt,
			final HashMap<String, String> settings, final Device dev,
			final String sshString, final String adminPass,
			final Callback<Object> callback) {

		new Runnable() {

			// invoke id of this request
			short invokeId = (short) (Math.random() * 0x7FFF);

			// timeout thread
			Thread timeout;

			// mcast listener
			DatagramListener listener;

			@Override
			public void run() {

				try {
					Cipher cipher = Cipher.getInstance("AES");
					MessageDigest md5 = MessageDigest.getInstance("MD5");

					// create JSON object
					JsonObject props = new JsonObject();

					// @formatter:off

					// user has provided sshString, add it
					props.addProperty("sshString", new String(sshString));

					// add user provided settings
					for (String key : settings.keySet()) {
						System.out.println(key + " => " + settings.get(key));
						props.addProperty(key, settings.get(key));
					}

					// @formatter:on

					// backwards compatibility, versions have different login ways
					boolean useNewEncryption = (dev.isType("BT090\\d{5}30") && Version
							.isNewerOrEqual(dev.getVersion(), "1.6.0"))
							|| (dev.isType("BT0(10|30|50|20|11|51|21|70)\\d{5}30") && Version
									.isNewerOrEqual(dev.getVersion(), "3.0.1"));

					// build MD5 and AES key
					if (useNewEncryption) {
						md5.update(HashUtils.doHash("admin", adminPass)
								.getBytes(Charset.forName("ISO-8859-1")));
					} else {
						md5.update(adminPass.getBytes(Charset.forName("UTF-8")));
					}

					Key k = new SecretKeySpec(md5.digest(), "AES");

					// encode into AES
					cipher.init(Cipher.ENCRYPT_MODE, k);
					byte[] encData = cipher.doFinal(props.toString().getBytes(
							Charset.forName("ISO-8859-1")));

					// encrypted data must not exceed 1024 bytes
					if (encData.length > 1024) {
						if (DEBUG)
							System.out
									.println("to much data");
						callback.call("too much data");
						return;
					}

					// @formatter:off

					// Timeout thread, called after set request was send to abort
					// callback
					timeout = new Thread() {
						public void run() {
							try {
								// wait for timeout
								Thread.sleep(MAX_WAIT_TIME);

								// this did not work, call callback
								callback.call(-1);
							} catch (InterruptedException e) {
								// awoken, stop thread
							}

							// remove this listener, the work is done
							mt.removeListener(listener);
						}
					};

					// @formatter:on

					// start timeout thread
					timeout.start();

					// @formatter:off

					listener = new DatagramListenerAdapter() {
						public void receivedJSON(EpDatagram b,
								InetAddress srcAddr, int srcPort) {
							if (b.getBody() instanceof BodyJSON) {
								BodyJSON cfg = (BodyJSON) b.getBody();

								// check datagram properties, if not suitable
								// abort
								if (!cfg.checkCommand("setConfiguration")
										|| !cfg.checkInvokeId(invokeId)
										|| !cfg.checkType("message")) {
									return;
								}

								if (DEBUG)
									System.out
											.println("finished ParameterSetRequest");

								// interrupt timeout thread
								timeout.interrupt();

								// remove this listener, the work is done
								mt.removeListener(this);

								// get error number from message datagram
								int errno = cfg.getJSON().get("msg_no")
										.getAsInt();

								// pass error number to callback
								callback.call(errno);
							}
						}
					};

					// @formatter:on

					// register the created mcast listener
					mt.addListener(listener);

					// @formatter:off

					EpDatagram dg = EpDatagram.getDatagram(
							(short) 8,
							(short) 64,
							BodyJSON.setConfigurationRequest(invokeId, dev.getSernrAsInt(), // configuration
																						// request
									Base64.toBase64(encData)) // base64 encoded
																// data
							);
					
					// send setConfiguration request over multicast
					mt.sendBytes(dg.getBytes());

					// @formatter:on

				} catch (Exception e) {
					// possible NoSuchAlgorithm and NoSuchPadding exceptions
					callback.call(e.getMessage());
				}
			}

		}.run();

	}
}
