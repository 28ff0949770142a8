/*
 * Identifies a job library by main group, id and version, and converts to and from a 4-byte form
 * and an integer magic value.
 */
package de.pelravan.globals.jobdata;

public class LibID {
	//			Data bytes
	private int version;
	private int main;
	private int id;
	
	/**
	 * The byte layout is [version, id, main low byte, main high byte]; for (16, 3, 2), getLibID
	 * gives {2, 3, 16, 0}.
	 */
	public LibID(byte[] libID) {
		main = (libID[2] & 0xFF) | ((libID[3] & 0xFF) << 8);
		id = libID[1];
		version = libID[0];
	}
	public LibID(int main, int id, int version) {
		this.main = main;
		this.id = id;
		this.version = version;
	}
	/**
	 * The magic value packs version in bits 0-7, id in bits 8-15 and main in bits 16-23. Only 8
	 * bits of main survive here, so (2, 1, 1) maps to 0x020101 and back.
	 */
	public LibID(int magic) {
		version = magic&0x00FF;
		id = (magic>>8)&0x00FF;
		main = (magic>>16)&0x00FF;
	}

	public byte[] getLibID() {
		byte[] libID = new byte[4];

		libID[0] = (byte)(version);
		libID[1] = (byte)(id);
		libID[2] = (byte)(main & 0xFF);
		libID[3] = (byte)((main & 0xFF00) >> 8);


		return libID;
	}
	public int getMagic() {
		return version | id<<8 | main<<16;
	}

	public String toString() {
		return "libMain: " + Integer.toHexString(main)+"\n"
				+"libID: " + Integer.toHexString(id)+"\n"
				+"version: " + Integer.toHexString(version);
	}

	public int getVersion() {
		return version;
	}

	public int getMain() {
		return main;
	}

	public int getID() {
		return id;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public boolean equalsLibID(LibID lib) {
		if (main == lib.main && id == lib.id && version == lib.version)
			return true;
		else
			return false;
	}
	
	public boolean equalsVersion(LibID lib) {
		if (version == lib.version)
			return true;
		else
			return false;
	}
	
	/**
	 * equalsLibID already compares the version, so this gives the same result as equalsLibID.
	 */
	public boolean equalsAll(LibID lib) {
		if (equalsLibID(lib) && equalsVersion(lib))
			return true;
		else
			return false;
	}
}
