package de.pelravan.globals;

import java.awt.Color;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.Namespace;

public class JDomUtils
{

  /**
   * Extracts the Color Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as Color, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static Color getColorFromAttribute(Element data, String attName, Color defValue)
  {

    Color ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName)) != null)
    {
      try
      {
        ret = new Color(att.getIntValue());
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Extracts the boolean Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as boolean, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static boolean getBooleanFromAttribute(Element data, String attName, boolean defValue)
  {
    boolean ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName)) != null)
    {
      try
      {
        ret = att.getBooleanValue();
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Extracts the String Attribute with a given attributeName from a given element. If it could not be found, the value
   * of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static String getStringFromAttribute(Element data, String attName, String defValue)
  {
    return data.getAttributeValue(attName, defValue);
  }

  /**
   * Extracts the int Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as int, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static int getIntegerFromAttribute(Element data, String attName, int defValue)
  {
    int ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName)) != null)
    {
      try
      {
        ret = att.getIntValue();
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Extracts the int Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as int, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param namespace
   *          Namespace of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static int getIntegerFromAttribute(Element data, String attName, Namespace namespace, int defValue)
  {
    int ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName, namespace)) != null)
    {
      try
      {
        ret = att.getIntValue();
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Extracts the long Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as long, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static long getLongFromAttribute(Element data, String attName, long defValue)
  {
    long ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName)) != null)
    {
      try
      {
        ret = att.getLongValue();
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Extracts the float Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as float, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static float getFloatFromAttribute(Element data, String attName, float defValue)
  {
    float ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName)) != null)
    {
      try
      {
        ret = att.getFloatValue();
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Extracts the double Attribute with a given attributeName from a given element. If it could not be found or the
   * Attribute could not be read as double, the value of the defValue will be returned.
   *
   * @param data
   *          JDOM-Element with the data
   * @param attName
   *          Name of the Attribute
   * @param defValue
   *          Default-Value which will be returned if the attribute cannot be read
   * @return Value from the Config or the Default-Value
   */
  public static double getDoubleFromAttribute(Element data, String attName, double defValue)
  {
    double ret = defValue;
    Attribute att = null;

    if ((att = data.getAttribute(attName)) != null)
    {
      try
      {
        ret = att.getDoubleValue();
      }
      catch (DataConversionException e)
      {
      }
    }
    return ret;
  }

  /**
   * Converts data to int, if data is null, the defValue is returned. If data is not null but cannot be parsed into
   * int, the defValue is returned.
   *
   * @param data
   *          String data
   * @param defValue
   *          int defValue
   * @return the value of data if it could be parsed or the defValue if not
   */
  public static int getAsInt(String data, int defValue)
  {
    int ret = defValue;
    if (data != null)
    {
      try
      {
        ret = Integer.parseInt(data);
      }
      catch (NumberFormatException e)
      {
      }
    }
    return ret;
  }

  /**
   * Converts data to long, if data is null, the defValue is returned. If data is not null but cannot be parsed into
   * long, the defValue is returned.
   *
   * @param data
   *          String data
   * @param defValue
   *          long defValue
   * @return the value of data if it could be parsed or the defValue if not
   */
  public static long getAsLong(String data, long defValue)
  {
    long ret = defValue;
    if (data != null)
    {
      try
      {
        ret = Long.parseLong(data);
      }
      catch (NumberFormatException e)
      {
      }
    }
    return ret;
  }

  /**
   * Converts data to boolean, if data is null, the defValue is returned. If data is not null, it is true only if it
   * equals "true" ignoring case, otherwise false.
   *
   * @param data
   *          String data
   * @param defValue
   *          boolean defValue
   * @return the parsed value of data or the defValue if data is null
   */
  public static boolean getAsBool(String data, boolean defValue)
  {
    boolean ret = defValue;
    if (data != null)
    {
      ret = Boolean.parseBoolean(data);
    }
    return ret;
  }

  /**
   * Converts data to double, if data is null, the defValue is returned. If data is not null but cannot be parsed into
   * double, the defValue is returned.
   *
   * @param data
   *          String data
   * @param defValue
   *          double defValue
   * @return the value of data if it could be parsed or the defValue if not
   */
  public static double getAsDouble(String data, double defValue)
  {
    double ret = defValue;
    if (data != null)
    {
      try
      {
        ret = Double.parseDouble(data);
      }
      catch (NumberFormatException e)
      {
      }
    }
    return ret;
  }

  /**
   * Converts data to float, if data is null, the defValue is returned. If data is not null but cannot be parsed into
   * float, the defValue is returned.
   *
   * @param data
   *          String data
   * @param defValue
   *          float defValue
   * @return the value of data if it could be parsed or the defValue if not
   */
  public static float getAsFloat(String data, float defValue)
  {
    float ret = defValue;
    if (data != null)
    {
      try
      {
        ret = Float.parseFloat(data);
      }
      catch (NumberFormatException e)
      {
      }
    }
    return ret;
  }

  /**
   * Converts data to a color, if data is null, the defValue is returned. If data is not null but cannot be parsed into
   * Color, the defValue is returned.
   *
   * @param data
   *          String data
   * @param defValue
   *          Color defValue
   * @return the value of data if it could be parsed or the defValue if not
   */
  public static Color getAsColor(String data, Color defValue)
  {
    Color ret = defValue;
    if (data != null)
    {
      try
      {
        ret = new Color(Integer.parseInt(data));
      }
      catch (NumberFormatException e)
      {
      }
    }
    return ret;
  }

  /**
   * Converts data to a String, if data is null, the defValue is returned.
   *
   * @param data
   *          String data
   * @param defValue
   *          String defValue
   * @return data or the defValue if data is null
   */
  public static String getAsString(String data, String defValue)
  {
    if (data == null)
    {
      return defValue;
    }
    return data;
  }

}
