/*
 * Converts between bytes, hex strings and longs. The encoders write two lowercase hex digits per
 * byte. The decoders parse digit by digit through charToByte, which maps any non-hex character to
 * 0 instead of failing. The methods share no state apart from the HEXES digit table and can be
 * called in any order.
 */
package de.pelravan.globals;

public class HexUtils
{

  static final String HEXES = "0123456789abcdef";

  public static String getString(byte[] b, int off, int len)
  {
    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < len; i++)
    {
      // Masking with 0xFF turns a negative byte such as -1 into 255, so the result is "ff" and not
      // a sign-extended value; single digits get a leading zero.
      String add = Integer.toHexString(b[off + i] & 0x00FF);
      if (add.length() == 1)
      {
        ret.append("0" + add);
      }
      else
      {
        ret.append(add);
      }
    }
    return ret.toString();
  }

  public static String getString(byte[] b)
  {
    return getString(b, 0, b.length);
  }

  public static int getInt(String hex)
  {
    if (hex.startsWith("0x"))
    {
      hex = hex.substring(2);
    }
    int ret = 0;
    for (int i = 0; i < hex.length(); i++)
    {
      // Each digit is shifted four bits per position counted from the right; for example, "1f"
      // gives (1 << 4) + 15 = 31.
      ret += charToByte(hex.charAt(i)) << ((hex.length() - 1 - i) * 4);
    }
    return ret;
  }

  public static byte charToByte(char c)
  {
    if ((c - (int) '0' >= 0) && (c - (int) '0' <= 9))
    {
      return ((byte) (c - (int) '0'));
    }
    switch (c)
    {
    case 'a':
    case 'A':
      return 10;
    case 'b':
    case 'B':
      return 11;
    case 'c':
    case 'C':
      return 12;
    case 'd':
    case 'D':
      return 13;
    case 'e':
    case 'E':
      return 14;
    case 'f':
    case 'F':
      return 15;
    default:
      return 0;
    }
  }

  public static char[] byteToChar(byte b)
  {
    char ret[] = new char[2];
    // Splits the byte into two nibbles and maps each to '0'-'9' or 'a'-'f'; for example, 0xA3
    // gives hi 10, which becomes 'a', and lo 3, which becomes '3'.
    byte hi = (byte) (((int) b & 0xF0) >> 4);
    byte lo = (byte) ((int) b & 0x0F);
    if (hi < 10)
    {
      ret[0] = (char) (hi + (byte) '0');
    }
    else
    {
      hi -= 10;
      ret[0] = (char) (hi + (byte) 'a');
    }
    if (lo < 10)
    {
      ret[1] = (char) (lo + (byte) '0');
    }
    else
    {
      lo -= 10;
      ret[1] = (char) (lo + (byte) 'a');
    }
    return ret;
  }

  public static byte[] getBytes(String hex, int arrayLength)
  {
    return getBytes(hex, new byte[arrayLength]);
  }

  public static byte[] getBytes(String hex, byte[] ba)
  {
    hex = hex.trim();
    if (hex.startsWith("0x"))
    {
      hex = hex.substring(2);
    }

    // two hex digits per byte
    for (int i = 0; i < (int) Math.floor(hex.length() / 2); i++)
    {
      // An odd trailing digit is dropped by the integer division, and digits beyond ba.length
      // bytes are ignored. Bytes of ba past the parsed length keep their previous contents.
      if (i < ba.length)
      {
        ba[i] = (byte) (charToByte(hex.charAt(i * 2)) << 4);
        ba[i] |= charToByte(hex.charAt(i * 2 + 1));
      }
    }

    return ba;
  }

  public static byte[] getBytes(Long l, int arrayLength)
  {
    return getBytes(l, new byte[arrayLength]);
  }

  public static byte[] getBytes(Long l, byte[] ba)
  {
    for (int i = 0; i < 8; i++)
    {
      // Writes the eight bytes of l into ba, lowest byte first, so ba needs at least eight
      // elements; for example, 0x0102L gives ba[0]=2 and ba[1]=1.
      ba[i] = (byte) (((l & (0xffL << i * 8)) >> i * 8));
    }
    return ba;
  }

  public static String bytesToHex(byte b[], int offset, int len)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = offset; i < offset + len; i++)
    {
      String s = Integer.toString(b[i] & 0xff, 16);
      if (s.length() == 1)
      {
        sb.append("0");
      }
      sb.append(s);
    }
    return sb.toString();
  }

  public static String bytesToHex(byte byteArray[])
  {
    StringBuffer sb = new StringBuffer();
    for (byte b : byteArray)
    {
      String s = Integer.toString(b & 0xff, 16);
      if (s.length() == 1)
      {
        sb.append("0");
      }
      sb.append(s);
    }
    return sb.toString();
  }

  public static byte[] hexToBytes(final String hexString)
  {
    // Odd-length input returns null instead of a partial result; unlike getBytes, this method does
    // no trimming and does not strip a 0x prefix.
    if (hexString.length() % 2 != 0)
    {
      return null;
    }
    final int len = hexString.length() / 2;
    byte[] ret = new byte[len];
    for (int i = 0; i < (len); i++)
    {
      ret[i] = (byte) ((charToByte(hexString.charAt(i * 2)) << 4) | charToByte(hexString.charAt(i * 2 + 1)));
    }
    return ret;
  }

  public static String getHex(byte[] raw)
  {
    // Null input returns null; otherwise each nibble is looked up in HEXES, which gives the same
    // lowercase output as bytesToHex.
    if (raw == null)
    {
      return null;
    }
    final StringBuilder hex = new StringBuilder(2 * raw.length);
    for (final byte b : raw)
    {
      hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
    }

    return hex.toString();
  }

}
