/*
 * Describes one supported job type: its library ID, an internal name, an enabled flag and an
 * inclusive range of accepted library versions; because it is a HashMap it can also carry
 * arbitrary keyed values.
 */
package de.pelravan.globals.jobdata;

import java.util.HashMap;

public class BMXJobInfo extends HashMap<String, Object> {
	private LibID libId;
	private String internalName;
	
	private boolean enabled = false;
	
	// min and max library version
	private int minVersion;
	private int maxVersion;
	
	public BMXJobInfo(LibID libId, String internalName, int minVersion, int maxVersion) {
		this.libId = libId;
		this.internalName = internalName;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}
	
	public int getMinVersion() {
		return minVersion;
	}
	
	public int getMaxVersion() {
		return maxVersion;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public LibID getLibId() {
		return libId;
	}
	
	public String toString() {
		return internalName;
	}
	
	/**
	 * Both bounds are inclusive: with min 1 and max 1, version 1 passes and versions 0 and 2 fail.
	 */
	public boolean isValidVersion(LibID lib) {
		if (lib.getVersion() < minVersion || lib.getVersion() > maxVersion)
			return false;
		else
			return true;
	}
}
