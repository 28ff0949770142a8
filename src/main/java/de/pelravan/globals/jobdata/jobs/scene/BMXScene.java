/*
 * Converts a scene job between its packed parameter bytes plus group-address list (BMXJobData) and
 * editable fields. setBMXJobData decodes flags, delay, the output count and, for each output, a
 * data type and an 8-byte value. getJobData re-encodes the same layout into a 287-byte array and
 * appends addresses as enable, start, save, then one per output. Output i's address therefore sits
 * at index 3+i in both directions. All 28 output slots exist from construction, so the indexed
 * setters work before any job data is loaded.
 */
package de.pelravan.globals.jobdata.jobs.scene;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;

public class BMXScene extends BMXJobModel {

	public BMXScene(BMXJobData e) {
		this();
		setBMXJobData(e);
	}

	public BMXScene() {
		super();
		// Fill every slot so the per-output setters find an object even when no job data has been
		// read yet.
		for (int i = 0; i < valueObject.length; i++) {
			valueObject[i] = new ValueObject();
		}
	}

	private int flags;

	private int outputs;
	private EIBAddressObject2 objEnable;
	private EIBAddressObject2 objStart;
	private EIBAddressObject2 objSave;

	/**
	 * With 10 bytes per output starting at byte 7, output 27's value ends at byte 9+270+7=286,
	 * which is why getJobData allocates 287 bytes.
	 */
	private ValueObject[] valueObject = new ValueObject[28];

	/*
	 * Flags and default/start state
	 */
	private int startValue;
	private boolean stoppable;
	private int saveValue;

	/*
	 * Delay
	 */
	private int delay;

	class ValueObject {
		EIBAddressObject2 ga;
		DataType dt;
		double value;
	}

	@Override
	public void setBMXJobData(BMXJobData e) {
		super.setBMXJobData(e);

		byte[] param = e.getParam();

		/*
		 * *** PARAM ***
		 * 
		 * 0: flags 1-2: delay 3-5: (not used) 6: number of outputs
		 * 
		 * for output i: 7 + i * 10: data type, 9 + i * 10 to 16 + i * 10:
		 * value
		 */

		outputs = param[6] & 0xFF;
		// Indices 0 to 2 hold enable, start and save, so output i's group address is read from
		// index 3+i.
		for (int i = 0; i < outputs; i++) {
			valueObject[i] = new ValueObject();
			valueObject[i].ga = e.getEIBAddressObject2(3 + i);
			valueObject[i].dt = DataType.getBMXDataType(param[7 + i * 10]);

			byte[] b = new byte[8];
			// The value starts two bytes after the type byte, so byte 8+i*10 is skipped; output 1,
			// for example, has its type at 17 and its value at 19 to 26.
			System.arraycopy(param, 9 + i * 10, b, 0, 8);
			valueObject[i].value = valueObject[i].dt.getDoubleValue(b, 1.0, 0.0);
		}

		flags = param[0];

		// Bit 0 is the start value, bit 1 is stoppable, and bit 2 is shifted down so saveValue is
		// 0 or 1.
		startValue = (flags & 1);
		stoppable = ((flags & 2) != 0);
		saveValue = ((flags & 4) >> 2);
		// Little-endian 16-bit delay: param[1]=0x2C and param[2]=0x01 give 0x012C = 300.
		delay = ((param[2] & 0xff) << 8) | (param[1] & 0xff);

		objEnable = e.getEIBAddressObject2(0);
		objStart = e.getEIBAddressObject2(1);
		objSave = e.getEIBAddressObject2(2);

	}

	@Override
	public BMXJobData getJobData() {

		/*
		 * *** PARAM ***
		 * 
		 * 0: flags 1-2: delay 3-5: (not used) 6: number of outputs
		 * 
		 * for output i: 7 + i * 10: data type, 9 + i * 10 to 16 + i * 10:
		 * value
		 */

		byte[] param = new byte[287];
		param[0] |= (startValue & 1);
		param[0] |= (stoppable ? 2 : 0);
		param[0] |= ((saveValue & 1) << 2);
		// Bit 5 is always set on write, and setBMXJobData never reads it back into a field.
		param[0] |= (1 << 5);
		param[1] = (byte) (delay & 0xff);
		// Only the low 16 bits of delay are stored, so larger values are truncated.
		param[2] = (byte) ((delay & 0xff00) >> 8);

		param[6] = (byte) outputs;
		for (int i = 0; i < outputs; i++) {
			param[7 + i * 10] = valueObject[i].dt.getBmxIndex();
			// The double is turned back into the type's own value object and then into bytes; the
			// copy length is whatever the data type returns.
			Object val = valueObject[i].dt.getDataValue(valueObject[i].value);
			byte[] valueArray = valueObject[i].dt.getData(val);
			System.arraycopy(valueArray, 0, param, 9 + i * 10,
					valueArray.length);
		}

		BMXJobData e = getJobData(BMXJobList.LIBID_SCENE, param);

		// This order must match the indices setBMXJobData reads: 0 enable, 1 start, 2 save, then
		// the outputs.
		e.addEIBAddressObject2(objEnable);
		e.addEIBAddressObject2(objStart);
		e.addEIBAddressObject2(objSave);

		for (int i = 0; i < outputs; i++) {
			e.addEIBAddressObject2(valueObject[i].ga);
		}

		return e;
	}

	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjStart() {
		return objStart;
	}

	public void setObjStart(EIBAddressObject2 objStart) {
		this.objStart = objStart;
	}

	public EIBAddressObject2 getObjSave() {
		return objSave;
	}

	public void setObjSave(EIBAddressObject2 objSave) {
		this.objSave = objSave;
	}

	public int getStartValue() {
		return startValue;
	}

	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	public int getSaveValue() {
		return saveValue;
	}

	public void setSaveValue(int saveValue) {
		this.saveValue = saveValue;
	}

	public boolean isStoppable() {
		return stoppable;
	}

	public void setStoppable(boolean stoppable) {
		this.stoppable = stoppable;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getOutputCount() {
		return outputs;
	}

	/**
	 * Sets how many slots getJobData writes; each slot below this count needs a data type, because
	 * getJobData calls it.
	 */
	public void setOutputCount(int outputs) {
		this.outputs = outputs;
	}

	/**
	 * nr indexes the 28-slot array directly, with no check against the output count.
	 */
	public EIBAddressObject2 getOutputGA(int nr) {
		return valueObject[nr].ga;
	}

	public void setOutputGA(int nr, EIBAddressObject2 ga) {
		valueObject[nr].ga = ga;
	}

	public DataType<?> getOutputDataType(int nr) {
		return valueObject[nr].dt;
	}

	public void setOutputDataType(int nr, DataType<?> dt) {
		valueObject[nr].dt = dt;
	}

	public double getOutputValue(int nr) {
		return valueObject[nr].value;
	}

	public void setOutputValue(int nr, double value) {
		valueObject[nr].value = value;
	}

}
