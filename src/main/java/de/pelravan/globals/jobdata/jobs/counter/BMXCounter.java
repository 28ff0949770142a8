/*
 * Converts a counter job between the flat parameter bytes and address-object list held in
 * BMXJobData and typed fields: global flags, eight CounterInput records, value and output EIS
 * codes, a preset, and thirteen address objects. setBMXJobData reads the bytes and objects in a
 * fixed order, and getJobData writes them back in the same order, so a layout change must be made
 * in both places. The inputs array is filled by the no-argument constructor, and parsing writes
 * into those existing records.
 */
package de.pelravan.globals.jobdata.jobs.counter;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BMXCounter extends BMXJobModel {
    /**
     * Drives every per-input loop in parsing, serialising and toString, and sizes both input
     * arrays.
     */
    public static final int JOBS_COUNTER_INPUTS = 8;
    /**
     * Equals the number of address objects handled in order: enable, function, value, preset,
     * eight inputs and the output, 4 + 8 + 1 = 13.
     */
    public static final int JOBS_COUNTER_OBMAX = 13;

    public static final int JOBS_COUNTER_FLAGS_OUTPUT_SATURATION = 0x01;

    public static final int JOBS_COUNTER_FLAGS_ALL = 0x01;

    public static final int JOBS_COUNTER_INPUT_TYPE_DISABLED = 0x00;
    public static final int JOBS_COUNTER_INPUT_TYPE_INCREMENT = 0x01; // Increment counter by one
    public static final int JOBS_COUNTER_INPUT_TYPE_DECREMENT = 0x02; // Decrement counter by one
    public static final int JOBS_COUNTER_INPUT_TYPE_ADD_VALUE = 0x03; // Add preset value to counter
    public static final int JOBS_COUNTER_INPUT_TYPE_SUB_VALUE = 0x04; // Subtract preset value from counter
    public static final int JOBS_COUNTER_INPUT_TYPE_CLEAR = 0x05; // Clear (Zero) counter
    public static final int JOBS_COUNTER_INPUT_TYPE_PRESET = 0x06; // Preset counter to preset value
    public static final int JOBS_COUNTER_INPUT_TYPE_PRESET_VALUE = 0x07; // Preset counter to input value
    public static final int JOBS_COUNTER_INPUT_TYPE_MAX = 0x07;

    public static final int JOBS_COUNTER_INPUT_FLAGS_TERMINAL_INPUT = 0x01;
    private int flags;
    /**
     * Each slot gets its record once in the constructor; setBMXJobData then fills these records in
     * place rather than replacing them.
     */
    private CounterInput[] inputs = new CounterInput[JOBS_COUNTER_INPUTS];
    private byte value_eis;
    private byte output_eis;
    private int preset;

    private EIBAddressObject2 objEnable; // 1 bit
    private EIBAddressObject2 objFunction; // 8 bits
    private EIBAddressObject2 objValue; // 1, 4,or 8 BYTES
    private EIBAddressObject2 objPreset; // 1 bit

    private EIBAddressObject2[] objInput = new EIBAddressObject2[JOBS_COUNTER_INPUTS]; // 1 bit

    private EIBAddressObject2 objOutput; // 1, 4,or 8 BYTES

    public BMXCounter(final BMXJobData data) {
        // The this() call must run first so that all eight CounterInput slots exist before
        // setBMXJobData writes into them.
        this();
        setBMXJobData(data);
    }

    public BMXCounter() {
        for (int i = 0; i < JOBS_COUNTER_INPUTS; i++) {
            inputs[i] = new CounterInput();
        }
    }

    /**
     * Parse the given jobdata to this job object.
     */
    @Override
    public void setBMXJobData(final BMXJobData data) {
        super.setBMXJobData(data);
        final byte[] param = data.getParam();
        int ptr = 0;
        // A byte stored in an int is sign-extended, so 0x80 reads as -128, but baos.write keeps
        // only the low 8 bits and writes 0x80 back unchanged.
        flags = param[ptr++];

        // Each input takes seven bytes (EIS, type, 4-byte preset, flags), so the loop consumes 56
        // bytes and leaves ptr at 1 + 56 = 57.
        for (int i = 0; i < JOBS_COUNTER_INPUTS; i++) {
            inputs[i].setEis(param[ptr++]);
            inputs[i].setType(param[ptr++]);
            // byte2long does not advance ptr, so the next line moves it past the four bytes it
            // reads.
            inputs[i].setPreset(ByteConv.byte2long(param, ptr));
            ptr += 4;
            inputs[i].setFlags(param[ptr++]);
        }

        value_eis = param[ptr++];
        output_eis = param[ptr++];
        // With ptr at 59 after the two EIS bytes, the preset takes bytes 59 to 62, giving 63
        // parameter bytes in all.
        preset = ByteConv.byte2long(param, ptr);
        ptr += 4;

        int obj = 0;
        // Objects are taken by index 0 to 12 in this order, and getJobData appends them in the
        // same order.
        objEnable = data.getEIBAddressObject2(obj++);
        objFunction = data.getEIBAddressObject2(obj++);
        objValue = data.getEIBAddressObject2(obj++);
        objPreset = data.getEIBAddressObject2(obj++);
        for (int i = 0; i < JOBS_COUNTER_INPUTS; i++) {
            objInput[i] = data.getEIBAddressObject2(obj++);
        }
        objOutput = data.getEIBAddressObject2(obj++);
    }

    /**
     * Writes the current data to a bmxjobdata object.
     */
    @Override
    public BMXJobData getJobData() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            baos.write(flags);

            for (int i = 0; i < JOBS_COUNTER_INPUTS; i++) {
                baos.write(inputs[i].getEis());
                baos.write(inputs[i].getType());
                // Writes the preset as the four-byte field that setBMXJobData reads back with
                // byte2long.
                baos.write(ByteConv.long2byte(inputs[i].getPreset()));
                baos.write(inputs[i].getFlags());
            }
            baos.write(value_eis);
            baos.write(output_eis);
            baos.write(ByteConv.long2byte(preset));
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("Parameter size: " + baos.size());
        // The superclass builds the element from the library id and the parameter bytes; the
        // address objects are then added in parse order.
        final BMXJobData element = getJobData(BMXJobList.LIBID_COUNTER, baos.toByteArray());
        element.addEIBAddressObject2(objEnable);
        element.addEIBAddressObject2(objFunction);
        element.addEIBAddressObject2(objValue);
        element.addEIBAddressObject2(objPreset);
        for (int i = 0; i < JOBS_COUNTER_INPUTS; i++) {
            element.addEIBAddressObject2(objInput[i]);
        }
        element.addEIBAddressObject2(objOutput);

        return element;
    }

    @Override
    public String toString() {
        final String sep = System.getProperty("line.separator");
        String str = super.toString() + sep;
        str += "Flags: \t" + flags + "\n";
        // The single objects are dereferenced directly and must be set; only the input slots are
        // checked for null, and any input without an object is left out.
        str += "enable: \t" + objEnable.getAddressObjectAsString() + "\n";
        str += "function: \t" + objFunction.getAddressObjectAsString() + "\n";
        str += "value: \t" + objValue.getAddressObjectAsString() + "\n";
        str += "value eis: \t" + DataType.getBMXDataType(value_eis).toString() + "\n";
        str += "output: \t" + objOutput.getAddressObjectAsString() + "\n";
        str += "output eis: \t" + DataType.getBMXDataType(output_eis).toString() + "\n";
        str += "preset: \t" + objPreset.getAddressObjectAsString() + "\n";

        for (int i = 0; i < JOBS_COUNTER_INPUTS; i++) {
            if (objInput[i] != null) {
                str += "input " + i + ": \t" + objInput[i].getAddressObjectAsString() + "\n";
                str += "eis " + i + ": \t" + DataType.getBMXDataType(inputs[i].getEis()).toString() + "\n";
                str += "type " + i + ": \t" + inputs[i].getType() + "\n";
                str += "flags " + i + ": \t" + inputs[i].getFlags() + "\n";
            }
        }

        return str;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the live array, so changes to its records show up in the next getJobData.
     */
    public CounterInput[] getCounterInputs() {
        return inputs;
    }

    public byte getOutputEis() {
        return output_eis;
    }

    public void setOutputEis(byte outputEis) {
        output_eis = outputEis;
    }

    public EIBAddressObject2 getObjEnable() {
        return objEnable;
    }

    public void setObjEnable(EIBAddressObject2 objEnable) {
        this.objEnable = objEnable;
    }

    public EIBAddressObject2[] getObjInput() {
        return objInput;
    }

    /**
     * Replaces the array itself; the parse, serialise and toString loops index 0 to 7, so the
     * array needs at least eight entries.
     */
    public void setObjInput(EIBAddressObject2[] objInput) {
        this.objInput = objInput;
    }

    public EIBAddressObject2 getObjOutput() {
        return objOutput;
    }

    public void setObjOutput(EIBAddressObject2 objOutput) {
        this.objOutput = objOutput;
    }

}
