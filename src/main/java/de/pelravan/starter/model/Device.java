package de.pelravan.starter.model;

import de.evbelor.utils.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A gateway, found by multicast or added by host. Devices are equal when their serial numbers are
 * equal. The admin password and the EP string are held encrypted; the Tmp values and the
 * reachability are for this session only and are not stored.
 */
public class Device {

	private String name;
	private String host;
	private int port;
	private String sernr;
	private String version;
	private String netmask;
	private String adminPass;
	private String epString;

	private transient volatile boolean mcastReachable;
	private transient volatile boolean httpReachable;
	private transient String tmpAdminPass;
	private transient String tmpEpString;

	public Device(String name, String host, int port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSernr() {
		return sernr;
	}

	public void setSernr(String sernr) {
		this.sernr = sernr;
	}

	/**
	 * The digits after the two letters: "BT0000004242" gives 4242.
	 */
	public int getSernrAsInt() {
		return Integer.parseInt(sernr.substring(2));
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	/**
	 * True once a beacon or an HTTP answer has shown the device.
	 */
	public boolean isReachable() {
		return mcastReachable || httpReachable;
	}

	public void setMcastReachable(boolean reachable) {
		this.mcastReachable = reachable;
	}

	public void setHttpReachable(boolean reachable) {
		this.httpReachable = reachable;
	}

	/**
	 * True when the serial number or the firmware version matches the regular expression.
	 */
	public boolean isType(String typeRegex) {
		return (sernr != null && sernr.matches(typeRegex)) || (version != null && version.matches(typeRegex));
	}

	public String getAdminPass() {
		return adminPass;
	}

	public void setAdminPass(String encrypted) {
		this.adminPass = encrypted;
	}

	public String getEpString() {
		return epString;
	}

	public void setEpString(String encrypted) {
		this.epString = encrypted;
	}

	public String getTmpAdminPass() {
		return tmpAdminPass;
	}

	public void setTmpAdminPass(String s) {
		this.tmpAdminPass = s;
	}

	public String getTmpEpString() {
		return tmpEpString;
	}

	public void setTmpEpString(String s) {
		this.tmpEpString = s;
	}

	/**
	 * AES with the MD5 of the serial number as key; the result is Base64 text.
	 */
	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key());
			return Base64.toBase64(cipher.doFinal(plain.getBytes(Charset.forName("UTF-8"))));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reverses encrypt. null, or text that does not decrypt, gives null.
	 */
	public String decrypt(String encrypted) {
		if (encrypted == null)
			return null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key());
			return new String(cipher.doFinal(Base64.fromBase64(encrypted)), Charset.forName("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Key key() throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(String.valueOf(sernr).getBytes(Charset.forName("UTF-8")));
		return new SecretKeySpec(md5.digest(), "AES");
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Device && Objects.equals(sernr, ((Device) obj).sernr);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(sernr);
	}
}
