package stubs.device;

import de.pelravan.globals.HashUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for a KNX gateway of the evbeLor family: its web server (DeviceHttp), its BMX port
 * (DeviceBmx), its SSH/SFTP server (DeviceSftp) and its multicast answers (DeviceMulticast), all
 * on one address and sharing one state: settings, users, login ids, network settings and a file
 * tree that HTTP serves and SFTP reads and writes.
 *
 * Settings are system properties (or the Properties given to start):
 * stub.host (127.0.0.1), stub.http.port (80), stub.bmx.port (1735), stub.ssh.port (36),
 * stub.sernr (BT0101234530), stub.firmware (3.1.0), stub.name (stand-in),
 * stub.admin.password (admin), stub.ep.string (ep-string), stub.ntp (none; up to three, split by
 * ';'), stub.tunneling.ia (1.1.254;1.1.253), stub.root (a new temporary folder).
 * A port of 0 takes a free one.
 */
public class DeviceStub implements Closeable {

	/** the bundles RemoteResourceBundle reads, zipped into /lang at start */
	private static final String[] BUNDLES = { "messages.properties", "messages_de.properties" };

	private final Properties settings;
	private final String host;
	private final String sernr;
	private final String firmware;
	private final String adminPass;
	private final String epString;
	private final Path root;
	/** a temporary root goes with the device */
	private final boolean temporaryRoot;

	/** user name to the hash HashUtils.doHash(user, password) */
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private final Set<String> loginIds = Collections.synchronizedSet(new HashSet<String>());
	/** network settings by the names the multicast JSON uses */
	private final Map<String, String> network = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	private final SecureRandom random = new SecureRandom();

	private DeviceHttp http;
	private DeviceBmx bmx;
	private DeviceSftp sftp;
	private DeviceMulticast mcast;

	private DeviceStub(Properties settings) throws IOException {
		this.settings = settings;
		host = setting("stub.host", "127.0.0.1");
		sernr = setting("stub.sernr", "BT0101234530");
		firmware = setting("stub.firmware", "3.1.0");
		adminPass = setting("stub.admin.password", "admin");
		epString = setting("stub.ep.string", "ep-string");
		String rootSetting = setting("stub.root", "");
		temporaryRoot = rootSetting.isEmpty();
		root = temporaryRoot ? Files.createTempDirectory("device") : Path.of(rootSetting);
		users.put("admin", HashUtils.doHash("admin", adminPass));
		network.put("name", setting("stub.name", "stand-in"));
		network.put("use_dhcpc", "no");
		// a device on a LAN address names it; one on loopback names the namespace's (stubs/netns.sh)
		network.put("ether_ip", InetAddress.getByName(host).isLoopbackAddress() ? "10.77.0.2" : host);
		network.put("ether_nm", "255.255.255.0");
		network.put("default_gw", "10.77.0.1");
		network.put("dns_server1", "10.77.0.1");
		network.put("dns_server2", "");
		network.put("dns_server3", "");
	}

	/**
	 * Starts every part of the device; multicast only inside a private network namespace.
	 */
	public static DeviceStub start(Properties settings) throws IOException {
		DeviceStub dev = new DeviceStub(settings);
		try {
			dev.sftp = new DeviceSftp(dev, Integer.parseInt(dev.setting("stub.ssh.port", "36")));
			dev.bmx = new DeviceBmx(dev, Integer.parseInt(dev.setting("stub.bmx.port", "1735")));
			dev.http = new DeviceHttp(dev, Integer.parseInt(dev.setting("stub.http.port", "80")));
			dev.writeFiles();
			if (PrivateNetwork.canMulticast())
				dev.mcast = new DeviceMulticast(dev);
			else
				System.out.println("device stand-in: no multicast outside a private network namespace (stubs/netns.sh)");
		} catch (IOException e) {
			dev.close();
			throw e;
		}
		System.out.println("device stand-in " + dev.sernr + " " + dev.firmware + " on " + dev.host + ": http " + dev.getHttpPort()
				+ ", bmx " + dev.getBmxPort() + ", ssh " + dev.getSshPort() + ", files in " + dev.root);
		return dev;
	}

	/**
	 * Starts a device on free ports, with settings given as key=value.
	 */
	public static DeviceStub start(String... settings) throws IOException {
		Properties p = new Properties();
		for (String key : new String[] { "stub.http.port", "stub.bmx.port", "stub.ssh.port" })
			p.setProperty(key, "0");
		for (String s : settings)
			p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		return start(p);
	}

	private String setting(String key, String def) {
		return settings.getProperty(key, System.getProperty(key, def));
	}

	/**
	 * The files a device keeps: ports, serial number, firmware and name (a CVM keeps them under
	 * /info), the tunnelling addresses and the zipped language bundles.
	 */
	private void writeFiles() throws IOException {
		String yabusrc = "bmx_tcp_port = \"" + getBmxPort() + "\"\nbmx_udp_port = \"" + getBmxPort() + "\"\nssh_port = \""
				+ getSshPort() + "\"\nhttp_port = \"" + getHttpPort() + "\"\n";
		writeFile(info() + "/yabusrc", yabusrc);
		writeFile(isCvm() ? "/info/sernr" : "/tmp/sernr", sernr + "\n");
		writeFile(info() + "/fw_version", firmware + "\n");
		writeName();
		writeFile("/config/yabus/tunneling_ia", setting("stub.tunneling.ia", "1.1.254;1.1.253") + "\n");
		for (String bundle : BUNDLES) {
			try (InputStream in = DeviceStub.class.getResourceAsStream("lang/" + bundle);
					ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file("/lang/" + bundle + ".zip", true)))) {
				zip.putNextEntry(new ZipEntry(bundle));
				in.transferTo(zip);
				zip.closeEntry();
			}
		}
	}

	/** serial numbers the starter shows with the CVM card */
	private boolean isCvm() {
		return sernr.matches("BT1(0|1|2|3|9)3\\d{5}(1|2)0");
	}

	private String info() {
		return isCvm() ? "/info" : "";
	}

	void writeName() throws IOException {
		writeFile(info() + "/name", getName() + "\n");
	}

	private void writeFile(String path, String content) throws IOException {
		Files.write(file(path, true), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A device path inside the file tree, or null for one that leaves it; makes the parent folders
	 * if asked.
	 */
	Path file(String path, boolean mkdirs) throws IOException {
		Path p = root.resolve(path.replaceFirst("^/+", "")).normalize();
		if (!p.startsWith(root))
			return null;
		if (mkdirs)
			Files.createDirectories(p.getParent());
		return p;
	}

	/**
	 * Checks a web login; a new login id on success, otherwise null.
	 */
	String login(String user, char[] password) {
		String hash = users.get(user);
		if (hash == null || !hash.equals(HashUtils.doHash(user, password)))
			return null;
		String id = newToken();
		loginIds.add(id);
		return id;
	}

	boolean isLoginId(String id) {
		return id != null && loginIds.contains(id);
	}

	Set<String> getUsers() {
		return users.keySet();
	}

	String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	SecureRandom getRandom() {
		return random;
	}

	String getHost() {
		return host;
	}

	public String getSernr() {
		return sernr;
	}

	String getFirmware() {
		return firmware;
	}

	String getName() {
		return network.get("name");
	}

	String getAdminPass() {
		return adminPass;
	}

	String getEpString() {
		return epString;
	}

	Map<String, String> getNetwork() {
		return network;
	}

	/** the NTP servers, "null" where none is set */
	String[] getNtp() {
		String[] ntp = Arrays.copyOf(setting("stub.ntp", "").split(";"), 3);
		for (int i = 0; i < ntp.length; i++)
			ntp[i] = ntp[i] == null || ntp[i].trim().isEmpty() ? "null" : ntp[i].trim();
		return ntp;
	}

	public Path getRoot() {
		return root;
	}

	public int getHttpPort() {
		return http.getPort();
	}

	public int getBmxPort() {
		return bmx.getPort();
	}

	public int getSshPort() {
		return sftp.getPort();
	}

	/** the key pair root logs in with over SSH, as it is handed out over BMX */
	public byte[] getPrivateKey() {
		return sftp.getPrivateKey();
	}

	public byte[] getPublicKey() {
		return sftp.getPublicKey();
	}

	@Override
	public void close() {
		if (mcast != null)
			mcast.close();
		if (http != null)
			http.close();
		if (bmx != null)
			bmx.close();
		if (sftp != null)
			sftp.close();
		if (temporaryRoot)
			try (Stream<Path> files = Files.walk(root)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Starts the device and runs until stopped. Arguments, if any, name a main class and its
	 * arguments, run after the device is up (README: the multiplexer against the device).
	 */
	public static void main(String[] args) throws Exception {
		start(new Properties());
		if (args.length > 0) {
			Method main = Class.forName(args[0]).getMethod("main", String[].class);
			main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		}
		Thread.currentThread().join();
	}
}
