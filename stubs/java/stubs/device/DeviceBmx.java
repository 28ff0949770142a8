package stubs.device;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.utils.ByteConv;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the device's BMX server on TCP: length-prefixed packets (BMXConnectionThread).
 * It answers pings and identification, keeps the bus state (the address table) from the
 * telegrams clients send and passes them to every online client, answers read requests from it,
 * keeps the job list, tells its clock (GetSystem 1) and hands out root's SSH key pair (type 123)
 * to a client that logged in with a web login id (type 130).
 */
class DeviceBmx {

	/** BMXPackets.BMXINDEX_RETURN: done, no such job, name taken, type not supported */
	private static final int RETURN_OK = 0;
	private static final int RETURN_NOT_FOUND = 2;
	private static final int RETURN_EXISTS = 3;
	private static final int RETURN_NOT_SUPPORTED = 4;

	/** the job types this device runs */
	private static final LibID[] JOB_TYPES = { BMXJobList.LIBID_LOGIC, BMXJobList.LIBID_SCENE, BMXJobList.LIBID_CYCLIC_SENDER,
			BMXJobList.LIBID_WEEKTIMER, BMXJobList.LIBID_YEARTIMER, BMXJobList.LIBID_TIMESENDER, BMXJobList.LIBID_DATESENDER,
			BMXJobList.LIBID_TIMERECEIVER, BMXJobList.LIBID_DATERECEIVER };
	private static final String[] JOB_TYPE_NAMES = { "logic", "scene", "cyclic sender", "week timer", "year timer", "time sender",
			"date sender", "time receiver", "date receiver" };

	/** key bytes inside the 256-byte block of a key answer, and the IV bytes inside a request's */
	private static final int[] KEY_POS = { 234, 73, 184, 32, 86, 36, 252, 177 };
	private static final int[] IV_POS = { 75, 64, 42, 7, 40, 187, 249, 101 };

	private final DeviceStub dev;
	private final ServerSocket server;
	private final List<Client> clients = new ArrayList<Client>();
	/** group address to its last telegram packet, date set */
	private final Map<Integer, byte[]> table = new LinkedHashMap<Integer, byte[]>();
	/** job data packages (BMXJobData.getDataPackage) in the order added */
	private final List<byte[]> jobs = new ArrayList<byte[]>();

	DeviceBmx(DeviceStub dev, int port) throws IOException {
		this.dev = dev;
		server = new ServerSocket(port, 50, InetAddress.getByName(dev.getHost()));
		Thread t = new Thread(this::accept, "bmx-accept");
		t.setDaemon(true);
		t.start();
	}

	int getPort() {
		return server.getLocalPort();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Client c : clients())
			c.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Client c = new Client(server.accept());
				synchronized (clients) {
					clients.add(c);
				}
				Thread t = new Thread(c, "bmx-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private Client[] clients() {
		synchronized (clients) {
			return clients.toArray(new Client[clients.size()]);
		}
	}

	private static byte[] packet(int type, int payload) {
		byte[] p = new byte[4 + payload];
		p[0] = (byte) p.length;
		p[1] = (byte) (p.length >> 8);
		p[2] = (byte) type;
		p[3] = (byte) (type >> 8);
		return p;
	}

	private static byte[] withType(byte[] p, int type) {
		byte[] copy = p.clone();
		copy[2] = (byte) type;
		copy[3] = (byte) (type >> 8);
		return copy;
	}

	class Client implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		private volatile boolean online = false;
		private volatile boolean loggedIn = false;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		synchronized void send(byte[] p) {
			try {
				out.write(p);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			synchronized (clients) {
				clients.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
					if (len < 4 || len > 8192)
						break;
					byte[] p = new byte[len];
					p[0] = (byte) len;
					p[1] = (byte) (len >> 8);
					in.readFully(p, 2, len - 2);
					handle(p);
				}
			} catch (IOException e) {
				// the client left
			}
			close();
		}

		private void handle(byte[] p) {
			int type = (p[2] & 0xFF) | ((p[3] & 0xFF) << 8);
			switch (type) {
			case BMXPackets.BMX_Identification:
				identify(p[4]);
				break;
			case BMXPackets.BMX_Connect:
				online = true;
				break;
			case BMXPackets.BMX_Disconnect:
				online = false;
				break;
			case BMXPackets.BMX_Telegram:
				if (p.length >= 34)
					telegram(p);
				break;
			case BMXPackets.BMX_GetTeleTable:
				sendTable();
				break;
			case BMXPackets.BMX_Ping:
				send(BMXPackets.constructPongPacket());
				break;
			case BMXPackets.BMX_GetSystem:
				getSystem(ByteConv.byte2long(p, 4));
				break;
			case BMXPackets.BMX_AutoPossibility:
				sendJobTypes();
				break;
			case BMXPackets.BMX_AutoListe:
				sendJobs();
				break;
			case BMXPackets.BMX_GetAutoItem:
				getJob(p);
				break;
			case BMXPackets.BMX_StoreAutoItem:
			case BMXPackets.BMX_AddAutoItem:
			case BMXPackets.BMX_DeleteAutoItem:
				changeJob(type, p);
				break;
			case BMXPackets.BMX_Crypto:
				if (p.length >= 272)
					sendKey(ByteConv.byte2long(p, 8), ByteConv.byte2long(p, 12), Arrays.copyOfRange(p, 16, 272));
				break;
			case BMXPackets.BMX_Authentication:
				loggedIn = dev.isLoginId(new String(p, 5, p.length - 5, StandardCharsets.ISO_8859_1));
				break;
			default:
				break;
			}
		}

		/** answers each identification of the client with the device's own */
		private void identify(int index) {
			String[] own = { dev.getName(), dev.getFirmware(), "BMX", "1.0" };
			if (index >= 0 && index < own.length)
				send(BMXPackets.constructBMXIdentification(index, own[index]));
		}

		/**
		 * A read request (function 0, or 3 when the device knows the value) is answered from the
		 * table to the asker alone. Anything else goes on the bus: dated, kept if it carries a
		 * value, and passed to every online client.
		 */
		private void telegram(byte[] p) {
			BMXTelegram t = new BMXTelegram(p, false);
			int function = t.getStatusFunction();
			if (function == BMXTelegram.TYPE_INT_FRAGE || function == BMXTelegram.TYPE_INT_EX_FRAGE) {
				byte[] known;
				synchronized (table) {
					known = table.get(t.getAddress());
				}
				if (known != null) {
					byte[] answer = known.clone();
					answer[16] = (byte) ((answer[16] & 0x8F) | (BMXTelegram.TYPE_INT_ANTWORT << 4));
					send(answer);
					return;
				}
				if (function == BMXTelegram.TYPE_INT_FRAGE)
					return;
			}
			byte[] dated = p.clone();
			byte[] date = ByteConv.long2byte64(Double.doubleToLongBits(BMXTelegram.toDouble(System.currentTimeMillis())));
			System.arraycopy(date, 0, dated, 8, 8);
			if (function == BMXTelegram.TYPE_INT_ANTWORT || function == BMXTelegram.TYPE_INT_SCHALT
					|| function == BMXTelegram.TYPE_EXT_ANTWORT || function == BMXTelegram.TYPE_EXT_SCHALT) {
				synchronized (table) {
					table.put(t.getAddress(), dated);
				}
			}
			for (Client c : clients())
				if (c.online)
					c.send(dated);
		}

		/** every known address as type 6, then address 0 with date 0 */
		private void sendTable() {
			byte[][] entries;
			synchronized (table) {
				entries = table.values().toArray(new byte[table.size()][]);
			}
			for (byte[] e : entries)
				send(withType(e, BMXPackets.BMX_GetTeleTable));
			byte[] end = packet(BMXPackets.BMX_GetTeleTable, 30);
			send(end);
		}

		private void getSystem(int index) {
			if (index != BMXPackets.BMX_GetSystem_EP_TIME)
				return;
			byte[] value = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()).getBytes(StandardCharsets.US_ASCII);
			byte[] p = packet(BMXPackets.BMX_GetSystem, 4 + value.length + 1);
			System.arraycopy(ByteConv.long2byte(index), 0, p, 4, 4);
			System.arraycopy(value, 0, p, 8, value.length);
			send(p);
		}

		private void sendJobTypes() {
			for (int i = 0; i <= JOB_TYPES.length; i++) {
				byte[] name = i < JOB_TYPES.length ? JOB_TYPE_NAMES[i].getBytes(StandardCharsets.US_ASCII) : new byte[0];
				byte[] p = packet(BMXPackets.BMX_AutoPossibility, 4 + name.length + 1);
				if (i < JOB_TYPES.length)
					System.arraycopy(JOB_TYPES[i].getLibID(), 0, p, 4, 4);
				System.arraycopy(name, 0, p, 8, name.length);
				send(p);
			}
		}

		/** LibID and 16 name bytes of each job, then an empty one */
		private void sendJobs() {
			for (byte[] job : jobList()) {
				byte[] p = packet(BMXPackets.BMX_AutoListe, 20);
				System.arraycopy(job, 2, p, 4, 20);
				send(p);
			}
			send(packet(BMXPackets.BMX_AutoListe, 20));
		}

		private void getJob(byte[] p) {
			byte[] job = findJob(requested(p));
			if (job == null)
				return;
			byte[] answer = packet(BMXPackets.BMX_GetAutoItem, job.length);
			System.arraycopy(job, 0, answer, 4, job.length);
			send(answer);
		}

		/**
		 * Store (103) replaces a job, add (104) adds one, delete (105) removes one. The answer
		 * carries the result code and the name; after a change every client is told (110).
		 */
		private void changeJob(int type, byte[] p) {
			byte[] data = Arrays.copyOfRange(p, 4, p.length);
			BMXBasicJobData job = type == BMXPackets.BMX_DeleteAutoItem ? requested(p) : new BMXBasicJobData(data);
			int result;
			synchronized (jobs) {
				byte[] old = findJob(job);
				if (type == BMXPackets.BMX_AddAutoItem && old != null)
					result = RETURN_EXISTS;
				else if (type == BMXPackets.BMX_AddAutoItem && !supported(job.getLibID()))
					result = RETURN_NOT_SUPPORTED;
				else if (type != BMXPackets.BMX_AddAutoItem && old == null)
					result = RETURN_NOT_FOUND;
				else {
					jobs.remove(old);
					if (type != BMXPackets.BMX_DeleteAutoItem)
						jobs.add(data);
					result = RETURN_OK;
				}
			}
			byte[] name = job.getNameBytes();
			byte[] answer = packet(type, 4 + name.length + 1);
			System.arraycopy(ByteConv.long2byte(result), 0, answer, 4, 4);
			System.arraycopy(name, 0, answer, 8, name.length);
			send(answer);
			if (result == RETURN_OK)
				for (Client c : clients())
					c.send(packet(BMXPackets.BMX_ChangeAutoItem, 0));
		}

		/** the job a get or delete packet names: LibID at 4, the name from 8 up to its zero byte */
		private BMXBasicJobData requested(byte[] p) {
			byte[] buffer = new byte[22];
			System.arraycopy(p, 4, buffer, 2, Math.min(20, p.length - 5));
			return new BMXBasicJobData(buffer);
		}

		private boolean supported(LibID lib) {
			for (LibID l : JOB_TYPES)
				if (l.equalsLibID(lib))
					return true;
			return false;
		}

		private byte[] findJob(BMXBasicJobData wanted) {
			for (byte[] job : jobList())
				if (new BMXBasicJobData(job).equals(wanted))
					return job;
			return null;
		}

		private byte[][] jobList() {
			synchronized (jobs) {
				return jobs.toArray(new byte[jobs.size()][]);
			}
		}

		/**
		 * Root's key (type 1 private, 2 public) for a logged-in client, encrypted with
		 * Blowfish/CFB8 under a random key hidden in the answer's block and the IV hidden in the
		 * request's; length 0 (no key) otherwise.
		 */
		private void sendKey(int keyType, int uid, byte[] request) {
			byte[] key = !loggedIn || uid != 0 ? new byte[0] : keyType == 1 ? dev.getPrivateKey() : dev.getPublicKey();
			byte[] p = packet(BMXPackets.BMX_Crypto, 16 + (key.length > 0 ? 256 + key.length : 0));
			System.arraycopy(ByteConv.long2byte(1), 0, p, 4, 4);
			System.arraycopy(ByteConv.long2byte(keyType), 0, p, 8, 4);
			System.arraycopy(ByteConv.long2byte(uid), 0, p, 12, 4);
			System.arraycopy(ByteConv.long2byte(key.length), 0, p, 16, 4);
			if (key.length > 0) {
				byte[] block = new byte[256];
				dev.getRandom().nextBytes(block);
				byte[] iv = new byte[8];
				byte[] secret = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = request[IV_POS[i]];
					secret[i] = block[KEY_POS[i]];
				}
				try {
					javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Blowfish/CFB8/NoPadding");
					cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "Blowfish"), new IvParameterSpec(iv));
					System.arraycopy(block, 0, p, 20, 256);
					System.arraycopy(cipher.doFinal(key), 0, p, 276, key.length);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			send(p);
		}
	}
}
