/*
 * A main group always starts with eight middle groups, indexed 0 to 7, each titled "Middlegroup n"
 * and holding this group's index as its main index.
 */
package de.pelravan.globals.esf;

public class MainGroup extends ESFGroup {

	public MiddleGroup[] middleGroup = null;

	public MainGroup(String title, int index) {
		super(title, index);

		middleGroup = new MiddleGroup[] { new MiddleGroup("Middlegroup 0", index, 0), new MiddleGroup("Middlegroup 1", index, 1),
				new MiddleGroup("Middlegroup 2", index, 2), new MiddleGroup("Middlegroup 3", index, 3), new MiddleGroup("Middlegroup 4", index, 4),
				new MiddleGroup("Middlegroup 5", index, 5), new MiddleGroup("Middlegroup 6", index, 6), new MiddleGroup("Middlegroup 7", index, 7) };

	}

}
