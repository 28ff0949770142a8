package de.pelravan.starter.utils;

/**
 * Told how a load or a test run goes on: the number of modules, the module that starts, and how
 * much of it is done.
 */
public interface ProgressListener {

	public void init(int modules);

	public void started(int moduleNo, String module);

	public void progress(int done, int total);
}
