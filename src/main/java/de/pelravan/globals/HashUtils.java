/*
 * Hashes a user name with a password into a lowercase hex SHA-512 string via HexUtils, and returns
 * null only if SHA-512 is unavailable.
 */
package de.pelravan.globals;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils
{

  public static String doHash(String user, String password)
  {
    return doHash(user, password.toCharArray());
  }

  public static String doHash(String user, char[] password)
  {
    try
    {
      byte[] pwb = new byte[password.length];
      for (int i = 0; i < password.length; i++)
      {
        // The cast keeps only the low 8 bits of each char.
        pwb[i] = (byte) password[i];
      }

      MessageDigest md = MessageDigest.getInstance("SHA-512");
      md.reset();

      byte[] pwh = md.digest(pwb);
      md.reset();
      // The result is SHA-512 over the password digest followed by the UTF-8 bytes of the user
      // name.
      md.update(pwh);

      byte[] sec = md.digest(user.getBytes(Charset.forName("UTF-8")));

      return (HexUtils.bytesToHex(sec));
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    return null;
  }

}
