package de.pelravan.globals.knx.address;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to get a parsing of an EIB Object-String. The EIB-Object-String-Format is: <address>(<address1>, <address2>,
 * ...)
 */
public class EIBAddressObject2
{
	public static final int TYPE_ADDRESSOBJECT = 0;
	public static final int TYPE_ADDRESS = 1;
	public static final int ADDRESSOBJECT_MAX_ADDRESS_COUNT = 5;
	public static final String OBJECT = "(?:\\d+\\/){1,2}\\d+";
	/**
	 * One address, optionally followed by 1 to 4 more in parentheses, for example
	 * "1/2/3(1/2/4,1/2/5)". Each may be in 2- or 3-layer form. The digit counts are unbounded, and
	 * EIBAddress2 checks the ranges.
	 */
	public static final String COMMUNICATION_OBJECT = "\\A((?:\\d+\\/){1,2}\\d+){1}(?:\\(("+OBJECT+"){1}(?:,("+OBJECT+"))?(?:,("+OBJECT+"))?(?:,("+OBJECT+"))?\\))?\\Z";
	
	public static final Pattern PATTERN=Pattern.compile(COMMUNICATION_OBJECT, Pattern.UNICODE_CASE);
	
	private ArrayList<EIBAddress2> addresses = new ArrayList<EIBAddress2>(
			ADDRESSOBJECT_MAX_ADDRESS_COUNT);
	private ArrayList<EIBAddressListener2> listeners = new ArrayList<EIBAddressListener2>(1);

	private boolean active = true;

	private BMXTelegram currentTelegram;

	/**
	 * takes a String of a valid EIB communication-object in the form described in this class, creates and initializes
	 * the corresponding EIB communication object.
	 * @param str
	 */
	public EIBAddressObject2(String str)
	{
		// active is false when str does not match PATTERN. A null str throws NullPointerException.
		active = parseEIBAddress(str);
	}

	public EIBAddressObject2(EIBAddress2 address)
	{
		addAddress(address);
	}

	public EIBAddressObject2(int[] addressObject)
	{
		if(addressObject==null) return;
		for(int addr: addressObject)
		{
			// A 0 ends the list, and later entries are ignored.
			if(addr==0) break;
			addAddress(EIBAddress2.getAddress(addr));
		}
	}
	/**
	 * returns the addresses of this address object as integers
	 * @return address object as integer
	 */
	public int[] getAddressObjectAsInteger()
	{
		int[] ret = new int[getAddressCount()];
		for(int i = 0;i<getAddressCount();i++)
		{
			ret[i] = addresses.get(i).getIntAddress();
		}
		return ret;
	}
	
	/**
	 * returns the number of attached addresses
	 * @return addresscount
	 */
	public int getAddressCount()
	{
		return addresses.size();
	}
	
	/**
	 * true, if the given address is in the address object
	 * @param address
	 * @return exists
	 */
	public boolean containsAddress(int address)
	{
		for(EIBAddress2 addr : addresses)
		{
			if(addr.getIntAddress()==address) return true;
		}
		return false;
	}
	
	public boolean isActive()
	{
		return active;
	}

	public String getAddressObjectAsString()
	{
		StringBuffer sb = new StringBuffer();
		if (addresses.size() > 0)
		{
			sb.append(addresses.get(0).getStrAddress());
			// The first address is written bare and the others follow in parentheses, separated by
			// commas.
			if (addresses.size() > 1)
			{
				sb.append("(");
				for (int i = 1; i < addresses.size(); i++)
				{
					if (i > 1)
						sb.append(",");
					sb.append(addresses.get(i).getStrAddress());
				}
				sb.append(")");
			}
		}
		return sb.toString();
	}

	/**
	 * gives the EIBAddress at the position <b>index</b>. If <b>index</b> is out of range, null is returned.
	 * @param index
	 * @return address object
	 */
	public EIBAddress2 getAddress(int index)
	{
		// A negative index is not caught and throws from ArrayList.get.
		if (index < addresses.size())
		{
			return addresses.get(index);
		}
		return null;
	}

	/**
	 * if the <b>address object</b> contains addresses, the first address is returned as int-value. Otherwise -1 is
	 * returned.
	 * @return address as int
	 */
	public int getSendAddress()
	{
		if (getAddressCount() == 0)
			return -1;
		return getAddress(0).getIntAddress();
	}

	/**
	 * add an address at the end of the address object
	 * @param addr
	 */
	public void addAddress(EIBAddress2 addr)
	{
		if (addr == null)
			return;
		addresses.add(addr);
	}

	/**
	 * add an address at the position <b>index</b>
	 * @param addr
	 * @param index
	 */
	public void addAddress(EIBAddress2 addr, int index)
	{
		if (addr == null)
			return;
		addresses.add(index, addr);
	}
	
	/**
	 * moves the address object at position <b>index</b> to position <b>0</b>
	 * @param index
	 */
	public void makeMaster(int index)
	{
		// Entries 0 to index - 1 each move up one position.
		addresses.add(0,addresses.remove(index));
	}

	/**
	 * removes an address from the current adress object at the position <b>index</b>
	 * @param index
	 */
	public void removeAddress(int index)
	{
		addresses.remove(index);
	}

	/**
	 * returns true, if the given String <b>str</b> is in the format corresponding to this class.
	 * @param str
	 * @return true if valid
	 */
	public static boolean isValidAddressObjectString(String str)
	{
		if (str != null)
		{
			Matcher match = PATTERN.matcher(str);
			if (match.matches())
			{
				// Groups that did not take part in the match are null and are skipped.
				for (int i = 0; i < match.groupCount(); i++)
				{
					if (match.group(i + 1) != null && 
						!EIBAddress2.isValid(match.group(i + 1)))
						return false;
				}
				return true;
			}
		}
		return false;
	}

	// PRIVATE
	private boolean parseEIBAddress(String str)
	{
		Integer[] addr = getAddresses(str);
		if(addr==null) return false;
		// addAddress ignores null, so an address that getAddress(int) rejects is dropped.
		for(int add : addr) addAddress(EIBAddress2.getAddress(add));
		return true;
	}

	public void newTelegram(BMXTelegram t)
	{
		if (t == null)
			return;
		for (EIBAddress2 addr : addresses)
		{
			if (addr.getIntAddress() == t.getAddress())
			{
				// A telegram with the same date as the current one still replaces it.
				if (currentTelegram == null || currentTelegram.getDate() <= t.getDate())
				{
					int status = t.getStatusFunction();
					if (status == BMXTelegram.TYPE_INT_ANTWORT || status == BMXTelegram.TYPE_INT_SCHALT
						|| status == BMXTelegram.TYPE_EXT_ANTWORT || status == BMXTelegram.TYPE_EXT_SCHALT
						|| status == BMXTelegram.TYPE_EXT_FEHLER)
					{
						currentTelegram = t;
						for (EIBAddressListener2 listener : listeners)
						{
							// A failing listener is only logged, and the remaining listeners are
							// still called.
							try
							{
								listener.addressUpdated(this);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				// Only the first matching address is handled, so listeners are notified at most
				// once per telegram.
				break;
			}
		}
	}

	public BMXTelegram getLastTelegram()
	{
		return currentTelegram;
	}

	public void addEIBAddressListener2(EIBAddressListener2 al)
	{
		listeners.add(al);
	}

	public void removeEIBAddressListener2(EIBAddressListener2 al)
	{
		listeners.remove(al);
	}

	/**
	 * Returns true only when getInitializationPackage gives a non-null package.
	 */
	public boolean initialize()
	{
		if (getInitializationPackage() != null)
			return true;
		return false;
	}

	public byte[] getInitializationPackage()
	{
		return BMXPackets.constructTelegram(getSendAddress(), BMXPackets.STATUS_TYPE_INT_EX_FRAGE, BMXPackets.STATUS_DATASIZE_NONE, new byte[0]);
	}

	public static Integer[] getAddresses(String str)
	{
		// A null str throws NullPointerException.
		Matcher match = PATTERN.matcher(str);
		if(match.matches())
		{
			ArrayList<Integer> ret = new ArrayList<Integer>();
			for(int i=1;i<=match.groupCount();i++)
			{
				// Absent groups give -1, as do out-of-range addresses, so both are dropped without
				// notice.
				int a = EIBAddress2.getValidAddress(match.group(i));
				if(a!=-1) ret.add(a);
			}
			return ret.toArray(new Integer[ret.size()]);
		}
		return null;
	}

}
