package de.pelravan.globals.knx.datatype;

import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_12_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_13_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_14;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_1_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_1_002;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_232_600;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_29;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_5_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_5_003;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_5_010;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_6_010;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_7_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_8_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_9_001;
import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_9_002;
import de.pelravan.globals.knx.datatype.dpt.DT_NonDpt_64;
import de.pelravan.globals.knx.datatype.eis.DT_Eis1;
import de.pelravan.globals.knx.datatype.eis.DT_Eis10s;
import de.pelravan.globals.knx.datatype.eis.DT_Eis10u;
import de.pelravan.globals.knx.datatype.eis.DT_Eis11s;
import de.pelravan.globals.knx.datatype.eis.DT_Eis11u;
import de.pelravan.globals.knx.datatype.eis.DT_Eis14s;
import de.pelravan.globals.knx.datatype.eis.DT_Eis14u;
import de.pelravan.globals.knx.datatype.eis.DT_Eis15;
import de.pelravan.globals.knx.datatype.eis.DT_Eis2_abs;
import de.pelravan.globals.knx.datatype.eis.DT_Eis2_rel;
import de.pelravan.globals.knx.datatype.eis.DT_Eis2_switch;
import de.pelravan.globals.knx.datatype.eis.DT_Eis3;
import de.pelravan.globals.knx.datatype.eis.DT_Eis4;
import de.pelravan.globals.knx.datatype.eis.DT_Eis5;
import de.pelravan.globals.knx.datatype.eis.DT_Eis6;
import de.pelravan.globals.knx.datatype.eis.DT_Eis9;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the class for all data types.
 *
 */
public abstract class DataType<T> implements Comparable
{
  /**
   * Integer value for Unknown
   */
  public static final int DATATYPE_UNKNOWN = 0;
  /**
   * URL link datatype
   */
  public static final int DATATYPE_URL = 200;
  /**
   * Integer value for EIS1 (Switch, Boolean)
   */
  public static final int DATATYPE_EIS1 = 10000010;
  /**
   * Integer value for EIS2 (Switch Control)
   */
  public static final int DATATYPE_EIS2_switch = 10000020;
  /**
   * Integer value for EIS2 (Relative Control)
   */
  public static final int DATATYPE_EIS2_rel = 10000021;
  /**
   * Integer value for EIS2 (Absolute Control)
   */
  public static final int DATATYPE_EIS2_abs = 10000022;
  /**
   * Integer value for EIS3 (Time)
   */
  public static final int DATATYPE_EIS3 = 10000030;
  /**
   * Integer value for EIS4 (Date)
   */
  public static final int DATATYPE_EIS4 = 10000040;
  /**
   * Integer value for EIS5 (Floating Point)
   */
  public static final int DATATYPE_EIS5 = 10000050;
  /**
   * Integer value for EIS6 (8-Bit-Unsigned Value)
   */
  public static final int DATATYPE_EIS6 = 10000060;
  /**
   * Integer value for EIS7 (Up/Down)
   */
  public static final int DATATYPE_EIS7 = 10000070;
  /**
   * Integer value for EIS8
   */
  public static final int DATATYPE_EIS8 = 10000080;
  /**
   * Integer value for EIS9 (4-Byte-Float Value)
   */
  public static final int DATATYPE_EIS9 = 10000090;
  /**
   * Integer value for EIS10s (16-Bit-Signed Value)
   */
  public static final int DATATYPE_EIS10s = 10000100;
  /**
   * Integer value for EIS10u (16-Bit-Unsigned Value)
   */
  public static final int DATATYPE_EIS10u = 10000101;
  /**
   * Integer value for EIS11s (32-Bit-Signed Value)
   */
  public static final int DATATYPE_EIS11s = 10000110;
  /**
   * Integer value for EIS11u (32-Bit-Unsigned Value)
   */
  public static final int DATATYPE_EIS11u = 10000111;
  /**
   * Integer value for EIS12 (Access Data)
   */
  public static final int DATATYPE_EIS12 = 10000120;
  /**
   * Integer value for EIS13 (Character)
   */
  public static final int DATATYPE_EIS13 = 10000130;
  /**
   * Integer value for EIS14s (8-Bit-Signed Value)
   */
  public static final int DATATYPE_EIS14s = 10000140;
  /**
   * Integer value for EIS14u (8-Bit-Unsigned Value)
   */
  public static final int DATATYPE_EIS14u = 10000141;
  /**
   * Integer value for EIS15 (14 Character String)
   */
  public static final int DATATYPE_EIS15 = 10000150;
  /**
   * Integer value for DEPRECATED DPT6 10
   */
  public static final int DEPRECATED_DATATYPE_DPT6_010 = 1006010;
  /**
   * Integer value for DEPRECATED DPT29
   */
  public static final int DEPRECATED_DATATYPE_DPT29 = 1029000;
  /**
   * Integer value for DPT64 (MeasurementPoint/SetPoint-DPT)
   */
  public static final int DATATYPE_NON_DPT_64 = 600640001;
  /**
   * Integer value for DPT1 (Basic 1 Bit)
   */
  public static final int DATATYPE_DPT_1 = 100010000;
  /**
   * Integer value for DPT1.1 (Switch)
   */
  public static final int DATATYPE_DPT_1_001 = 200010001;
  /**
   * Integer value for DPT1.2 (Boolean)
   */
  public static final int DATATYPE_DPT_1_002 = 200010002;
  /**
   * Integer value for DPT1.3 (Enable)
   */
  public static final int DATATYPE_DPT_1_003 = 200010003;
  /**
   * Integer value for DPT1.6 (Low/High)
   */
  public static final int DATATYPE_DPT_1_006 = 200010006;
  /**
   * Integer value for DPT1.8 (Up/Down)
   */
  public static final int DATATYPE_DPT_1_008 = 200010008;
  /**
   * Integer value for DPT1.9 (Open/Close)
   */
  public static final int DATATYPE_DPT_1_009 = 200010009;
  /**
   * Integer value for DPT1.100 (Heat/Cool)
   */
  public static final int DATATYPE_DPT_1_100 = 200011000;
  /**
   * Integer value for DPT2.1 (Switch Control)
   */
  public static final int DATATYPE_DPT_2_001 = 200020001;
  /**
   * Integer value for DPT3.7 (Relative Value)
   */
  public static final int DATATYPE_DPT_3_007 = 200030007;
  /**
   * Integer value for DPT4.1 (Character)
   */
  public static final int DATATYPE_DPT_4_001 = 200040001;
  /**
   * Integer value for DPT5.1 (8 Bit Unsigned, 0-255)
   */
  public static final int DATATYPE_DPT_5_001 = 200050001;
  /**
   * Integer value for DPT5.3 (8 Bit Unsigned, 0-360)
   */
  public static final int DATATYPE_DPT_5_003 = 200050003;
  /**
   * Integer value for DPT5.10 (8 Bit Unsigned, 0-255)
   */
  public static final int DATATYPE_DPT_5_010 = 200050010;
  /**
   * Integer value for DPT6.10 (8 Bit Signed, -128-127)
   */
  public static final int DATATYPE_DPT_6_010 = 200060010;
  /**
   * Integer value for DPT7.1 (16 Bit Unsigned, 0-65535)
   */
  public static final int DATATYPE_DPT_7_001 = 200070001;
  /**
   * Integer value for DPT8.1 (16 Bit Signed, -32768-32767)
   */
  public static final int DATATYPE_DPT_8_001 = 200080001;
  /**
   * Integer value for DPT9 (2 Byte Float)
   */
  public static final int DATATYPE_DPT_9 = 100090000;
  /**
   * Integer value for DPT9.1 (Temperature)
   */
  public static final int DATATYPE_DPT_9_001 = 200090001;
  /**
   * Integer value for DPT9.2 (Temperature Difference)
   */
  public static final int DATATYPE_DPT_9_002 = 200090002;
  /**
   * Integer value for DPT10.1 (Time)
   */
  public static final int DATATYPE_DPT_10_001 = 200100001;
  /**
   * Integer value for DPT11.1 (Date)
   */
  public static final int DATATYPE_DPT_11_001 = 200110001;
  /**
   * Integer value for DPT232.600 (RGB)
   */
  public static final int DATATYPE_DPT_232_600 = 202320600;
  /**
   * Integer value for DPT12.1 (4 Byte Unsigned, 0-4294967295)
   */
  public static final int DATATYPE_DPT_12_001 = 200120001;
  /**
   * Integer value for DPT13.1 (4 Byte Signed, -2147483648-2147483647)
   */
  public static final int DATATYPE_DPT_13_001 = 200130001;
  /**
   * Integer value for DPT14 (4 Byte Float)
   */
  public static final int DATATYPE_DPT_14 = 100140000;
  /**
   * Integer value for DPT14.0 (Meter/sec<sup>2</sup>)
   */
  public static final int DATATYPE_DPT_14_000 = 200140000;
  /**
   * Integer value for DPT15.0 (Access Data)
   */
  public static final int DATATYPE_DPT_15_000 = 200150000;
  /**
   * Integer value for DPT16 (String)
   */
  public static final int DATATYPE_DPT_16_000 = 200160000;
  /**
   * Integer value for DPT16.1 (String ISO 8859-1)
   */
  public static final int DATATYPE_DPT_16_001 = 200160001;
  /**
   * Integer value for DPT29 (8 Byte Signed)
   */
  public static final int DATATYPE_DPT_29 = 100290000;
  /**
   * Integer value for DPT29.10 (Active Energy)
   */
  public static final int DATATYPE_DPT_29_010 = 200290010;
  /**
   * Integer value for DPT29.11 (Apparent Energy)
   */
  public static final int DATATYPE_DPT_29_011 = 200290011;
  /**
   * Integer value for DPT29.12 (Reactive Energy)
   */
  public static final int DATATYPE_DPT_29_012 = 200290012;
  /**
   * Number format.
   */
  protected DecimalFormat df = new DecimalFormat();
  /**
   * Holds all data types.
   */
  private static HashMap<Integer, DataType<?>> DATATYPE_MAP = new HashMap<Integer, DataType<?>>();
  /**
   * Mapper from EIS to DPT.
   */
  public static final HashMap<Integer, Integer> EIS_TO_DPT = new HashMap<Integer, Integer>();
  /**
   * Initializes all registered data types.
   */
  static
  {
    // Each key holds one shared instance, so every getter below returns the same object on each
    // call.
    DATATYPE_MAP.put(DATATYPE_UNKNOWN, new DT_Unknown());
    DATATYPE_MAP.put(DATATYPE_NON_DPT_64, new DT_NonDpt_64());

    DATATYPE_MAP.put(DATATYPE_EIS1, new DT_Eis1());
    DATATYPE_MAP.put(DATATYPE_EIS2_switch, new DT_Eis2_switch());
    DATATYPE_MAP.put(DATATYPE_EIS2_rel, new DT_Eis2_rel());
    DATATYPE_MAP.put(DATATYPE_EIS2_abs, new DT_Eis2_abs());
    DATATYPE_MAP.put(DATATYPE_EIS3, new DT_Eis3());
    DATATYPE_MAP.put(DATATYPE_EIS4, new DT_Eis4());
    DATATYPE_MAP.put(DATATYPE_EIS5, new DT_Eis5());
    DATATYPE_MAP.put(DATATYPE_EIS6, new DT_Eis6());
    DATATYPE_MAP.put(DATATYPE_EIS9, new DT_Eis9());
    DATATYPE_MAP.put(DATATYPE_EIS10s, new DT_Eis10s());
    DATATYPE_MAP.put(DATATYPE_EIS10u, new DT_Eis10u());
    DATATYPE_MAP.put(DATATYPE_EIS11s, new DT_Eis11s());
    DATATYPE_MAP.put(DATATYPE_EIS11u, new DT_Eis11u());
    DATATYPE_MAP.put(DATATYPE_EIS14s, new DT_Eis14s());
    DATATYPE_MAP.put(DATATYPE_EIS14u, new DT_Eis14u());
    DATATYPE_MAP.put(DATATYPE_EIS15, new DT_Eis15());
    DATATYPE_MAP.put(DATATYPE_DPT_1_001, new DT_Dpt_1_001());
    DATATYPE_MAP.put(DATATYPE_DPT_1_002, new DT_Dpt_1_002());
    DATATYPE_MAP.put(DATATYPE_DPT_5_001, new DT_Dpt_5_001());
    DATATYPE_MAP.put(DATATYPE_DPT_5_003, new DT_Dpt_5_003());
    DATATYPE_MAP.put(DATATYPE_DPT_5_010, new DT_Dpt_5_010());
    DATATYPE_MAP.put(DATATYPE_DPT_6_010, new DT_Dpt_6_010());
    DATATYPE_MAP.put(DATATYPE_DPT_7_001, new DT_Dpt_7_001());
    DATATYPE_MAP.put(DATATYPE_DPT_8_001, new DT_Dpt_8_001());
    DATATYPE_MAP.put(DATATYPE_DPT_9_001, new DT_Dpt_9_001());
    DATATYPE_MAP.put(DATATYPE_DPT_9_002, new DT_Dpt_9_002());
    DATATYPE_MAP.put(DATATYPE_DPT_12_001, new DT_Dpt_12_001());
    DATATYPE_MAP.put(DATATYPE_DPT_13_001, new DT_Dpt_13_001());
    DATATYPE_MAP.put(DATATYPE_DPT_14, new DT_Dpt_14());
    DATATYPE_MAP.put(DATATYPE_DPT_29, new DT_Dpt_29());

    // These aliases copy the instances already stored for DPT29 and DPT6.10, so they must stay
    // after those puts. If they run earlier, get returns null and the alias maps to null.
    DATATYPE_MAP.put(DEPRECATED_DATATYPE_DPT29, DATATYPE_MAP.get(DATATYPE_DPT_29));
    DATATYPE_MAP.put(DEPRECATED_DATATYPE_DPT6_010, DATATYPE_MAP.get(DATATYPE_DPT_6_010));
    DATATYPE_MAP.put(DATATYPE_DPT_232_600, new DT_Dpt_232_600());

    // Several target keys here have no entry in DATATYPE_MAP, such as DATATYPE_DPT_3_007,
    // DATATYPE_DPT_10_001 and DATATYPE_DPT_16_000. Passing such a mapped value to getDataType
    // gives null. EIS7, EIS8, EIS12 and EIS13 appear as sources but are not registered types
    // either.
    EIS_TO_DPT.put(DATATYPE_EIS1, DATATYPE_DPT_1_001);
    EIS_TO_DPT.put(DATATYPE_EIS2_rel, DATATYPE_DPT_3_007);
    EIS_TO_DPT.put(DATATYPE_EIS2_switch, DATATYPE_DPT_1_001);
    EIS_TO_DPT.put(DATATYPE_EIS2_abs, DATATYPE_DPT_5_001);
    EIS_TO_DPT.put(DATATYPE_EIS3, DATATYPE_DPT_10_001);
    EIS_TO_DPT.put(DATATYPE_EIS4, DATATYPE_DPT_11_001);
    EIS_TO_DPT.put(DATATYPE_EIS5, DATATYPE_DPT_9);
    EIS_TO_DPT.put(DATATYPE_EIS6, DATATYPE_DPT_5_001);
    EIS_TO_DPT.put(DATATYPE_EIS7, DATATYPE_DPT_1_008);
    EIS_TO_DPT.put(DATATYPE_EIS8, DATATYPE_DPT_2_001);
    EIS_TO_DPT.put(DATATYPE_EIS9, DATATYPE_DPT_14);
    EIS_TO_DPT.put(DATATYPE_EIS10s, DATATYPE_DPT_8_001);
    EIS_TO_DPT.put(DATATYPE_EIS10u, DATATYPE_DPT_7_001);
    EIS_TO_DPT.put(DATATYPE_EIS11s, DATATYPE_DPT_13_001);
    EIS_TO_DPT.put(DATATYPE_EIS11u, DATATYPE_DPT_12_001);
    EIS_TO_DPT.put(DATATYPE_EIS15, DATATYPE_DPT_16_000);
    EIS_TO_DPT.put(DATATYPE_EIS13, DATATYPE_DPT_4_001);
    EIS_TO_DPT.put(DATATYPE_EIS14s, DATATYPE_DPT_6_010);
    EIS_TO_DPT.put(DATATYPE_EIS14u, DATATYPE_DPT_5_010);
    EIS_TO_DPT.put(DATATYPE_EIS12, DATATYPE_DPT_15_000);
  }

  /**
   * @return All registered data types.
   */
  public static final DataType<?>[] getDataTypes()
  {
    // The deprecated keys share instances with their current keys, and the contains check keeps
    // each of them once. The order follows HashMap iteration and is not fixed.
    ArrayList<DataType<?>> ret = new ArrayList<DataType<?>>();
    for(DataType<?> dt : DATATYPE_MAP.values())
    {
      if(!ret.contains(dt))
      {
        ret.add(dt);
      }
    }
    return ret.toArray(new DataType[ret.size()]);
  }

  /**
   * @return DataType for the specified datatype-index. Returns null if no
   *          datatype is found.
   * @param datatype
   *          Index of the datatype.
   */
  public static final DataType<?> getDataType(int datatype)
  {
    // Returns null for any key not put in the static block, including the EIS7, EIS8, EIS12 and
    // EIS13 keys.
    return DATATYPE_MAP.get(datatype);
  }

  /**
   * @return The data-type, which is used for the corresponding bmx-index, or
   *          null if no corresponding type was found.
   */
  public static final DataType<?> getBMXDataType(int bmxIndex)
  {
    // Without the flag, indexes 6, 10 and 11 resolve to the unsigned variants.
    return getBMXDataType(bmxIndex, false);
  }

  /**
   * @return The data-type, which is used for the corresponding bmx-index, or
   *          null if no corresponding type was found.
   */
  public static final DataType<?> getBMXDataType(int bmxIndex, boolean signed)
  {
    // An index with no case leaves dt at 0, which is DATATYPE_UNKNOWN. The result is then the
    // DT_Unknown instance, not null.
    int dt = DATATYPE_UNKNOWN;
    switch(bmxIndex)
    {
      case 1:
        dt = DATATYPE_EIS1;
        break;
      case 2:
        // DATATYPE_EIS8 is not in DATATYPE_MAP, so index 2 gives null.
        dt = DATATYPE_EIS8;
        break;
      case 3:
        dt = DATATYPE_EIS2_rel;
        break;
      case 4:
        dt = DATATYPE_EIS6;
        break;
      case 5:
        dt = DATATYPE_EIS5;
        break;
      case 6:
        // The signed flag only matters for indexes 6, 10 and 11.
        dt = (signed ? DATATYPE_EIS10s : DATATYPE_EIS10u);
        break;
      case 7:
        dt = DATATYPE_EIS3;
        break;
      case 8:
        dt = DATATYPE_EIS4;
        break;
      case 9:
        dt = DATATYPE_EIS9;
        break;
      case 10:
        dt = (signed ? DATATYPE_EIS11s : DATATYPE_EIS11u);
        break;
      case 11:
        dt = (signed ? DATATYPE_EIS14s : DATATYPE_EIS14u);
        break;
      case 12:
        dt = DATATYPE_EIS15;
        break;
    }
    return DATATYPE_MAP.get(dt);
  }

  /**
   * The index for the data type.
   */
  private int typeIndex;
  /**
   * The name of the data type.
   */
  private String title;

  /**
   * Creates a new data type.
   */
  public DataType()
  {
    // With this constructor, typeIndex stays 0 and title stays null. Both fields are private and
    // only the other constructor sets them.
    df.setMultiplier(1);
  }

  /**
   * Creates a new data type of the given index with the given name.
   *
   * @param typeIndex
   *          The index to create from.
   * @param title
   *          The name of the data type.
   */
  protected DataType(int typeIndex, String title)
  {
    this.typeIndex = typeIndex;
    this.title = title;
  }

  /**
   * @return The type index of this data type.
   */
  public int getTypeIndex()
  {
    return typeIndex;
  }

  /**
   * @return The name of the data type.
   */
  @Override
  public String toString()
  {
    return title;
  }

  /**
   * @return True if the factor is enabled, false otherwise.
   */
  public boolean getFactorEnabled()
  {
    return true;
  }

  /**
   * @return True if the offset is enabled, false otherwise.
   */
  public boolean getOffsetEnabled()
  {
    return true;
  }

  /**
   * @return True if the min value is enabled, false otherwise.
   */
  public boolean getMinEnabled()
  {
    return true;
  }

  /**
   * @return True if the max value is enabled, false otherwise.
   */
  public boolean getMaxEnabled()
  {
    return true;
  }

  /**
   * @return True if format is enabled, false otherwise.
   */
  public boolean getFormatEnabled()
  {
    return true;
  }

  /**
   * @return The Java printf format.
   */
  public String getPrintfFormat()
  {
    return "%f";
  }

  /**
   * @return The min value of the data type.
   */
  public abstract T getMinValue();

  /**
   * @return The max value of the data type.
   */
  public abstract T getMaxValue();

  /**
   * Returns true, if the delivered value is in range of this datatype
   *
   * @param value
   *          the values
   * @param factor
   *          the factor
   * @param offset
   *          the offset
   */
  public abstract boolean isInRange(T value, double factor, double offset);

  /**
   * Returns true, if the delivered value is in the range of this range,
   * disregarding multiplikation and offset
   *
   * @param value
   *          the values
   * @param min
   *          the theoretical minimum
   * @param max
   *          the theoretical maximum
   */
  public abstract boolean isInThisRange(T value, double min, double max);

  /**
   * Returns the value scaled in the range of this datatype, introducing the
   * delivered factor and offset.
   *
   * @param value
   *          The value to be corrected
   * @param factor
   *          the factor
   * @param offset
   *          the offset
   */
  public abstract T getValueInRange(T value, double factor, double offset);

  /**
   * Returns the value scaled in the mentioned range, introducing the delivered
   * factor and offset, but not taking into account the theoretical min. and max
   * values of this datatype
   *
   * @param value
   *          The value to be corrected
   * @param min
   *          the theoretical minimum
   * @param max
   *          the theoretical maximum
   */
  public abstract T getValueInThisRange(T value, double min, double max);

  /**
   * @return The data value.
   * @param value
   *          The value for which the data value should be generated.
   */
  public abstract byte[] getData(T value);

  /**
   * Generates bytes for cEMI Telegram with Factor and Offset
   *
   * @param value
   *          The value for which the data value should be generated.
   * @param factor
   *          the factor
   * @param offset
   *          the offset
   */
  public abstract byte[] getData(T value, double factor, double offset);

  /**
   * @return The value for the data.
   *
   * @param data
   *          The data for which the value should be generated.
   */
  public abstract T getValue(byte[] data);

  /**
   * Result is value*factor+offset
   *
   * @param data
   *          The data for which the value should be generated.
   * @param factor
   *          the factor
   * @param offset
   *          the offset
   * @return the value with included factor and offset
   */
  public abstract T getValue(byte[] data, double factor, double offset);

  /**
   * @return The value for this datatype as double.
   *
   * @param value
   *          the value to convert
   */
  public abstract Double getDoubleValue(T value);

  /**
   * @return The data value for the double value.
   *
   * @param value
   *          The value for which the data value should be generated.
   */
  public abstract T getDataValue(Double value);

  /**
   * @return The double value for the data.
   * @param data
   * @param factor
   * @param offset
   */
  public Double getDoubleValue(byte[] data, double factor, double offset)
  {
    // Scales the unscaled value as value*factor+offset. For example, raw 20 with factor 0.5 and
    // offset 5 gives 15. A NaN from getDoubleValue stays NaN.
    return getDoubleValue(getValue(data)) * factor + offset;
  }

  /**
   * @return Formats the specified double value.
   *
   * @param value
   *          Value to format.
   * @param format
   *          Value format.
   */
  public String formatDoubleValue(double value, String format)
  {
    // This local df hides the field, so the pattern never alters the shared instance. An invalid
    // pattern makes the constructor throw IllegalArgumentException.
    DecimalFormat df = new DecimalFormat(format);
    // A "%" or "‰" in the pattern sets the multiplier to 100 or 1000. Resetting it to 1 makes
    // "0.0%" print 0.5 as "0.5%" rather than "50.0%".
    df.setMultiplier(1);
    return df.format(value);
  }

  /**
   * @return The string representation of the specified value.
   *
   * @param value
   *          Value to convert to string.
   */
  public abstract String getValueAsString(T value);

  /**
   * @return Prefix of the value.
   */
  public abstract String getValuePrefix();

  /**
   * @return Postfix of the value.
   */
  public abstract String getValuePostfix();

  /**
   * Formats the data type using the specified format.
   *
   * @param value
   * @param format
   */
  public abstract String formatValue(T value, String format);

  /**
   * Parses the specified string using the data type.
   *
   * @param value
   * @return the parsed value
   */
  public abstract T parseValue(String value) throws Exception;

  /**
   * Parses the specified string using the data type.
   *
   * @param value
   * @param format
   * @return parsed value
   */
  public abstract T parseValue(String value, String format) throws Exception;

  /**
   * Corrects the value with the delivered concrete min and max values
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected Short getValueInRange(Short value, double factor, double offset, short MIN_VALUE, short MAX_VALUE)
  {
    // Undoes factor and offset to get the raw value, and the narrowing truncates it toward zero.
    // For example, value 25 with factor 0.5 and offset 5 gives (25-5)/0.5 = 40. A factor of 0
    // makes the quotient infinite or NaN.
    Short v = Double.valueOf((value - offset) / factor).shortValue();
    // Clamps the raw value to the bounds. With MAX_VALUE 30, the 40 above becomes 30.
    v = (v < MIN_VALUE) ? MIN_VALUE : (v > MAX_VALUE) ? MAX_VALUE : v;
    // Reapplies factor and offset so the result is in the caller's units: 30*0.5+5 = 20.
    // Truncation can drop a unit on the way. With factor 0.3, 25 gives raw 66, and 66*0.3+5 = 24.8
    // becomes 24.
    return Double.valueOf(v * factor + offset).shortValue();
  }

  /**
   * Checks, if the value is compatible with a signed short value.
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected boolean isInRange(Short value, double factor, double offset, short MIN_VALUE, short MAX_VALUE)
  {
    // Uses the same reverse scaling and truncation as getValueInRange. The bounds apply to the raw
    // value, not to value itself.
    Short v = Double.valueOf((value - offset) / factor).shortValue();
    if(v >= MIN_VALUE && v <= MAX_VALUE)
    {
      return true;
    }
    return false;
  }

  /**
   * Corrects the value with the delivered concrete min and max values
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected Integer getValueInRange(Integer value, double factor, double offset, int MIN_VALUE, int MAX_VALUE)
  {
    // Same steps as the Short overload, but narrowing to int.
    Integer v = Double.valueOf((value - offset) / factor).intValue();
    v = (v < MIN_VALUE) ? MIN_VALUE : (v > MAX_VALUE) ? MAX_VALUE : v;
    return Double.valueOf(v * factor + offset).intValue();
  }

  /**
   * Checks, if the value is compatible with a signed int value.
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected boolean isInRange(Integer value, double factor, double offset, int MIN_VALUE, int MAX_VALUE)
  {
    // Bounds are checked on the raw value after truncation to int. A factor of 0 gives an infinite
    // or NaN quotient.
    Integer v = Double.valueOf((value - offset) / factor).intValue();
    if(v >= MIN_VALUE && v <= MAX_VALUE)
    {
      return true;
    }
    return false;
  }

  /**
   * Corrects the value with the delivered concrete min and max values
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected Long getValueInRange(Long value, double factor, double offset, long MIN_VALUE, long MAX_VALUE)
  {
    // The Long input is converted to double for the arithmetic. Values above 2^53 may lose their
    // lowest digits before clamping.
    Long v = Double.valueOf((value - offset) / factor).longValue();
    v = (v < MIN_VALUE) ? MIN_VALUE : (v > MAX_VALUE) ? MAX_VALUE : v;
    return Double.valueOf(v * factor + offset).longValue();
  }

  /**
   * Checks, if the value is in the range of the given configuration
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected boolean isInRange(Long value, double factor, double offset, long MIN_VALUE, long MAX_VALUE)
  {
    // The raw value is computed in double and truncated toward zero before comparing.
    Long v = Double.valueOf((value - offset) / factor).longValue();
    if(v >= MIN_VALUE && v <= MAX_VALUE)
    {
      return true;
    }
    return false;
  }

  /**
   * Corrects the value with the delivered concrete min and max values
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected Float getValueInRange(Float value, double factor, double offset, float MIN_VALUE, float MAX_VALUE)
  {
    // The raw value is computed in double, then narrowed to float before clamping.
    Float v = Double.valueOf((value - offset) / factor).floatValue();
    v = (v < MIN_VALUE) ? MIN_VALUE : (v > MAX_VALUE) ? MAX_VALUE : v;
    return Double.valueOf(v * factor + offset).floatValue();
  }

  /**
   * Checks, if the value is in the range of the given configuration
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected boolean isInRange(Float value, double factor, double offset, float MIN_VALUE, float MAX_VALUE)
  {
    // The bounds are compared with the float-narrowed raw value, not the double quotient.
    Float v = Double.valueOf((value - offset) / factor).floatValue();
    if(v >= MIN_VALUE && v <= MAX_VALUE)
    {
      return true;
    }
    return false;
  }

  /**
   * Corrects the value with the delivered concrete min and max values
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected Double getValueInRange(Double value, double factor, double offset, double MIN_VALUE, double MAX_VALUE)
  {
    // Nothing is truncated here, so raw values keep their fraction. A NaN raw value fails both
    // comparisons and passes through unclamped.
    Double v = (value - offset) / factor;
    v = (v < MIN_VALUE) ? MIN_VALUE : (v > MAX_VALUE) ? MAX_VALUE : v;
    return v * factor + offset;
  }

  /**
   * Checks, if the value is in the range of the given configuration
   *
   * @param value
   * @param factor
   * @param offset
   * @param MIN_VALUE
   * @param MAX_VALUE
   */
  protected boolean isInRange(Double value, double factor, double offset, double MIN_VALUE, double MAX_VALUE)
  {
    // A NaN raw value fails both comparisons, so the result is false.
    Double v = (value - offset) / factor;
    if(v >= MIN_VALUE && v <= MAX_VALUE)
    {
      return true;
    }
    return false;
  }

  /**
   * @return the data width required for this datatype in a bmx-file
   */
  public abstract int getBmxDataWidth();

  /**
   * @return the index in a bmx-file, which must be associated with this
   *          datatype. If the datatype is not known in bmx-files, then 0 is
   *          returned.
   */
  public byte getBmxIndex()
  {
    return 0;
  }

  /**
   * @return DataType for Unknown.
   */
  public static final DT_Unknown getUnknown()
  {
    // The cast holds because the static block stores a DT_Unknown under key 0. Each getter below
    // relies on the same pairing of key and class.
    return (DT_Unknown) DATATYPE_MAP.get(DATATYPE_UNKNOWN);
  }

  /**
   * @return DataType for EIS1.
   */
  public static final DT_Eis1 getEis1()
  {
    return (DT_Eis1) DATATYPE_MAP.get(DATATYPE_EIS1);
  }

  /**
   * @return DataType for EIS3.
   */
  public static final DT_Eis3 getEis3()
  {
    return (DT_Eis3) DATATYPE_MAP.get(DATATYPE_EIS3);
  }

  /**
   * @return DataType for EIS4.
   */
  public static final DT_Eis4 getEis4()
  {
    return (DT_Eis4) DATATYPE_MAP.get(DATATYPE_EIS4);
  }

  /**
   * @return DataType for EIS5.
   */
  public static final DT_Eis5 getEis5()
  {
    return (DT_Eis5) DATATYPE_MAP.get(DATATYPE_EIS5);
  }

  /**
   * @return DataType for EIS6.
   */
  public static final DT_Eis6 getEis6()
  {
    return (DT_Eis6) DATATYPE_MAP.get(DATATYPE_EIS6);
  }

  /**
   * @return DataType for EIS9.
   */
  public static final DT_Eis9 getEis9()
  {
    return (DT_Eis9) DATATYPE_MAP.get(DATATYPE_EIS9);
  }

  /**
   * @return DataType for EIS10s.
   */
  public static final DT_Eis10s getEis10s()
  {
    return (DT_Eis10s) DATATYPE_MAP.get(DATATYPE_EIS10s);
  }

  /**
   * @return DataType for EIS10u.
   */
  public static final DT_Eis10u getEis10u()
  {
    return (DT_Eis10u) DATATYPE_MAP.get(DATATYPE_EIS10u);
  }

  /**
   * @return DataType for EIS11s.
   */
  public static final DT_Eis11s getEis11s()
  {
    return (DT_Eis11s) DATATYPE_MAP.get(DATATYPE_EIS11s);
  }

  /**
   * @return DataType for EIS11u.
   */
  public static final DT_Eis11u getEis11u()
  {
    return (DT_Eis11u) DATATYPE_MAP.get(DATATYPE_EIS11u);
  }

  /**
   * @return DataType for EIS14s.
   */
  public static final DT_Eis14s getEis14s()
  {
    return (DT_Eis14s) DATATYPE_MAP.get(DATATYPE_EIS14s);
  }

  /**
   * @return DataType for EIS14u.
   */
  public static final DT_Eis14u getEis14u()
  {
    return (DT_Eis14u) DATATYPE_MAP.get(DATATYPE_EIS14u);
  }

  /**
   * @return DataType for EIS15.
   */
  public static final DT_Eis15 getEis15()
  {
    return (DT_Eis15) DATATYPE_MAP.get(DATATYPE_EIS15);
  }

  /**
   * @return DataType for DPT6.10.
   */
  public static final DT_Dpt_6_010 getDpt6_010()
  {
    // The deprecated DPT6.10 key maps to this same instance.
    return (DT_Dpt_6_010) DATATYPE_MAP.get(DATATYPE_DPT_6_010);
  }

  /**
   * @return DataType for DPT29.
   */
  public static final DT_Dpt_29 getDpt29()
  {
    // The same instance is also returned for the DEPRECATED_DATATYPE_DPT29 key.
    return (DT_Dpt_29) DATATYPE_MAP.get(DATATYPE_DPT_29);
  }

  /**
   * @return DataType for DPT232.600 (RGB).
   */
  public static final DT_Dpt_232_600 getDpt232_600()
  {
    return (DT_Dpt_232_600) DATATYPE_MAP.get(DATATYPE_DPT_232_600);
  }
}
