/*
 * Keeps group address records keyed by their integer address, the titles of 32 main groups (16 to
 * 31 labelled virtual), and a list of listeners. Adding, removing and renaming update the map or
 * titles and can notify the listeners. Group queries scan the whole map and return arrays sorted
 * by address. checkUpdate limits calls to ESFFactory.checkModified to one per minute, and
 * lastModified holds a timestamp set from outside.
 */
package de.pelravan.globals.esf;

import de.pelravan.globals.knx.address.EIBAddress2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ESFData
{

	public static final String ESF_PATH = "/home/bt1/htdocs/config/data.esf";

	public static final String ESFX_PATH = "/home/bt1/htdocs/config/data.esfx";

	public static final String ESF_HTTP_PATH = "users/bt1/config/data.esf";

	public static final String ESFX_HTTP_PATH = "webif/ESFManager";

	public static final String ESF_EXTENSION = ".esf";

	public static final String ESFX_EXTENSION = ".esfx";

	public static final String[] EIS_TYPES =
	{ "Uncertain (1 Byte)", "Uncertain (2 Byte)", "Uncertain (3 Byte)", "EIS 1 'Switching' (1 Bit)", "EIS 2 'Dimming - control' (4 Bit)", "" };

	private String title;

	/**
	 * Each key comes from getIntAddress of the element's address, so at most one element exists
	 * per address.
	 */
	private HashMap<Integer, ESFElement> esfMap = new HashMap<Integer, ESFElement>();

	/**
	 * The array position equals the group's index, and the name methods index it directly, so main
	 * must lie in 0..31 or an ArrayIndexOutOfBoundsException follows.
	 */
	public MainGroup[] mainGroup =
	{
			new MainGroup("Maingroup 0", 0),
			new MainGroup("Maingroup 1", 1),
			new MainGroup("Maingroup 2", 2),
			new MainGroup("Maingroup 3", 3),
			new MainGroup("Maingroup 4", 4),
			new MainGroup("Maingroup 5", 5),
			new MainGroup("Maingroup 6", 6),
			new MainGroup("Maingroup 7", 7),
			new MainGroup("Maingroup 8", 8),
			new MainGroup("Maingroup 9", 9),
			new MainGroup("Maingroup 10", 10),
			new MainGroup("Maingroup 11", 11),
			new MainGroup("Maingroup 12", 12),
			new MainGroup("Maingroup 13", 13),
			new MainGroup("Maingroup 14", 14),
			new MainGroup("Maingroup 15", 15),
			new MainGroup("Virtual Maingroup 16", 16),
			new MainGroup("Virtual Maingroup 17", 17),
			new MainGroup("Virtual Maingroup 18", 18),
			new MainGroup("Virtual Maingroup 19", 19),
			new MainGroup("Virtual Maingroup 20", 20),
			new MainGroup("Virtual Maingroup 21", 21),
			new MainGroup("Virtual Maingroup 22", 22),
			new MainGroup("Virtual Maingroup 23", 23),
			new MainGroup("Virtual Maingroup 24", 24),
			new MainGroup("Virtual Maingroup 25", 25),
			new MainGroup("Virtual Maingroup 26", 26),
			new MainGroup("Virtual Maingroup 27", 27),
			new MainGroup("Virtual Maingroup 28", 28),
			new MainGroup("Virtual Maingroup 29", 29),
			new MainGroup("Virtual Maingroup 30", 30),
			new MainGroup("Virtual Maingroup 31", 31) };

	private ArrayList<EsfDataListener> listener = new ArrayList<EsfDataListener>();

	private URL esfxData = null;

	private URL esfData = null;

	private long lastModified = 0;

	/**
	 * Starts at 0, so the first checkUpdate call always runs the check.
	 */
	private long lastUpdateCheck = 0;

	/**
	 * Only the element map is cleared; listeners and group titles stay.
	 */
	public void dispose()
	{
		esfMap.clear();
	}

	public ESFData()
	{
	}

	public ESFData(URL esfxData, URL esfData)
	{
		this.esfxData = esfxData;
		this.esfData = esfData;
	}

	public URL getEsfxData()
	{
		return esfxData;
	}

	public URL getEsfData()
	{
		return esfData;
	}

	/**
	 * Example: a check at 100000 ms makes every call before 160000 ms return at once.
	 */
	public void checkUpdate()
	{
		// check at most once every 60 seconds
		if (lastUpdateCheck > System.currentTimeMillis() - 60000)
		{
			return;
		}
		ESFFactory.checkModified(this);
		// Set after the check, so if checkModified throws, the next call tries again at once.
		lastUpdateCheck = System.currentTimeMillis();
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * Unlike removeElement, no listener is told.
	 */
	public void clear()
	{
		esfMap.clear();
	}

	public void addElement(ESFElement e, boolean informListeners)
	{
		// A second element with the same address replaces the first, yet listeners still receive
		// esfElementAdded.
		esfMap.put(e.getAddress().getIntAddress(), e);
		if (informListeners)
		{
			for (EsfDataListener l : listener)
			{
				l.esfElementAdded(e);
			}
		}
	}

	public void removeElement(ESFElement e)
	{
		// Removes whatever is stored under this address, even another object, and notifies
		// listeners even if nothing was removed.
		esfMap.remove(e.getAddress().getIntAddress());
		for (EsfDataListener l : listener)
		{
			l.esfElementRemoved(e);
		}
	}

	public void fireDataChanged()
	{
		for (EsfDataListener l : listener)
		{
			l.esfDataChanged();
		}
	}

	public void fireElementChanged(ESFElement e)
	{
		for (EsfDataListener l : listener)
		{
			l.esfElementChanged(e);
		}
	}

	public boolean addressExists(int address)
	{
		return esfMap.containsKey(address);
	}

	public ESFElement getElementByAddress(int address)
	{
		return esfMap.get(address);
	}

	public ArrayList<ESFElement> getElements()
	{
		// Sorted through ESFElement.compareTo, that is by address.
		ArrayList<ESFElement> ret = new ArrayList<ESFElement>(esfMap.values());
		Collections.sort(ret);
		return ret;
	}

	public MainGroup[] getFilledMainGroups()
	{
		ArrayList<MainGroup> ret = new ArrayList<MainGroup>();
		for (MainGroup mg : mainGroup)
		{
			// Each of the 32 groups triggers a full scan of the map.
			if (getElementsInGroup(mg.index).length > 0)
			{
				ret.add(mg);
			}
		}
		return ret.toArray(new MainGroup[ret.size()]);
	}

	public MiddleGroup[] getFilledMiddleGroups(int main)
	{
		ArrayList<MiddleGroup> ret = new ArrayList<MiddleGroup>();
		// mg.index is used as the middle group number for the filter.
		for (MiddleGroup mg : mainGroup[main].middleGroup)
		{
			if (getElementsInGroup(main, mg.index).length > 0)
			{
				ret.add(mg);
			}
		}
		return ret.toArray(new MiddleGroup[ret.size()]);
	}

	public ESFElement[] getElementsInGroup(int main)
	{
		ArrayList<ESFElement> ret = new ArrayList<ESFElement>();
		for (ESFElement element : esfMap.values())
		{
			if (element.getAddress().getMain() == main)
			{
				ret.add(element);
			}
		}
		// sort it using the addresses
		Collections.sort(ret);
		return ret.toArray(new ESFElement[ret.size()]);
	}

	public ESFElement[] getElementsInGroup(int main, int middle)
	{
		ArrayList<ESFElement> ret = new ArrayList<ESFElement>();
		for (ESFElement element : esfMap.values())
		{
			if (element.getAddress().getMain() == main && element.getAddress().getMiddle() == middle)
			{
				ret.add(element);
			}
		}
		// sort it using the addresses
		Collections.sort(ret);
		return ret.toArray(new ESFElement[ret.size()]);
	}

	public int getElementCount()
	{
		return esfMap.size();
	}

	public ESFElement getElementByAddress(String address)
	{
		// The string is converted to the integer key before the lookup.
		return esfMap.get(EIBAddress2.getValidAddress(address));
	}

	public void addEsfDataListener(EsfDataListener l)
	{
		listener.add(l);
	}

	public void removeEsfDataListener(EsfDataListener l)
	{
		listener.remove(l);
	}

	public String getMainName(ESFElement element)
	{
		// A null element yields an empty name instead of a lookup.
		return element == null ? "" : getMainName(element.getAddress().getMain());
	}

	public String getMainName(int main)
	{
		return mainGroup[main].title;
	}

	public void setMainName(ESFElement element, String title, boolean informListeners)
	{
		setMainName(element.getAddress().getMain(), title, informListeners);
	}

	public void setMainName(int main, String title, boolean informListeners)
	{
		mainGroup[main].title = title;
		// With false the title changes without any listener call.
		if (informListeners)
		{
			for (EsfDataListener l : listener)
			{
				l.esfMainGroupChanged(mainGroup[main]);
			}
		}
	}

	public String getMiddleName(ESFElement element)
	{
		return element == null ? "" : getMiddleName(element.getAddress().getMain(), element.getAddress().getMiddle());
	}

	public String getMiddleName(int main, int middle)
	{
		return mainGroup[main].middleGroup[middle].title;
	}

	public void setMiddleName(ESFElement element, String title, boolean informListeners)
	{
		setMiddleName(element.getAddress().getMain(), element.getAddress().getMiddle(), title, informListeners);
	}

	public void setMiddleName(int main, int middle, String title, boolean informListeners)
	{
		// Both indexes go straight into arrays, so an out-of-range value throws.
		mainGroup[main].middleGroup[middle].title = title;
		if (informListeners)
		{
			for (EsfDataListener l : listener)
			{
				l.esfMiddleGroupChanged(mainGroup[main].middleGroup[middle]);
			}
		}
	}

	public String getSubName(int address)
	{
		ESFElement element = getElementByAddress(address);
		// Addresses without an element give an empty name.
		return element == null ? "" : element.getTitle();
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}
}
