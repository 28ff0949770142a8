/*
 * Gathers a host's information over HTTP during construction. It resolves the address, reads the
 * yabusrc config or the /bxdrc fallback, and then reads the serial number, firmware version, name
 * and EnOcean status, each from its own path. Product "cvm" moves every one of these paths under
 * /info. The object then builds URLs to the host and turns version strings into comparable
 * integers.
 */
package de.evbelor.net;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostInformation extends BasicHostInformation {

	public static final String PATH_SERVLET_SECURITYMANAGER = "/webif/SecurityModule";
	public static final String PATH_SERVLET_UPNP_CONFIG = "/web.upnp/config.jsp";
	public static final String PATH_SERVLET_UPNP_RADIO = "/web.upnp/config_radio.jsp";
	
	/**
	 * These are instance fields, so the cvm prefixing in one object does not affect others.
	 */
	private String PATH_YABUSRC = "/yabusrc";
	private String PATH_SERNR = "/tmp/sernr";
	private String PATH_FW_VERSION = "/fw_version";
	private String PATH_NAME = "/name";
	private String PATH_ENOCEAN_STATUS = "/enocean_status";
	
	public HostInformation(String host, int http_port) throws IOException {
		this("http",host,http_port,null);
	}
	public HostInformation(String protocol, String host, int http_port,String product) throws IOException {
		this.protocol = protocol;
		this.product = product;
		if ("cvm".equals(product)) {
			PATH_YABUSRC = "/info" + PATH_YABUSRC;
			PATH_SERNR = "/info/sernr";
			PATH_FW_VERSION = "/info/fw_version";
			PATH_NAME = "/info/name";
			PATH_ENOCEAN_STATUS = "/info/enocean_status";
		}
		loadPorts(host,http_port);
		// The port is forced only after loading: the loading requests used the given port, while
		// later getBaseURL and getURL calls use 443.
		if ("https".equals(protocol)) setHttpPort(443);
	}

	
	private boolean loadPorts(String host, int http_port) throws IOException {
		try {
			address = InetAddress.getByName(host);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		// Only the stored port turns -1 into 80. The URLs below still receive the raw value, and
		// java.net.URL treats -1 as the protocol's default port.
		this.http_port = (http_port == -1) ? 80 : http_port;

		URL url;
		try {
			url = new URL(protocol,host,http_port, PATH_YABUSRC);
			System.out.println("reading "+url);						
			parseYabusrc(url.openConnection().getInputStream(), true);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			try {
				url = new URL(protocol,host,http_port,"/bxdrc");// fallback when no yabusrc is found
				System.out.println("reading "+url);
				parseYabusrc(url.openConnection().getInputStream(), true);
			} catch (FileNotFoundException fnfe2) {
				fnfe2.printStackTrace();
				return false;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return false;
			}			
		}		
		// Each of the following reads fails on its own: the error is printed and that field keeps
		// its previous value. Only the first line of each response is used.
		try {
			url = new URL(getProtocol(),host,http_port,PATH_SERNR);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			sernr = br.readLine();
		} catch (IOException ioe) {
			System.out.println("" + ioe.getClass() + ": " + ioe.getMessage());
		}

		try {
			url = new URL(getProtocol(),host,http_port,PATH_FW_VERSION);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			fwVersion = br.readLine();
		} catch (IOException ioe) {
			System.out.println("" + ioe.getClass() + ": " + ioe.getMessage());
		}
		
		try {
			url = new URL(getProtocol(),host,http_port,PATH_NAME);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			epName = br.readLine();
		} catch (IOException ioe) {
			System.out.println("" + ioe.getClass() + ": " + ioe.getMessage());
		}
		
		try {
			url = new URL(getProtocol(),host,http_port,PATH_ENOCEAN_STATUS);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			parseEnoceanStatus(br.readLine());
		} catch (IOException ioe) {
			System.out.println("" + ioe.getClass() + ": " + ioe.getMessage());
		}

		// Returns true even when some of the reads above failed.
		return true;
	}	
	
	public URL getBaseURL() {
		URL ret = null;
		try {
			// The host part is the resolved numeric address, not the name given to the
			// constructor.
			ret = new URL(getProtocol(),address.getHostAddress(),http_port,"/");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	public URL getURL(String path) {
		// "status" becomes "/status", so relative and absolute paths give the same URL.
		if (! path.startsWith("/")) path = "/" + path;
		URL ret = null;
		try {
			ret = new URL(getProtocol(),address.getHostAddress(),http_port,path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ret;
		
	}
	public static int getComparableVersion(String version) {
		// The result packs major<<24, minor<<16 and patch<<8, with a low byte of 0xff for a
		// release or N for "-preN", so pre-releases sort below their release. "1.2.3" gives
		// 0x010203ff and "1.2.3-pre4" gives 0x01020304, while a string that does not match gives
		// 0xff.
		String regex = ".*?(\\d+)\\.(\\d+).(\\d+)(?:-pre(\\d+))?";
		Pattern pt = Pattern.compile(regex);
		Matcher mt = pt.matcher(version);
		int vs = 0xff;
		if (mt.matches()) {
			vs = vs | (
					((Integer.parseInt(mt.group(1))) << 24) | 
					((Integer.parseInt(mt.group(2))) << 16) | 
					((Integer.parseInt(mt.group(3))) << 8));
			if (mt.group(4)!=null)
				vs = (vs & ~0xff) | (Integer.parseInt(mt.group(4)));
		}
		return vs;
	}
}
