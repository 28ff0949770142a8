/*
 * Converts an integrator job between its packed BMXJobData form and editable fields. setBMXJobData
 * walks the parameter bytes with a running offset. It reads one job flags byte, then four 20-byte
 * input records (flags, EIS, float factor, float offset, two-byte timeout, four-byte min and max),
 * then a two-byte interval, the output EIS byte and a 14-byte EIS15 format string, 98 bytes in
 * all. It then takes address objects in the order enable, trigger, four inputs, output. getJobData
 * writes the same layout and object order, so the two methods must change together.
 */
package de.pelravan.globals.jobdata.jobs.integrator;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BMXIntegrator extends BMXJobModel {

  /**
   * Sets both the number of input records in the parameter block and the number of input address
   * objects.
   */
  public final static int JOBS_INTEGRATOR_INPUTS                      = 4;
  public final static int JOBS_INTEGRATOR_OBMAX                       = 7;  //EIB Object max: 4 input, one enable, one trigger, one output
  /**
   * Byte width of the output format string field, read and written at this fixed length.
   */
  public final static int JOBS_INTEGRATOR_EIS15_FORMAT_LEN            = 14;

  public final static byte JOBS_INTEGRATOR_INPUT_FLAGS_INIT_FROM_STABLE = 0x01;

  public final static byte JOBS_INTEGRATOR_FLAGS_INPUT_VOLATILE       = 0x01;
  public final static byte JOBS_INTEGRATOR_FLAGS_STOP_ON_TIMEOUT      = 0x02;
  public final static byte JOBS_INTEGRATOR_FLAGS_CLEAR_ON_TIMEOUT     = 0x04;

  /**
   * 0x01 | 0x02 | 0x04 = 0x07, with all three job flag bits set.
   */
  public final static byte JOBS_INTEGRATOR_FLAGS_ALL      = (JOBS_INTEGRATOR_FLAGS_INPUT_VOLATILE | JOBS_INTEGRATOR_FLAGS_STOP_ON_TIMEOUT | JOBS_INTEGRATOR_FLAGS_CLEAR_ON_TIMEOUT);

  private byte flags;
  /**
   * The no-argument constructor fills this with fresh IntegratorInput objects, and setBMXJobData
   * relies on that because it only sets their fields.
   */
  private IntegratorInput[] input = new IntegratorInput[JOBS_INTEGRATOR_INPUTS];
  private int interval;
  private byte output_eis;
  private String outputEis15Format;

  private EIBAddressObject2 objEnable;
  private EIBAddressObject2 objTrigger;
  private EIBAddressObject2[] objInput = new EIBAddressObject2[JOBS_INTEGRATOR_INPUTS];
  private EIBAddressObject2 objOutput;

  public BMXIntegrator(BMXJobData data)
  {
	  // Runs first so the input slots exist before the data is parsed into them.
	  this();
	  setBMXJobData(data);
  }

  public BMXIntegrator(){
	  for(int i=0; i<JOBS_INTEGRATOR_INPUTS; i++)
			{
				input[i] = new IntegratorInput();
			}
	}

  @Override
  public void setBMXJobData(BMXJobData data)
  {
	  super.setBMXJobData(data);
	  byte[] param = data.getParam();
	  // Running byte offset that each read advances by the field's width; for example, the first
	  // input record spans offsets 1 to 20 and the second starts at 21.
	  int ptr = 0;
	  flags = param[ptr++];
	  for(int i=0; i<JOBS_INTEGRATOR_INPUTS; i++)
	  {
		  input[i].setFlags(param[ptr++]);
		  input[i].setEis(param[ptr++]);
		  input[i].setFactor(ByteConv.byte2float(param, ptr));
		  ptr += 4;
		  input[i].setOffset(ByteConv.byte2float(param, ptr));
		  ptr += 4;
		  input[i].setTimeout(ByteConv.byte2short(param, ptr));
		  ptr += 2;
		  // The mask keeps the low 32 bits, so min and max are handled as unsigned values from 0
		  // to 4294967295.
		  input[i].setMin(ByteConv.byte2long(param, ptr) & 0xFFFFFFFFL);
		  ptr += 4;
		  input[i].setMax(ByteConv.byte2long(param, ptr) & 0xFFFFFFFFL);
		  ptr += 4;
	  }
	  interval = ByteConv.byte2short(param, ptr);
	  ptr += 2;
	  output_eis = param[ptr++];
	  outputEis15Format = ByteConv.byte2string(param, ptr, JOBS_INTEGRATOR_EIS15_FORMAT_LEN);
	  // ptr now ends at 98, the length of the whole parameter block.
	  ptr += JOBS_INTEGRATOR_EIS15_FORMAT_LEN;

	  //EIB Addresses
	  int obj = 0;
	  // Address object indices follow the fixed order: 0 enable, 1 trigger, 2 to 5 inputs, 6
	  // output.
	  objEnable = data.getEIBAddressObject2(obj++);
	  objTrigger = data.getEIBAddressObject2(obj++);
	  for(int i=0; i<JOBS_INTEGRATOR_INPUTS; i++)
      objInput[i] = data.getEIBAddressObject2(obj++);
	  objOutput = data.getEIBAddressObject2(obj++);

  }

  @Override
  public BMXJobData getJobData(){
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	try
	{
	  // Fields are written in exactly the order setBMXJobData reads them, and any reordering
	  // shifts every later offset.
	  baos.write(flags);

	  for(int i=0; i<JOBS_INTEGRATOR_INPUTS; i++)
	  {
	    baos.write(input[i].getFlags());
  	  baos.write(input[i].getEis());
  		baos.write(ByteConv.float2byte(input[i].getFactor()));
  		baos.write(ByteConv.float2byte(input[i].getOffset()));
  		baos.write(ByteConv.short2byte(input[i].getTimeout()));
  		// The cast writes the low 32 bits of min and max as four bytes each.
  		baos.write(ByteConv.long2byte((int)(input[i].getMin() & 0xFFFFFFFF)));
  		baos.write(ByteConv.long2byte((int)(input[i].getMax() & 0xFFFFFFFF)));
	  }
	  
	  baos.write(ByteConv.short2byte(interval));
	  baos.write(output_eis);
	  // Written through the fixed-length conversion with the same 14-byte width that setBMXJobData
	  // reads back.
	  baos.write(ByteConv.string2byteFixedLen(outputEis15Format, JOBS_INTEGRATOR_EIS15_FORMAT_LEN));

	}
	catch(IOException e)
	{
	  e.printStackTrace();
	}
  System.out.println("Parameter size: " + baos.size());
  // Hands the bytes to the base model with the integrator library id, and the address objects are
  // then appended in the parsing order.
  BMXJobData element = getJobData(BMXJobList.LIBID_INTEGRATOR, baos.toByteArray());
  element.addEIBAddressObject2(objEnable);
  element.addEIBAddressObject2(objTrigger);
  for(int i=0; i<JOBS_INTEGRATOR_INPUTS; i++)
  {
    element.addEIBAddressObject2(objInput[i]);
  }
  element.addEIBAddressObject2(objOutput);
	return element;
  }

  @Override
  public String toString()
  {
	String sep = System.getProperty("line.separator");
	String result = super.toString() + sep;

	  result += "Flags: \t" + flags + "\n";
	  result += "interval: \t" + interval + "\n";
	  result += "enable: \t" + objEnable.getAddressObjectAsString() + "\n";
	  result += "trigger: \t" + objTrigger.getAddressObjectAsString() + "\n";

	  for(int i=0; i<JOBS_INTEGRATOR_INPUTS; i++)
	  {
	    // Input slots without an address object are left out of the text.
	    if(objInput[i] != null)
	    {
	      result += "input " + i + ": \t" + objInput[i].getAddressObjectAsString() + "\n";
	      result += "eis " + i + ": \t" + DataType.getBMXDataType(input[i].getEis()).toString() + "\n";
	    }
	  }
	  result += "output: \t" + objOutput.getAddressObjectAsString() + "\n";
	  result += "output eis: \t" + DataType.getBMXDataType(output_eis).toString() + "\n";
	  result += "output eis15 format: \t" + outputEis15Format + "\n";
	return result;
  }

  /**
   * @return the flags
   */
  public byte getFlags() {
    return flags;
  }

  /**
   * @param flags the flags to set
   */
  public void setFlags(byte flags) {
    this.flags = flags;
  }

  /**
   * @return the interval
   */
  public int getInterval() {
    return interval;
  }

  /**
   * @param interval the interval to set
   */
  public void setInterval(int interval) {
    this.interval = interval;
  }

  /**
   * Returns the internal array, so edits to its inputs change what getJobData writes.
   */
  public IntegratorInput[] getInputs(){
	return input;
	}

  /**
   * @return the output_eis
   */
  public byte getOutputEis() {
    return output_eis;
  }
  /**
   * @param outputEis the output_eis to set
   */
  public void setOutputEis(byte outputEis) {
    output_eis = outputEis;
  }
  /**
   * @return the outputEis15Format
   */
  public String getOutputEis15Format() {
    return outputEis15Format;
  }
  /**
   * @param outputEis15Format the outputEis15Format to set
   */
  public void setOutputEis15Format(String outputEis15Format) {
    this.outputEis15Format = outputEis15Format;
  }
  /**
   * @return the objEnable
   */
  public EIBAddressObject2 getObjEnable() {
    return objEnable;
  }

  /**
   * @param objEnable the objEnable to set
   */
  public void setObjEnable(EIBAddressObject2 objEnable) {
    this.objEnable = objEnable;
  }

  /**
   * @return the objTrigger
   */
  public EIBAddressObject2 getObjTrigger() {
    return objTrigger;
  }

  /**
   * @param objTrigger the objTrigger to set
   */
  public void setObjTrigger(EIBAddressObject2 objTrigger) {
    this.objTrigger = objTrigger;
  }

  /**
   * @return the objInput
   */
  public EIBAddressObject2[] getObjInput() {
    return objInput;
  }

  /**
   * @param objInput the objInput to set
   */
  public void setObjInput(EIBAddressObject2[] objInput) {
    // getJobData indexes four entries, so the array needs at least JOBS_INTEGRATOR_INPUTS
    // elements.
    this.objInput = objInput;
  }

  /**
   * @return the objOutput
   */
  public EIBAddressObject2 getObjOutput() {
    return objOutput;
  }

  /**
   * @param objOutput the objOutput to set
   */
  public void setObjOutput(EIBAddressObject2 objOutput) {
    this.objOutput = objOutput;
  }
}
