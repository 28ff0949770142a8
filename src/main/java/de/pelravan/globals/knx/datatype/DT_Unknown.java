/*
 * Handles values of unrecognised type as plain text. Strings become bytes at one byte per
 * character and turn back into strings the same way. Numbers pass through Double parsing and
 * toString, and the range checks test string length instead of a numeric value. Factor and offset
 * are always ignored, and the min, max and format settings are switched off.
 */
package de.pelravan.globals.knx.datatype;

/**
 * Unknown.
 */
public class DT_Unknown extends DataType<String>
{
  /**
   * Maximum number of data bytes.
   */
  public static final int MAX_DATA_LENGTH = 15;

  public DT_Unknown()
  {
    super(DATATYPE_UNKNOWN, "Unknown");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Double getDoubleValue(String value)
  {
    try
    {
      // Any text that is not a number, such as "abc", yields NaN instead of an exception.
      return Double.parseDouble(value);
    }
    catch(Exception e)
    {
      return Double.NaN;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataValue(Double value)
  {
    return value.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean getMinEnabled()
  {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean getMaxEnabled()
  {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean getFormatEnabled()
  {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getMaxValue()
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getMinValue()
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValueInRange(String value, double factor, double offset)
  {
    // Factor and offset play no part; the text is cut to at most 16 characters.
    return value.substring(0, Math.min(value.length(), 16));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValueInThisRange(String value, double min, double max)
  {
    // Pads with spaces up to the minimum length, then cuts to max or 16, whichever is smaller;
    // e.g. "ab" with min 4 and max 10 gives "ab  ".
    for(int i = value.length(); i < min; i++)
    {
      value += " ";
    }
    return value.substring(0, (int) Math.min(value.length(), Math.min(max, 16)));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInRange(String value, double factor, double offset)
  {
    if(value.length() <= 16)
    {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInThisRange(String value, double min, double max)
  {
    // Here min and max are bounds on the character count, not on a numeric value.
    if(value.length() >= min && value.length() <= max)
    {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Object o)
  {
    // Every instance compares as equal to any object.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte[] getData(String value)
  {
    // Output is limited to MAX_DATA_LENGTH bytes, so any further characters are dropped.
    byte[] ret = new byte[Math.min(value.length(), MAX_DATA_LENGTH)];
    for(int i = 0; i < ret.length; i++)
    {
      ret[i] = (byte) value.charAt(i);
    }
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte[] getData(String value, double factor, double offset)
  {
    return getData(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValue(byte[] data)
  {
    StringBuffer sb = new StringBuffer();
    for(byte b : data)
    {
      // zero bytes are skipped
      if((b & 0xFF) != 0)
      {
        sb.append((char) (b & 0xFF));
      }
    }
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValue(byte[] data, double factor, double offset)
  {
    return getValue(data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValueAsString(String value)
  {
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValuePostfix()
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValuePrefix()
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String formatValue(String value, String format)
  {
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String parseValue(String value) throws Exception
  {
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String parseValue(String value, String format) throws Exception
  {
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getBmxDataWidth()
  {
    // The bmx width equals the byte cap used by getData.
    return MAX_DATA_LENGTH;
  }
}
