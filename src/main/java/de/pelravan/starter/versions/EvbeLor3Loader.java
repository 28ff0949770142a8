/*
 * Runs a series of network and device-setup checks against a device and reports each result to a
 * ProgressListener. performConfigurationTests logs in to the web interface to get a login id and
 * reads the system status table into a map. It then uses the device's own ping service to test the
 * gateway, up to three DNS and three NTP servers, and two external targets. Next it opens a BMX
 * connection, reads the KNX tunneling address over SFTP, and asks for the job list and the system
 * time; these last two results arrive in listener callbacks that also close the connection. Each
 * test is announced with started(id, name) and answered with progress(result, weight), and the
 * inherited configurationTestCancelled flag is checked between steps.
 */
package de.pelravan.starter.versions;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.utils.Base64;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.ProgressListener;
import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXListenerAdapter;
import de.evbelor.net.sftp.FileInterface;
import de.evbelor.net.sftp.KeyStorageBMX;
import de.evbelor.net.sftp.SftpContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class EvbeLor3Loader extends ProductLoader {
	public static String EDITOR = "/bmxJava2/s_edit.php";
	public static String VISUALISATION = "/bmxJava2/s_visu.php";
	public static String CONFIGTOOL = "/bmxJava2/s_config.php";

	public static String WEBIF_SECURITY = "/webif/SecurityModule";
	public static String WEBIF_SERVICE  = "/webif/service.jsp";
	public static String WEBIF_SYSTEM   = "/webif/system_status.jsp";

	/** Server to be used to check external connection IP.
	 */
	public static final String TEST_HOST_EXT_IP = "8.8.8.8";
	/** Server to be used to check external host name resolution.
	 */
	public static final String TEST_HOST_EXT_HOST = "ping-target.example";

	/**
	 * Test ids passed to listener.started; each is normally followed by one progress call carrying
	 * a RESULT_ value.
	 */
	public static final int TEST_GATEWAY = 1;
	public static final int TEST_DNS1 = 2;
	public static final int TEST_DNS2 = 3;
	public static final int TEST_DNS3 = 4;
	public static final int TEST_EXT_IP = 5;
	public static final int TEST_EXT_HOST = 6;
	public static final int TEST_NTP1 = 7;
	public static final int TEST_NTP2 = 8;
	public static final int TEST_NTP3 = 9;
	public static final int TEST_JOBS_DATETIME = 10;
	public static final int TEST_TIME_SYNC = 11;
	public static final int TEST_KNX_INDIV_ADDR = 12;

	/**
	 * Values 0 to 2 are per-test outcomes sent with weight 1; values from 100 up are final states
	 * sent with 100.
	 */
	public static final int RESULT_NOT_CONFIGURED = 0;
	public static final int RESULT_PASSED = 1;
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_TEST_FINISHED = 100;
	public static final int RESULT_INVALID_LOGIN = 101;
	public static final int RESULT_DHCP_ACTIVE = 102;
	
	public EvbeLor3Loader(Device dev) {
		super(dev);
	}

	/** Maximum allowed time difference between eibPC time and test system time.
	 * (Test system time is accepted as exact time).
	 * The maximum allowed time equals 3 minutes (3*60*1000)
	 */
	public static final int MAX_TIME_DIFF = 3*60*1000;

	@Override
	public void performConfigurationTests(final ProgressListener listener) throws IOException {

		URL url = new URL("http", dev.getHost(), dev.getPort(), WEBIF_SECURITY);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setDoOutput(true);
		String adminPw = dev.getTmpAdminPass();

		String newpw = "";
		// Each character is XORed with 14 times its index before Base64 encoding, e.g. index 0 is
		// unchanged and index 1 is XORed with 14.
		for (int i=0; i<adminPw.length(); i++) {
			newpw += (char) (adminPw.charAt(i) ^ (i*14));
		}
		adminPw = Base64.toBase64(newpw.getBytes());

		// Sends the login as a form-encoded POST body; the Base64 text is URL-encoded because it
		// can contain '+', '/' and '='.
		IOUtils.write("type=config&username=admin&password=" + URLEncoder.encode(adminPw, "UTF-8"), conn.getOutputStream());

		String data = IOUtils.toString(conn.getInputStream());

		// A login id in the reply means the login worked; with no match, the else branch reports
		// RESULT_INVALID_LOGIN.
		Pattern pt = Pattern.compile("<login loginId=\"(.*?)\">");
		Matcher mt = pt.matcher(data);

		if (mt.find()) {
			String loginId = mt.group(1);
			System.out.println("RECEIVED LoginId");

			/***********
			 * First Test phase - the very simple ping test
			 *********/
			if (configurationTestCancelled)
				return;

			// Each later web interface request carries this login id as configLoginId.
			url = new URL("http", dev.getHost(), dev.getPort(), WEBIF_SYSTEM + "?configLoginId=" + URLEncoder.encode(loginId, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			String config = IOUtils.toString(conn.getInputStream());

			// Scrapes the two-column HTML status table; key cells such as "DHCP", "Gateway", "DNS
			// server", "NTP server", "BMX TCP port" and "SSH" become map keys, and a repeated key
			// keeps its last value.
			pt = Pattern.compile("<tr><td class=\"column_key\">(.*?)</td><td>(.*?)</td></tr>");
			mt = pt.matcher(config);

			HashMap<String, String> map = new HashMap<String, String>();
			while(mt.find()) {
				map.put(mt.group(1), mt.group(2));
			}

			// With DHCP on, the static network settings are not tested, so the run ends here with
			// a final result.
			if ("yes".equals(map.get("DHCP"))) {
				// DHCP active
				listener.progress(RESULT_DHCP_ACTIVE, 100);
				System.out.println("System is using DHCP");
				return;
			}

			if (configurationTestCancelled)
				return;

			// Gateway
			listener.started(TEST_GATEWAY, "Gateway");
			// pingHost already returns a RESULT_ value, so it is passed straight on as this test's
			// result.
			listener.progress(pingHost(loginId, map.get("Gateway")), 1);

			if (configurationTestCancelled)
				return;

			// DNS servers
			String server = map.get("DNS server");
			// With no entry, all three DNS tests are reported as not configured and nothing is
			// pinged.
			if (server==null) {
			    // We didn't get the entry for DNS server: something is wrong
			    listener.started(TEST_DNS1, "DNS #1");
			    listener.progress(RESULT_NOT_CONFIGURED, 1);
			    listener.started(TEST_DNS2, "DNS #2");
			    listener.progress(RESULT_NOT_CONFIGURED, 1);
			    listener.started(TEST_DNS3, "DNS #3");
			    listener.progress(RESULT_NOT_CONFIGURED, 1);
			}
			else {
			    // We have the DNS server log entry, decode it and perform tests
	        	String [] dns = server.split("; ");
                // The entry is split into three slots on "; ", e.g. "a; b; null", where the
                // literal text "null" marks an unset slot that is reported as not configured.
                listener.started(TEST_DNS1, "DNS #1");
                // Cancellation is checked after started, so a cancelled run can leave the last
                // announced test without a result.
                if (configurationTestCancelled)
                    return;
                listener.progress("null".equals(dns[0])? RESULT_NOT_CONFIGURED : pingHost(loginId, dns[0]), 1);
                listener.started(TEST_DNS2, "DNS #2");
                if (configurationTestCancelled)
                    return;
                listener.progress("null".equals(dns[1])? RESULT_NOT_CONFIGURED : pingHost(loginId, dns[1]), 1);
                listener.started(TEST_DNS3, "DNS #3");
                if (configurationTestCancelled)
                    return;
                listener.progress("null".equals(dns[2])? RESULT_NOT_CONFIGURED : pingHost(loginId, dns[2]), 1);
			}

			listener.started(TEST_EXT_IP, "External IP");
			// External checks use fixed targets: the IP address tests routing alone, while the
			// host name also tests name resolution on the device.
			listener.progress(pingHost(loginId, TEST_HOST_EXT_IP), 1);

			if (configurationTestCancelled)
				return;

			listener.started(TEST_EXT_HOST, "External Host");
			listener.progress(pingHost(loginId, TEST_HOST_EXT_HOST), 1);

			if (configurationTestCancelled)
				return;

			// NTP servers are handled the same way as DNS servers, from the "NTP server" entry.
			server = map.get("NTP server");
			if (server==null) {
	             // We didn't get the entry for NTP server: something is wrong
	             listener.started(TEST_NTP1, "NTP #1");
	             listener.progress(RESULT_NOT_CONFIGURED, 1);
	             listener.started(TEST_NTP2, "NTP #2");
	             listener.progress(RESULT_NOT_CONFIGURED, 1);
	             listener.started(TEST_NTP3, "NTP #3");
	             listener.progress(RESULT_NOT_CONFIGURED, 1);
		    }
		    else {
		        // We have the NTP server log entry, decode it and perform tests
                String [] ntp = server.split("; ");
                listener.started(TEST_NTP1, "NTP #1");
                if (configurationTestCancelled)
                    return;
                listener.progress("null".equals(ntp[0])? RESULT_NOT_CONFIGURED : pingHost(loginId, ntp[0]), 1);
                listener.started(TEST_NTP2, "NTP #2");
                if (configurationTestCancelled)
                    return;
                listener.progress("null".equals(ntp[1])? RESULT_NOT_CONFIGURED : pingHost(loginId, ntp[1]), 1);
                listener.started(TEST_NTP3, "NTP #3");
                if (configurationTestCancelled)
                    return;
                listener.progress("null".equals(ntp[2])? RESULT_NOT_CONFIGURED : pingHost(loginId, ntp[2]), 1);
		    }

			if (configurationTestCancelled)
				return;

			//Test JOB Timereceiver and/or Datereceiver
			//Test Timedifference with correct Time
			final int bmxPort = Integer.parseInt(map.get("BMX TCP port"));
			final int sshPort = Integer.parseInt(map.get("SSH"));
			// The connection uses the same login id and serves both the SFTP key storage and the
			// job and time queries below; it stays open until getSystem closes it.
			BMXConnection con = new BMXConnection(host, bmxPort, "starter", 1, loginId);
			con.openSocket(true);

			listener.started(TEST_KNX_INDIV_ADDR, "KNXnet/IP Address");
			try {
				// Check KNX individual address
				KeyStorageBMX keyStorage = new KeyStorageBMX(con, 0);
				SftpContainer  sftpc     = new SftpContainer(host, sshPort, keyStorage);
				sftpc.init(dev.getTmpEpString());

				FileInterface  sftp = sftpc.getFileInterface();
				InputStream in = sftp.readFromFile("/config/yabus/tunneling_ia", true);
				String tunnelingIA = IOUtils.toString(in);
				System.out.println("TUNNELING_IA: " + tunnelingIA);
				// The test passes when the file content splits on ';' into at least two parts,
				// e.g. "x;y" passes and a value with no ';' fails; the content itself is only
				// printed.
				String [] parts = tunnelingIA.split(";");
				if (parts.length >= 2) {
					listener.progress(RESULT_PASSED, 1);
				} else {
					listener.progress(RESULT_FAILED, 1);
				}
			} catch (IOException e) {
				e.printStackTrace();
				listener.progress(RESULT_FAILED, 1);
			} catch (Exception e) {
				e.printStackTrace();
				listener.progress(RESULT_FAILED, 1);
			}

			if (configurationTestCancelled)
				return;

			// Check Timereceiver JOB and TIME/DATE sync to test system
			listener.started(TEST_JOBS_DATETIME, "Date- or timereceiver");
			// The method returns right after sending the request, so the last two results are
			// reported from these callbacks.
			con.addBMXListener(new BMXListenerAdapter() {
				// Set when any time or date receiver job appears in the list, and read once the
				// list ends.
				boolean receiverFound = false;

				@Override
				public void getAutoListe(BMXBasicJobData bElement) {
					System.out.println("got auto liste response: "+bElement.getName());
					// An element with LibID 0,0,0 marks the end of the list, so only then is the
					// receiver result reported and the time query sent, chaining the second test
					// onto the first.
					if (bElement.getLibID().equalsLibID(new LibID(0, 0, 0))) {
						// Received full LIBID (0 by 0 by 0) - therefore last got element was end of autolist
						listener.progress(receiverFound?RESULT_PASSED : RESULT_NOT_CONFIGURED, 1);

						listener.started(TEST_TIME_SYNC, "Time Sync");
						con.sendPacket(BMXPackets.constructGetSystem(1, ""));
					} else if (bElement.getLibID().equalsLibID(BMXJobList.LIBID_TIMERECEIVER)) {
						System.out.println("got time receiver job: "+bElement.getName());
						receiverFound = true;
					} else if (bElement.getLibID().equalsLibID(BMXJobList.LIBID_DATERECEIVER)) {
						System.out.println("got date receiver job: "+bElement.getName());
						receiverFound = true;
					}
				}

				@Override
				public void getSystem(int index, String value) {
					System.out.println("Got GET SYSTEM response: "+value);
					// Parsed in this machine's default time zone; e.g. a device clock 2 minutes
					// ahead gives a diff of 120000 ms and passes, while 4 minutes gives 240000 and
					// fails.
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
					try {
						Date dt = sdf.parse(value);
						long diff = dt.getTime() - System.currentTimeMillis();
						if (Math.abs(diff) > MAX_TIME_DIFF) {
							listener.progress(RESULT_FAILED, 1);
						} else {
							listener.progress(RESULT_PASSED, 1);
						}
					} catch (ParseException e) {
						e.printStackTrace();
						listener.progress(RESULT_FAILED, 1);
					}
				
					// Test finished
					System.out.println("Test finished");
					// Closes the BMX session opened before the KNX check; RESULT_TEST_FINISHED
					// with 100 then tells the listener the whole run is done.
					con.closeSocket();
					listener.progress(RESULT_TEST_FINISHED, 100);
				}
			});

			// Triggers the getAutoListe callbacks; the listener is registered before this send so
			// that no reply arrives without it.
			con.sendPacket(BMXPackets.constructAutoListe());
			System.out.println("BMX JOB REQUEST TELEGRAM SENT");
			
		} else {
			// Login failed
			listener.progress(RESULT_INVALID_LOGIN, 100);
			System.err.println("unable to log in!");
		}
		
		
	}

	/**
	 * Matches the summary line of ping output, e.g. "rtt min/avg/max/mdev = 1.2/3.4/5.0/0.1 ms"
	 * gives group "3", though only whether it matches is used.
	 */
	private Pattern averageRespTime = Pattern.compile("rtt min/avg/max/mdev.*?/(\\d+)");

	/**
	 * Asks the device's web service to ping host and turns its text reply into RESULT_PASSED or
	 * RESULT_FAILED; no exception leaves this method.
	 */
	private int pingHost(String loginId, String host) {
		try {
			System.out.println("pinging host: " + host);

			String params = "configLoginId=" + URLEncoder.encode(loginId, "UTF-8");
			params += "&";
			params += "target=" + URLEncoder.encode(host, "UTF-8");

			URL url = new URL("http", this.dev.getHost(), this.dev.getPort(), WEBIF_SERVICE + "?" + params);
			URLConnection conn = url.openConnection();
			String resp = IOUtils.toString(conn.getInputStream());

			// Test if host name can be resolved
			if (!resp.matches("(?sm).*?<pre>PING " + host + " \\(.*")) {
				// We had no match on result - name resolution problem
				System.err.println("Unable to resolve host name (" + host + ").");
				return RESULT_FAILED;
			}

			// Host name can be resolved, test if destination could be reached
			if (!resp.matches("(?sm).*?2 packets transmitted, 2 received, 0% packet loss.*")) {
				// We had no match on result - packets were lost
				System.err.println("Unable to ping destination host (" + host + ").");
				return RESULT_FAILED;
			}

			Matcher mt = averageRespTime.matcher(resp);
			// The round-trip summary must also be present for a pass.
			if (mt.find()) {
				return RESULT_PASSED;
			} else {
				System.err.println("Failed pinging host (" + host + ").");
				return RESULT_FAILED;
			}

		} catch (Exception e) {
			System.out.println("TEST FAILED: " + e.getMessage());
			return RESULT_FAILED;
		}
	}
}
