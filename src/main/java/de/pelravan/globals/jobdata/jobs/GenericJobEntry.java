/*
 * Holds a job's magic number, UUID and name, with a link back to its package; the constructor
 * prints the name to standard output.
 */
package de.pelravan.globals.jobdata.jobs;

public class GenericJobEntry {
	/**
	 * Stays null until setPackage is called.
	 */
	private GenericJobPackage pkg;
	
	private int magic;
	private String uuid;
	private String name;
	
	public GenericJobEntry(int magic, String uuid, String name) {
		this.magic = magic;
		this.uuid = uuid;
		this.name = name;
		
		System.out.println("ENTRYNAME : " + name);
	}

	public int getMagic() {
		return magic;
	}


	public String getUUID() {
		return uuid;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public GenericJobPackage getPackage() {
		return pkg;
	}

	public void setPackage(GenericJobPackage pkg) {
		this.pkg = pkg;
	}

	@Override
	public String toString() {
		return name;
	}
}
