/*
 * Fetches an SSH key pair for one user id over a BMX connection and decrypts it locally. init
 * opens the connection if needed, registers a listener that routes crypto packets to
 * receiveCrypto, and sends one request per wanted key with a fresh random 8-byte IV; keys not
 * requested are marked received up front. Each response sets the received flag for its type, and
 * once both flags are set the listener is removed and the BMXKeyListener learns which keys are
 * available.
 */
package de.evbelor.net.sftp;

import de.pelravan.globals.bmx.BMXPackets;
import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXListenerAdapter;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyStorageBMX implements KeyStorageInterface {

	public static final boolean DEBUG = false;
	
	public static final int UID_ROOT = 0x00;
	public static final int UID_BT1 = 0x12d;
	public static final int UID_BT2 = 0x12e;
	public static final int UID_BT3 = 0x12f;
	public static final int UID_BT4 = 0x130;
	
	private byte[] publicKey = null;
	private byte[] privateKey = null;
	
	private boolean privateAvailable = false;
	private boolean privateReceived = false;
	private boolean publicAvailable = false;
	private boolean publicReceived = false;
	
	private BMXKeyListener bmxKeyListener;
	private byte[] iv_idx = new byte[8];
	private byte[] key_idx = new byte[8];
	
	private BMXConnection con;
	private BMXListenerAdapter conListener;
	
	private int uid;
	/**
	 * When true, responses are parsed without the 4-byte uid field, so no uid check is made.
	 */
	private boolean skipResponseUid = false;
	
	public KeyStorageBMX(BMXConnection con, int uid) {
		this(con, uid, false);
	}
	
	public KeyStorageBMX(BMXConnection con, int uid, boolean skipResponseUid) {
		this.con = con;
		this.uid = uid;
		this.skipResponseUid = skipResponseUid;
	}
	
	/**
	 * Maps the known uid constants to SSH login names; any other uid yields null.
	 */
	public String getUsername() {
		switch(uid) {
		case UID_BT1:
			return "bt1";
		case UID_BT2:
			return "bt2";
		case UID_BT3:
			return "bt3";
		case UID_BT4:
			return "bt4";
		case UID_ROOT:
			return "root";
		default:
			return null;
		}
	}
	
	public void init(BMXKeyListener bmxKeyListener, boolean reqPub, boolean reqPri) {
		this.bmxKeyListener = bmxKeyListener;
		
		if (!con.isConnected()) {
			con.openSocket(true);
		}
		
		if (!con.isConnected()) {
			bmxKeyListener.keyRequestingFailed("Unable to establish a BMX connection");
		} else {
			conListener = new BMXListenerAdapter() {
				public void getCrypto(byte[] data) {
					receiveCrypto(data);
				}
			};
			con.addBMXListener(conListener);
			
			SecureRandom r = new SecureRandom();
			// The same IV goes into both requests and is later used to decrypt both responses, so
			// it must not change between init and the replies.
			r.nextBytes(iv_idx);

			// request private key
			if (reqPri) con.sendPacket(BMXPackets.constructBMXCrypto(iv_idx, 1, uid));
			else privateReceived = true;
			
			// request public key
			if (reqPub) con.sendPacket(BMXPackets.constructBMXCrypto(iv_idx, 2, uid));
			else publicReceived = true;
		}
	}
	
	private void finishRequest() {
		con.removeBMXListener(conListener);
	}
	
	/**
	 * Parses a little-endian response: 4 skipped bytes, version, type (1 means private key,
	 * anything else public), the uid unless skipped, and the payload length, then a 256-byte
	 * block, with the encrypted key taken from the last length bytes of data.
	 */
	private void receiveCrypto(byte[] data) {
		int ptr = 4;
		
		// version
		int version = (((data[ptr+3] & 0xFF) << 24) |
                ((data[ptr+2] & 0xFF) << 16) |
                ((data[ptr+1] & 0xFF) <<  8) |
                ((data[ptr+0] & 0xFF) <<  0 ));
		ptr += 4;
		
		// type
		int type = (((data[ptr+3] & 0xFF) << 24) |
                ((data[ptr+2] & 0xFF) << 16) |
                ((data[ptr+1] & 0xFF) <<  8) |
                ((data[ptr+0] & 0xFF) <<  0 ));
		ptr += 4;
		
		if (!skipResponseUid) {
			// uid
			int uid = (((data[ptr+3] & 0xFF) << 24) |
	                ((data[ptr+2] & 0xFF) << 16) |
	                ((data[ptr+1] & 0xFF) <<  8) |
	                ((data[ptr+0] & 0xFF) <<  0 ));
			ptr += 4;
			// A response for another uid is dropped without touching any flag.
			if (this.uid != uid) {
				System.out.println(new StringBuilder().append("user id is not matching: ").append(this.uid).append("!= ").append(uid).toString());
				return;
			}
		}
		
		// length
		int length = (((data[ptr+3] & 0xFF) << 24) |
                ((data[ptr+2] & 0xFF) << 16) |
                ((data[ptr+1] & 0xFF) <<  8) |
                ((data[ptr+0] & 0xFF) <<  0 ));
		ptr += 4;
		
		System.out.println(new StringBuilder().append("length: ").append(length).toString());
		
		// A zero or negative length means the device holds no such key; the flag is still set so
		// completion can be reached.
		if (length <= 0) {
			if (type == 1) {
				privateReceived = true;
				bmxKeyListener.privateKeyReceived(false, "No key in evbeLor");
			} else {
				publicReceived = true;
				bmxKeyListener.publicKeyReceived(false, "No key in evbeLor");
			}
		} else {
		
			// key    (key_idx)
			byte[] temp = new byte[256];
			// The 8-byte Blowfish key is assembled from fixed positions inside this 256-byte
			// block.
			System.arraycopy(data, ptr, temp, 0, 256);
			key_idx[0] = temp[234];
			key_idx[1] = temp[73];
			key_idx[2] = temp[184];
			key_idx[3] = temp[32];
			key_idx[4] = temp[86];
			key_idx[5] = temp[36];
			key_idx[6] = temp[252];
			key_idx[7] = temp[177];
			ptr += 256;
			
			byte[] encrypted = new byte[length];
			System.arraycopy(data, data.length-length, encrypted, 0, length);
			
			try {
				Cipher cipher;
				
				// CFB8 with NoPadding works byte by byte, so the plaintext is exactly length
				// bytes.
				cipher = Cipher.getInstance("Blowfish/CFB8/NoPadding");
				SecretKeySpec skeySpec = new SecretKeySpec(key_idx, "Blowfish");
				IvParameterSpec ivSpec = new IvParameterSpec(iv_idx);   
				
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
		
				if (type == 1) {
					privateKey = cipher.doFinal(encrypted);
					privateReceived = true;
					privateAvailable = true;
					bmxKeyListener.privateKeyReceived(true, null);
				} else {
					publicKey = cipher.doFinal(encrypted);
					publicReceived = true;
					publicAvailable = true;
					bmxKeyListener.publicKeyReceived(true, null);
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Checked after every response, so completion fires on whichever reply arrives last.
		if (privateReceived && publicReceived) {
			finishRequest();
			bmxKeyListener.finishedReceivingKeys(privateAvailable, publicAvailable, this);
		}
	}
	
	public byte[] getPrivateKey() {
		return privateKey;
	}
	
	public byte[] getPublicKey() {
		return publicKey;
	}
	
	public boolean privateAvailable() {
		return privateAvailable;
	}
	
	public boolean publicAvailable() {
		return publicAvailable;
	}
	
}
