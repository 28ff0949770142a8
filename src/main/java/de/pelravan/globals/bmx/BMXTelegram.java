package de.pelravan.globals.bmx;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class BMXTelegram {

    /**
     * Function codes match the 3-bit field in status bits 4-6 and are the indexes into TYPES.
     */
    public static final int TYPE_INT_FRAGE = 0;
    public static final int TYPE_INT_ANTWORT = 1;
    public static final int TYPE_INT_SCHALT = 2;
    public static final int TYPE_INT_EX_FRAGE = 3;
    public static final int TYPE_EXT_FRAGE = 4;
    public static final int TYPE_EXT_ANTWORT = 5;
    public static final int TYPE_EXT_SCHALT = 6;
    public static final int TYPE_EXT_FEHLER = 7;

    /**
     * The constructors only ever assign STANDARD or ENHANCED1.
     */
    public static final int BT_TYPE_NONE = 0;
    public static final int BT_TYPE_STANDARD = 1;
    public static final int BT_TYPE_ENHANCED1 = 2;
    public static final int BT_TYPE_ENHANCED2 = 3;

    /**
     * Source type codes are indexes into BT_SRC_TYPES, e.g. 0x3 selects "EIB".
     */
    public static final int BT_SRC_TYPE_NONE = 0x0;
    public static final int BT_SRC_TYPE_BMX_TCP = 0x1;
    public static final int BT_SRC_TYPE_BMX_FC = 0x2;
    public static final int BT_SRC_TYPE_EIB = 0x3;
    public static final int BT_SRC_TYPE_FIFO = 0x4;
    public static final int BT_SRC_TYPE_JOB = 0x5;
    public static final int BT_SRC_TYPE_OUTQ = 0x6;
    public static final int BT_SRC_TYPE_LIB_IP = 0x7;
    public static final int BT_SRC_TYPE_NET_IP = 0x8;
    public static final int BT_SRC_TYPE_BMX_UDP = 0x9;
    public static final int BT_SRC_TYPE_CGI = 0xA;
    public static final int BT_SRC_TYPE_XPL = 0xB;
    public static final int BT_SRC_TYPE_ABB_IP = 0xC;
    public static final int BT_SRC_TYPE_RAP = 0xD;
    public static final int BT_SRC_TYPE_ENOCEAN = 0xE;
    public static final int BT_SRC_TYPE_OEM4 = 0xF;

    public static final String[] BT_SRC_TYPES = new String[] { "<none>", "BMX_TCP", "BMX_FC", "EIB", "FIFO", "JOB", "OUTQ", "LIB/IP", "KNXnet/IP routing",
        "BMX_UDP", "CGI", "xPL", "(pre) KNXnet/IP routing", "RAP", "enOcean", "OEM4" };

    /**
     * Indexed by the 2-bit priority field, so indexes 0 to 3 always stay in range.
     */
    public static final String[] BT_PRIO_TYPES = new String[] { "System functions", "High operational", "Alarm functions", "Low operational" };
    private static final String[] TYPES = new String[] { "Int_Frage", "Int_Antwort", "Int_Schalt", "Int_ExFrage", "Ext_Frage", "Ext_Antwort",
        "Ext_Schalt", "Ext_Fehler" };

    private int bt_type;

    private int adress;
    private int id;
    private double date;

    private int status;
    private boolean dir_extern;
    private int type;
    private int size;
    /**
     * Always 16 bytes, filled from input bytes 18 to 33 whatever the size field says.
     */
    private byte[] value = new byte[16];

    private int src_addr;
    private int priority;
    private int rcnt;
    private boolean repeatition;
    private int src_type;

    /**
     * -1 means the millisecond timestamp has not been computed yet; getTimestamp fills it on first
     * use.
     */
    private long timeInMs = -1;

    /**
     * Plain holder for address, timestamp, length and hex text; nothing in this class fills it.
     */
    public class TelegramStatus {
        public int adr;
        public long timestamp;
        public int bmxLen;
        public String hexData;

        /**
         * @return the adr
         */
        public int getAdr() {
            return adr;
        }

        /**
         * @param adr the adr to set
         */
        public void setAdr(int adr) {
            this.adr = adr;
        }

        /**
         * @return the timestamp
         */
        public long getTimestamp() {
            return timestamp;
        }

        /**
         * @param timestamp the timestamp to set
         */
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * @return the bmxLen
         */
        public int getBmxLen() {
            return bmxLen;
        }

        /**
         * @param bmxLen the bmxLen to set
         */
        public void setBmxLen(int bmxLen) {
            this.bmxLen = bmxLen;
        }

        /**
         * @return the hexData
         */
        public String getHexData() {
            return hexData;
        }

        /**
         * @param hexData the hexData to set
         */
        public void setHexData(String hexData) {
            this.hexData = hexData;
        }
    }

    public TelegramStatus telegramStatus = null;

    /**
     * Delegates with trace false, then sets trace bit 0x4000 for answer functions (1 or 5);
     * direction, type and size were already derived, and the bit does not overlap them.
     */
    public BMXTelegram(byte[] telegramData) {
        this(telegramData, false);
        if (getStatusFunction() == TYPE_INT_ANTWORT || getStatusFunction() == TYPE_EXT_ANTWORT) {
            status |= 0x4000; // set trace mode if applicable
        }
    }

    public BMXTelegram(byte[] telegramData, boolean trace) {

        // Low byte first, e.g. input bytes 4 = 0x34 and 5 = 0x12 give address 0x1234.
        adress = (telegramData[1 + 3] & 0xFF) | ((telegramData[1 + 4] & 0xFF) << 8);
        id = (telegramData[1 + 5] & 0xFF) | ((telegramData[1 + 6] & 0xFF) << 8);
        // Low status byte holds direction (0x80), function (0x70) and size (0xF); e.g. 0xA3 gives
        // extern, function 2 (Int_Schalt), size 3.
        status = (telegramData[1 + 15] & 0xFF) | ((telegramData[1 + 16] & 0xFF) << 8);
        if (trace) {
            status |= 0x4000;
        }

        dir_extern = ((status & 0x80) == 0x80);
        type = (status & 0x70) >> 4;
        size = status & 0xF;
        // Bytes 8 to 15 are assembled least significant first into an IEEE 754 bit pattern; the &
        // 0xFF masks stop sign extension from leaking into higher bytes.
        long date = (telegramData[1 + 7] & 0xFF) | //
            ((long) (telegramData[1 + 8] & 0xFF) << 8) | //
            ((long) (telegramData[1 + 9] & 0xFF) << 16) | //
            ((long) (telegramData[1 + 10] & 0xFF) << 24) | //
            ((long) (telegramData[1 + 11] & 0xFF) << 32) | //
            ((long) (telegramData[1 + 12] & 0xFF) << 40) | //
            ((long) (telegramData[1 + 13] & 0xFF) << 48) | //
            ((long) (telegramData[1 + 14] & 0xFF) << 56);
        this.date = Double.longBitsToDouble(date);
        // Needs an array of at least 34 bytes; a shorter one throws ArrayIndexOutOfBoundsException
        // here or earlier.
        System.arraycopy(telegramData, 1 + 17, value, 0, 16);
        // Index 37 is the last byte read, so 38 bytes are needed for the enhanced fields.
        if (telegramData.length >= 1 + 37) {
            bt_type = BT_TYPE_ENHANCED1;

            src_addr = (telegramData[1 + 33] & 0xFF) | //
                ((telegramData[1 + 34] & 0xFF) << 8);
            // Repetition is true when bit 1 is clear; e.g. byte 0x5C gives repetition true,
            // priority 3 and rcnt 5.
            repeatition = (((telegramData[1 + 35] >> 1) & 0x01) != 0x01);
            priority = (telegramData[1 + 35] >> 2) & 0x03;
            rcnt = (telegramData[1 + 35] >> 4) & 0x07;
            // The byte is signed, so values 0x80 to 0xFF become negative, and
            // getSrcTypeRepresentation reports them as "<unknown>".
            src_type = telegramData[1 + 36];
        } else {
            bt_type = BT_TYPE_STANDARD;

            src_addr = 0;
            priority = 0;
            repeatition = false;
            rcnt = 0;
            src_type = BT_SRC_TYPE_NONE;
        }
    }

    public int getBTtype() {
        return bt_type;
    }

    /**
     * True only when the constructor saw 38 or more bytes.
     */
    public boolean isEnhanced() {
        if ((bt_type != BT_TYPE_NONE) && (bt_type != BT_TYPE_STANDARD)) {
            return true;
        } else {
            return false;
        }
    }

    public int getPhysAdr() {
        return src_addr;
    }

    /**
     * With blankNonEib, returns "" unless the source is EIB, BMX_UDP, NET_IP or ABB_IP, or BMX_FC
     * with a nonzero address; otherwise formats area.line.device, e.g. 0x1203 gives "1.2.3".
     */
    public String getPhysAdrRepresentation(boolean blankNonEib) {
        if (blankNonEib) {
            if ((src_type != BT_SRC_TYPE_EIB) &&
                    (src_type != BT_SRC_TYPE_BMX_UDP) &&
                    (src_type != BT_SRC_TYPE_NET_IP) &&
                    (src_type != BT_SRC_TYPE_ABB_IP) &&
                    !((src_type == BT_SRC_TYPE_BMX_FC) && (src_addr != 0))) {
                return "";
            }
        }

        int area = ((src_addr >> 12) & 0x0F);
        int line = ((src_addr >> 8) & 0x0F);
        int adr = ((src_addr >> 0) & 0xFF);
        return area + "." + line + "." + adr;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Blanking here keeps only EIB sources, which is stricter than the physical address check.
     */
    public String getPriorityRepresentation(boolean blankNonEib) {
        if (blankNonEib) {
            if (src_type != BT_SRC_TYPE_EIB) {
                return "";
            }
        }

        return BT_PRIO_TYPES[priority];
    }

    public boolean isRepeatition() {
        return repeatition;
    }

    public int getRcnt() {
        return rcnt;
    }

    public int getSrcType() {
        return src_type;
    }

    public String getSrcTypeRepresentation(boolean emptyIfZero) {

        if ((src_type == BT_SRC_TYPE_NONE) && emptyIfZero) {
            return "";
        }

        if ((src_type < 0) || (src_type >= BT_SRC_TYPES.length)) {
            return "<unknown>";
        }

        return BT_SRC_TYPES[src_type];
    }

    public int getAddress() {
        return adress;
    }

    public int getId() {
        return id;
    }

    public double getDate() {
        return date;
    }

    public long getTimestamp() {
        if (timeInMs == -1) {
            timeInMs = BMXTelegram.toMilliseconds(date);
        }

        return timeInMs;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Bit 0x4000 is set by the trace constructor argument or by the one-argument constructor for
     * answers.
     */
    public boolean getStatusTrace() {
        if ((status & 0x4000) == 0x4000) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getStatusSrcEib() {
        if ((status & 0x80) == 0x80) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputed from status, but it always equals the cached type, because the trace bit lies
     * outside bits 4-6.
     */
    public int getStatusFunction() {
        return (status & 0x70) >> 4;
    }

    public int getStatusDatasize() {
        return status & 0xF;
    }

    public int getType() {
        return type;
    }

    /**
     * The type is masked to 0..7, so it always indexes one of the eight TYPES entries.
     */
    public String getTypeString() {
        return TYPES[getType()];
    }

    public String getCompleteTypeString() {
        return (isExtern() ? "extern " : "intern ") + getTypeString();
    }

    public boolean isExtern() {
        return dir_extern;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the internal array itself, so changes by the caller alter this telegram.
     */
    public byte[] getValue() {
        return value;
    }

    // vb timestamp functions
    public static long toMilliseconds(double vbTimestamp) {
        long result = 0;
        long VBZeroTime = -2209165200000L;
        long OneDay = 1000L * 60L * 60L * 24L;
        BigDecimal bd = new BigDecimal(vbTimestamp);

        // longValue truncates toward zero, so for negative input the fraction tp is negative too.
        long dayCount = bd.longValue();
        BigDecimal tp = bd.subtract(new BigDecimal("" + dayCount));

        long date = VBZeroTime + (dayCount * OneDay);

        // truncate to the start of the day before adding the fractional part
        GregorianCalendar dateCal = new GregorianCalendar();
        dateCal.setTimeInMillis(date);
        // Clearing the clock fields works in the default time zone, so the result depends on that
        // zone.
        dateCal.set(GregorianCalendar.HOUR, 0);
        dateCal.set(GregorianCalendar.HOUR_OF_DAY, 0);
        dateCal.set(GregorianCalendar.MINUTE, 0);
        dateCal.set(GregorianCalendar.SECOND, 0);
        dateCal.set(GregorianCalendar.MILLISECOND, 0);
        date = dateCal.getTimeInMillis();

        // The fraction of a day is truncated to whole milliseconds.
        long time = (long) (OneDay * tp.doubleValue());
        result = date + time;

        return result;
    }

    /**
     * Adds the base offset and the DST offset, then divides by the day length to get days as a
     * double.
     */
    public static double toDouble(long vbTimestamp) {
        long vbZeroTime = 2209165200000L;
        double oneDay = 1000 * 60 * 60 * 24;

        // Uses the DST offset in effect at vbTimestamp in the default time zone.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(vbTimestamp);
        long dstOffset = cal.get(GregorianCalendar.DST_OFFSET);

        double result = 0;
        result = (double) (vbTimestamp + vbZeroTime + dstOffset) / oneDay;
        return result;
    }
}
