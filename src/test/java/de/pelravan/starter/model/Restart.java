package de.pelravan.starter.model;

/**
 * The preferences as a restarted starter reads them from its file.
 */
public class Restart {

	public static StarterPreferences preferences() {
		return StarterPreferences.load();
	}
}
