/*
 * Declares every event a BMX connection reports: the connection lifecycle from opening through
 * interruption, loss and reconnecting, received telegrams and trace lists, address-table progress
 * and completion, automation possibilities, lists and items, configuration and crypto data,
 * one-wire device queries, astro functions and the bytes sent. Because it extends EventListener,
 * it fits a standard listener list. An implementer must provide all of these methods.
 */
package de.evbelor.net.bmx.interfaces;

import java.util.EventListener;

import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.LibID;

/**
 * Callbacks of a BMX connection. BMXListenerAdapter has an empty version of each.
 */
public interface IBMXListener extends EventListener {

	public void onlineFailed(Exception e);
	public void getSystem(int sysID, String version);
	public void socketDisconnectionFailed(Exception e);
	public void socketConnectionInterrupted();
	public void socketConnectionLost();
	public void socketReconnecting();
	public void socketConnectionOpened();
	public void socketConnectionEstablished();
	public void getTelegram(BMXTelegram telegram);
	public void addressTableCompleted();
	public void addressTableStatus(int countAct, int countMax);
	public void getAutoPossibility(LibID libID, String properties);
	public void getAutoListe(BMXBasicJobData basedata);
	public void getAutoItem(BMXJobData data);
	/**
	 * The add, delete and store callbacks share one signature: the raw bytes and an automation id
	 * string.
	 */
	public void addAutoItem(byte[] bs, String newAutoId);
	public void deleteAutoItem(byte[] bs, String newAutoId);
	public void storeAutoItem(byte[] bs, String newAutoId);
	public void changeAutoItem();
	public void setConfig(byte[] data, int confPos);
	public void getCrypto(byte[] data);
	public void getTraceListeFiltered(short address, BMXTelegram telegram);
	public void getTraceListe(BMXTelegram telegram);
	public void rapData(int registerID);
	public void oneWireQueryDevices(String[] onewireIDs);
	public void getAstroFunc(short pNum, int value, String name);
	public void sentBMXData(byte[] data);
}
