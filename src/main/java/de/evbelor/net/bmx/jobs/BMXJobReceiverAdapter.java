/*
 * Gives empty bodies for the seven BMXJobReceiver callbacks that BMXJobContainer calls, so
 * subclasses override only the events they need.
 */
package de.evbelor.net.bmx.jobs;

import de.pelravan.globals.jobdata.BMXJobData;

public abstract class BMXJobReceiverAdapter implements BMXJobReceiver 
{

	@Override
	public void autoPossibilityFinished () { }

	@Override
	public void inGetAutoItem (BMXJobData job) { }

	@Override
	public void inAddAutoItem (int index, String name) { }

	@Override
	public void inStoreAutoItem (int index, String name) { }

	@Override
	public void inDeleteAutoItem (int index, String name) { }

	@Override
	public void autoListeFinished () { }
	
	@Override
	public void autoListeChanged () { }
}
