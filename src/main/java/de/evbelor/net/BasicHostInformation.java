/*
 * Holds a host's ports, identity strings and EnOcean details, each starting with a default that
 * stays unless a parsed value replaces it. Subclasses fill it from text the host serves:
 * parseYabusrc reads key = number lines, and parseEnoceanStatus reads a single status line.
 * getSernrAsInt derives a number from the serial and caches it.
 */
package de.evbelor.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicHostInformation {
	protected String protocol = "http";
	protected String product;
	protected InetAddress address;
	protected int http_port = 80;
	protected int ssh_port = 36;
	protected int bmx_tcp_port = 1735;
	protected int bmx_udp_port = 1735;
	protected int system_id = 0;
	protected String epName;
	protected String fwVersion;
	protected String sernr; 
	/**
	 * -1 marks the numeric serial as not yet derived; it is also kept after a failed parse, so the
	 * next call retries.
	 */
	protected int sernrInt = -1;
	// TODO: nicer to implement these as subobject
	protected boolean enoceanAvailable = false;
	protected String enoceanBaseId;
	protected String enoceanVersion;
	protected String enoceanApiVersion;
	
	/**
	 * Replaced by the ow_poll_interval value when yabusrc provides one.
	 */
	protected int oneWireRefresh = 5;
	
	
	protected boolean parseYabusrc(InputStream is, boolean skipHTTP) throws IOException {
		//TODO: improve to read structure from yabusrc
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		// The whole line must match: a word key, '=' with optional spaces, and digits with
		// optional quotes. `bmx_tcp_port = "1800"` yields bmx_tcp_port and 1800, while a line with
		// trailing text or a non-numeric value is skipped.
		String regexp = "^(\\w+)\\s*=\\s*\"?(\\d+)\"?";
		Pattern pt = Pattern.compile(regexp,Pattern.UNICODE_CASE);
		while ((line = br.readLine()) != null) {
			Matcher match = pt.matcher(line);
	        if (match.matches() && match.groupCount()>=2) {
	        	if (match.group(1).equals("bmx_tcp_port")) {
	        		bmx_tcp_port = Integer.parseInt(match.group(2));
	        		System.out.println("found bmx_tcp_port: "+bmx_tcp_port);
	        	} else if (match.group(1).equals("bmx_udp_port")) {
	        		bmx_udp_port = Integer.parseInt(match.group(2));
	        		System.out.println("found bmx_udp_port: "+bmx_udp_port);
	        	} else if (match.group(1).equals("ssh_port")) {
	        		ssh_port = Integer.parseInt(match.group(2));
	        		System.out.println("found ssh_port: "+ssh_port);
	        	} else if (match.group(1).equals("http_port") && !skipHTTP) {
	        		http_port = Integer.parseInt(match.group(2));
	        	    System.out.println("found http_port: "+http_port);
	        	} else if (match.group(1).equals("system_id")) {
	        		system_id = Integer.parseInt(match.group(2));
	        	} else if (match.group(1).equals("ow_poll_interval")) {
	        		oneWireRefresh = Integer.parseInt(match.group(2));
	        	}
	        } 
		}
		// Always returns true; an IOException from reading propagates to the caller instead.
		return true;
	}
	protected void parseEnoceanStatus(String status) {
		if (status == null) {
			System.out.println("enocean status file is empty");
			return;
		}
		System.out.println("parsing enocean_status: "+status);
		// A matching line looks like "... h/w found, base id 0x1234abcd, version 2.1, api version
		// 1.4". The base id matches only lowercase hex, so any other line, including uppercase
		// hex, sets enoceanAvailable false.
		String regex = ".*h/w found, base id 0x([0-9a-f]*), version ([\\d\\.]*), api version ([\\d\\.]*)";
		Pattern pt = Pattern.compile(regex);
		Matcher mt = pt.matcher(status);
		if (mt.matches()) {
			enoceanAvailable = true;
			enoceanBaseId = mt.group(1);
			enoceanVersion = mt.group(2);
			enoceanApiVersion = mt.group(3);
		} else enoceanAvailable = false;
	}
	public boolean getEnOceanSernr() {
		// TODO: check correct list of device types
		if (sernr.startsWith("BT03") || sernr.startsWith("BT07")) 
			return true;
		else 
			return false;
	}
	public boolean getEnOceanAvailable() { return enoceanAvailable; }
	public String getEnOceanBaseId() { return enoceanBaseId; }
	public String getEnOceanVersion() { return enoceanVersion; }
	public String getEnOceanApiVersion() { return enoceanApiVersion; }
	
	public String getProduct() { return product; }
	public String getEpName() { return epName; }
	public String getFwVersion() { return fwVersion; }
	public String getSernr() { return sernr; }
	
	public int getOneWireRefresh() { return oneWireRefresh; }
	
	public int getSernrAsInt() {
		if (sernrInt == -1) {
        	try {
    			// The first two characters are dropped. For example, "BT031234" becomes "031234",
    			// which parses to 31234.
    			sernrInt = Integer.parseInt(sernr.substring(2));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}	
		}
        return sernrInt;
	}
	
	public String getProtocol() { return protocol; }
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public InetAddress getHost() { return address; }

	public int getHttpPort() { return http_port; }
	public void setHttpPort(int httpPort) {
		http_port = httpPort;
	}
	public int getSshPort() { return ssh_port; }
	public void setSshPort(int sshPort) {
		ssh_port = sshPort;
	}
	public int getBmxTcpPort() { return bmx_tcp_port; }
	public void setBmxTcpPort(int bmxTcpPort) {
		bmx_tcp_port = bmxTcpPort;
	}
	public int getBmxUdpPort() { return bmx_udp_port; }
	public void setBmxUdpPort(int bmxUdpPort) {
		bmx_udp_port = bmxUdpPort;
	}
}
