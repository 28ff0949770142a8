/*
 * A group that also stores the index of its main group.
 */
package de.pelravan.globals.esf;

public class MiddleGroup extends ESFGroup {
	public int main = 0;

	public MiddleGroup(String title, int main, int index) {
		super(title, index);

		this.main = main;

	}

}
