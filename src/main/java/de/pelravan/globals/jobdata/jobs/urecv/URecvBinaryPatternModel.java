/*
 * Holds one binary match rule (endian, type, flags and a 16-bit offset) and converts it to and
 * from a 6-byte record: setBMXJobData reads it from a parameter buffer and getJobData appends the
 * same layout to a stream.
 */
package de.pelravan.globals.jobdata.jobs.urecv;

import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class URecvBinaryPatternModel {
    private byte endian;
    private byte type;
    private byte flags;
    private Integer offset;
    
    public URecvBinaryPatternModel() {
        endian = 1;
        offset = 0;
    }
    
    public byte getEndian() {
        return endian;
    }
    public void setEndian(byte endian) {
        this.endian = endian;
    }
    public byte getType() {
        return type;
    }
    public void setType(byte type) {
        this.type = type;
    }
    public byte getFlags() {
        return flags;
    }
    public void setFlags(byte flags) {
        this.flags = flags;
    }
    public Integer getOffset() {
        return offset;
    }
    public void setOffset(Integer offset) {
        this.offset = offset;
    }
    
    /**
     * Reads endian, type and flags, skips one padding byte, then reads a two-byte offset; returns
     * the bytes consumed (6) so the caller can advance its cursor.
     */
    public int setBMXJobData(byte[] b, int offset) {
        int i = offset;
        setEndian(b[i++]);
        setType(b[i++]);
        setFlags(b[i++]);
        i++; //PH
        setOffset(ByteConv.byte2short(b, i));
        i+=2;
        return i-offset;
    }
    
    public void getJobData(ByteArrayOutputStream baos) {
        try {
            baos.write(getEndian());
            baos.write(getType());
            baos.write(getFlags());
            // A zero byte stands where the reader skips padding, keeping the record at 6 bytes.
            baos.write(new byte[1]); //PH
            baos.write(ByteConv.short2byte(getOffset()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
