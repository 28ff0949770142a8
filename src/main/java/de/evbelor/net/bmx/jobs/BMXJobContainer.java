/*
 * Keeps a client-side copy of the job lists on one BMX connection and passes their events on to
 * registered receivers. It registers itself as a listener on the handler's connection, sends
 * request packets, collects the replies into a job list and a list of basic job entries, and calls
 * each receiver when something happens. init clears both collections and asks for the auto
 * possibilities. A LibID of (0,0,0) ends that stream and triggers the auto list request. An entry
 * of (0,0,0) with an empty name ends the list. Replies for item get, add, store and delete go to
 * each receiver, followed by autoListeChanged.
 */
package de.evbelor.net.bmx.jobs;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;
import de.evbelor.net.bmx.BMXConnectionHandler;
import de.evbelor.net.bmx.BMXListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class BMXJobContainer extends BMXListenerAdapter 
{

	/**
	 * Set when the (0,0,0) terminator of the possibility stream arrives. init does not reset it.
	 */
	private boolean autoPossibilityFinished = false;

	private boolean autoListeFinished = false;

	private BMXJobList jobList;

	/**
	 * Filled by getAutoListe. changeAutoItem replaces it with a new list, and init clears it.
	 */
	private ArrayList <BMXBasicJobData> jobs = new ArrayList <BMXBasicJobData> ();

	private BMXConnectionHandler connectionHandler;

	private ArrayList <BMXJobReceiver> receivers = new ArrayList <BMXJobReceiver> ();

	public BMXJobContainer (BMXConnectionHandler connectionHandler)
	{
		this.connectionHandler = connectionHandler;
		
		this.jobList = new BMXJobList ();
		
		// The listener is registered here, so replies are delivered from construction on, even
		// before init is called.
		this.connectionHandler.getBMXConnection ().addBMXListener (this);
	}
	
	public void init ()
	{
		jobs.clear();
		
		jobList.clear ();
		
		// Starts the sequence. The reply stream ends with the (0,0,0) entry handled in
		// getAutoPossibility, which then requests the auto list.
		connectionHandler.sendPacket (BMXPackets.constructAutoPossibility ());
	}

	public void addReceiver (BMXJobReceiver receiver) 
	{
		receivers.add (receiver);
	}
	
	public void removeReceiver (BMXJobReceiver receiver)
	{
		// A null receiver or one that is not registered is ignored.
		if (receiver != null && receivers.contains (receiver))
			receivers.remove (receiver);
	}
	
	/**
	 * Builds a new list of the entries whose LibID matches lib and whose version lies in the
	 * inclusive range. For example, min 2 and max 4 keeps versions 2, 3 and 4. The result is empty
	 * when nothing matches or before the auto list has arrived.
	 */
	public ArrayList <BMXBasicJobData> getJobsByLibID (LibID lib, int minVersion, int maxVersion)
	{
		ArrayList <BMXBasicJobData> ret = new ArrayList<BMXBasicJobData> ();
		for (BMXBasicJobData element : jobs)
		{
			LibID l = element.getLibID ();
			if (l.equalsLibID (lib) && l.getVersion () >= minVersion && l.getVersion () <= maxVersion)
			{
				ret.add (element);
			}
		}
		// The order comes from BMXBasicJobData's own comparison, which Collections.sort requires.
		Collections.sort (ret);
		return ret;
	}
	

	public BMXJobList getJobList ()
	{
		return jobList;
	}

	public boolean autoPossibilityFinished ()
	{
		return autoPossibilityFinished;
	}

	public boolean autoListeFinished ()
	{
		return autoListeFinished;
	}
	
	public void outGetAutoItem (BMXBasicJobData job)
	{
		connectionHandler.sendPacket (BMXPackets.constructGetAutoItem (job));
	}
	
	public void outAddAutoItem (BMXJobData job)
	{
		connectionHandler.sendPacket (BMXPackets.constructAddAutoItem (job));
	}
	
	public void outStoreAutoItem (BMXJobData job)
	{
		connectionHandler.sendPacket (BMXPackets.constructStoreAutoItem (job));
	}
	
	public void outDeleteAutoItem (BMXBasicJobData job)
	{
		connectionHandler.sendPacket (BMXPackets.constructDeleteAutoItem (job));
	}
	
	//=============================================================================================================
	//	Listener - Methods
	//=============================================================================================================
	
	@Override
	public void getAutoPossibility (LibID libID, String name) 
	{
		// The all-zero LibID ends the possibility stream. Only then is the auto list requested and
		// the receivers told, so the list request always follows the possibilities. Every other
		// entry is handed to jobList.
		if (libID.equalsAll (new LibID (0,0,0)))
		{
			connectionHandler.sendPacket (BMXPackets.constructAutoListe ());
			
			autoPossibilityFinished = true;
			
			for (int i = 0; i < receivers.size (); i++)
			{
				receivers.get (i).autoPossibilityFinished ();
			}
			
			return;
		}

		jobList.getAutoPossibility (libID, name);
	}
	
	@Override
	public void getAutoListe (BMXBasicJobData bElement) 
	{
		if (bElement.getLibID ().equalsAll (new LibID (0,0,0)))
		{
			// An all-zero entry with a non-empty name is dropped without ending the list.
			if (bElement.getName ().length () == 0)
			{
				autoListeFinished = true;
				
				for (int i = 0; i < receivers.size (); i++)
				{
					receivers.get (i).autoListeFinished ();
				}
			}
			
			return;
		}
		
		jobs.add (bElement);
	}
	
	//=============================================================================================================
	
	@Override
	public void getAutoItem (BMXJobData element) 
	{
		for (BMXJobReceiver rec : receivers)
		{
			rec.inGetAutoItem (element);
		}
		
		// Receivers get the item first and the change notice after it.
		fireAutoListeChanged ();
	}

	@Override
	public void addAutoItem (byte [] index, String name) 
	{
		// The index arrives as four bytes, least significant first. For example, {0x01, 0x02, 0,
		// 0} gives 0x0201 = 513. Masking with 0xFF stops negative bytes from sign-extending, and
		// the array needs at least four elements.
		int value = (index [0] & 0xFF) | (index [1] & 0xFF) << 8 | (index [2] & 0xFF) << 16 | (index [3] & 0xFF) << 24;
		
		for (BMXJobReceiver rec : receivers)
		{
			rec.inAddAutoItem (value, name);
		}
		
		fireAutoListeChanged ();
	}

	@Override
	public void storeAutoItem (byte [] index, String name) 
	{
		int value = (index [0] & 0xFF) | (index [1] & 0xFF) << 8 | (index [2] & 0xFF) << 16 | (index [3] & 0xFF) << 24;
		
		for (BMXJobReceiver rec : receivers)
		{
			rec.inStoreAutoItem (value, name);
		}
		
		fireAutoListeChanged ();
	}

	@Override
	public void deleteAutoItem (byte [] index, String name) 
	{
		int value = (index [0] & 0xFF) | (index [1] & 0xFF) << 8 | (index [2] & 0xFF) << 16 | (index [3] & 0xFF) << 24;
		
		for (BMXJobReceiver rec : receivers)
		{
			rec.inDeleteAutoItem (value, name);
		}
		
		fireAutoListeChanged ();
	}
	
	private void fireAutoListeChanged ()
	{
		for (BMXJobReceiver rec : receivers)
		{
			rec.autoListeChanged ();
		}
	}
	
	@Override
	public void changeAutoItem () 
	{
		// A reload starts only after a complete list, so changes that arrive while a list is still
		// loading do not send a second request. Clearing the flag makes further changes wait until
		// the new terminator arrives.
		if (autoListeFinished)
		{
			autoListeFinished = false;
			
			jobs = new ArrayList <BMXBasicJobData> ();
			
			connectionHandler.sendPacket (BMXPackets.constructAutoListe ());
		}
	}
	
}
