/*
 * Wraps byte payloads in a text packet and unwraps them again. The payload is AES-encrypted with a
 * key taken from the MD5 digest of a fixed password, and a SHA digest of the plaintext travels
 * beside it for checking. Both parts are Base64-encoded and joined by a line of equals signs
 * between newlines, ciphertext first. decryptFile reads such a packet from disk, and
 * getDecryptedPacket splits, decodes, decrypts and checks it, reporting read and decryption errors
 * as a null result.
 */
package de.pelravan.globals.licence;

import de.pelravan.globals.utils.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	/**
	 * Source of the AES key; the encrypting and decrypting sides must use the same string.
	 */
	private static final String password = "PLACEHOLDER_SECRET";

	/**
	 * Entschlüsselt ein übergebenes File.
	 */
	public static byte[] decryptFile(File f) {
		try {
			// readLine drops both CRLF and LF endings and lines are re-joined with \n, so either
			// file style produces the separator that getDecryptedPacket splits on.
			FileInputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line;
			while((line = br.readLine()) != null)
				sb.append(line + "\n");
			byte[] decrypted = getDecryptedPacket(sb.toString());
			return decrypted;

		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		return null;
	}


	/**
	 * Entschlüsselt ein übergebenes Paket und prüft ob es valide ist.
	 */
	public static byte[] getDecryptedPacket(String packet) {
		// Without the separator the array has one element, so splitted[1] throws and the catch
		// turns that into null.
		String[] splitted = packet.split("\n========================================\n");
		try {
			// Line breaks inside each Base64 block are removed before decoding; \r is stripped as
			// well for packets passed in directly.
			splitted[0] = splitted[0].replace("\n", "");
			splitted[1] = splitted[1].replace("\n", "");
			splitted[0] = splitted[0].replace("\r", "");
			splitted[1] = splitted[1].replace("\r", "");
			byte[] data = Base64.fromBase64(splitted[0]);
			byte[] check = Base64.fromBase64(splitted[1]);
			byte[] decrypted = getDecryptedData(data);
			// The SHA digest of the decrypted bytes must equal the transmitted one, which rejects
			// a wrong key or altered data that still decrypts with valid padding.
			boolean valid = Arrays.equals(getCheckSum(decrypted), check);
			if (valid)
				return decrypted;
			System.out.println("INVALID FILE");
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}



	/**
	 * Entschlüsselt die Daten mit AES
	 */
	private static byte[] getDecryptedData(byte[] data) {
		Cipher cipher;
		try {
			// The bare "AES" name leaves the mode and padding to the provider default, so both
			// directions must run where that default matches.
			cipher = Cipher.getInstance("AES");
			// The 16-byte MD5 digest gives an AES-128 key, and getBytes uses the platform default
			// charset.
			Key k = new SecretKeySpec(md5Sum(password.getBytes()), "AES");
			cipher.init(Cipher.DECRYPT_MODE, k);
			byte[] ret = cipher.doFinal(data);
			return ret;
		} catch (BadPaddingException e) {e.printStackTrace();
		} catch (IllegalBlockSizeException e) {e.printStackTrace();
		} catch (InvalidKeyException e) {e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {e.printStackTrace();
		} catch (NoSuchPaddingException e) {e.printStackTrace();}
		return null;
	}



	public static String getEncryptedPacket(byte[] toEncrypt) {
		// The checksum covers the plaintext, matching the check in getDecryptedPacket, and the
		// output order of ciphertext, separator and then checksum is the order that method splits
		// on.
		byte[] check = getCheckSum(toEncrypt);
		byte[] data = getEncryptedData(toEncrypt);
		String data64 = Base64.toBase64(data);
		String check64 = Base64.toBase64(check);
		StringBuffer sb = new StringBuffer();
		sb.append(data64);
		sb.append("\n========================================\n");
		sb.append(check64);
		return sb.toString();
	}

	private static byte[] getEncryptedData(byte[] toEncrypt) {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES");
			Key k = new SecretKeySpec(md5Sum(password.getBytes()), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, k);
			byte[] data = cipher.doFinal(toEncrypt);
			return data;
		} catch (BadPaddingException e) {e.printStackTrace();
		} catch (IllegalBlockSizeException e) {e.printStackTrace();
		} catch (InvalidKeyException e) {e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {e.printStackTrace();
		} catch (NoSuchPaddingException e) {e.printStackTrace();}
		return null;
	}


	private static byte[] getCheckSum(byte[] input) {
		try {
			// "SHA" names SHA-1 in the standard providers, which gives a 20-byte digest.
			MessageDigest complete = MessageDigest.getInstance("SHA");
			return complete.digest(input);
		} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
		return null;
	}


	private static byte[] md5Sum(byte[] buffer) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return md5.digest();
	}
}
