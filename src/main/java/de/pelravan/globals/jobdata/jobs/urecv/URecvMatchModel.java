/*
 * Holds one match entry: a flags byte packing the EIS type, an EIS1 value and a match mode, plus a
 * sub byte, scroll settings and a typed value, and converts it to and from a record. setBMXJobData
 * decodes the flags first so the EIS type picks how the 4-byte value slot is read, and getJobData
 * writes the layout back, padding the value to 4 bytes.
 */
package de.pelravan.globals.jobdata.jobs.urecv;

import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class URecvMatchModel {
    /**
     * EIS type, the low five bits of flags; both setFlags overloads keep it in step, and it
     * chooses the value encoding.
     */
    private int eis;
    private byte flags;
    private byte matchmode;
    private byte eis1val;
    private byte sub;
    private byte scroll_mode=0;
    private byte scroll_speed=0;
    private int scroll_nr=0;

    private byte bytevalue;
    private int shortvalue;
    private long intvalue;
    private float floatvalue;
    
    public Integer getEis() {
        return new Integer(eis);
    }
    public void setEis(int eis) {
        this.eis = eis;
    }
    public byte getFlags() {
        return flags;
    }
    public void setFlags(byte flags) {
        this.flags = flags;
        // bits 0-4: EIS type, bits 5-6: EIS1 value, bit 7: inverted match mode
        this.eis = (byte)((this.flags&0x1f));
        // Bit 7 is stored inverted: flags 0x45 has bit 7 clear, giving matchmode 1, eis1val 2 and
        // eis 5, while flags 0xC5 gives matchmode 0.
        this.matchmode = (byte)((~this.flags&0x80)>>7);
        this.eis1val = (byte)((this.flags&0x60)>>5);
    }
    public void setFlags(byte eis, byte eis1val, byte matchmode) {
        // Packs the fields back into one byte, e.g. eis 6, eis1val 1 and matchmode 0 give 0x06 |
        // 0x20 | 0x80 = 0xA6.
        this.flags = (byte)(eis | (eis1val<<5));
        this.flags |= (matchmode == 0 ? 0x80 : 0);
        this.eis = eis;
        this.matchmode = matchmode;
        this.eis1val = eis1val;
    }
    public byte getMatchMode() {
        return matchmode;
    }
    public byte getEis1Val() {
        return eis1val;
    }
    public byte getSub() {
        return sub;
    }
    public void setSub(byte sub) {
        this.sub = sub;
    }
    public byte getScroll_Mode() {
        return scroll_mode;
    }
    public void setScroll_Mode(byte scroll_mode) {
        this.scroll_mode = scroll_mode;
    }
    public byte getScroll_Speed() {
        return scroll_speed;
    }
    public void setScroll_Speed(byte scroll_speed) {
        this.scroll_speed = scroll_speed;
    }
    public int getScroll_Nr() {
        return scroll_nr;
    }
    public void setScroll_Nr(int scroll_nr) {
        this.scroll_nr = scroll_nr;
    }
    
    public byte getByteValue() {
        return bytevalue;
    }
    /**
     * These getters return the value already encoded by ByteConv, so getJobData can write them
     * directly.
     */
    public byte[] getShortValue() {
        return ByteConv.short2byte(shortvalue);
    }
    public byte[] getIntValue() {
        return ByteConv.long2byte64(intvalue);
    }
    public byte[] getFloatValue() {
        return ByteConv.float2byte(floatvalue);
    }
    
    public void setByteValue(byte b) {
        this.bytevalue = b;
    }
    public void setShortValue(int i) {
        this.shortvalue = i;
    }
    public void setIntValue(long l) {
        this.intvalue = l;
    }
    public void setFloatValue(float f) {
        this.floatvalue = f;
    }

    public int setBMXJobData(byte[] b, int offset) {
        int i = offset;
        // Must run first: setFlags sets eis, which the switch below uses to pick the value type.
        setFlags(b[i++]);
        setSub(b[i++]);

        setScroll_Mode(b[i++]);
        setScroll_Speed(b[i++]);
        setScroll_Nr(ByteConv.byte2short(b, i));i+=2;
        // EIS 1, 2 and 5 read one byte, 6 a short, 7 a long via byte2reallong, and 4 and 8 a
        // float; any other type leaves the stored value unchanged.
        switch(eis) {
            case 1:
            case 2:
            case 5:
                setByteValue(b[i]);break;
            case 6:
                setShortValue(ByteConv.byte2short(b, i));break;
            case 7:
                setIntValue(ByteConv.byte2reallong(b, i));break;
            case 4:
            case 8:
                setFloatValue(ByteConv.byte2float(b, i));break;
        }
        // The value slot is 4 bytes whatever the type used, so each record read consumes 10 bytes.
        i+=4;

        return i-offset;
    }
    
    public void getJobData(ByteArrayOutputStream baos) {
        try {
            baos.write(getFlags());
            baos.write(getSub());
            
            baos.write(getScroll_Mode());
            baos.write(getScroll_Speed());
            baos.write(ByteConv.short2byte(getScroll_Nr()));
            // ph counts the zero bytes that pad each value out to the 4-byte slot.
            int ph = 3;//PH
            switch(eis) {
                case 2:
                case 5:
                    baos.write(getByteValue());
                    baos.write(new byte[ph]); break;
                case 6:
                    baos.write(getShortValue());
                    ph = 2; //PH
                    baos.write(new byte[ph]); break;
                case 7:
                    // Only the first four bytes of the 64-bit encoding are kept so the value fits
                    // the slot.
                    byte[] r = new byte[4];// Real Int;
                    System.arraycopy(getIntValue(), 0,r,0,4);
                    baos.write(r); break;
                case 4:
                case 8:
                    baos.write(getFloatValue()); break;
                case 0:
                case 1:
                case 3:
                default:
                    // Types with no value branch here, eis 1 among them, write four zero bytes.
                    ph = 4; //PH
                    baos.write(new byte[ph]); break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
