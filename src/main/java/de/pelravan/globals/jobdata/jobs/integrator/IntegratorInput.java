/*
 * A mutable holder for one integrator input's settings, with a plain getter and setter per field.
 * A new instance starts with factor 1 and offset 0, while flags, EIS, timeout, min and max start
 * at zero. Nothing checks that min stays below max or that the values fit their bytes in the job
 * data.
 */
package de.pelravan.globals.jobdata.jobs.integrator;

/**
 * One integrator input: flags, EIS, factor, offset, timeout and the min/max range, 20 bytes in the
 * job data.
 */
public class IntegratorInput {

	private byte flags;
	private byte eis;
	private float factor = 1;
	private float offset = 0;
	private int timeout;
	private long min;
	private long max;

	public byte getFlags() {
		return flags;
	}
	public void setFlags(byte flags) {
		this.flags = flags;
	}
	public byte getEis() {
		return eis;
	}
	public void setEis(byte eis) {
		this.eis = eis;
	}
	public float getFactor() {
		return factor;
	}
	public void setFactor(float factor) {
		this.factor = factor;
	}
	public float getOffset() {
		return offset;
	}
	public void setOffset(float offset) {
		this.offset = offset;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public long getMin() {
		return min;
	}
	public void setMin(long min) {
		this.min = min;
	}
	public long getMax() {
		return max;
	}
	public void setMax(long max) {
		this.max = max;
	}
}
