package de.pelravan.globals.esf;

/**
 * A named group of group addresses at an index.
 */
public class ESFGroup {

	public String title;
	public int index;

	public ESFGroup(String title, int index) {
		this.title = title;
		this.index = index;
	}

}
