/*
 * Maintains one client connection to a BMX interface. openSocket starts a BMXConnectionThread and
 * sends identification and optional login packets; parsePacket decodes each incoming frame by the
 * 16-bit command in bytes 2 and 3 and passes the result to every registered IBMXListener.
 * setOnline must be called with true before enableAdressTable, whose replies and later live
 * telegrams fill a BMXAddressTable. When the peer disconnects, socketConnectionInterrupted starts
 * a background thread that reconnects, goes online again and requests the table again. Every
 * non-null packet passed to sendPacket is also reported to listeners through sentBMXData.
 */
package de.evbelor.net.bmx;

import de.pelravan.globals.HexUtils;
import de.pelravan.globals.bmx.BMXNetInterface;
import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.utils.ByteConv;
import de.pelravan.globals.utils.ParserInterface;
import de.evbelor.net.bmx.interfaces.IBMXConnection;
import de.evbelor.net.bmx.interfaces.IBMXListener;

import java.util.Date;

import javax.swing.event.EventListenerList;

/**
 * Hauptklasse fuer eine Verbindung zu einer BMX-Schnittstelle
 */
public class BMXConnection implements IBMXConnection, BMXNetInterface {

	public static int PING_DELAY = 15000;
	public static int SOCKET_TIMEOUT = 30000;   // 30 Sekunden Timeout
	/**
	 * Milliseconds to wait between reconnect attempts in socketConnectionInterrupted; the log
	 * message divides it by 1000, so 10000 prints as 10 seconds.
	 */
	public static int RECONNECT_TIME = 10000;   // reconnecting after ...

	protected String hostname;
	protected int port;
	protected String clientname;
	protected int loginType;
	protected String loginId;
	/**
	 * Local flag set only by setOnline; it is not confirmed by any reply from the BMX.
	 */
	protected boolean online = false;
	/**
	 * Kept across reconnects so that openSocket can send the EnOcean connect packet again on each
	 * new socket.
	 */
	protected boolean enocean_online = false;
	/**
	 * Null until the first openSocket; each openSocket call replaces it with a new thread.
	 */
	protected BMXConnectionThread con;
	/**
	 * Null until enableAdressTable; most users of it check for null first.
	 */
	protected BMXAddressTable addressTable;
	protected ParserInterface enOceanParser;
	protected ParserInterface udpParser;
	/**
	 * This and the next three fields are filled only from BMX_Identification replies in
	 * parsePacket, so they stay null or 0.0 until the server answers.
	 */
	private String serverName;
	private String serverVersion;
	private String protocol;
	private double protocolVersion;

	protected EventListenerList bmxListeners = new EventListenerList();


	/**
	 * Erstellt eine BMXConnection, die sich mit einem BMX verbindet
	 *
	 * @param hostname
	 * @param port
	 * @param clientname
	 */
	public BMXConnection(String hostname, int port, String clientname, int loginType, String loginId) {
		// Only stores the settings; no connection is made until openSocket is called.
		this.hostname = hostname;
		this.port = port;
		this.clientname = clientname;
		this.loginType = loginType;
		this.loginId = loginId;
	}


	/**
	 * some bmx data is transfered in nested container
	 * within this you can change the parser to use with this container
	 *
	 * @param enOceanParser
	 */
	public void setEnOceanParser(ParserInterface enOceanParser) {
		// Only BMX_EnOcean frames of subcommand RAW_FROM_ENOCEAN reach this parser, as the whole
		// frame with offset 9.
		this.enOceanParser = enOceanParser;
	}


	public void setUDPMonitorParser(ParserInterface udpParser) {
		// Receives whole BMX_UDPMonitor live-data frames with offset 20; other UDP subcommands are
		// dropped.
		this.udpParser = udpParser;
	}


	/**
	 * is the bmxconnection set to active?
	 *
	 * @return boolean
	 */
	public boolean isOnline() {
		return online;
	}


	public boolean isConnected() {
		if (con == null)
			return false;
		// Reports whether the connection thread is running, which is independent of the online
		// flag.
		return con.isAlive();
	}


	public boolean getEnOceanStatus() {
		return this.enocean_online;
	}


	public void setEnOceanOnline(boolean enocean_online) {
		// Returning early keeps repeated calls from sending duplicate connect or disconnect
		// packets.
		if (this.enocean_online == enocean_online)
			return; // nothing to do
		this.enocean_online = enocean_online;
		// Without a connection thread, sendPacket only notifies listeners; the flag is still kept,
		// so openSocket sends the connect packet later.
		if (enocean_online)
			sendPacket(BMXPackets.constructEnOcean(BMXPackets.BMX_EnOcean_RAW_CONNECT, new byte[]{})); // enable
		else
			sendPacket(BMXPackets.constructEnOcean(BMXPackets.BMX_EnOcean_RAW_DISCONNECT, new byte[]{})); // disable
	}


	// -----------------------------------------------------
	// 		ADDRESS TABLE AREA START

	/**
	 * Tells the application to build the Addresstable for read and write.
	 * This will result in a increasing usage of cpu and memory depending on an
	 * installation and usage size. i.e. if the enabling of the addresstable is done but
	 * no group address is send often, this wont result in increasing
	 * resource usage because the telegrams wont be cached in any way
	 *
	 * @throws IllegalStateException
	 */
	public void enableAdressTable() throws IllegalStateException {
		// Checks only the local online flag set by setOnline.
		if (isOnline() == false)
			throw new IllegalStateException("Socket must be set online first! (BMXConnection.setOnline(true)");
		System.out.println("requesting address table");
		// Each call starts with a new, empty table and discards any earlier one.
		this.addressTable = new BMXAddressTable(this);
		// Replies arrive as BMX_GetTeleTable frames and are handled in parsePacket.
		sendPacket(BMXPackets.constructGetTeleTabelle());
	}


	/**
	 * getAddressTable
	 */
	public BMXAddressTable getAddressTable() {
		return this.addressTable;
	}


	public boolean addressTableEnabled() {
		if (this.addressTable != null)
			return true;
		return false;
	}


	/**
	 * Adresstabelle komplett?
	 *
	 * @return boolean
	 */
	public boolean addressTableIsCompleted() {
		// Requires enableAdressTable to have run first; while addressTable is null, this
		// dereference throws NullPointerException.
		return this.addressTable.isCompleted();
	}
	// ADDRESS TABLE AREA END
	// -----------------------------------------------------


	// -----------------------------------------------------
	// BMX LISTENER AREA START

	/**
	 * supports BMX Listeners
	 * Daten vom BMX werden an alle angemeldeten IBMXListener ausgesendet
	 *
	 * @param listener
	 */
	public void addBMXListener(IBMXListener listener) {
		// EventListenerList does not reject duplicates, so a listener that is added twice is
		// notified twice.
		bmxListeners.add(IBMXListener.class, listener);
	}


	public void removeBMXListener(IBMXListener listener) {
		bmxListeners.remove(IBMXListener.class, listener);
	}
	// BMX LISTENER AREA END
	// -----------------------------------------------------


	@Override
	public void parsePacket(byte[] befehl, int length) {

		// Little-endian command number: befehl[2]=0x05 and befehl[3]=0x01 give 0x0105 = 261.
		int nr = (befehl[2] & 0xFF) | ((befehl[3] & 0xFF) << 8);

		switch (nr) {
			case BMXPackets.BMX_BusOffline: // bus offline
				System.err.println("Bus offline");
				break;

			case BMXPackets.BMX_Telegram: // telegram
				// A live telegram goes to listeners first and is then cached in the address table,
				// if one is enabled.
				sendTelegramToListeners(new BMXTelegram(befehl));
				break;

			case BMXPackets.BMX_BusOnline:
				break;

			case BMXPackets.BMX_Ping: // ping
				System.err.println("got ping... sending pong");
				sendPacket(BMXPackets.constructPongPacket());
				break;

			case BMXPackets.BMX_Pong: // pong
				System.err.println("got pong...");
				break;

			case BMXPackets.BMX_Disconnect: // disconnect
				System.out.println("Got disconnect. Authentication not yet enabled?");
				// Closing first sends the offline and disconnect packets through setOnline(false);
				// the next call then starts the reconnect thread.
				closeSocket();
				socketConnectionInterrupted();
				break;

			case BMXPackets.BMX_Identification: { // server info
				// The payload is taken from byte 8 up to, but not including, the final byte: a
				// 20-byte frame gives 11 bytes. Byte 4 selects which identification field it
				// fills.
				byte[] data = new byte[length-9];
				System.arraycopy(befehl, 8, data, 0, length-9);
				switch (befehl[4]) {
					case BMXPackets.IDENTIFICATION_NAME:
						serverName = new String(data);
						break;
					case BMXPackets.IDENTIFICATION_VERSION:
						serverVersion = new String(data);
						break;
					case BMXPackets.IDENTIFICATION_PROTOCOL:
						protocol = new String(data);
						break;
					case BMXPackets.IDENTIFICATION_PROTOCOLVERSION:
						// The text is trimmed before parsing; non-numeric text throws
						// NumberFormatException out of parsePacket.
						protocolVersion = Double.parseDouble(new String(data).trim());
						break;
					default:
						break;
				}
			}
			break;

			case BMXPackets.BMX_GetTeleTable: { // address table entry
				BMXTelegram telegram = new BMXTelegram(befehl, true);
				// An entry with both address and date zero marks the end of the table.
				if (telegram.getAddress() == 0 && telegram.getDate() == 0.0) {
					// The table's flag is set before listeners are told, so they already see
					// isCompleted() as true.
					if (addressTable != null)
						addressTable.addressTableCompleted();
					addressTableCompleted();
				}
				else {
					if (addressTable != null)
						addressTable.insertTelegram(telegram);
				}
				// Entries reach the table a second time through sendTelegramToListeners under the
				// same key, so the map still holds one copy. The end marker is rejected by
				// insertTelegram but still reaches listeners.
				sendTelegramToListeners(telegram);
			}
			break;

			case BMXPackets.BMX_GetSystem: {
				// The index is the 4-byte value at offset 4. The text is read from byte 8 until a
				// zero byte or index 255, so bytes 'a','b',0 give "ab".
				int index = ByteConv.byte2long(befehl, 4);
				StringBuffer sb = new StringBuffer();
				for (int i = 8; i < 255; i++) {
					if (befehl[i] == 0)
						break;
					sb.append((char) befehl[i]);
				}
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.getSystem(index, sb.toString());
				}
			}
			break;

			case BMXPackets.BMX_TraceListe: { // trace list
				BMXTelegram telegram = new BMXTelegram(befehl, true);
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.getTraceListe(telegram);
				}
			}
			break;

			case BMXPackets.BMX_RAPdata: {
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					// Only byte 4 of the frame is forwarded.
					bmxListener.rapData(befehl[4]);
				}
			}
			break;

			case BMXPackets.BMX_Config: {
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					// The whole frame and its length are forwarded unparsed.
					bmxListener.setConfig(befehl, length);
				}
			}
			break;

			case BMXPackets.BMX_Crypto: {
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.getCrypto(befehl);
				}
			}
			break;

			case BMXPackets.BMX_TraceListeFiltered: { // filtered trace list
				// The request id is a little-endian 16-bit value in bytes 4 and 5. The telegram
				// starts at byte 38, and its size comes from the array length rather than from
				// length.
				short reqID = (short) ((befehl[4] & 0xFF) | ((befehl[5] & 0xFF) << 8));
				byte[] tele = new byte[befehl.length - 38];
				System.arraycopy(befehl, 38, tele, 0, tele.length);
				BMXTelegram t = new BMXTelegram(tele, true);
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.getTraceListeFiltered(reqID, t);
				}
			}
			break;

			case BMXPackets.BMX_AstroFunction: { // astro function answer
				// The text from byte 8 is expected to be "<id> <value>", so "12 06:45" gives reqId
				// 12 and value "06:45". Any other number of parts is ignored.
				String ret = ByteConv.byte2string(befehl, 8, befehl.length - 8);
				String[] idVal = ret.split(" ");
				if (idVal.length == 2) {
					short reqId = Short.parseShort(idVal[0]);
					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						// befehl[2] is the low byte of the command number already decoded above.
						bmxListener.getAstroFunc(reqId, befehl[2], idVal[1]);
					}
				}
			}
			break;

			case BMXPackets.BMX_GetParameter:
				System.out.println("ANSWER TO GETPARAMETER");
				break;

			case BMXPackets.BMX_AutoPossibility: {
				byte[] libIdBuffer = new byte[4];
				// The LibID comes from bytes 4 to 7. The name runs from byte 8 to just before the
				// final byte.
				System.arraycopy(befehl, 4, libIdBuffer, 0, 4);
				byte[] nameBuffer = new byte[befehl.length - 9];
				System.arraycopy(befehl, 8, nameBuffer, 0, befehl.length - 9);
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.getAutoPossibility(new LibID(libIdBuffer), new String(nameBuffer));
				}
			}
			break;
			case BMXPackets.BMX_AutoListe: {

				// The job data starts at byte 2, so it includes the two command bytes. Jobs whose
				// LibID comes back null are not passed on.
				byte[] buffer = new byte[befehl.length - 2];
				System.arraycopy(befehl, 2, buffer, 0, buffer.length);
				BMXBasicJobData job = new BMXBasicJobData(buffer);
				if(job.getLibID() != null) {
					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						bmxListener.getAutoListe(job);
					}

				}

			}
			break;

			case BMXPackets.BMX_GetAutoItem: {
				// A frame of exactly 4 bytes gives an empty buffer, and no listener is called.
				byte[] jobBuffer = new byte[befehl.length - 4];
				System.arraycopy(befehl, 4, jobBuffer, 0, jobBuffer.length);

				if (jobBuffer.length == 0) {
					// nothing to parse
				}
				else {
					BMXJobData bmxElement = new BMXJobData(jobBuffer);
					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						bmxListener.getAutoItem(bmxElement);
					}
				}
			}
			break;

			case BMXPackets.BMX_StoreAutoItem: {
				byte[] indexBuffer = new byte[4];
				// The 4 index bytes are passed raw, without conversion. The Add and Delete cases
				// below use the same layout.
				System.arraycopy(befehl, 4, indexBuffer, 0, 4);
				byte[] nameBuffer = new byte[befehl.length - 9];
				System.arraycopy(befehl, 8, nameBuffer, 0, befehl.length - 9);
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.storeAutoItem(indexBuffer, new String(nameBuffer));
				}
			}
			break;

			case BMXPackets.BMX_AddAutoItem: {
				byte[] indexBuffer = new byte[4];
				System.arraycopy(befehl, 4, indexBuffer, 0, 4);
				byte[] nameBuffer = new byte[befehl.length - 9];
				System.arraycopy(befehl, 8, nameBuffer, 0, befehl.length - 9);
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.addAutoItem(indexBuffer, new String(nameBuffer));
				}
			}
			break;

			case BMXPackets.BMX_DeleteAutoItem: {
				byte[] indexBuffer = new byte[4];
				System.arraycopy(befehl, 4, indexBuffer, 0, 4);
				byte[] nameBuffer = new byte[befehl.length - 9];
				System.arraycopy(befehl, 8, nameBuffer, 0, befehl.length - 9);
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.deleteAutoItem(indexBuffer, new String(nameBuffer));
				}
			}
			break;

			case BMXPackets.BMX_ChangeAutoItem: {
				for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
					bmxListener.changeAutoItem();
				}
			}
			break;

			case BMXPackets.BMX_UDPMonitor: { // udp data
				if (udpParser != null) {
					// The subcommand is in bytes 4 and 5; only live data is parsed, and parsing
					// starts at offset 20.
					int udpcmd = (befehl[4] & 0xFF) | ((befehl[5] & 0xFF) << 8);
					if (udpcmd == BMXPackets.BMX_UDPMonitor_TYPE_LIVE_DATA) {
						// data pointer for interface parser
						udpParser.parse(befehl, 20);
					}
				}
			}
			break;

			case BMXPackets.BMX_EnOcean: { // enocean data
				if (enOceanParser != null) {
					// Same subcommand layout as the UDP case; the EnOcean payload starts at offset
					// 9.
					int eocmd = (befehl[4] & 0xFF) | ((befehl[5] & 0xFF) << 8);
					if (eocmd == BMXPackets.BMX_EnOcean_RAW_FROM_ENOCEAN) {
						// data pointer for interface parser
						enOceanParser.parse(befehl, 9);
					}
				}
			}
			break;

			case BMXPackets.BMX_OneWire: { // 1wire data
				int owcmd = (befehl[4] & 0xFF) | ((befehl[5] & 0xFF) << 8);
				if (owcmd == BMXPackets.BMX_OneWire_QUERY_DEVICES) {
					// Layout: a 4-byte time at offset 6, a 4-byte device count at offset 10, then
					// 7 bytes per device from offset 14.
					int ptr = 6;
					int time = ByteConv.byte2long(befehl, ptr);
					ptr += 4;
					int devCount = ByteConv.byte2long(befehl, ptr);
					ptr += 4;
					System.out.println("1Wire Device Count: " + devCount + " (time: " + time + ")");
					// Each device needs 7 bytes. A 35-byte frame leaves 21 bytes after offset 14,
					// so at most 3 devices are allowed. A negative or larger count is logged and
					// leaves the switch without notifying anyone.
					if (devCount < 0 || devCount > (befehl.length - ptr) / 7) {
						System.out.println("1Wire Device Count does not match packet length: " + befehl.length);
						break;
					}
					String[] devs = new String[devCount];
					for (int i = 0; i < devCount; i++) {
						// Each record is one flag byte, one family byte and six ID bytes. The
						// family and ID are formatted by HexUtils.bytesToHex and joined with a
						// dot.
						int flags = befehl[ptr++] & 0xFF;
						devs[i] = HexUtils.bytesToHex(befehl, ptr++, 1) + "." + HexUtils.bytesToHex(befehl, ptr, 6);
						ptr += 6;
					}
					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						bmxListener.oneWireQueryDevices(devs);
					}
				}

			}
			break;

			default:
				// Unknown commands are only logged; the frame is not passed to listeners.
				System.out.println("Unbekanntes Datenpaket angekommen: Befehl: " + nr + " L\u00e4nge: " + length);
				break;
		}
	}


	/**
	 * Baut die SOCKET Verbindung auf
	 *
	 * @return boolean
	 */
	@Override
	public boolean openSocket() {
		System.out.println("creating bmx connection to " + hostname + ":" + port);
		// A new thread object is created on every attempt, including failed ones.
		con = new BMXConnectionThread(this);
		boolean ret = con.openSocket(hostname, port);

		if (ret) {
			// All four identification packets carry clientname as their payload.
			sendPacket(BMXPackets.constructBMXIdentification(BMXPackets.IDENTIFICATION_NAME, clientname));
			sendPacket(BMXPackets.constructBMXIdentification(BMXPackets.IDENTIFICATION_VERSION, clientname));
			sendPacket(BMXPackets.constructBMXIdentification(BMXPackets.IDENTIFICATION_PROTOCOL, clientname));
			sendPacket(BMXPackets.constructBMXIdentification(BMXPackets.IDENTIFICATION_PROTOCOLVERSION, clientname));
			if (this.enocean_online)
				sendPacket(BMXPackets.constructEnOcean(BMXPackets.BMX_EnOcean_RAW_CONNECT, new byte[]{})); // enable
			// Authentication is needed
			if (loginType != 0) {
				sendPacket(BMXPackets.constructAuthPacket(this.loginType, this.loginId));
			}
			// Listeners hear of the opening only after a successful connect and after the setup
			// packets are queued.
			for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
				bmxListener.socketConnectionOpened();
			}
		}
		return ret;
	}

	public boolean openSocket(boolean blockUntilSuccess) {
		if (blockUntilSuccess) {
			// Retries every 10 seconds; this wait is hard-coded rather than taken from
			// RECONNECT_TIME. An interrupted sleep ends the loop with false.
			while (!openSocket()) {
				// retry until the socket is open
				try {
					Thread.sleep(10000L);
				}
				catch (InterruptedException e) {
					return false;
				}

			}

			return true;
		}
		else {
			return openSocket();
		}

	}


	/**
	 * set the BMXConnection to active or passive
	 *
	 * @param state
	 * @return boolean
	 */
	public boolean setOnline(boolean state) {
		// arg already set
		if (state && this.online == true)
			for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
				bmxListener.onlineFailed(new BMXException("BMXConnection is already online!"));
			}
		if (state == false && this.online == false)
			for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
				bmxListener.onlineFailed(new BMXException("BMXConnection is already offline!"));
			}

		if (state == true) {
			// set online
			sendPacket(BMXPackets.constructOnlinePacket(clientname));
			this.online = true;
		}
		else {
			// set offline!
			sendPacket(BMXPackets.constructOfflinePacket());
			sendPacket(BMXPackets.constructDisconnectPacket());
			this.online = false;
		}
		try {
			// A 20 ms pause follows every state change; an interrupt only cuts it short, and the
			// result is still true.
			Thread.sleep(20);
		}
		catch (InterruptedException ex) {
		}
		return true;
	}


	/**
	 * @see de.evbelor.net.bmx.interfaces.IBMXConnection#socketConnectionInterrupted()
	 */
	@Override
	public void socketConnectionInterrupted() {
		// Called from parsePacket's BMX_Disconnect case after the socket is closed.
		for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
			bmxListener.socketConnectionLost();
		}
		System.out.println("BMXConnection lost... trying to reconnect.");
		// reconnect in a new thread
		new Thread(this.getClass().getName()) {
			public void run() {
				// reconnect socket and set online state
				do {
					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						bmxListener.socketConnectionLost();
					}
					System.out.println(new Date() + " reconnect to " + hostname + " failed. Trying again in " + (RECONNECT_TIME / 1000) + " seconds.");
					try {
						Thread.sleep(RECONNECT_TIME);
					}
					catch (InterruptedException ex) {
					}

					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						bmxListener.socketReconnecting();
					}

				}
				while (!isInterrupted() && !openSocket(true));

				// reconnected to bmx
				if (!isInterrupted() && con.isAlive()) {
					setOnline(true);
					// request the address table again
					sendPacket(BMXPackets.constructGetTeleTabelle());
					for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
						bmxListener.socketConnectionEstablished();
					}
				}
			}
		}.start();
	}


	/**
	 * closes the bmx socket
	 */
	public boolean closeSocket() {
		System.out.println("closing bmx socket");
		// setOnline(false) runs first so the offline and disconnect packets go out before the
		// socket closes.
		if (this.con != null) {
			this.setOnline(false);
			this.con.closeSocket();
		}
		// Without a connection thread nothing changes, and the result simply reflects the current
		// online flag.
		return !this.online;
	}


	/**
	 * sends a packet to the bmx
	 *
	 * @param befehl
	 */
	public void sendPacket(byte[] befehl) {
		// A null packet is dropped before listeners hear of it.
		if (befehl == null)
			return;
		if (this.con != null)
			this.con.sendPacket(befehl);
		// Listeners are notified even without a connection thread, so sentBMXData does not prove
		// that the packet was transmitted.
		for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
			bmxListener.sentBMXData(befehl);
		}
	}


	/**
	 * getTelegramForAddress
	 *
	 * @return BMXTelegram
	 */
	public BMXTelegram getTelegramForAddress(int address) {
		// Returns null when no table is enabled or no telegram has been seen for that address.
		return (addressTable == null ? null : addressTable.getTelegramForAddress(address));
	}


	/**
	 * sends a telegram to all listeners and inserts it into the addresstable
	 *
	 * @param t
	 */
	private void sendTelegramToListeners(BMXTelegram t) {
		// Listeners are notified before the telegram is cached in the table.
		for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
			bmxListener.getTelegram(t);
		}

		if (addressTable != null)
			addressTable.insertTelegram(t);
	}


	/**
	 * Receiving status of receive of addresstable from the server.
	 * Do no working adjustments with this. Use addressTableIsCompleted instead.
	 *
	 * @param received amount of receibed telegrams from server
	 * @param all      amount to be received from server
	 */
	@Override
	public void sendAddressTableStatus(int received, int all) {
		// The counts are only forwarded to listeners; completion is decided by the end marker in
		// parsePacket.
		for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
			bmxListener.addressTableStatus(received, all);
		}
	}


	/**
	 * Fired after the addresstable is completely filled with all telegrams.
	 */
	@Override
	public void addressTableCompleted() {
		for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
			bmxListener.addressTableCompleted();
		}
	}


	/**
	 * error within closing the socket
	 *
	 * @param e
	 */
	@Override
	public void socketDisconnectionFailed(Exception e) {
		for (IBMXListener bmxListener : bmxListeners.getListeners(IBMXListener.class)) {
			bmxListener.socketDisconnectionFailed(e);
		}
		// The stack trace is printed after every listener has been told.
		e.printStackTrace();
	}


	/**
	 * Server name as reported by the bmx
	 */
	public String getServerName() {
		return serverName;
	}


	/**
	 * Server version as reported by the bmx
	 */
	public String getServerVersion() {
		return serverVersion;
	}


	/**
	 * Protocol Name
	 */
	public String getProtocol() {
		return protocol;
	}


	/**
	 * Protocol Version
	 */
	public Double getProtocolVersion() {
		// The primitive is boxed, so callers get 0.0 rather than null until the server reports a
		// version.
		return protocolVersion;
	}
}
