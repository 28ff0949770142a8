package de.pelravan.globals.jobdata.jobs.urecv;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class BMXURecvModel extends BMXJobModel {
    public static final int JOBS_URECV_MAX_MATCHES = 16;
    public static final int JOBS_URECV_MAX_PATTERN_LEN = 800;
    public static final int JOBS_URECV_STD_PORT = 1742;

    public static final byte JOBS_URECV_PRESEN_UNIVERSAL_PCRE = 0x04;
    public static final byte JOBS_URECV_PRESEN_UNIVERSAL_BINARY = 0x05;

    public static final int PCRE_CASELESS = 0x00000001;
    public static final int PCRE_MULTILINE = 0x00000002;
    public static final int PCRE_DOTALL = 0x00000004;
    public static final int PCRE_EXTENDED = 0x00000008;
    public static final int PCRE_ANCHORED = 0x00000010;
    public static final int PCRE_DOLLAR_ENDONLY = 0x00000020;
    public static final int PCRE_EXTRA = 0x00000040;
    public static final int PCRE_NOTBOL = 0x00000080;
    public static final int PCRE_NOTEOL = 0x00000100;
    public static final int PCRE_UNGREEDY = 0x00000200;
    public static final int PCRE_NOTEMPTY = 0x00000400;
    public static final int PCRE_UTF8 = 0x00000800;
    public static final int PCRE_NO_AUTO_CAPTURE = 0x00001000;
    public static final int PCRE_NO_UTF8_CHECK = 0x00002000;
    public static final int PCRE_AUTO_CALLOUT = 0x00004000;
    public static final int PCRE_PARTIAL_SOFT = 0x00008000;
    public static final int PCRE_PARTIAL = PCRE_PARTIAL_SOFT;
    public static final int PCRE_DFA_SHORTEST = 0x00010000;
    public static final int PCRE_DFA_RESTART = 0x00020000;
    public static final int PCRE_FIRSTLINE = 0x00040000;
    public static final int PCRE_DUPNAMES = 0x00080000;
    public static final int PCRE_NEWLINE_CR = 0x00100000;
    public static final int PCRE_NEWLINE_LF = 0x00200000;
    public static final int PCRE_NEWLINE_CRLF = (PCRE_NEWLINE_CR|PCRE_NEWLINE_LF);
    public static final int PCRE_NEWLINE_ANY = 0x00400000;
    public static final int PCRE_NEWLINE_ANYCRLF = 0x00500000;
    public static final int PCRE_BSR_ANYCRLF = 0x00800000;
    public static final int PCRE_BSR_UNICODE = 0x01000000;
    public static final int PCRE_JAVASCRIPT_COMPAT = 0x02000000;
    public static final int PCRE_NO_START_OPTIMIZE = 0x04000000;
    public static final int PCRE_NO_START_OPTIMISE = PCRE_NO_START_OPTIMIZE;
    public static final int PCRE_PARTIAL_HARD = 0x08000000;
    public static final int PCRE_NOTEMPTY_ATSTART = 0x10000000;
    public static final int PCRE_UCP = 0x20000000;
    
    
    private byte flags;
    private byte presentation;
    private int port;
    private String pattern;
    
    private int compile_flags;
    private int exec_flags;
    private byte match_count;
    private URecvMatchModel[] match = new URecvMatchModel[JOBS_URECV_MAX_MATCHES];
    private URecvBinaryPatternModel[] binary_pattern =  new URecvBinaryPatternModel[JOBS_URECV_MAX_MATCHES];
    
    private EIBAddressObject2 objEnable;
    private EIBAddressObject2 objOutput[] = new EIBAddressObject2[JOBS_URECV_MAX_MATCHES];
    
    public BMXURecvModel(BMXJobData j) {
        this();
        setBMXJobData(j);
    }
    
    public BMXURecvModel() {
        for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++) {
            match[i] = new URecvMatchModel();
            binary_pattern[i] = new URecvBinaryPatternModel();
        }
    }
    
    @Override
    public void setBMXJobData(BMXJobData jobData) {
        super.setBMXJobData(jobData);
        byte param[] = jobData.getParam();
        byte regex[] = new byte[JOBS_URECV_MAX_PATTERN_LEN];
        
        int ptr = 0;
        this.flags = param[ptr++];
        this.presentation = param[ptr++];
        port = ByteConv.byte2short(param, ptr);
        ptr+=2;
        
        if (presentation == JOBS_URECV_PRESEN_UNIVERSAL_PCRE) {
            System.arraycopy(param,ptr,regex,0,JOBS_URECV_MAX_PATTERN_LEN); ptr+=JOBS_URECV_MAX_PATTERN_LEN;
        }
        
        if (presentation == JOBS_URECV_PRESEN_UNIVERSAL_BINARY) {
            for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++)
                ptr+=binary_pattern[i].setBMXJobData(param,ptr);
            // each binary pattern takes 6 bytes, the rest of the pattern area is padding
            ptr+=(JOBS_URECV_MAX_PATTERN_LEN-JOBS_URECV_MAX_MATCHES*6);
        }
        
        compile_flags = ByteConv.byte2long(param,ptr); ptr+=4;
        exec_flags = ByteConv.byte2long(param,ptr); ptr+=4;
        match_count = param[ptr++];
        for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++)
            ptr+=match[i].setBMXJobData(param,ptr);
        ptr+=8;

        if(getCompileFlag(PCRE_UTF8)) {
            pattern = new String(regex, Charset.forName("UTF-8"));
        } else {
            pattern = new String(regex, Charset.forName("ISO-8859-1"));
        }
        pattern = pattern.replaceAll("\u0000.*", "");
        
        /* Data Addresses */
        int i = 0;
        objEnable = jobData.getEIBAddressObject2(i++);
        for(int j=0;j<JOBS_URECV_MAX_MATCHES;j++)
            objOutput[j] = jobData.getEIBAddressObject2(i++);
    }

    @Override
    public BMXJobData getJobData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(flags);
            baos.write(presentation);
            baos.write(ByteConv.short2byte(port));
            
            if (presentation == JOBS_URECV_PRESEN_UNIVERSAL_PCRE) {
                try {
                    byte regex[] = ByteConv.string2byteFixedLen(pattern, JOBS_URECV_MAX_PATTERN_LEN,getCompileFlag(PCRE_UTF8));
                    baos.write(regex);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            if (presentation == JOBS_URECV_PRESEN_UNIVERSAL_BINARY) {
                for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++)
                    binary_pattern[i].getJobData(baos);
                baos.write(new byte[JOBS_URECV_MAX_PATTERN_LEN-JOBS_URECV_MAX_MATCHES*6]); //PH
            }
            baos.write(ByteConv.long2byte(compile_flags));
            baos.write(ByteConv.long2byte(exec_flags));
            baos.write(match_count);
            for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++)
                match[i].getJobData(baos);
            baos.write(new byte[8]); //PH
        } catch (IOException e) {
            e.printStackTrace();
        }
        BMXJobData element = getJobData(BMXJobList.LIBID_URECV, baos.toByteArray());
        element.addEIBAddressObject2(objEnable);
        for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++)
            element.addEIBAddressObject2(objOutput[i]);
        
        return element;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public boolean getCompileFlag(int f) {
        if ((compile_flags & f) != 0)
            return true;
        return false;
    }
    
    public void setCompileFlag(int f, boolean set) {
        if (set)
            compile_flags |= f;
        else
            compile_flags &= ~f;
    }

    public boolean getExecFlag(int f) {
        if ((exec_flags & f) != 0)
            return true;
        return false;
    }

    public void setExecFlag(int f, boolean set) {
        if (set)
            exec_flags |= f;
        else
            exec_flags &= ~f;
    }
    
    public URecvMatchModel[] getMatches() {
        return match;
    }
    
    public ArrayList<URecvBinaryPatternModel> getBinaryPatterns() {
        return new ArrayList<URecvBinaryPatternModel>(Arrays.asList(binary_pattern));
    }

    public void setMatch(URecvMatchModel[] matchFormat) {
        this.match = matchFormat;
    }

    public byte getMatchCount() {
        return match_count;
    }

    public void setMatchCount(byte match_count) {
        this.match_count = match_count;
    }

    public byte getPresentation() {
        return presentation;
    }

    public void setPresentation(byte presentation) {
        this.presentation = presentation;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPattern(ArrayList<URecvBinaryPatternModel> pattern) {
        int end = pattern.size();
        for(int i=0;i<JOBS_URECV_MAX_MATCHES;i++) {
            this.binary_pattern[i] = (i < end ? pattern.get(i) : new URecvBinaryPatternModel());
        }
    }

    public long getCompile_flags() {
        return compile_flags;
    }

    public void setCompile_flags(int compile_flags) {
        this.compile_flags = compile_flags;
    }

    public long getExec_flags() {
        return exec_flags;
    }

    public void setExec_flags(int exec_flags) {
        this.exec_flags = exec_flags;
    }

    public EIBAddressObject2 getObjEnable() {
        return objEnable;
    }

    public void setObjEnable(EIBAddressObject2 objEnable) {
        this.objEnable = objEnable;
    }

    public EIBAddressObject2[] getObjOutput() {
        return objOutput;
    }

    public void setObjOutput(EIBAddressObject2[] objOutput) {
        this.objOutput = objOutput;
    }
    
}
