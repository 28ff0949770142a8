/*
 * A daemon thread started by the constructor reads datagrams after joining the group on each
 * interface that is up, not loopback and able to multicast; replies go out on the last such
 * interface, since each join also resets the outgoing interface. Command 1 gets a beacon built
 * from the DeviceStub's current values. Command 8 gets the JSON answer. A set request that passes
 * its checks is written into the shared network map and then into the name file.
 */
package stubs.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelravan.globals.HashUtils;
import de.pelravan.globals.Version;
import de.evbelor.net.mcast.MulticastThread;
import de.evbelor.net.mcast.packets.v2.BodyJSON;
import de.evbelor.net.mcast.packets.v2.EpDatagram;
import de.evbelor.net.mcast.packets.v2.Header;
import de.evbelor.net.mcast.utils.MCastTools;
import de.evbelor.utils.Base64;
import de.evbelor.utils.NetworkValidator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the device's multicast side (group 239.192.168.27, port 1735, v2 datagrams): it
 * answers a discover with its beacon, and the JSON getConfiguration and setConfiguration requests
 * for its serial number, keeping what was set. Runs only inside the private network namespace.
 */
class DeviceMulticast {

	/** the beacon's source type, one the starter accepts */
	private static final short TYPE_DEVICE = 0x0002;
	private static final int BEACON_LENGTH = 192;

	private final DeviceStub dev;
	private final MulticastSocket socket;
	private final InetSocketAddress group = new InetSocketAddress(MulticastThread.DEFAULT_GROUP_ADDRESS, MulticastThread.DEFAULT_PORT);
	/** the last request numbers (upn), as a request comes in once per interface */
	private final LinkedList<Integer> seen = new LinkedList<Integer>();

	DeviceMulticast(DeviceStub dev) throws IOException {
		this.dev = dev;
		socket = new MulticastSocket(MulticastThread.DEFAULT_PORT);
		for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			if (iface.isUp() && !iface.isLoopback() && iface.supportsMulticast()) {
				socket.joinGroup(group, iface);
				socket.setNetworkInterface(iface);
			}
		Thread t = new Thread(this::receive, "multicast");
		t.setDaemon(true);
		t.start();
	}

	void close() {
		socket.close();
	}

	private void receive() {
		DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
		while (!socket.isClosed()) {
			try {
				socket.receive(p);
				if (p.getLength() < 22 || p.getData()[1] != 2)
					continue;
				EpDatagram d = new EpDatagram(p.getData(), 0, p.getLength());
				short cmd = d.getHeader().getPropertyShort("hCommand");
				if (cmd == 1)
					send(beacon());
				else if (cmd == 8)
					json((BodyJSON) d.getBody());
			} catch (Exception e) {
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void send(byte[] b) throws IOException {
		socket.send(new DatagramPacket(b, b.length, group));
	}

	/** header with the device's address and netmask, then the BodyBeaconEP fields, 192 bytes */
	private byte[] beacon() throws IOException {
		Header h = Header.getInstance((short) 2, TYPE_DEVICE);
		h.setProperty("hIP", InetAddress.getByName(dev.getHost()).getAddress());
		h.setProperty("hNetmask", InetAddress.getByName(dev.getNetwork().get("ether_nm")).getAddress());
		byte[] b = new byte[BEACON_LENGTH];
		System.arraycopy(h.getBytes(), 0, b, 0, 22);
		int o = 22;
		MCastTools.setInt(Integer.parseInt(dev.getSernr().substring(2)), b, o);
		MCastTools.setString(dev.getName().substring(0, Math.min(31, dev.getName().length())), b, o + 8, 31);
		MCastTools.setString(dev.getFirmware(), b, o + 40, 15);
		MCastTools.setInt((int) (System.currentTimeMillis() / 1000), b, o + 120);
		MCastTools.setShort((short) dev.getSshPort(), b, o + 124);
		MCastTools.setShort((short) dev.getHttpPort(), b, o + 126);
		MCastTools.setShort((short) dev.getBmxPort(), b, o + 128);
		MCastTools.setShort((short) dev.getBmxPort(), b, o + 130);
		return b;
	}

	private void json(BodyJSON body) throws IOException {
		JsonObject req = body.getJSON();
		if (!body.checkType(BodyJSON.TYPE_REQUEST) || !req.has(BodyJSON.KEY_SERNR)
				|| req.get(BodyJSON.KEY_SERNR).getAsInt() != Integer.parseInt(dev.getSernr().substring(2))
				|| seen.contains(body.getUniquePacketNo()))
			return;
		seen.add(body.getUniquePacketNo());
		if (seen.size() > 4)
			seen.remove();
		int sernr = req.get(BodyJSON.KEY_SERNR).getAsInt();
		BodyJSON answer;
		if (body.checkCommand(BodyJSON.CMD_GET_CONFIGURATION)) {
			JsonObject data = new JsonObject();
			Map<String, String> net = dev.getNetwork();
			for (JsonElement key : req.getAsJsonArray(BodyJSON.KEY_DATA))
				if (net.containsKey(key.getAsString()))
					data.addProperty(key.getAsString(), net.get(key.getAsString()));
			answer = BodyJSON.getConfigurationResponse(body.getInvokeId(), sernr, data);
		} else if (body.checkCommand(BodyJSON.CMD_SET_CONFIGURATION)) {
			int msg = setConfiguration(req.get(BodyJSON.KEY_DATA).getAsString());
			answer = BodyJSON.setConfigurationMessage(body.getInvokeId(), sernr, msg, msg == BodyJSON.MSG_NO_ERROR ? "ok" : "refused");
		} else
			return;
		send(EpDatagram.getDatagram((short) 8, TYPE_DEVICE, answer).getBytes());
	}

	/**
	 * Decrypts the settings (AES, key MD5 of the admin password, or of its hash on newer
	 * firmware, as NetworkConfiguration builds it), checks the SSH string and the values, keeps
	 * them.
	 */
	private int setConfiguration(String base64) throws IOException {
		JsonObject set;
		try {
			boolean hashed = (dev.getSernr().matches("BT090\\d{5}30") && Version.isNewerOrEqual(dev.getFirmware(), "1.6.0"))
					|| (dev.getSernr().matches("BT0(10|30|50|20|11|51|21|70)\\d{5}30") && Version.isNewerOrEqual(dev.getFirmware(), "3.0.1"));
			byte[] secret = hashed ? HashUtils.doHash("admin", dev.getAdminPass()).getBytes(StandardCharsets.ISO_8859_1)
					: dev.getAdminPass().getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret), "AES"));
			byte[] plain = cipher.doFinal(Base64.fromBase64(base64));
			try {
				set = JsonParser.parseString(new String(plain, StandardCharsets.ISO_8859_1)).getAsJsonObject();
			} catch (RuntimeException e) {
				return BodyJSON.MSG_UNABLE_TO_PARSE_DATA;
			}
		} catch (Exception e) {
			return BodyJSON.MSG_UNABLE_TO_DECRYPT;
		}
		if (!set.has("sshString") || !dev.getEpString().equals(set.get("sshString").getAsString()))
			return BodyJSON.MSG_INVALID_SSH_STRING;
		Map<String, String> net = dev.getNetwork();
		String[] values = new String[8];
		String[] keys = net.keySet().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++)
			values[i] = set.has(keys[i]) ? set.get(keys[i]).getAsString() : net.get(keys[i]);
		if (!"yes".equals(values[1]) && NetworkValidator.validate(values[2], values[3], values[4], values[5], values[6], values[7]) != 0)
			return BodyJSON.MSG_INVALID_CONFIGURATION_VALUES;
		for (int i = 0; i < keys.length; i++)
			net.put(keys[i], values[i]);
		dev.writeName();
		return BodyJSON.MSG_NO_ERROR;
	}
}
