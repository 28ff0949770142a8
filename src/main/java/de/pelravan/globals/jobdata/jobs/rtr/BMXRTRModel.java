package de.pelravan.globals.jobdata.jobs.rtr;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class represents a RTR job divided into GUI objects.
 * 
 * 
 * @see BMXJobModel
 */
public class BMXRTRModel extends BMXJobModel {

	/** current version of job parameters. */
	public static final int JOBS_RTR_CURRENT_VERSION = 1;
	/**
	 * Reserved sizes of the version-1 layout: 12 bytes after each setpoint block, 4 after each
	 * input block, 40 at the end of the parameters, and 6 placeholder address objects. Changing
	 * one changes what is written and where the reader expects later fields.
	 */
	public static final int JOBS_RTR_VERSION1_SETP_RESERVED = 12;
	public static final int JOBS_RTR_VERSION1_INTEMP_RESERVED = 4;
	public static final int JOBS_RTR_VERSION1_JOB_RESERVED = 40;
	public static final int JOBS_RTR_VERSION1_EOS_RESERVED = 6;

	/**
	 * Bits of the flags field, which travels as the first two parameter bytes.
	 */
	public static final int JOBS_RTR_FLAGS_DUMP = 0x1;
	public static final int JOBS_RTR_FLAGS_SIMULATE_PT1 = 0x2;
	public static final int JOBS_RTR_FLAGS_SQUEEZE_TIME = 0x4;
	public static final int JOBS_RTR_FLAGS_SUMMER_COMPENSATION = 0x8;
	public static final int JOBS_RTR_FLAGS_WINTER_COMPENSATION = 0x10;
	public static final int JOBS_RTR_FLAGS_OVERRIDE_ACTUAL_SETPOINT = 0x20;
	/**
	 * Union of the six flag bits above: 0x1+0x2+0x4+0x8+0x10+0x20 = 0x3F (63).
	 */
	public static final int JOBS_RTR_FLAGS_ALL = 0x3F;
	/**
	 * Length of every per-stage array. Stage arguments of the getters and setters must be 0 or 1;
	 * anything else throws ArrayIndexOutOfBoundsException.
	 */
	public static final int JOBS_RTR_MAX_STAGES = 2;

	public static final byte JOBS_RTR_PRESET_MODE_UNDEF = 0;
	public static final byte JOBS_RTR_PRESET_MODE_HEATING = 1;
	public static final byte JOBS_RTR_PRESET_MODE_COOLING = 2;
	public static final byte JOBS_RTR_PRESET_MODE_MANUAL = 3;
	public static final byte JOBS_RTR_PRESET_MODE_AUTO = 4;

	public static final byte OP_MODE_NOTHING = 0;
	public static final byte OP_MODE_COMFORT = 1;
	public static final byte OP_MODE_STANDBY = 2;
	public static final byte OP_MODE_NIGHT_SETBACK = 3;
	public static final byte OP_MODE_ANTIFREEZE = 4;

	public static final byte MODE_OFF = 0;
	public static final byte MODE_NORMAL = 1;
	public static final byte MODE_COMFORT_EXTENSION = 2;

	public static final int TYPE_UNDEF = 0;
	public static final int TYPE_TWO_POSITION = 1;
	public static final int TYPE_PI = 2;

	/** bitfield controlling operation */
	private short flags;
	private byte version;
	private int presetMode;
	private float setpointBaseInitial;
	/** setpoint temperatures for heating stages */
	private SetpointTemp[] heating;
	/** setpoint temperatures for cooling stages */
	private SetpointTemp[] cooling;
	private InputTemp input1;
	private InputTemp input2;
	private int[] heatingType;
	private int[] coolingType;
	/**
	 * Configured stage count, stored as one byte. It is independent of the array length, and the
	 * setters do not check it against JOBS_RTR_MAX_STAGES.
	 */
	private int heatingStages;
	private int coolingStages;
	/** minutes of comfort extension */
	private int comfortExtensionMins;
	private byte fallbackOpMode;
	private byte fallbackMode;
	private float fallbackHeatingActuatingOff;
	private float fallbackHeatingActuatingError;
	private float fallbackCoolingActuatingOff;
	private float fallbackCoolingActuatingError;
	private float summerCompLowerOutdoorTemp;
	private float summerCompHigherOutdoorTemp;
	private float summerCompLowerOffset;
	private float summerCompHigherOffset;
	private float winterCompLowerOutdoorTemp;
	private float winterCompHigherOutdoorTemp;
	private float winterCompLowerOffset;
	private float winterCompHigherOffset;
	private int[] heatingActuatingEis;
	private int[] coolingActuatingEis;
	/** interval to time pwm outputs in minutes */
	private int[] heatingPwmInterval;
	/** interval to time pwm outputs in minutes */
	private int[] coolingPwmInterval;
	private int[] heatingPwmInvert;
	private int[] coolingPwmInvert;
	/** interval in minutes */
	private int[] heatingPeriodicInterval;
	/** interval in minutes */
	private int[] coolingPeriodicInterval;
	/** setpoint periodic send interval */
	private int setpointPeriodicInterval;

	/** filter enable status */
	private EIBAddressObject2 objEnable;
	/** setpoint temperature send object */
	private EIBAddressObject2 objTempSetpoint;
	/** base setpoint temperature receive object */
	private EIBAddressObject2 objTempSetpointBase;
	private EIBAddressObject2 objTempSetpointAdjustment;
	/** first and main temperature sensor */
	private EIBAddressObject2 objTempCurrent1;
	/** secondary temperature sensor for PI regulation (optional) */
	private EIBAddressObject2 objTempCurrent2;
	private EIBAddressObject2[] objHeatingActuating;
	private EIBAddressObject2[] objCoolingActuating;
	private EIBAddressObject2 objWindow;
	private EIBAddressObject2 objOpMode;
	private EIBAddressObject2 objComfortExtension;
	private EIBAddressObject2 objMode;
	/** status object sending active stage */
	private EIBAddressObject2 objStatusEis14;

	private EIBAddressObject2 objOutdoorTemp;
	private EIBAddressObject2 objSummerCompActive;
	private EIBAddressObject2 objWinterCompActive;
	private EIBAddressObject2[] objRESERVED;

	// --- constructor -------------------------------------------------------

	public BMXRTRModel(BMXJobData jd) {
		// The arrays and the stage and input objects must exist before setBMXJobData fills them.
		// Without this() the setData calls would hit null entries.
		this();
		setBMXJobData(jd);
	}

	/**
	 * Defaults for a new job: base setpoint 21, one heating and one cooling stage, PWM interval 15
	 * minutes, and per-stage PI values of 1.5 and 100 for heating and 5 and 240 for cooling.
	 */
	public BMXRTRModel() {

		version = JOBS_RTR_CURRENT_VERSION;
		setpointBaseInitial = 21.0F; // initial setpoint
		heating = new SetpointTemp[JOBS_RTR_MAX_STAGES];
		cooling = new SetpointTemp[JOBS_RTR_MAX_STAGES];
		input1 = new InputTemp();
		input2 = new InputTemp();
		heatingType = new int[JOBS_RTR_MAX_STAGES];
		coolingType = new int[JOBS_RTR_MAX_STAGES];
		heatingStages = 1;
		coolingStages = 1;
		heatingActuatingEis = new int[JOBS_RTR_MAX_STAGES];
		coolingActuatingEis = new int[JOBS_RTR_MAX_STAGES];
		heatingPwmInterval = new int[JOBS_RTR_MAX_STAGES];
		// initial setting 15min
		heatingPwmInterval[0] = 15;
		heatingPwmInterval[1] = 15;
		coolingPwmInterval = new int[JOBS_RTR_MAX_STAGES];
		// initial setting 15min
		coolingPwmInterval[0] = 15;
		coolingPwmInterval[1] = 15;
		heatingPwmInvert = new int[JOBS_RTR_MAX_STAGES];
		coolingPwmInvert = new int[JOBS_RTR_MAX_STAGES];
		heatingPeriodicInterval = new int[JOBS_RTR_MAX_STAGES];
		coolingPeriodicInterval = new int[JOBS_RTR_MAX_STAGES];
		setpointPeriodicInterval = 0;
		objHeatingActuating = new EIBAddressObject2[JOBS_RTR_MAX_STAGES];
		objCoolingActuating = new EIBAddressObject2[JOBS_RTR_MAX_STAGES];
		objRESERVED = new EIBAddressObject2[JOBS_RTR_VERSION1_EOS_RESERVED];

		// Each stage gets its own objects here, and setData later updates them in place without
		// replacing them.
		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			// instantiate stage dependent objects
			heating[cntStages] = new SetpointTemp();
			heating[cntStages].piPropRegion = 1.5F;
			heating[cntStages].piResetTime = 100;
			cooling[cntStages] = new SetpointTemp();
			cooling[cntStages].piPropRegion = 5;
			cooling[cntStages].piResetTime = 240;
		}
	}

	// ----------------------------------------------------------------------- innerClass:InputTemp
	public class InputTemp {

		/** offset to apply to current temperature */
		private float offset;

		/** relative weight when input is used as average */
		private float weight;

		/** timeout for input in minutes */
		private int timeoutMins;

		/**
		 * Private, so only the enclosing model creates inputs. getInput1 and getInput2 return
		 * these same objects, so changes made through them appear in the next getJobData.
		 */
		private InputTemp() {
		}

		/**
		 * Parses data from byte array and returns updated ptr
		 * 
		 * @param param
		 * @param ptr
		 * @return
		 */
		int setData(byte[] param, int ptr) {

			// Block of 14 bytes: offset 4, weight 4, timeout 2, then 4 reserved. The returned
			// pointer is 14 past the start, e.g. 184 becomes 198 for the first input.
			offset = ByteConv.byte2float(param, ptr);
			ptr += 4;

			weight = ByteConv.byte2float(param, ptr);
			ptr += 4;

			timeoutMins = ByteConv.byte2short(param, ptr);
			ptr += 2;

			// skip 4 RESERVED
			ptr += JOBS_RTR_VERSION1_INTEMP_RESERVED;

			return ptr;
		}

		/**
		 * Writes data to output stream.
		 * 
		 * @param out
		 * @throws IOException
		 */
		void getData(OutputStream out) throws IOException {

			// Writes the same 14 bytes in the order setData reads them, with the reserved part as
			// zeros.
			out.write(ByteConv.float2byte(offset));

			out.write(ByteConv.float2byte(weight));

			out.write(ByteConv.short2byte(timeoutMins));

			out.write(new byte[JOBS_RTR_VERSION1_INTEMP_RESERVED]);
		}

		/**
		 * @return the offset
		 */
		public float getOffset() {
			return offset;
		}

		/**
		 * @param offset the offset to set
		 */
		public void setOffset(float offset) {
			this.offset = offset;
		}

		/**
		 * @return the weight
		 */
		public float getWeight() {
			return weight;
		}

		/**
		 * @param weight the weight to set
		 */
		public void setWeight(float weight) {
			this.weight = weight;
		}

		/**
		 * @return the timeoutMins
		 */
		public int getTimeoutMins() {
			return timeoutMins;
		}

		/**
		 * @param timeoutMins the timeoutMins to set
		 */
		public void setTimeoutMins(int timeoutMins) {
			this.timeoutMins = timeoutMins;
		}
	}

	// ----------------------------------------------------------------------- innerClass:SetpointTemp
	public class SetpointTemp {

		/** setpoint temperature offset for comfort mode */
		private float offsetComfort;
		/** setpoint temperature offset for standby mode */
		private float offsetStandby;
		/** setpoint temperature offset for night mode */
		private float offsetNight;
		/** temperature starting frost heating */
		private float frostHeat;
		/** symmetric hysteresis around temperature */
		private float tempHysteresis;
		/** step size for setpoint increment / decrement on relative dimming */
		private float adjustmentStep = (float) 0.5;

		/** proportional region for PI regulation */
		private float piPropRegion;
		/** reset time for PI regulation */
		private float piResetTime;

		/**
		 * Private, so the only instances are the ones the model creates. getHeating and getCooling
		 * return them directly, not copies.
		 */
		private SetpointTemp() {
		}

		/**
		 * Parses data from byte array and returns updated ptr
		 * 
		 * @param param
		 * @param ptr
		 * @return
		 */
		int setData(byte[] param, int ptr) {

			// Block of 44 bytes: eight 4-byte floats, then 12 reserved. The field order must match
			// getData.
			offsetComfort = ByteConv.byte2float(param, ptr);
			ptr += 4;
			offsetStandby = ByteConv.byte2float(param, ptr);
			ptr += 4;
			offsetNight = ByteConv.byte2float(param, ptr);
			ptr += 4;
			frostHeat = ByteConv.byte2float(param, ptr);
			ptr += 4;
			tempHysteresis = ByteConv.byte2float(param, ptr);
			ptr += 4;
			adjustmentStep = ByteConv.byte2float(param, ptr);
			ptr += 4;
			piPropRegion = ByteConv.byte2float(param, ptr);
			ptr += 4;
			piResetTime = ByteConv.byte2float(param, ptr);
			ptr += 4;

			// skip 12 RESERVED
			ptr += JOBS_RTR_VERSION1_SETP_RESERVED;

			return ptr;
		}

		/**
		 * Writes data to output stream.
		 * 
		 * @param out
		 * @throws IOException
		 */
		void getData(OutputStream out) throws IOException {

			// Writes the same 44 bytes, with the reserved part as zeros, so a stage that is read
			// and written keeps its length.
			out.write(ByteConv.float2byte(offsetComfort));
			out.write(ByteConv.float2byte(offsetStandby));
			out.write(ByteConv.float2byte(offsetNight));
			out.write(ByteConv.float2byte(frostHeat));
			out.write(ByteConv.float2byte(tempHysteresis));
			out.write(ByteConv.float2byte(adjustmentStep));
			out.write(ByteConv.float2byte(piPropRegion));
			out.write(ByteConv.float2byte(piResetTime));
			out.write(new byte[JOBS_RTR_VERSION1_SETP_RESERVED]);
		}

		/**
		 * @return the offsetComfort
		 */
		public float getOffsetComfort() {
			return offsetComfort;
		}

		/**
		 * @param offsetComfort the offsetComfort to set
		 */
		public void setOffsetComfort(float offsetComfort) {
			this.offsetComfort = offsetComfort;
		}

		/**
		 * @return the offsetStandby
		 */
		public float getOffsetStandby() {
			return offsetStandby;
		}

		/**
		 * @param offsetStandby the offsetStandby to set
		 */
		public void setOffsetStandby(float offsetStandby) {
			this.offsetStandby = offsetStandby;
		}

		/**
		 * @return the offsetNight
		 */
		public float getOffsetNight() {
			return offsetNight;
		}

		/**
		 * @param offsetNight the offsetNight to set
		 */
		public void setOffsetNight(float offsetNight) {
			this.offsetNight = offsetNight;
		}

		/**
		 * @return the frostHeat
		 */
		public float getFrostHeat() {
			return frostHeat;
		}

		/**
		 * @param frostHeat the frostHeat to set
		 */
		public void setFrostHeat(float frostHeat) {
			this.frostHeat = frostHeat;
		}

		/**
		 * @return the tempHysteresis
		 */
		public float getTempHysteresis() {
			return tempHysteresis;
		}

		/**
		 * @param tempHysteresis the tempHysteresis to set
		 */
		public void setTempHysteresis(float tempHysteresis) {
			this.tempHysteresis = tempHysteresis;
		}

		/**
		 * @return the adjustmentStep
		 */
		public float getAdjustmentStep() {
			return adjustmentStep;
		}

		/**
		 * @param adjustmentStep the adjustmentStep to set
		 */
		public void setAdjustmentStep(float adjustmentStep) {
			this.adjustmentStep = adjustmentStep;
		}

		/**
		 * @return the piPropRegion
		 */
		public float getPiPropRegion() {
			return piPropRegion;
		}

		/**
		 * @param piPropRegion the piPropRegion to set
		 */
		public void setPiPropRegion(float piPropRegion) {
			this.piPropRegion = piPropRegion;
		}

		/**
		 * @return the piResetTime
		 */
		public float getPiResetTime() {
			return piResetTime;
		}

		/**
		 * @param piResetTime the piResetTime to set
		 */
		public void setPiResetTime(float piResetTime) {
			this.piResetTime = piResetTime;
		}
	}

	/*-------------------------------------------------
	 getter/setter for internal data
	-------------------------------------------------*/

	/**
	 * @return the flags
	 */
	public short getFlags() {
		return flags;
	}

	/**
	 * @param flags the flags to set
	 */
	public void setFlags(short flags) {
		this.flags = flags;
	}

	/**
	 * @param bActive set or reset mask bit JOBS_RTR_FLAGS_SUMMER_COMPENSATION
	 */
	public void setSummerCompensationActive(boolean bActive) {
		// Clearing first makes false remove the bit and leaves the other flag bits untouched. The
		// int result of the operator narrows back to short through the compound assignment.
		flags &= ~JOBS_RTR_FLAGS_SUMMER_COMPENSATION;
		if (bActive)
			flags |= JOBS_RTR_FLAGS_SUMMER_COMPENSATION;
	}

	/**
	 * @return the flags.JOBS_RTR_FLAGS_SUMMER_COMPENSATION bit
	 */
	public boolean getSummerCompenstationActive() {
		if ((flags & JOBS_RTR_FLAGS_SUMMER_COMPENSATION) != 0)
			return true;
		return false;
	}

	/**
	 * @param bActive set or reset mask bit JOBS_RTR_FLAGS_WINTER_COMPENSATION
	 */
	public void setWinterCompensationActive(boolean bActive) {
		// Same clear-then-set pattern, affecting only the winter compensation bit.
		flags &= ~JOBS_RTR_FLAGS_WINTER_COMPENSATION;
		if (bActive)
			flags |= JOBS_RTR_FLAGS_WINTER_COMPENSATION;
	}

	/**
	 * @return the flags.JOBS_RTR_FLAGS_WINTER_COMPENSATION bit
	 */
	public boolean getWinterCompenstationActive() {
		if ((flags & JOBS_RTR_FLAGS_WINTER_COMPENSATION) != 0)
			return true;
		return false;
	}

	/**
	 * @param bActive set or reset mask bit JOBS_RTR_FLAGS_OVERRIDE_ACTUAL_SETPOINT
	 */
	public void setOverrideActualSetpoint(boolean bActive) {
		// Same clear-then-set pattern, affecting only the override bit.
		flags &= ~JOBS_RTR_FLAGS_OVERRIDE_ACTUAL_SETPOINT;
		if (bActive)
			flags |= JOBS_RTR_FLAGS_OVERRIDE_ACTUAL_SETPOINT;
	}

	/**
	 * @return mask bit JOBS_RTR_FLAGS_OVERRIDE_ACTUAL_SETPOINT
	 */
	public boolean getOverrideActualSetpoint() {
		if ((flags & JOBS_RTR_FLAGS_OVERRIDE_ACTUAL_SETPOINT) != 0)
			return true;
		return false;
	}

	/**
	 * @return the presetMode
	 */
	public int getPresetMode() {
		return presetMode;
	}

	/**
	 * @param presetMode the presetMode to set
	 */
	public void setPresetMode(int presetMode) {
		this.presetMode = presetMode;
	}

	/**
	 * @return the setpointBaseInitial
	 */
	public float getSetpointBaseInitial() {
		return setpointBaseInitial;
	}

	/**
	 * @param setpointBaseInitial the setpointBaseInitial to set
	 */
	public void setSetpointBaseInitial(float setpointBaseInitial) {
		this.setpointBaseInitial = setpointBaseInitial;
	}

	/**
	 * Returns heating control type.
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @return
	 */
	public int getHeatingType(int stage) {
		return heatingType[stage];
	}

	/**
	 * Sets heating type either none, two-position or PI.
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @param heatingType the heatingType to set
	 */
	public void setHeatingType(int stage, int heatingType) {
		this.heatingType[stage] = heatingType;
	}

	/**
	 * Returns cooling control type.
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @return
	 */
	public int getCoolingType(int stage) {
		return coolingType[stage];
	}

	/**
	 * Sets cooling control type either none, two-position or PI.
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @param coolingType the coolingType to set
	 */
	public void setCoolingType(int stage, int coolingType) {
		this.coolingType[stage] = coolingType;
	}

	/**
	 * @return the heatingStages
	 */
	public int getHeatingStages() {
		return heatingStages;
	}

	/**
	 * Sets number of heating stages controlled one or two.
	 * 
	 * @param heatingStages the heatingStages to set
	 */
	public void setHeatingStages(int heatingStages) {
		this.heatingStages = heatingStages;
	}

	/**
	 * @return the coolingStages
	 */
	public int getCoolingStages() {
		return coolingStages;
	}

	/**
	 * Sets number of cooling stages controlled, one or two.
	 * 
	 * @param coolingStages the coolingStages to set
	 */
	public void setCoolingStages(int coolingStages) {
		this.coolingStages = coolingStages;
	}

	/**
	 * @return the comfortExtensionMins
	 */
	public int getComfortExtensionMins() {
		return comfortExtensionMins;
	}

	/**
	 * @param comfortExtensionMins the comfortExtensionMins to set
	 */
	public void setComfortExtensionMins(int comfortExtensionMins) {
		this.comfortExtensionMins = comfortExtensionMins;
	}

	/**
	 * @return the fallbackOpMode
	 */
	public byte getFallbackOpMode() {
		return fallbackOpMode;
	}

	/**
	 * @param fallbackOpMode the fallbackOpMode to set
	 */
	public void setFallbackOpMode(byte fallbackOpMode) {
		this.fallbackOpMode = fallbackOpMode;
	}

	/**
	 * @return the fallbackMode
	 */
	public byte getFallbackMode() {
		return fallbackMode;
	}

	/**
	 * @param fallbackMode the fallbackMode to set
	 */
	public void setFallbackMode(byte fallbackMode) {
		this.fallbackMode = fallbackMode;
	}

	/**
	 * @return the heating actuating value if source addresses missing
	 */
	public float getFallbackHeatingActuatingOff() {
		return fallbackHeatingActuatingOff;
	}

	/**
	 * @param fallbackActuatingOff the actuating value if source addresses missing
	 */
	public void setFallbackHeatingActuatingOff(float fallbackActuatingOff) {
		this.fallbackHeatingActuatingOff = fallbackActuatingOff;
	}

	/**
	 * @return the heating actuating value after error occurred
	 */
	public float getFallbackHeatingActuatingError() {
		return fallbackHeatingActuatingError;
	}

	/**
	 * @param fallbackActuatingError the actuating value after error occurred
	 */
	public void setFallbackHeatingActuatingError(float fallbackActuatingError) {
		this.fallbackHeatingActuatingError = fallbackActuatingError;
	}

	/**
	 * @return the cooling actuating value if source addresses missing
	 */
	public float getFallbackCoolingActuatingOff() {
		return fallbackCoolingActuatingOff;
	}

	/**
	 * @param fallbackActuatingOff the actuating value if source addresses missing
	 */
	public void setFallbackCoolingActuatingOff(float fallbackActuatingOff) {
		this.fallbackCoolingActuatingOff = fallbackActuatingOff;
	}

	/**
	 * @return the cooling actuating value after error occurred
	 */
	public float getFallbackCoolingActuatingError() {
		return fallbackCoolingActuatingError;
	}

	/**
	 * @param fallbackActuatingError the actuating value after error occurred
	 */
	public void setFallbackCoolingActuatingError(float fallbackActuatingError) {
		this.fallbackCoolingActuatingError = fallbackActuatingError;
	}

	/**
	 * Summer compensation lower outdoor temperature point. Below this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @return the summerCompLowerOutdoorTemp
	 */
	public float getSummerCompLowerOutdoorTemp() {
		return summerCompLowerOutdoorTemp;
	}

	/**
	 * Sets summer compensation lower outdoor temperature point. Below this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @param summerCompLowerOutdoorTemp the summerCompLowerOutdoorTemp to set
	 */
	public void setSummerCompLowerOutdoorTemp(float summerCompLowerOutdoorTemp) {
		this.summerCompLowerOutdoorTemp = summerCompLowerOutdoorTemp;
	}

	/**
	 * Summer compensation upper outdoor temperature point. Above this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @return the summerCompHigherOutdoorTemp
	 */
	public float getSummerCompHigherOutdoorTemp() {
		return summerCompHigherOutdoorTemp;
	}

	/**
	 * Sets summer compensation upper outdoor temperature point. Above this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @param summerCompHigherOutdoorTemp the summerCompHigherOutdoorTemp to set
	 */
	public void setSummerCompHigherOutdoorTemp(float summerCompHigherOutdoorTemp) {
		this.summerCompHigherOutdoorTemp = summerCompHigherOutdoorTemp;
	}

	/**
	 * Summer compensation setpoint offset for outdoor temperature=SummerCompLowerOutdoorTemp. Interpolates
	 * setpoint offset for summer compensation for outdoor temperatures between.
	 * 
	 * @return the summerCompLowerOffset
	 */
	public float getSummerCompLowerOffset() {
		return summerCompLowerOffset;
	}

	/**
	 * Sets summer compensation setpoint offset for outdoor temperature=SummerCompLowerOutdoorTemp. Interpolates
	 * setpoint offset for summer compensation for outdoor temperatures between.
	 * 
	 * @param summerCompLowerOffset the summerCompLowerOffset to set
	 */
	public void setSummerCompLowerOffset(float summerCompLowerOffset) {
		this.summerCompLowerOffset = summerCompLowerOffset;
	}

	/**
	 * Summer compensation setpoint offset for outdoor temperature=SummerCompHigherOutdoorTemp. Interpolates
	 * setpoint offset for summer compensation for outdoor temperatures between.
	 * 
	 * @return the summerCompHigherOffset
	 */
	public float getSummerCompHigherOffset() {
		return summerCompHigherOffset;
	}

	/**
	 * Sets summer compensation setpoint offset for outdoor temperature=SummerCompHigherOutdoorTemp. Interpolates
	 * setpoint offset for summer compensation for outdoor temperatures between.
	 * 
	 * @param summerCompHigherOffset the summerCompHigherOffset to set
	 */
	public void setSummerCompHigherOffset(float summerCompHigherOffset) {
		this.summerCompHigherOffset = summerCompHigherOffset;
	}

	/**
	 * Winter compensation lower outdoor temperature point. Below this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @return the winterCompLowerOutdoorTemp
	 */
	public float getWinterCompLowerOutdoorTemp() {
		return winterCompLowerOutdoorTemp;
	}

	/**
	 * Sets winter compensation lower outdoor temperature point. Below this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @param winterCompLowerOutdoorTemp the winterCompLowerOutdoorTemp to set
	 */
	public void setWinterCompLowerOutdoorTemp(float winterCompLowerOutdoorTemp) {
		this.winterCompLowerOutdoorTemp = winterCompLowerOutdoorTemp;
	}

	/**
	 * Winter compensation upper outdoor temperature point. Above this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @return the winterCompHigherOutdoorTemp
	 */
	public float getWinterCompHigherOutdoorTemp() {
		return winterCompHigherOutdoorTemp;
	}

	/**
	 * Sets winter compensation upper outdoor temperature point. Above this outdoor temperature the setpoint doesn't
	 * change
	 * 
	 * @param winterCompHigherOutdoorTemp the winterCompHigherOutdoorTemp to set
	 */
	public void setWinterCompHigherOutdoorTemp(float winterCompHigherOutdoorTemp) {
		this.winterCompHigherOutdoorTemp = winterCompHigherOutdoorTemp;
	}

	/**
	 * Winter compensation setpoint offset for outdoor temperature=WinterCompLowerOutdoorTemp. Interpolates
	 * setpoint offset for winter compensation for outdoor temperatures between.
	 * 
	 * @return the winterCompLowerOffset
	 */
	public float getWinterCompLowerOffset() {
		return winterCompLowerOffset;
	}

	/**
	 * Sets winter compensation setpoint offset for outdoor temperature=WinterCompLowerOutdoorTemp. Interpolates
	 * setpoint offset for winter compensation for outdoor temperatures between.
	 * 
	 * @param winterCompLowerOffset the winterCompLowerOffset to set
	 */
	public void setWinterCompLowerOffset(float winterCompLowerOffset) {
		this.winterCompLowerOffset = winterCompLowerOffset;
	}

	/**
	 * Winter compensation setpoint offset for outdoor temperature=WinterCompHigherOutdoorTemp. Interpolates
	 * setpoint offset for winter compensation for outdoor temperatures between.
	 * 
	 * @return the winterCompHigherOffset
	 */
	public float getWinterCompHigherOffset() {
		return winterCompHigherOffset;
	}

	/**
	 * Sets winter compensation setpoint offset for outdoor temperature=WinterCompHigherOutdoorTemp. Interpolates
	 * setpoint offset for winter compensation for outdoor temperatures between.
	 * 
	 * @param winterCompHigherOffset the winterCompHigherOffset to set
	 */
	public void setWinterCompHigherOffset(float winterCompHigherOffset) {
		this.winterCompHigherOffset = winterCompHigherOffset;
	}

	/**
	 * Returns heating actuating EIS for each stage.
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @return
	 */
	public int getHeatingActuatingEis(int stage) {
		return heatingActuatingEis[stage];
	}

	/**
	 * Sets heating actuating EIS.
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @param heatingActuatingEis the heatingActuatingEis to set
	 */
	public void setHeatingActuatingEis(int stage, int heatingActuatingEis) {
		this.heatingActuatingEis[stage] = heatingActuatingEis;
	}

	/**
	 * Returns cooling actuating EIS for each stage.
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @return
	 */
	public int getCoolingActuatingEis(int stage) {
		return coolingActuatingEis[stage];
	}

	/**
	 * Sets cooling actuating EIS.
	 * 
	 * @param stage 0=cooling1; 1=cooling2
	 * @param coolingActuatingEis the coolingActuatingEis to set
	 */
	public void setCoolingActuatingEis(int stage, int coolingActuatingEis) {
		this.coolingActuatingEis[stage] = coolingActuatingEis;
	}

	/**
	 * Returns heating pwm interval in minutes each stage
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @return
	 */
	public int getHeatingPwmInterval(int stage) {
		return heatingPwmInterval[stage];
	}

	/**
	 * Sets heating pwm interval in minutes.
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @param heatingPwmInterval the heatingPwmInterval to set
	 */
	public void setHeatingPwmInterval(int stage, int heatingPwmInterval) {
		this.heatingPwmInterval[stage] = heatingPwmInterval;
	}

	/**
	 * Returns heating pwm invert flag for each stage
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @return
	 */
	public boolean getHeatingPwmInvert(int stage) {
		// Any nonzero stored byte counts as inverted. The setter only ever stores 1 or 0.
		if (heatingPwmInvert[stage] != 0)
			return true;
		return false;
	}

	/**
	 * Sets heating pwm invert flag.
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 */
	public void setHeatingPwmInvert(int stage, boolean heatingPwmInvert) {
		this.heatingPwmInvert[stage] = heatingPwmInvert ? 1 : 0;
	}

	/**
	 * Returns cooling pwm interval in minutes each stage
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @return
	 */
	public int getCoolingPwmInterval(int stage) {
		return coolingPwmInterval[stage];
	}

	/**
	 * Sets cooling pwm interval in minutes.
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @param coolingPwmInterval the coolingPwmInterval to set
	 */
	public void setCoolingPwmInterval(int stage, int coolingPwmInterval) {
		this.coolingPwmInterval[stage] = coolingPwmInterval;
	}

	/**
	 * Returns cooling pwm invert flag for each stage
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @return
	 */
	public boolean getCoolingPwmInvert(int stage) {
		// Any nonzero stored byte counts as inverted. The setter only ever stores 1 or 0.
		if (coolingPwmInvert[stage] != 0)
			return true;
		return false;
	}

	/**
	 * Sets cooling pwm invert flag.
	 * 
	 * @param stage 0=cooling1; 1=cooling2
	 */
	public void setCoolingPwmInvert(int stage, boolean coolingPwmInvert) {
		this.coolingPwmInvert[stage] = coolingPwmInvert ? 1 : 0;
	}

	/**
	 * Returns heating periodic interval in minutes each stage
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @return
	 */
	public int getHeatingPeriodicInterval(int stage) {
		return heatingPeriodicInterval[stage];
	}

	/**
	 * Sets heating periodic interval in minutes each stage
	 * 
	 * @param stage 0=Heating1; 1=Heating2
	 * @param heatingPeriodicInterval the heatingPeriodicInterval to set
	 */
	public void setHeatingPeriodicInterval(int stage, int heatingPeriodicInterval) {
		this.heatingPeriodicInterval[stage] = heatingPeriodicInterval;
	}

	/**
	 * Returns cooling periodic interval in minutes each stage
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @return
	 */
	public int getCoolingPeriodicInterval(int stage) {
		return coolingPeriodicInterval[stage];
	}

	/**
	 * Sets cooling periodic interval in minutes each stage
	 * 
	 * @param stage 0=Cooling1; 1=Cooling2
	 * @param coolingPeriodicInterval the coolingPeriodicInterval to set
	 */
	public void setCoolingPeriodicInterval(int stage, int coolingPeriodicInterval) {
		this.coolingPeriodicInterval[stage] = coolingPeriodicInterval;
	}

	/**
	 * @return the setpointPeriodicInterval
	 */
	public int getSetpointPeriodicInterval() {
		return setpointPeriodicInterval;
	}

	/**
	 * @param setpointPeriodicInterval the setpointPeriodicInterval to set
	 */
	public void setSetpointPeriodicInterval(int setpointPeriodicInterval) {
		this.setpointPeriodicInterval = setpointPeriodicInterval;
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
	 * @return the objTempSetpoint
	 */
	public EIBAddressObject2 getObjTempSetpoint() {
		return objTempSetpoint;
	}

	/**
	 * @param objTempSetpoint the objTempSetpoint to set
	 */
	public void setObjTempSetpoint(EIBAddressObject2 objTempSetpoint) {
		this.objTempSetpoint = objTempSetpoint;
	}

	/**
	 * @return the objTempSetpointBase
	 */
	public EIBAddressObject2 getObjTempSetpointBase() {
		return objTempSetpointBase;
	}

	/**
	 * @param objTempSetpointBase the objTempSetpointBase to set
	 */
	public void setObjTempSetpointBase(EIBAddressObject2 objTempSetpointBase) {
		this.objTempSetpointBase = objTempSetpointBase;
	}

	/**
	 * @return the objTempSetpointAdjustment
	 */
	public EIBAddressObject2 getObjTempSetpointAdjustment() {
		return objTempSetpointAdjustment;
	}

	/**
	 * @param objTempSetpointAdjustment the objTempSetpointAdjustment to set
	 */
	public void setObjTempSetpointAdjustment(EIBAddressObject2 objTempSetpointAdjustment) {
		this.objTempSetpointAdjustment = objTempSetpointAdjustment;
	}

	/**
	 * @return the objTempCurrent1
	 */
	public EIBAddressObject2 getObjTempCurrent1() {
		return objTempCurrent1;
	}

	/**
	 * @param objTempCurrent1 the objTempCurrent1 to set
	 */
	public void setObjTempCurrent1(EIBAddressObject2 objTempCurrent1) {
		this.objTempCurrent1 = objTempCurrent1;
	}

	/**
	 * @return the objTempCurrent2
	 */
	public EIBAddressObject2 getObjTempCurrent2() {
		return objTempCurrent2;
	}

	/**
	 * @param objTempCurrent2 the objTempCurrent2 to set
	 */
	public void setObjTempCurrent2(EIBAddressObject2 objTempCurrent2) {
		this.objTempCurrent2 = objTempCurrent2;
	}

	/**
	 * @return the objHeatingActuating
	 */
	public EIBAddressObject2 getObjHeatingActuating(int stage) {
		return objHeatingActuating[stage];
	}

	/**
	 * @param objActuating the objHeatingActuating to set
	 */
	public void setObjHeatingActuating(int stage, EIBAddressObject2 objActuating) {
		this.objHeatingActuating[stage] = objActuating;
	}

	/**
	 * @return the objCoolingActuating
	 */
	public EIBAddressObject2 getObjCoolingActuating(int stage) {
		return objCoolingActuating[stage];
	}

	/**
	 * @param objActuating the objCoolingActuating to set
	 */
	public void setObjCoolingActuating(int stage, EIBAddressObject2 objActuating) {
		this.objCoolingActuating[stage] = objActuating;
	}

	/**
	 * @return the objWindow
	 */
	public EIBAddressObject2 getObjWindow() {
		return objWindow;
	}

	/**
	 * @param objWindow the objWindow to set
	 */
	public void setObjWindow(EIBAddressObject2 objWindow) {
		this.objWindow = objWindow;
	}

	/**
	 * @return the objOpMode
	 */
	public EIBAddressObject2 getObjOpMode() {
		return objOpMode;
	}

	/**
	 * @param objOpMode the objOpMode to set
	 */
	public void setObjOpMode(EIBAddressObject2 objOpMode) {
		this.objOpMode = objOpMode;
	}

	/**
	 * @return the objComfortExtension
	 */
	public EIBAddressObject2 getObjComfortExtension() {
		return objComfortExtension;
	}

	/**
	 * @param objComfortExtension the objComfortExtension to set
	 */
	public void setObjComfortExtension(EIBAddressObject2 objComfortExtension) {
		this.objComfortExtension = objComfortExtension;
	}

	/**
	 * @return the objMode
	 */
	public EIBAddressObject2 getObjMode() {
		return objMode;
	}

	/**
	 * @param objMode the objMode to set
	 */
	public void setObjMode(EIBAddressObject2 objMode) {
		this.objMode = objMode;
	}

	/**
	 * @return the objOutdoorTemp
	 */
	public EIBAddressObject2 getObjOutdoorTemp() {
		return objOutdoorTemp;
	}

	/**
	 * @param objOutdoorTemp the objOutdoorTemp to set
	 */
	public void setObjOutdoorTemp(EIBAddressObject2 objOutdoorTemp) {
		this.objOutdoorTemp = objOutdoorTemp;
	}

	/**
	 * @return the objSummerCompActive
	 */
	public EIBAddressObject2 getObjSummerCompActive() {
		return objSummerCompActive;
	}

	/**
	 * @param objSummerCompActive the objSummerCompActive to set
	 */
	public void setObjSummerCompActive(EIBAddressObject2 objSummerCompActive) {
		this.objSummerCompActive = objSummerCompActive;
	}

	/**
	 * @return the objWinterCompActive
	 */
	public EIBAddressObject2 getObjWinterCompActive() {
		return objWinterCompActive;
	}

	/**
	 * @param objWinterCompActive the objWinterCompActive to set
	 */
	public void setObjWinterCompActive(EIBAddressObject2 objWinterCompActive) {
		this.objWinterCompActive = objWinterCompActive;
	}

	/**
	 * @return the objStatusEis14
	 */
	public EIBAddressObject2 getObjStatusEis14() {
		return objStatusEis14;
	}

	/**
	 * @param objStatusEis14 the objStatusEis14 to set
	 */
	public void setObjStatusEis14(EIBAddressObject2 objStatusEis14) {
		this.objStatusEis14 = objStatusEis14;
	}

	/**
	 * @return the version
	 */
	public byte getVersion() {
		// There is no setter; only the constructor and parsed job data set the version.
		return version;
	}

	/**
	 * @return the Heating setpoint temperature class
	 */
	public SetpointTemp getHeating(int stage) {
		return heating[stage];
	}

	/**
	 * @return the Cooling setpoint temperature class
	 */
	public SetpointTemp getCooling(int stage) {
		return cooling[stage];
	}

	/**
	 * @return the First temperature input class
	 */
	public InputTemp getInput1() {
		return input1;
	}

	/**
	 * @return the Second temperature input class
	 */
	public InputTemp getInput2() {
		return input2;
	}

	/**
	 * Parses the param bytes in the fixed version-1 layout and replaces every field, so the
	 * constructor defaults only survive on a model built without job data. The read order here and
	 * the write order in getJobData together define the byte format; changing one without the
	 * other shifts every later field.
	 */
	@Override
	public void setBMXJobData(BMXJobData jd) {

		super.setBMXJobData(jd);

		// fill data from param
		int ptr = 0;
		byte[] param = jd.getParam();

		// The 16 flag bits are kept as they are. A value such as 0x8001 becomes the negative short
		// -32767 here and is written back as 0x8001 by the mask in getJobData.
		flags = (short) (ByteConv.byte2short(param, ptr) & 0xFFFF);
		ptr += 2;

		// The version byte is taken from the data as is and written back unchanged. The bytes
		// below are always parsed in the version-1 layout whatever this byte holds.
		version = param[ptr++];

		// Read without a 0xFF mask, so byte values above 127 come back negative. The defined
		// preset modes 0 to 4 are unaffected, and the value still round-trips because only the low
		// 8 bits are written.
		presetMode = param[ptr++];

		setpointBaseInitial = ByteConv.byte2float(param, ptr);
		ptr += 4;

		// Both stages are always parsed, whatever heatingStages says. Heating stage 0 starts at
		// offset 8 and each stage takes 44 bytes, so cooling starts at 96 and the inputs at 184.
		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			ptr = heating[cntStages].setData(param, ptr);
		}

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			ptr = cooling[cntStages].setData(param, ptr);
		}

		// Each input takes 14 bytes, so the first input spans offsets 184 to 197, the second 198
		// to 211, and the type bytes begin at 212.
		ptr = input1.setData(param, ptr);

		ptr = input2.setData(param, ptr);

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			// Masked so the type bytes read back as 0 to 255, matching the low byte that
			// getJobData writes.
			heatingType[cntStages] = param[ptr++] & 0xFF;
		}

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			coolingType[cntStages] = param[ptr++] & 0xFF;
		}

		// Stage counts are read signed, like presetMode. A byte above 127 gives a negative count.
		heatingStages = param[ptr++];
		coolingStages = param[ptr++];

		// Two bytes at offset 218, after the four type bytes at 212 and the two stage counts at
		// 216.
		comfortExtensionMins = ByteConv.byte2short(param, ptr);
		ptr += 2;

		fallbackOpMode = param[ptr++];
		fallbackMode = param[ptr++];

		// Fallback actuating values occupy offsets 222 to 237. Summer compensation starts at 238
		// and winter compensation at 254.
		fallbackHeatingActuatingOff = ByteConv.byte2float(param, ptr);
		ptr += 4;
		fallbackHeatingActuatingError = ByteConv.byte2float(param, ptr);
		ptr += 4;

		fallbackCoolingActuatingOff = ByteConv.byte2float(param, ptr);
		ptr += 4;
		fallbackCoolingActuatingError = ByteConv.byte2float(param, ptr);
		ptr += 4;

		summerCompLowerOutdoorTemp = ByteConv.byte2float(param, ptr);
		ptr += 4;
		summerCompHigherOutdoorTemp = ByteConv.byte2float(param, ptr);
		ptr += 4;
		summerCompLowerOffset = ByteConv.byte2float(param, ptr);
		ptr += 4;
		summerCompHigherOffset = ByteConv.byte2float(param, ptr);
		ptr += 4;

		winterCompLowerOutdoorTemp = ByteConv.byte2float(param, ptr);
		ptr += 4;
		winterCompHigherOutdoorTemp = ByteConv.byte2float(param, ptr);
		ptr += 4;
		winterCompLowerOffset = ByteConv.byte2float(param, ptr);
		ptr += 4;
		winterCompHigherOffset = ByteConv.byte2float(param, ptr);
		ptr += 4;

		// These 17 fields are one unsigned byte each, at offsets 270 to 286, so they round-trip
		// only for values 0 to 255.
		heatingActuatingEis[0] = param[ptr++] & 0xFF;
		heatingActuatingEis[1] = param[ptr++] & 0xFF;
		coolingActuatingEis[0] = param[ptr++] & 0xFF;
		coolingActuatingEis[1] = param[ptr++] & 0xFF;
		heatingPwmInterval[0] = param[ptr++] & 0xFF;
		heatingPwmInterval[1] = param[ptr++] & 0xFF;
		coolingPwmInterval[0] = param[ptr++] & 0xFF;
		coolingPwmInterval[1] = param[ptr++] & 0xFF;
		heatingPwmInvert[0] = param[ptr++] & 0xFF;
		heatingPwmInvert[1] = param[ptr++] & 0xFF;
		coolingPwmInvert[0] = param[ptr++] & 0xFF;
		coolingPwmInvert[1] = param[ptr++] & 0xFF;
		heatingPeriodicInterval[0] = param[ptr++] & 0xFF;
		heatingPeriodicInterval[1] = param[ptr++] & 0xFF;
		coolingPeriodicInterval[0] = param[ptr++] & 0xFF;
		coolingPeriodicInterval[1] = param[ptr++] & 0xFF;
		// The reader stops at offset 287 and does not skip the 40 reserved bytes that getJobData
		// appends, since nothing follows them. The param array must hold at least these 287 bytes;
		// the direct index reads throw ArrayIndexOutOfBoundsException past the end.
		setpointPeriodicInterval = param[ptr++] & 0xFF;

		// ------------ set object data class here
		int cnt = 0;
		// Address objects are taken by position. Indices 0 to 17 must stay in step with the order
		// of the addEIBAddressObject2 calls in getJobData, and entries after index 17 are never
		// read.
		objEnable = jd.getEIBAddressObject2(cnt++);
		objTempSetpoint = jd.getEIBAddressObject2(cnt++);
		objTempSetpointBase = jd.getEIBAddressObject2(cnt++);
		objTempSetpointAdjustment = jd.getEIBAddressObject2(cnt++);
		objTempCurrent1 = jd.getEIBAddressObject2(cnt++);
		objTempCurrent2 = jd.getEIBAddressObject2(cnt++);

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			objHeatingActuating[cntStages] = jd.getEIBAddressObject2(cnt++);
		}

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			objCoolingActuating[cntStages] = jd.getEIBAddressObject2(cnt++);
		}

		objWindow = jd.getEIBAddressObject2(cnt++);
		objOpMode = jd.getEIBAddressObject2(cnt++);
		objComfortExtension = jd.getEIBAddressObject2(cnt++);
		objMode = jd.getEIBAddressObject2(cnt++);
		objStatusEis14 = jd.getEIBAddressObject2(cnt++);
		objOutdoorTemp = jd.getEIBAddressObject2(cnt++);
		objSummerCompActive = jd.getEIBAddressObject2(cnt++);
		objWinterCompActive = jd.getEIBAddressObject2(cnt++);

	}

	/**
	 * Writes the model back out in the same order setBMXJobData reads it. That is 287 parameter
	 * bytes, then 40 reserved zero bytes, 327 in all, assuming four bytes per float and two per
	 * short as the reader's pointer steps do. It then appends 18 address objects and 6
	 * placeholders, and returns null if writing fails.
	 */
	@Override
	public BMXJobData getJobData() {

		// store data to param
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {

			// The mask turns a negative short into 0..65535 before conversion, so the raw 16 bits
			// are written rather than a sign-extended int.
			os.write(ByteConv.short2byte(new byte[2], 0, flags & 0xFFFF));

			// write Version
			os.write(version);

			// OutputStream.write(int) keeps only the low 8 bits. presetMode, the type bytes, the
			// stage counts and every single-byte interval below are cut to one byte.
			os.write(presetMode);

			os.write(ByteConv.float2byte(setpointBaseInitial));

			// Both stages are written for heating and cooling regardless of the configured stage
			// count, so the layout size never changes.
			for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
				heating[cntStages].getData(os);
			}

			for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
				cooling[cntStages].getData(os);
			}

			input1.getData(os);

			input2.getData(os);

			for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
				os.write(heatingType[cntStages]);
			}

			for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
				os.write(coolingType[cntStages]);
			}

			os.write(heatingStages);

			os.write(coolingStages);

			os.write(ByteConv.short2byte(comfortExtensionMins));

			os.write(fallbackOpMode);
			os.write(fallbackMode);

			os.write(ByteConv.float2byte(fallbackHeatingActuatingOff));
			os.write(ByteConv.float2byte(fallbackHeatingActuatingError));

			os.write(ByteConv.float2byte(fallbackCoolingActuatingOff));
			os.write(ByteConv.float2byte(fallbackCoolingActuatingError));

			os.write(ByteConv.float2byte(summerCompLowerOutdoorTemp));
			os.write(ByteConv.float2byte(summerCompHigherOutdoorTemp));
			os.write(ByteConv.float2byte(summerCompLowerOffset));
			os.write(ByteConv.float2byte(summerCompHigherOffset));

			os.write(ByteConv.float2byte(winterCompLowerOutdoorTemp));
			os.write(ByteConv.float2byte(winterCompHigherOutdoorTemp));
			os.write(ByteConv.float2byte(winterCompLowerOffset));
			os.write(ByteConv.float2byte(winterCompHigherOffset));

			os.write(heatingActuatingEis[0]);
			os.write(heatingActuatingEis[1]);
			os.write(coolingActuatingEis[0]);
			os.write(coolingActuatingEis[1]);

			// Values above 255 lose their high bits here. An interval of 300 minutes is written as
			// 44 (300 - 256) and read back as 44.
			os.write(heatingPwmInterval[0]);
			os.write(heatingPwmInterval[1]);
			os.write(coolingPwmInterval[0]);
			os.write(coolingPwmInterval[1]);

			os.write(heatingPwmInvert[0]);
			os.write(heatingPwmInvert[1]);
			os.write(coolingPwmInvert[0]);
			os.write(coolingPwmInvert[1]);

			os.write(heatingPeriodicInterval[0]);
			os.write(heatingPeriodicInterval[1]);
			os.write(coolingPeriodicInterval[0]);
			os.write(coolingPeriodicInterval[1]);

			os.write(setpointPeriodicInterval);

			// Reserved tail of 40 zero bytes. setBMXJobData never reads it, but it fixes the
			// parameter size at 327 bytes.
			os.write(new byte[JOBS_RTR_VERSION1_JOB_RESERVED]);

		} catch (IOException e) {
			// The catch is required by the OutputStream signature of the getData helpers. If it
			// ever runs, the caller receives null rather than partial data.
			e.printStackTrace();
			return null;
		}

		// create job
		System.out.println("parameter size: " + os.size());
		// All parameter bytes are complete before the job is created. The address objects follow
		// in the index order setBMXJobData expects.
		BMXJobData jd = getJobData(BMXJobList.LIBID_RTR, os.toByteArray());

		// ------------ add objects here
		jd.addEIBAddressObject2(objEnable);
		jd.addEIBAddressObject2(objTempSetpoint);
		jd.addEIBAddressObject2(objTempSetpointBase);
		jd.addEIBAddressObject2(objTempSetpointAdjustment);
		jd.addEIBAddressObject2(objTempCurrent1);
		jd.addEIBAddressObject2(objTempCurrent2);

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			jd.addEIBAddressObject2(objHeatingActuating[cntStages]);
		}

		for (int cntStages = 0; cntStages < JOBS_RTR_MAX_STAGES; cntStages++) {
			jd.addEIBAddressObject2(objCoolingActuating[cntStages]);
		}

		jd.addEIBAddressObject2(objWindow);
		jd.addEIBAddressObject2(objOpMode);
		jd.addEIBAddressObject2(objComfortExtension);
		jd.addEIBAddressObject2(objMode);
		jd.addEIBAddressObject2(objStatusEis14);
		jd.addEIBAddressObject2(objOutdoorTemp);
		jd.addEIBAddressObject2(objSummerCompActive);
		jd.addEIBAddressObject2(objWinterCompActive);
		// Only the length of objRESERVED matters here. Six fresh placeholder objects are appended
		// after the 18 real ones, giving 24 entries, and setBMXJobData never reads them back.
		for (int i = 0; i < objRESERVED.length; i++) {
			jd.addEIBAddressObject2(new EIBAddressObject2(""));
		}

		// ----------- job data complete

		return jd;
	}
}
