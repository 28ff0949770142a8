package de.pelravan.globals.jobdata.jobs.counter;

/**
 * One counter input: its EIS, counting type, preset and flags, 7 bytes in the job data.
 */
public class CounterInput {

    private byte eis;
    private byte type;
    private int preset;
    private byte flags;

    public byte getEis() {
        return eis;
    }
    public void setEis(byte eis) {
        this.eis = eis;
    }
    public byte getType() {
        return type;
    }
    public void setType(byte type) {
        this.type = type;
    }
    public int getPreset() {
        return preset;
    }
    public void setPreset(int preset) {
        this.preset = preset;
    }
    public byte getFlags() {
        return flags;
    }
    public void setFlags(byte flags) {
        this.flags = flags;
    }
}
