package de.pelravan.globals.deprecated.eibaddress;

import de.pelravan.globals.bmx.BMXNetInterface;
import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.knx.address.EIBAddressObject2;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Dies ist die EIBAddressObject-Klasse. Sie bezieht sich direkt auf die "EIB"-Adressen (X/X bzw. X/X/X-Format).
 * Diese Adressen werden von der EIBAddressObject-Klasse auf int-Adressen umgerechnet.
 * Eine int-Adresse entspricht dabei dem Eintrag im BMXTelegram, der dort den Empfaenger anzeigt;
 * Die EIB-Beschreibung dieser Adressen ist:
 * Hauptgruppe / Mittelgruppe / Untergruppe
 * x * 2048  +  y * 256 + z
 * 
 * Diese Umrechnung ergibt eine 16-Bit Zahl.
 */
public class EIBAddressObject
{
	/**
	 * Int addresses in string order; index 0 is the send address.
	 */
	private ArrayList<Integer> addresses = new ArrayList<Integer>();

	private ArrayList<NewTelegramListener> telegramListener  = new ArrayList<NewTelegramListener>();
	private BMXTelegram lastTelegram;
	private String addressString;
	
	private BMXNetInterface telegramDeliverer;
	public EIBAddressObject(String dpAddressObjectString, BMXNetInterface telegramDeliverer, NewTelegramListener tl) throws IllegalAddressException
	{
		// Validated here, and stringToIntAddress validates again with its own patterns.
		if(!EIBAddressObject2.isValidAddressObjectString(dpAddressObjectString))
			throw new IllegalAddressException(dpAddressObjectString+" is an invalid EIB Communication Object!");

		addressString = dpAddressObjectString;
		this.addresses = stringToIntAddress(dpAddressObjectString);
		this.telegramDeliverer = telegramDeliverer;

		if(tl != null)
			telegramListener.add(tl);
	}
	
	// --------------------------------------------------------------------

	public void addTelegramListener(NewTelegramListener tl)
	{
		if(tl != null)
			telegramListener.add(tl);
	}

	public void removeTelegramListener(NewTelegramListener tl)
	{
			telegramListener.remove(tl);
	}

	// --------------------------------------------------------------------

	public String toString()
	{
		return addressString;
	}

	// --------------------------------------------------------------------

	public int getSendAddress()
	{
		// The first address in the string is used for sending; ArrayList throws if the list is
		// empty.
		return addresses.get(0);
	}
	
	public int[] getArray()
	{
		// Always five slots. Unused ones stay 0, and addresses past the fifth are left out.
		int[] ret = new int[5];
		for(int i=0;i<addresses.size() && i < ret.length;i++)
			ret[i] = addresses.get(i);
		
		return ret;
	}
	
	// --------------------------------------------------------------------	
	
	/**
	 * Diese Funktion uebergibt Telegramme, die auf das aktuelle CO passen.
	 * Sie sollte nur von der Empfangsklasse mit den empfangenen Telegrammen aufgerufen werden.
	 * @param telegram
	 * @param forwardIfNew
	 */
	public void getTelegram(BMXTelegram telegram, boolean forwardIfNew)
	{
		// Returns at once on null, so callers may pass a lookup result unchecked.
		if(telegram == null)
			return;
		
		for(int addr : addresses)
		{
			// A duplicate address in the list cannot forward the same telegram twice, since the
			// second match finds an equal date.
			if(telegram.getAddress() == addr)
			{
				// Liegt bereits ein gleich altes oder neueres Telegramm vor, mach nix.
				if(lastTelegram != null && lastTelegram.getDate() >= telegram.getDate())
					continue;
				
				// Stored before the status filter, so a telegram with any status function becomes
				// the last telegram even when it is not forwarded.
				lastTelegram = telegram;

				// Nur bestimmte Statusfunktionen werden weitergeleitet
				int status = telegram.getStatusFunction(); 
				if(status == BMXTelegram.TYPE_INT_ANTWORT
						|| status == BMXTelegram.TYPE_INT_SCHALT 
						|| status == BMXTelegram.TYPE_EXT_ANTWORT
						|| status == BMXTelegram.TYPE_EXT_SCHALT)
				{
					// Listeners get the stored telegram and this object as the source.
					if(forwardIfNew)
					{
						for(NewTelegramListener tl : telegramListener)
							tl.newTelegramDataReceived(lastTelegram, this);
					}
				}
			}
		}
	}
	
	// --------------------------------------------------------------------

	public BMXTelegram getLastTelegram()
	{
		// Queries the deliverer for every address with forwarding off, so listeners are not
		// notified. The newest telegram by date wins.
		for(Integer i : addresses)
			getTelegram(telegramDeliverer.getTelegramForAddress(i), false);
		
		return lastTelegram;
	}
	
	// ####################################################################################
	//
	// hier wird ein String in seine Int-Adressen zerlegt
	//
	// ####################################################################################
	
	public static ArrayList<Integer> stringToIntAddress(String dpAddressObjectString) throws IllegalAddressException
	{
		// A string can match at most one pattern (two parts versus three). l2 also decides how
		// each part is decoded below.
		boolean l2 = Pattern.matches("\\A(\\d{1,2}\\/\\d{1,4}(\\((\\d{1,2}\\/\\d{1,4},){0,3}\\d{1,2}\\/\\d{1,4}\\)){0,1}){0,1}\\Z",dpAddressObjectString);
		boolean l3 = Pattern.matches("\\A\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}(\\((\\d{1,2}\\/\\d{1,2}\\/\\d{1,3},){0,3}\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}\\)){0,1}\\Z",dpAddressObjectString);

		if(!(l2||l3))
			throw new IllegalAddressException("The address is invalid!");
		
		ArrayList<Integer> addresses = new ArrayList<Integer>();
		
		if(dpAddressObjectString.endsWith(")"))
		{
			// "1/2(1/3,1/4)" becomes "1/2,1/3,1/4".
			dpAddressObjectString = dpAddressObjectString.replace('(',',');
			dpAddressObjectString = dpAddressObjectString.substring(0, dpAddressObjectString.length()-1);
		}
		StringTokenizer st1 = new StringTokenizer(dpAddressObjectString,",");
		while(st1.hasMoreElements())
		{
			StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"/");
			// Example: "1/3" gives 1*2048 + 3 = 2051; "1/2/3" gives 1*2048 + 2*256 + 3 = 2563.
			if(l2)
				addresses.add(new Integer(((Integer.parseInt(st2.nextToken())&0x1f)<<11)  |
										  (Integer.parseInt(st2.nextToken())&0x7ff)));
			else
				addresses.add(new Integer(((Integer.parseInt(st2.nextToken())&0x1f)<<11)  |
						                  ((Integer.parseInt(st2.nextToken()) & 0x7)<<8)    |
 						                  (Integer.parseInt(st2.nextToken()) & 0xff)));
		}
		
		return addresses;
	}
}
