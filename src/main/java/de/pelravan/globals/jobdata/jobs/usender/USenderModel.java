package de.pelravan.globals.jobdata.jobs.usender;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

/**
 * Param layout: byte 0 holds flags, the port is at 18 and ten 10-byte rules start at 20. The
 * 32-byte host name sits at 120 and the target system id at 152, for 154 bytes in all.
 */
public class USenderModel extends BMXJobModel {
	
	public final static int MAX_RULES_PER_JOB = 10;
	public final static int MAX_HOSTNAME_LEN = 32;
	
	private EIBAddressObject2 objEnable;
	
	// param table
	private boolean resolveHost = false;
	private boolean resolveAlways = false;
	private boolean allowLoopbacks = false;
	private String host = "";
	private int port = 1735;
	private int targetSystemId = 0;
	private Bfrule[] bfrules = new Bfrule[MAX_RULES_PER_JOB];
	
	/**
	 * Constructor with BMXJobData. 
	 * @param data Given BMXJobData instance
	 */
	public USenderModel(BMXJobData data) {
		
		// The rules must exist before setBMXJobData runs, because parseRaw fills existing
		// instances.
		for (int i = 0; i < bfrules.length; i++) {
			bfrules[i] = new Bfrule();
		}
		
		setBMXJobData(data);
	}
	
	/**
	 * Constructor without BMXJobData. 
	 */
	public USenderModel() {
		
		for (int i=0; i < bfrules.length; i++) {
			bfrules[i] = new Bfrule();
		}
	}
	
	
	@Override
	public void setBMXJobData(BMXJobData data) {
		
		super.setBMXJobData(data);
		
		objEnable = data.getEIBAddressObject2(0);
		
		byte[] param = data.getParam();
		// Sign extension of param[0] does no harm, since only bits 0x01, 0x04 and 0x10 are tested.
		int bitfield = param[0];
		
		resolveAlways = (bitfield & 0x01) > 0;
		allowLoopbacks = (bitfield & 0x04) > 0;
		resolveHost = (bitfield & 0x10) > 0;
		port = ByteConv.byte2short(param, 18);
		
		// HOSTNAME assembly
		host = ByteConv.byte2string(param, 20 + MAX_RULES_PER_JOB * Bfrule.getRawSize(), MAX_HOSTNAME_LEN);
		
		// BFRULES assembly
		for (int i = 0; i < MAX_RULES_PER_JOB; i++) {
			bfrules[i].parseRaw(param, 20 + i * Bfrule.getRawSize());
		}
		
		// TargetSystemID assembly
		targetSystemId = ByteConv.byte2short(param, 20 + MAX_RULES_PER_JOB * Bfrule.getRawSize() + MAX_HOSTNAME_LEN);
	}
		
	@Override
	public BMXJobData getJobData() {
		
		// Size is 20 + 10 * 10 + 32 + 2 = 154. Any byte not written below stays zero.
		byte[] param = new byte[20 + (MAX_RULES_PER_JOB * Bfrule.getRawSize()) + MAX_HOSTNAME_LEN + 2];
		
		
		// BITFIELD assembly
		int bitfield = 0x00;
		
		if (resolveAlways) {
			bitfield |= 0x01;
		}
		
		if (allowLoopbacks) {
			bitfield |= 0x04;
		}
		
		if (resolveHost) {
			bitfield |= 0x10;
		}
		
		// write bitfield        
		param[0] = (byte)bitfield;
		
		ByteConv.short2byteIP(port, param, 18);
		
		int rules_found = 0;
		
		// BFRULES assembly, stops at the first empty rule
		for (int i = 0; (i < MAX_RULES_PER_JOB) && !(bfrules[i].isEmpty()); i++) {			
			System.arraycopy(bfrules[i].getRaw(), 0, param, 20 + i * Bfrule.getRawSize(), Bfrule.getRawSize());
			rules_found++;
		}
		
		// HOSTNAME assembly
		ByteConv.string2byteIP(host, MAX_HOSTNAME_LEN, param, 20 + (MAX_RULES_PER_JOB * Bfrule.getRawSize()));
		
		// TargetSystemID assembly
		ByteConv.short2byteIP(targetSystemId, param, 20 + MAX_RULES_PER_JOB * Bfrule.getRawSize() + MAX_HOSTNAME_LEN);
		
		BMXJobData job = new BMXJobData(BMXJobList.LIBID_USENDER, name, true, param);
		job.addEIBAddressObject2(objEnable);
		return job;
	}

	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}

	/**
	 * @return the resolveHost
	 */
	public boolean isResolveHost() {
		return resolveHost;
	}

	/**
	 * @param resolveHost the resolveHost to set
	 */
	public void setResolveHost(boolean resolveHost) {
		this.resolveHost = resolveHost;
	}

	/**
	 * @return the resolveAlways
	 */
	public boolean isResolveAlways() {
		return resolveAlways;
	}

	/**
	 * @param resolveAlways the resolveAlways to set
	 */
	public void setResolveAlways(boolean resolveAlways) {
		this.resolveAlways = resolveAlways;
	}

	/**
	 * @return the allowLoopbacks
	 */
	public boolean isAllowLoopbacks() {
		return allowLoopbacks;
	}

	/**
	 * @param allowLoopbacks the allowLoopbacks to set
	 */
	public void setAllowLoopbacks(boolean allowLoopbacks) {
		this.allowLoopbacks = allowLoopbacks;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the targetSystemId
	 */
	public int getTargetSystemId() {
		return targetSystemId;
	}

	/**
	 * @param targetSystemId the targetSystemId to set
	 */
	public void setTargetSystemId(int targetSystemId) {
		this.targetSystemId = targetSystemId;
	}
	
	/**
	 * Returns the stored rule, so changing it changes this model. The index must be 0 to 9.
	 */
	public Bfrule getBfrule(int index) {
		
		return bfrules[index];
	}
}
