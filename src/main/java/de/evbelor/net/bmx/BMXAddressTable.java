/*
 * Caches the most recent telegram for each group address and records whether the BMX has finished
 * sending its address table. BMXConnection fills it from table entries and live telegrams and sets
 * the completed flag when the end marker arrives.
 */
package de.evbelor.net.bmx;

import de.pelravan.globals.bmx.BMXTelegram;
import de.evbelor.net.bmx.interfaces.IBMXConnection;

import java.util.HashMap;

public class BMXAddressTable {

	/**
	 * Keyed by group address, so a later telegram for the same address replaces the earlier one.
	 */
	private HashMap<Integer,BMXTelegram> status = new HashMap<Integer, BMXTelegram>(65535);   // ga, telegram
	private boolean completed = false;
	private IBMXConnection con;

	public BMXAddressTable(IBMXConnection con) {
		this.con = con;
	}


	public BMXTelegram[] getCompleteTable() {
		return status.values().toArray(new BMXTelegram[status.size()]);
	}


	public void insertTelegram(BMXTelegram t) {
		// Rejects only the all-zero telegram (address 0 and date 0), which BMXConnection uses as
		// the table's end marker.
		if (t.getAddress() !=0 || t.getDate() != 0)
			status.put(t.getAddress(), t);
	}


	public void addressTableCompleted() {
		completed = true;
	}


	public BMXTelegram getTelegramForAddress(int address) {
		return status.get(address);
	}


	public boolean isCompleted() {
		return completed;
	}

}
