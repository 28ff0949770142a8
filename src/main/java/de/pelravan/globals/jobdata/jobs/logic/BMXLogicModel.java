/*
 * Converts a logic-gate job between BMXJobData and editable settings. All settings share one
 * parameter byte: bits 0 to 2 hold the operation, bit 4 the send mode, bit 5 the
 * skip-calculation-on-enable flag, and bits 6 and 7 the filter. Address objects are ordered
 * enable, output, then any number of inputs, and setBMXJobData and getJobData read and write that
 * same order.
 */
package de.pelravan.globals.jobdata.jobs.logic;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;

import java.util.ArrayList;
import java.util.List;

public class BMXLogicModel extends BMXJobModel{

	/**
	 * Operation codes fit in three bits, and codes 4 to 7 equal codes 0 to 3 with bit 2 set.
	 */
	public static final int OPERATION_AND = 0;
	public static final int OPERATION_OR = 1;
	public static final int OPERATION_XOR = 2;
	public static final int OPERATION_OBJECT = 3;
	public static final int OPERATION_NAND = 4;
	public static final int OPERATION_NOR = 5;
	public static final int OPERATION_NXOR = 6;
	public static final int OPERATION_NOBJECT = 7;

	public static final int SEND_ON_CHANGE = 0;
	public static final int SEND_ALWAYS = 1;

	public static final int FILTER_NONE = 0;
	public static final int FILTER_ON = 1;
	public static final int FILTER_OFF = 2;

	private EIBAddressObject2 objEnable;
	private EIBAddressObject2 objOutput;
	private ArrayList<EIBAddressObject2> objInputs = new ArrayList<EIBAddressObject2>();
	private boolean skipCalcOnEnable = false;

	private int operation;
	private int send;
	private int filter;

	public BMXLogicModel(BMXJobData data){
		setBMXJobData(data);
	}

	public BMXLogicModel(){
	}

	public void setObjectEnable(EIBAddressObject2 obj)
	{
	  objEnable = obj;
	}
	public EIBAddressObject2 getObjectEnable()
	{
		return objEnable;
	}

	public void setObjectOutput(EIBAddressObject2 obj)
	{
		objOutput = obj;
	}
	public EIBAddressObject2 getObjectOutput()
	{
		return objOutput;
	}
	
	public void setInputs(List<EIBAddressObject2> inputs)
	{
		// Copies the entries, so later changes to the caller's list do not affect this model.
		objInputs.clear();
		objInputs.addAll(inputs);
	}
	/**
	 * Returns the live list, so changes through it alter what getJobData writes.
	 */
	public ArrayList<EIBAddressObject2> getInputs(){
		return objInputs;
	}

	public boolean getSkipCalcOnEnable()
	{
		return skipCalcOnEnable;
	}

	public void setSkipCalcOnEnable(boolean skipCalcOnEnable)
	{
	  this.skipCalcOnEnable = skipCalcOnEnable;
	}
	
	public void setOperation(int operation)
	{
		this.operation = operation;
	}
	public int getOperation()
	{
		return operation;
	}

	public void setSend(int send)
	{
		this.send = send;
	}
	public int getSend()
	{
		return send;
	}

	public void setFilter(int filter)
	{
		this.filter = filter;
	}
	public int getFilter()
	{
		return filter;
	}


	@Override
	public void setBMXJobData(BMXJobData data)
	{
		super.setBMXJobData(data);
		objEnable = data.getEIBAddressObject2(0);
		objOutput = data.getEIBAddressObject2(1);
		// For example, a parameter byte of 0xB1 gives operation 1, send 1, skipCalcOnEnable true
		// and filter 2.
		operation = data.getParam()[0] & 0x07;
		send = (data.getParam()[0] & 0x10) >> 4;  //Remove bit and shift by 4 bits to the right
		skipCalcOnEnable = ((data.getParam()[0] & 0x20) > 0);
		filter =  (data.getParam()[0] & 0xC0) >> 6; ///Remove bits and shift 6 bits to the right
		// The two filter bits can give 3, which this folds to 0 (FILTER_NONE), keeping filter in
		// the range 0 to 2.
		filter %= 3;
		// With fewer than three address objects no inputs are added.
		int inputs =  data.getAddressObjectCount() -2;   //remove enable and output object from inputs count
		objInputs.clear();
		// Inputs start at address object index 2, after enable and output.
		for(int i=0; i<inputs; i++)
		{
			objInputs.add(data.getEIBAddressObject2(i+2));
		}
	}
	
	@Override
	public BMXJobData getJobData()
	{
		byte param=0;
	  // operation is ORed in without a mask, so it must stay within 0 to 7 to keep bits 3 to 7
	  // free.
	  param |= 0x00 | operation;
    param |= (send & 0x01) << 4;
	  if(skipCalcOnEnable)
	    param |= 0x20;
		// For example, operation 2, send 0, skip false and filter 1 give 0x42.
		param |= (filter & 0x03) << 6;
		// The parameter block is this single byte.
		BMXJobData element = getJobData(BMXJobList.LIBID_LOGIC, new byte[] {param});
		element.addEIBAddressObject2(objEnable);
		element.addEIBAddressObject2(objOutput);
		for(EIBAddressObject2 obj : objInputs)
		{
			element.addEIBAddressObject2(obj);
		}
		return element;
	}
	  
  @Override
  public String toString()
  {
    String sep = System.getProperty("line.separator");
    String result = super.toString() + sep;

    result += "Object Enable: " + objEnable.getAddressObjectAsString() + sep;
    result += "Object Output: " + objOutput.getAddressObjectAsString() + sep;
    result += "Operation: " + operation + sep;
    result += "Send: " + send + sep;
    result += "Filter: " + filter + sep;
    result += "Inputs: " + objInputs.size() + sep;
    for (EIBAddressObject2 obj : objInputs) {
      result += "Input: " + obj.getAddressObjectAsString() + sep;
    }
    return result;
  }
}
