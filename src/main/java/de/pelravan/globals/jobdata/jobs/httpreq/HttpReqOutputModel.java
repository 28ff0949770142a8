package de.pelravan.globals.jobdata.jobs.httpreq;

/**
 * Packs three settings into format: bit 0x80 is the matching mode, bit 0x40 the invert flag and
 * the low four bits (0x0f) the interpret data. Bits 0x30 are not touched by any accessor here.
 */
public class HttpReqOutputModel {
    private static final int MASK_MATCHING_MODE_MATCH = 0x80;
    private static final int MASK_INVERT = 0x40;
    private static final int MASK_INTERPRET_DATA = 0x0f;

    private int format;
    private short binary_lenght;
    private short eis;
    private String interpret_format;
    private String eis15_format;


    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * false if Matching is disable, true if output is send on matching case
     */
    public boolean matchingModeMatch() {
        if ((format & MASK_MATCHING_MODE_MATCH) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
    * 
    * @param match false if Matching is disable, true if output is send on matching case
    */
    public void setMatchingModeMatch(boolean match) {
        if(match){
            format |= MASK_MATCHING_MODE_MATCH;
        }else{
            format &= ~MASK_MATCHING_MODE_MATCH;
        }
    }


    /** false if every input is send on KNX, true if only inverted input is send */
    public boolean invertEis1() {
        if ((format & MASK_INVERT) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * false if every input is send on KNX, true if only inverted input is send
     */
    public void setInvertEis1(boolean invert) {
        if(invert){
            format |= MASK_INVERT;
        }else{
            format &= ~MASK_INVERT;
        }
    }

    public int getInterpretData() {
        return format & MASK_INTERPRET_DATA;
    }

    /**
     * Expects 0..15. The value is ORed in without a mask, so a larger one also sets flag bits; for
     * example, 0x41 would turn on the invert flag as well.
     */
    public void setInterpretData(int interpretData){
        // Clearing first stops old bits from mixing in: with 0x05 stored, setting 0x02 without the
        // clear would give 0x07.
        format &= ~MASK_INTERPRET_DATA; //clear bits
        format |= interpretData;        //set new value 
    }


    public short getBinary_lenght() {
        return binary_lenght;
    }

    public void setBinary_lenght(short binaryLenght) {
        binary_lenght = binaryLenght;
    }

    public short getEis() {
        return eis;
    }
    public void setEis(short eis) {
        this.eis = eis;
    }

    public String getInterpret_format() {
        return interpret_format;
    }

    public void setInterpret_format(String interpretFormat) {
        interpret_format = interpretFormat;
    }

    public String getEis15_format() {
        return eis15_format;
    }

    public void setEis15_format(String eis15Format) {
        eis15_format = eis15Format;
    }
    
}
