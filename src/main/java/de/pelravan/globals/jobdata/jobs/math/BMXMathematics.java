package de.pelravan.globals.jobdata.jobs.math;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Job model for the mathematics job. It converts between this object and the flat parameter block
 * plus address-object list of a BMXJobData. The block holds 1 flag byte, 4 expressions of 256
 * bytes, 12 input bytes and 1 output byte, 1038 bytes in all.
 */
public class BMXMathematics extends BMXJobModel{

	public static final int JOBS_MATH_INPUTS = 12;
	public static final int JOBS_MATH_EXPRESSIONS = 4;
	public static final int JOBS_MATH_OBMAX = 18;

	public static final int JOBS_MATH_MAX_EXPR_LEN = 256;



	public static final int JOBS_MATH_FLAGS_SHOW_RUNTIME_ERROR = 1; //flag 0
	public static final int JOBS_MATH_FLAGS_DYNAMIC_EXPRESSION = 2;	//flag 1
	public static final int JOBS_MATH_FLAGS_INPUT_VOLATILE = 4;		//flag 2, mark that bits 6 and 7 of eis field hold the input flags
	public static final int JOBS_MATH_FLAGS_ALL = (JOBS_MATH_FLAGS_SHOW_RUNTIME_ERROR | JOBS_MATH_FLAGS_DYNAMIC_EXPRESSION | JOBS_MATH_FLAGS_INPUT_VOLATILE);

	// Input flags for JOBS_MATH_INPUT_FLAG
	public static final int  JOBS_MATH_INPUT_FLAG_CALC_ALWAYS = 0;
	public static final int  JOBS_MATH_INPUT_FLAG_CALC_NEVER = 1;
	public static final int  JOBS_MATH_INPUT_FLAG_CALC_ONCHANGE = 2;

	private int flags;
	private String[] expr = new String[JOBS_MATH_EXPRESSIONS];
	private byte[] input_eis = new byte[JOBS_MATH_INPUTS];
	private byte[] input_flag = new byte[JOBS_MATH_INPUTS];
	private byte output_eis;

	//addressObject1
	private EIBAddressObject2 objEnable; //A 

	//addressObject2
	private EIBAddressObject2 objSelectExpr; //S
	private EIBAddressObject2 objActualExpr; //S out
	private EIBAddressObject2[] objInput = new EIBAddressObject2[JOBS_MATH_INPUTS]; //A
	private EIBAddressObject2 objOutput; //S out
	private EIBAddressObject2 objError; //S out
	private EIBAddressObject2 objErrorTxt; //S out

	//******* Konstruktoren

	public BMXMathematics(BMXJobData jobsData) {
		this();
		setBMXJobData(jobsData);
	}

	public BMXMathematics() {
	}

	/**
	 * @param jobsData the jobsData to set
	 */
	@Override
	public void setBMXJobData(BMXJobData jobsData) {
		super.setBMXJobData(jobsData);

		//Param
		byte[] param = jobsData.getParam();
		int ptr = 0x00;

		// First byte holds the JOBS_MATH_FLAGS_* bits. It is read as a signed byte with no 0xFF
		// mask.
		flags = (param[ptr++]);
		// Only when this bit is set do bits 6 and 7 of each input byte carry an input flag.
		boolean vol = (flags & JOBS_MATH_FLAGS_INPUT_VOLATILE) != 0;
		for (int i=0; i<JOBS_MATH_EXPRESSIONS; i++) {
			expr[i] = ByteConv.byte2string(param, ptr, JOBS_MATH_MAX_EXPR_LEN);
			ptr += JOBS_MATH_MAX_EXPR_LEN;
		}

		for (int i=0; i<JOBS_MATH_INPUTS; i++) {
			// The low six bits are the input's EIS type, 0..63.
			input_eis[i] = (byte) (param[ptr]&0x3f);
			if (vol) {
				// Bits 6 and 7 give 0..3. For example, 0x85 gives eis 5 and flag 2
				// (JOBS_MATH_INPUT_FLAG_CALC_ONCHANGE).
				input_flag[i] = (byte) ((param[ptr]&0xc0)>>6);
			} else {
				// Data without the volatile bit has no stored input flags, so every input falls
				// back to calc-on-change.
				input_flag[i] = (byte) JOBS_MATH_INPUT_FLAG_CALC_ONCHANGE;
			}
			ptr += 1;
		}
		// The output EIS type is stored as a whole byte, with no flag bits.
		output_eis = param[ptr++] ;

		//EIBAddressObjects
		int obj = 0;
		// The read order fixes the object indexes: enable 0, select 1, actual 2, inputs 3..14,
		// output 15, error 16, error text 17. That is 18 objects, JOBS_MATH_OBMAX. getJobData must
		// add them in the same order.
		objEnable = jobsData.getEIBAddressObject2(obj++); //A
		objSelectExpr = jobsData.getEIBAddressObject2(obj++); //S
		objActualExpr = jobsData.getEIBAddressObject2(obj++); //S out
		for (int i=0; i<JOBS_MATH_INPUTS; i++) {
			objInput[i] = jobsData.getEIBAddressObject2(obj++); //A
		}
		objOutput = jobsData.getEIBAddressObject2(obj++); //S out
		objError = jobsData.getEIBAddressObject2(obj++); //S out
		objErrorTxt = jobsData.getEIBAddressObject2(obj++); //S out
	}

	/**
	 * @return the jobsData
	 */
	@Override
	public BMXJobData getJobData() {

		//Write Params in byte-Array
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The volatile bit is forced on because every input byte below is written with its
			// flag packed in. Reading the result back therefore keeps the input flags.
			baos.write((flags | JOBS_MATH_FLAGS_INPUT_VOLATILE)); // input flags are always written
			for (int i=0; i<JOBS_MATH_EXPRESSIONS; i++) {
				// Each expression takes exactly JOBS_MATH_MAX_EXPR_LEN bytes, so the next field's
				// offset stays fixed.
				baos.write(ByteConv.string2byteFixedLen(expr[i], JOBS_MATH_MAX_EXPR_LEN));
			}
			for (int i=0; i<JOBS_MATH_INPUTS; i++) {
				// Packs the type into bits 0..5 and the flag into bits 6..7. Masking keeps one
				// field from spilling into the other.
				baos.write((input_eis[i]&0x3f)|((input_flag[i]&0x03)<<6));
			}
			baos.write(output_eis);
		} catch (IOException e) {
			e.printStackTrace();
		}

		//Var Object create
		BMXJobData element = getJobData(BMXJobList.LIBID_MATHEMATICS, baos.toByteArray());

		//EIBAddressObjects
		element.addEIBAddressObject2(objEnable); //A
		// The address objects are added in the same order setBMXJobData reads them.
		element.addEIBAddressObject2(objSelectExpr); //S
		element.addEIBAddressObject2(objActualExpr); //S out
		for (int i=0; i<JOBS_MATH_INPUTS; i++) {
			element.addEIBAddressObject2(objInput[i]); //A
		}
		element.addEIBAddressObject2(objOutput); //S out
		element.addEIBAddressObject2(objError); //S out
		element.addEIBAddressObject2(objErrorTxt); //S out
		return element;
	}
	
	@Override
	public String toString() {
		String sep = System.getProperty("line.separator");
		
		String str = super.toString()+sep;
		str += "Flags: 	"+flags+"\n";
		for (int i=0; i<JOBS_MATH_EXPRESSIONS; i++) {
			str += "expression "+i+": 	"+expr[i]+"\n";
		}
		str += "enable: 	"+objEnable.getAddressObjectAsString()+"\n";
		str += "select expression: 	"+objSelectExpr.getAddressObjectAsString()+"\n";
		str += "actual expression: 	"+objActualExpr.getAddressObjectAsString()+"\n";
		for (int i=0; i<JOBS_MATH_INPUTS; i++) {
			// Inputs without an address object are left out of the listing.
			if (objInput[i] != null) {
				str += "input "+i+": 	"+objInput[i].getAddressObjectAsString()+"\n";
				str += "eis "+i+": 	"+DataType.getBMXDataType(input_eis[i]).toString()+"\n";
			}
		}																	
		str += "output: 	"+objOutput.getAddressObjectAsString()+"\n";
		str += "output eis: 	"+DataType.getBMXDataType(output_eis).toString()+"\n";
		str += "error: 	"+objError.getAddressObjectAsString()+"\n";
		str += "error txt: 	"+objErrorTxt.getAddressObjectAsString()+"\n";

		return str;
	}

	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @param flags the flags to set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * @return the expr
	 */
	public String[] getExpressions() {
		// Returns the live array, so changes made by the caller change this job.
		return expr;
	}

	/**
	 * @param expr the expr to set
	 */
	public void setExpressions(String[] expr) {
		// getJobData reads the first JOBS_MATH_EXPRESSIONS entries, so the array needs at least
		// that many.
		this.expr = expr;
	}

	/**
	 * @return the input_eis
	 */
	public byte[] getInputEis() {
		// Returns the live array; the parser only stores values up to 63 here.
		return input_eis;
	}

	/**
	 * @return the input_flag
	 */
	public byte[] getInputFlag() {
		return input_flag;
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
	 * @return the objSelectExpr
	 */
	public EIBAddressObject2 getObjSelectExpr() {
		return objSelectExpr;
	}

	/**
	 * @param objSelectExpr the objSelectExpr to set
	 */
	public void setObjSelectExpr(EIBAddressObject2 objSelectExpr) {
		this.objSelectExpr = objSelectExpr;
	}

	/**
	 * @return the objActualExpr
	 */
	public EIBAddressObject2 getObjActualExpr() {
		return objActualExpr;
	}

	/**
	 * @param objActualExpr the objActualExpr to set
	 */
	public void setObjActualExpr(EIBAddressObject2 objActualExpr) {
		this.objActualExpr = objActualExpr;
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
		// getJobData reads the first JOBS_MATH_INPUTS entries, so the array needs at least that
		// many.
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

	/**
	 * @return the objError
	 */
	public EIBAddressObject2 getObjError() {
		return objError;
	}

	/**
	 * @param objError the objError to set
	 */
	public void setObjError(EIBAddressObject2 objError) {
		this.objError = objError;
	}

	/**
	 * @return the objErrorTxt
	 */
	public EIBAddressObject2 getObjErrorTxt() {
		return objErrorTxt;
	}

	/**
	 * @param objErrorTxt the objErrorTxt to set
	 */
	public void setObjErrorTxt(EIBAddressObject2 objErrorTxt) {
		this.objErrorTxt = objErrorTxt;
	}

}
