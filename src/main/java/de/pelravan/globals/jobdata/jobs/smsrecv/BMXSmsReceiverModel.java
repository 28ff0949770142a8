/*
 * Holds an SMS receiver job's phone entries, text patterns and group addresses, and converts them
 * to and from BMXJobData. setBMXJobData reads a version byte and a flags byte, then lets each of
 * the 8 phones and then each of the 16 patterns parse its own record, advancing one shared offset
 * by the length each returns. Addresses are read by fixed index: enable, the pattern addresses,
 * the phone-enable addresses, then the reserved ones. getJobData writes the same order to a
 * stream, recomputes the accept-all-phones flag first, and appends 256 zero bytes.
 */
package de.pelravan.globals.jobdata.jobs.smsrecv;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.jobdata.jobs.smssnd.BMXGSMPhone;
import de.pelravan.globals.knx.address.EIBAddressObject2;

import java.io.ByteArrayOutputStream;

public class BMXSmsReceiverModel extends BMXJobModel {

	public static final int JOBS_SMSR_VERSION = 1;

	/**
	 * Zero bytes appended after the patterns on write; setBMXJobData never reads them.
	 */
	public static final int JOBS_SMSR_RESERVED_BYTES_IN_V1 = 256;
	public static final int JOBS_SMSR_RESERVED_EOS_IN_V1 = 4;
	public static final int JOBS_SMSR_MAX_PHONES = 8;
	public static final int JOBS_SMSR_MAX_PATTERNS = 16;

	/**
	 * Bit 0 of flags; getJobData sets it only when no phone has its active flag.
	 */
	public static final int JOBS_SMSR_FLAG_ACCEPT_ALL_PHONES = (1 << 0);

	/*
	 * SMS receiver
	 */
	private EIBAddressObject2 objEnable;
	/**
	 * Address layout: index 0 enable, 1 to 16 patterns, 17 to 24 phone enables, 25 to 28 reserved.
	 */
	private EIBAddressObject2[] objPattern = new EIBAddressObject2[JOBS_SMSR_MAX_PATTERNS];
	private EIBAddressObject2[] objPhoneEnable = new EIBAddressObject2[JOBS_SMSR_MAX_PHONES];
	private EIBAddressObject2[] objReserved = new EIBAddressObject2[JOBS_SMSR_RESERVED_EOS_IN_V1];

	private int version;
	private int flags;
	private BMXGSMPhone[] phones;
	private BMXSmsReceiverPattern[] pattern;

	public BMXSmsReceiverModel(BMXJobData e) {
		this();
		setBMXJobData(e);
	}

	public BMXSmsReceiverModel() {
		super();

		// Entries are created up front because setBMXJobData and getJobData call into every one of
		// them.
		phones = new BMXGSMPhone[JOBS_SMSR_MAX_PHONES];
		for (int i = 0; i < phones.length; i++) {
			phones[i] = new BMXGSMPhone();
		}
		pattern = new BMXSmsReceiverPattern[JOBS_SMSR_MAX_PATTERNS];
		for (int i = 0; i < pattern.length; i++) {
			pattern[i] = new BMXSmsReceiverPattern();
		}
	}

	@Override
	public void setBMXJobData(BMXJobData e) {
		super.setBMXJobData(e);

		byte[] param = e.getParam();

		/*
		 * *** PARAM ***
		 * 
		 * 0: Version
		 */

		int ptr = 0;

		version = param[ptr++] & 0xff;
		flags = param[ptr++] & 0xff;
		for (int i = 0; i < phones.length; i++) {
			// Each phone returns how many bytes it consumed; reading phones before patterns must
			// match the order getJobData writes them.
			ptr += phones[i].setBMXJobData(param, ptr);
		}
		for (int i = 0; i < pattern.length; i++) {
			ptr += pattern[i].setBMXJobData(param, ptr);
		}

		// Address indices are counted separately from the parameter byte offset, so ptr restarts
		// at 0.
		ptr = 0;
		objEnable = e.getEIBAddressObject2(ptr++);

		for (int i = 0; i < JOBS_SMSR_MAX_PATTERNS; i++) {
			objPattern[i] = e.getEIBAddressObject2(ptr++);
		}

		for (int i = 0; i < JOBS_SMSR_MAX_PHONES; i++) {
			objPhoneEnable[i] = e.getEIBAddressObject2(ptr++);
		}

		for (int i = 0; i < JOBS_SMSR_RESERVED_EOS_IN_V1; i++) {
			objReserved[i] = e.getEIBAddressObject2(ptr++);
		}
	}

	@Override
	public BMXJobData getJobData() {

		/*
		 * *** PARAM ***
		 * 
		 * 0: Version
		 */

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// accept all phones when no phone is active
		boolean allPhones = true;
		// Any active phone disables accept-all. This is recomputed on every write.
		for (int i = 0; i < phones.length; i++) {
			if (phones[i].getFlag(BMXGSMPhone.JOBS_GSM_PHONE_FLAG_PHONE_ACTIVE)) {
				allPhones = false;
				break;
			}
		}

		// Only bit 0 is changed: flags 0x06 with no active phone becomes 0x07, and with an active
		// phone it stays 0x06.
		setFlag(JOBS_SMSR_FLAG_ACCEPT_ALL_PHONES, allPhones);

		try {
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits of version and flags.
			baos.write(version);
			baos.write(flags);

			for (int i = 0; i < phones.length; i++) {
				phones[i].getJobData(baos);
			}

			for (int i = 0; i < pattern.length; i++) {
				pattern[i].getJobData(baos);
			}

			baos.write(new byte[JOBS_SMSR_RESERVED_BYTES_IN_V1]);

		} catch (Exception ee) {
			// A failure while writing is only printed, and the bytes written so far are still
			// packed below.
			ee.printStackTrace();
		}

		BMXJobData e = getJobData(BMXJobList.LIBID_SMS_RECEIVER,
				baos.toByteArray());

		e.addEIBAddressObject2(objEnable);

		for (int i = 0; i < JOBS_SMSR_MAX_PATTERNS; i++) {
			e.addEIBAddressObject2(objPattern[i]);
		}

		for (int i = 0; i < JOBS_SMSR_MAX_PHONES; i++) {
			e.addEIBAddressObject2(objPhoneEnable[i]);
		}

		for (int i = 0; i < JOBS_SMSR_RESERVED_EOS_IN_V1; i++) {
			e.addEIBAddressObject2(objReserved[i]);
		}

		return e;
	}
	
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public boolean getFlag(int flag) {
		if((flags & flag) != 0) {
			return true;
		}
		return false;
	}
	
	public void setFlag(int flag, boolean active) {
		// Clearing the bit first lets the same call both set and reset a flag without touching the
		// other bits.
		flags = flags & ~flag;
		if(active == true) {
			flags = flags | flag;
		}
	}	
	
	public BMXGSMPhone getPhones(int nr) {
		return phones[nr];
	}

	/**
	 * The replacement must not be null, because getJobData calls every phone.
	 */
	public void setPhones(int nr, BMXGSMPhone phone) {
		this.phones[nr] = phone;
	}

	public BMXSmsReceiverPattern getPattern(int nr) {
		return pattern[nr];
	}

	public void setPattern(int nr, BMXSmsReceiverPattern pattern) {
		this.pattern[nr] = pattern;
	}

	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjPattern(int nr) {
		return objPattern[nr];
	}

	public void setObjPattern(int nr, EIBAddressObject2 objPattern) {
		this.objPattern[nr] = objPattern;
	}

	/**
	 * Returns the phone-enable address, which setBMXJobData reads from indices 17 to 24.
	 */
	public EIBAddressObject2 getObjPhones(int nr) {
		return objPhoneEnable[nr];
	}

	public void setObjPhones(int nr, EIBAddressObject2 objPhones) {
		this.objPhoneEnable[nr] = objPhones;
	}
}
