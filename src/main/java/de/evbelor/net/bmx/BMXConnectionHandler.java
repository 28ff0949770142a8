/*
 * Tracks which callers want the BMX connection offline, connected or online, and drives the
 * connection to the highest level any of them requests. Socket opening and closing go through
 * setConnectionState, and the online flag goes through setConnectionOnline; each updates status
 * only when the connection call returns true. Received telegrams go to the registered EIB address
 * objects through an array snapshot, which is rebuilt whenever an object is added or removed. The
 * job container is created on first use and initialised each time the socket opens.
 */
package de.evbelor.net.bmx;

import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.evbelor.net.bmx.jobs.BMXJobContainer;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class BMXConnectionHandler {
	public static final int STATUS_OFFLINE = 0;
	public static final int STATUS_CONNECTED = 1;
	public static final int STATUS_ONLINE = 2;

	public static final int ERRORCODE_NONE = 0;
	private BMXConnection con;
	private int status = STATUS_OFFLINE;
	private BMXJobContainer jobContainer;

	/**
	 * Requested level per caller; callers asking for STATUS_OFFLINE are removed rather than
	 * stored, so an empty map means offline.
	 */
	private HashMap<Object, Integer> objectStatusMap = new HashMap<Object, Integer>();


	private ArrayList<EIBAddressObject2> addressObjects = new ArrayList<EIBAddressObject2>();
	/**
	 * Copy of addressObjects that the telegram callback iterates, so the list can change without
	 * disturbing a dispatch already in progress.
	 */
	private EIBAddressObject2[] addressObjectArray = new EIBAddressObject2[0];

	public BMXConnectionHandler(BMXConnection con, int timeout){

		this.con = con;

		con.addBMXListener(new BMXListenerAdapter(){

			public void getTelegram(BMXTelegram t){
				try {
					for (EIBAddressObject2 ao : addressObjectArray) {
						ao.newTelegram(t);
					}
				} catch (ConcurrentModificationException e) {
					System.out.println("AddressObjects changed");
				}
			}
		});

	}

	public BMXJobContainer getBMXJobContainer() {
		if (jobContainer == null) {
			jobContainer = new BMXJobContainer(this);
		}
		return jobContainer;
	}

	public BMXConnection getBMXConnection() {
		return con;
	}

	public void dispose() {
		System.out.println("disposing BMX connection");
		setConnectionState(false, true);
	}


	/**
	 * Records this caller's request, takes the maximum over all requests and steps from the
	 * current status to it, e.g. A wants ONLINE and B wants CONNECTED gives ONLINE; when A then
	 * asks for OFFLINE the maximum drops to CONNECTED, so only the online flag is cleared and the
	 * socket stays open. Every path returns ERRORCODE_NONE.
	 */
	public int setConnectionStatus(Object obj, int reqStatus, boolean blockUntilSuccess) {
		if (reqStatus == STATUS_OFFLINE) {
			objectStatusMap.remove(obj);
		} else {
			objectStatusMap.put(obj, reqStatus);
		}
		int newStatus = STATUS_OFFLINE;
		for (int s : objectStatusMap.values()) {
			newStatus = Math.max(newStatus, s);
		}
		if (newStatus == status) {
			return ERRORCODE_NONE;
		}
		switch (newStatus) {
		case STATUS_OFFLINE: {
			switch (status) {
			case STATUS_ONLINE:
				setConnectionOnline(false);
				try {
					// Leaves 50 ms between going offline and closing the socket; an interrupt only
					// skips the wait.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// falls through to close the socket
			case STATUS_CONNECTED:
				setConnectionState(false, blockUntilSuccess);
				break;
			default:
				return ERRORCODE_NONE;
			}

			break;
		}
		case STATUS_CONNECTED:
			if (status == STATUS_ONLINE) {
				setConnectionOnline(false);
			}
			if (status == STATUS_OFFLINE) {
				setConnectionState(true, blockUntilSuccess);
			}
			break;
		case STATUS_ONLINE: {
			switch (status) {
			case STATUS_OFFLINE:
				setConnectionState(true, blockUntilSuccess);
				break;
			case STATUS_CONNECTED:
				break;
			default:
				return ERRORCODE_NONE;
			}
			setConnectionOnline(true);
			break;
		}
		}
		return ERRORCODE_NONE;
	}

	private boolean setConnectionState(boolean state, boolean blockUntilSuccess){
		if(state){
			boolean ret = con.openSocket(blockUntilSuccess);
			if(ret){
				// Job container setup runs on every successful open, so a reopened socket gets a
				// fresh init.
				getBMXJobContainer().init();
				status = STATUS_CONNECTED;
			}

			return ret;
		}
		boolean ret = con.closeSocket();
		if(ret){
			status = STATUS_OFFLINE;
		}
		return ret;
	}

	private boolean setConnectionOnline(boolean online){
		boolean ret = con.setOnline(online);
		if(ret){
			if(online){
				con.enableAdressTable();
			}
			// Going offline leaves the socket open, so the status falls back to CONNECTED rather
			// than OFFLINE.
			status = online?STATUS_ONLINE:STATUS_CONNECTED;
		}
		return ret;
	}


	public void addAddressObjectAsListener(EIBAddressObject2 ao){
		if(addressObjects.contains(ao) == false){
			addressObjects.add(ao);
			// Replays the connection's stored telegram for each of the new object's addresses, so
			// it starts with current values instead of waiting for the next telegram.
			addressObjectArray = addressObjects.toArray(new EIBAddressObject2[addressObjects.size()]);
			setLatestTelegram(ao);
		}
	}

	public void setLatestTelegram(EIBAddressObject2 ao){
		for (int i = 0; i < ao.getAddressCount(); i++) {
			ao.newTelegram(getBMXConnection().getTelegramForAddress(ao.getAddress(i).getIntAddress()));
		}
	}

	public void removeAddressObjectAsListener(EIBAddressObject2 ao){
		addressObjects.remove(ao);
		addressObjectArray = addressObjects.toArray(new EIBAddressObject2[addressObjects.size()]);
	}


	public void sendPacket(byte[] b){
		if(b==null){
			return;
		}
		con.sendPacket(b);
	}

	public void initialize(EIBAddressObject2 ao){
		byte[] b = ao.getInitializationPackage();
		if(b != null){
			sendPacket(b);
		}else{
			System.out.println("Failed to initialize EIBAddressObject2 (Adress is missing or wrong formatted)!");
		}
	}

	/**
	 * Acts on the connection directly and leaves status and the per-caller requests untouched.
	 */
	public void closeConnection() {
		if (con.isConnected()) {
			con.setOnline(false);
			con.closeSocket();
		}

	}
}
