package de.evbelor.net.bmx.jobs;

import de.pelravan.globals.jobdata.BMXJobData;

/**
 * Callbacks of a BMXJobContainer. BMXJobReceiverAdapter has an empty version of each.
 */
public interface BMXJobReceiver {

	public void autoPossibilityFinished();
	public void inGetAutoItem(BMXJobData job);
	public void inAddAutoItem(int index, String name);
	public void inStoreAutoItem(int index, String name);
	public void inDeleteAutoItem(int index, String name);
	public void autoListeFinished();
	public void autoListeChanged();
}
