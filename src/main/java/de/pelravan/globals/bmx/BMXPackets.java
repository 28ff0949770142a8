package de.pelravan.globals.bmx;

import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.utils.ByteConv;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * Liste aller BMX Packetdefinition mit erzeugungsMethoden fuer Pakete
 * 
 */
public class BMXPackets {

	// Bus-Index Definitionen
	/**
	 * BMX Packetart Identification
	 */
	public static final int BMX_Identification = 0;
	/**
	 * BMX Packetart Connect
	 */
	public static final int BMX_Connect = 1;
	/**
	 * BMX Packetart Disconnect
	 */
	public static final int BMX_Disconnect = 2;
	/**
	 * BMX Packetart Telegram
	 */
	public static final int BMX_Telegram = 4;
	/**
	 * BMX Packetart GetTeleTable
	 */
	public static final int BMX_GetTeleTable = 6;
	/**
	 * BMX Packetart BusOnline
	 */
	public static final int BMX_BusOnline = 8;
	/**
	 * BMX Packetart BusOffline
	 */
	public static final int BMX_BusOffline = 9;
	/**
	 * BMX Packetart Ping
	 */
	public static final int BMX_Ping = 10;
	/**
	 * BMX Packetart Pong
	 */
	public static final int BMX_Pong = 11;

	/**
	 * BMX Packetart GetSystem
	 */
	public static final int BMX_GetSystem = 30;
	/**
	 * BMX Packetart SetSystem
	 */
	public static final int BMX_SetSystem = 31;

	/**
	 * BMX Packetart ServerConnections
	 */
	public static final int BMX_ServerConnections = 40;
	/**
	 * BMX Packetart ServerProtokoll
	 */
	public static final int BMX_ServerProtokoll = 41;
	/**
	 * BMX Packetart DriverProtokoll
	 */
	public static final int BMX_DriverProtokoll = 42;
	/**
	 * BMX Packetart TraceListe
	 */
	public static final int BMX_TraceListe = 43;

	/**
	 * BMX Packetart Config
	 */
	public static final int BMX_Config = 53;

	/**
	 * BMX Packetart AutoPossibility
	 */
	public static final int BMX_AutoPossibility = 100;
	/**
	 * BMX Packetart AutoListe
	 */
	public static final int BMX_AutoListe = 101;
	/**
	 * BMX Packetart GetAutoItem
	 */
	public static final int BMX_GetAutoItem = 102;
	/**
	 * BMX Packetart StoreAutoItem
	 */
	public static final int BMX_StoreAutoItem = 103;
	/**
	 * BMX Packetart AddAutoItem
	 */
	public static final int BMX_AddAutoItem = 104;
	/**
	 * BMX Packetart DeleteAutoItem
	 */
	public static final int BMX_DeleteAutoItem = 105;

	/**
	 * BMX Packetart ChangeAutoItem
	 */
	public static final int BMX_ChangeAutoItem = 110;

	/**
	 * BMX Packetart GetProviderList
	 */
	public static final int BMX_GetProviderList = 120;
	/**
	 * BMX Packetart GetProviderItem
	 */
	public static final int BMX_GetProviderItem = 121;
	/**
	 * BMX Packetart SetProviderItem
	 */
	public static final int BMX_SetProviderItem = 122;

	/**
	 * BMX Packetart Crypto
	 */
	public static final int BMX_Crypto = 123;

	/**
	 * BMX Packetart TraceListeFiltered
	 */
	public static final int BMX_TraceListeFiltered = 124;

	/**
	 * BMX Packetart RAPdata
	 */
	public static final int BMX_RAPdata = 125;
	/**
	 * BMX Packetart RAPdata_request_lock
	 */
	public static final int BMX_RAPdata_request_lock = 1;
	/**
	 * BMX Packetart RAPdata_request_unlock
	 */
	public static final int BMX_RAPdata_request_unlock = 2;

	/**
	 * BMX Packetart RAPdata_respone_success
	 */
	public static final int BMX_RAPdata_response_success = 16;
	/**
	 * BMX Packetart RAPdata_respone_invalid
	 */
	public static final int BMX_RAPdata_response_invalid = 17;
	/**
	 * BMX Packetart RAPdata_respone_locked
	 */
	public static final int BMX_RAPdata_response_locked = 18;

	/**
	 * BMX Packetart AstroFunction
	 */
	public static final int BMX_AstroFunction = 126;

	/**
	 * BMX Packetart GetParameter
	 */
	public static final int BMX_GetParameter = 127;
	
	/**
	 * BMX Packetart EnOcean
	 */
	public static final int BMX_EnOcean = 129;

	/**
	 * BMX Packetart Authentication
	 */
	public static final int BMX_Authentication = 130;

	/**
	 * BMX Packetart OneWire
	 */
	public static final int BMX_OneWire = 131;

	/**
	 * BMX Packetart UDP Monitor
	 */
	public static final int BMX_UDPMonitor = 132;

	// Spezial Bus-Index Definitionen
	/**
	 * BMX_SetSystem Index fuer EP_TIME
	 */
	public static final int BMX_SetSystem_EP_TIME = 1;

	/**
	 * BMX_SetSystem Index fuer STATE_TABLE_CLEAR
	 */
	public static final int BMX_SetSystem_CLEAR_STATETABLE = 2;

	/**
	 * BMX_SetSystem Index fuer CLEAR_HISTORY
	 */
	public static final int BMX_SetSystem_CLEAR_HISTORY = 3;

	/**
	 * BMX_SetSystem Index fuer START_RESCUE
	 */
	public static final int BMX_SetSystem_START_RESCUE = 6;

	/**
	 * BMX_SetSystem Index fuer ENOCEAN LOCK
	 */
	public static final int BMX_SetSystem_ENOCEAN_LOCK = 7;

	/**
	 * BMX_SetSystem Index fuer ENOCEAN UNLOCK
	 */
	public static final int BMX_SetSystem_ENOCEAN_UNLOCK = 8;

	/**
	 * BMX_SetSystem Index fuer LOGIN_ID
	 */
	public static final int BMX_SetSystem_LOGIN_ID = 9;

	/**
	 * BMX_GetSystem Index fuer EP_TIME
	 */
	public static final int BMX_GetSystem_EP_TIME = 1;

	/**
	 * BMX_GetSystem Index fuer STATE_TABLE_STAT
	 */
	public static final int BMX_GetSystem_STATE_TABLE_STAT = 2;

	/**
	 * BMX_GetSystem Index fuer SERNR
	 */
	public static final int BMX_GetSystem_SERNR = 3;

	/**
	 * BMX_GetSystem Index fuer FLASH_STAT
	 */
	public static final int BMX_GetSystem_FLASH_STAT = 4;

	/**
	 * BMX_GetSystem Index fuer NETWORK
	 */
	public static final int BMX_GetSystem_NETWORK = 5;

	/**
	 * BMX_GetSystem Index fuer EIB_PHYS_ADR
	 */
	public static final int BMX_GetSystem_EIB_PHYS_ADR = 6;

	/**
	 * BMX_GetSystem Index fuer DNS_SERVER
	 */
	public static final int BMX_GetSystem_DNS_SERVER = 7;

	/**
	 * BMX_GetSystem Index fuer NTP_SERVER
	 */
	public static final int BMX_GetSystem_NTP_SERVER = 8;

	/**
	 * BMX_GetSystem Index fuer UPTIME
	 */
	public static final int BMX_GetSystem_UPTIME = 9;

	/**
	 * BMX_GetSystem Index fuer CPU_LOAD
	 */
	public static final int BMX_GetSystem_CPU_LOAD = 10;

	/**
	 * BMX_GetSystem Index fuer KNX_NI_ROUTING
	 */
	public static final int BMX_GetSystem_KNXNI_ROUTING = 11;

	/**
	 * BMX_GetSystem Index fuer KNX_NI_TUNNELING
	 */
	public static final int BMX_GetSystem_KNXNI_TUNNELING = 12;

	/**
	 * BMX_GetSystem Index fuer ABBNI
	 */
	public static final int BMX_GetSystem_ABBNI = 13;

	/**
	 * BMX_GetSystem Index fuer RAM_STAT
	 */
	public static final int BMX_GetSystem_RAM_STAT = 14;

	/**
	 * BMX_GetSystem Index zum Auslesen der Enocean Information aus dem Server
	 */
	public static final int BMX_GetSystem_GET_ENOCEAN_INFO = 15;

	/**
	 * BMX_GetSystem Index zur Validierung eines SSH Tokens
	 */
	public static final int BMX_GetSystem_VALIDATE_SSH_TOKEN = 16;

	// BMX_Config_Definitionen
	/**
	 * BMX_Config Version
	 */
	public static final int BMX_Config_Version = 2;

	/**
	 * BMX_Config_Typ
	 */
	public static final int BMX_Config_Type_nw = 1;

	/**
	 * BMX_Config_Max_Data_Version2
	 */
	public static final int BMX_Config_Max_Data_Version2 = 100;

	/**
	 * Liste aller Rueckgabewerte eines BMX-Serves, auf Anfragen<br>
	 * Max-Index == 5
	 */
	public static final String[] BMXINDEX_RETURN = { "action successfully performed",
			"invalid packet-length (0x0001)", "server cannot find the job (0x0002)",
			"a job with this name already exists (0x0003)", "this job is not supported by this server-version (0x0004)",
			"the server does not have enouth memory to perform this action (0x0005)" };

	//
	// Variablen fuer BMX Identification
	//
	/**
	 * IDENTIFICATION_NAME = 0
	 */
	public static final byte IDENTIFICATION_NAME = (byte) 0;
	/**
	 * IDENTIFICATION_VERSION = 1
	 */
	public static final byte IDENTIFICATION_VERSION = (byte) 1;
	/**
	 * IDENTIFICATION_PROTOCOL = 2
	 */
	public static final byte IDENTIFICATION_PROTOCOL = (byte) 2;
	/**
	 * IDENTIFICATION_PROTOCOLVERSION = 3
	 */
	public static final byte IDENTIFICATION_PROTOCOLVERSION = (byte) 3;

	//
	// Variablen fuer BMX EnOcean
	//
	/**
	 * BMX_EnOcean_RAW_FROM_ENOCEAN = 1
	 */
	public static final int BMX_EnOcean_RAW_FROM_ENOCEAN = 1;
	/**
	 * BMX_EnOcean_RAW_TO_ENOCEAN = 2
	 */
	public static final int BMX_EnOcean_RAW_TO_ENOCEAN = 2;

	/**
	 * BMX_EnOcean_RAW_CONNECT = 3
	 */
	public static final int BMX_EnOcean_RAW_CONNECT = 3;

	/**
	 * BMX_EnOcean_RAW_DISCONNECT = 4
	 */
	public static final int BMX_EnOcean_RAW_DISCONNECT = 4;

	//
	// Variablen fuer BMX UDPMonitor
	//
	/**
	 * BMX_UDPMonitor_START_LISTENING = 1
	 */
	public static final int BMX_UDPMonitor_TYPE_START_LISTENING = 1;
	/**
	 * BMX_UDPMonitor_STOP_LISTENING = 2
	 */
	public static final int BMX_UDPMonitor_TYPE_STOP_LISTENING = 2;
	/**
	 * BMX_UDPMonitor_TYPE_LIVE_DATA = 3
	 */
	public static final int BMX_UDPMonitor_TYPE_LIVE_DATA = 3;
	/**
	 * BMX_UDPMonitor_MAX_UDP_LEN = 1500
	 */
	public static final int BMX_UDP_MONITOR_MAX_UDP_LEN = 1500;

	//
	// Variablen fuer BMX OneWire
	//
	/**
	 * BMX_OneWire_QUERY_DEVICES = 1
	 */
	public static final int BMX_OneWire_QUERY_DEVICES = 1;

	//
	// Variablen fuer inexterne Definitionen der Status-Information
	//
	/**
	 * STATUS_TYPE_INT_FRAGE
	 */
	public static final int STATUS_TYPE_INT_FRAGE = 0;
	/**
	 * STATUS_TYPE_INT_ANTWORT
	 */
	public static final int STATUS_TYPE_INT_ANTWORT = 1;
	/**
	 * STATUS_TYPE_INT_SCHALT
	 */
	public static final int STATUS_TYPE_INT_SCHALT = 2;
	/**
	 * STATUS_TYPE_INT_EX_FRAGE
	 */
	public static final int STATUS_TYPE_INT_EX_FRAGE = 3;
	/**
	 * STATUS_TYPE_EXT_FRAGE
	 */
	public static final int STATUS_TYPE_EXT_FRAGE = 4;
	/**
	 * STATUS_TYPE_EXT_ANTWORT
	 */
	public static final int STATUS_TYPE_EXT_ANTWORT = 5;
	/**
	 * STATUS_TYPE_EXT_SCHALT
	 */
	public static final int STATUS_TYPE_EXT_SCHALT = 6;
	/**
	 * STATUS_TYPE_EXT_FEHLER
	 */
	public static final int STATUS_TYPE_EXT_FEHLER = 7;

	/**
	 * STATUS_DATASIZE_NONE
	 */
	public static final int STATUS_DATASIZE_NONE = 0;
	/**
	 * STATUS_DATASIZE_1BIT
	 */
	public static final int STATUS_DATASIZE_1BIT = 1;
	/**
	 * STATUS_DATASIZE_2BIT
	 */
	public static final int STATUS_DATASIZE_2BIT = 2;
	/**
	 * STATUS_DATASIZE_3BIT
	 */
	public static final int STATUS_DATASIZE_3BIT = 3;
	/**
	 * STATUS_DATASIZE_4BIT
	 */
	public static final int STATUS_DATASIZE_4BIT = 4;
	/**
	 * STATUS_DATASIZE_1BYTE
	 */
	public static final int STATUS_DATASIZE_1BYTE = 5;
	/**
	 * STATUS_DATASIZE_2BYTE
	 */
	public static final int STATUS_DATASIZE_2BYTE = 6;
	/**
	 * STATUS_DATASIZE_3BYTE
	 */
	public static final int STATUS_DATASIZE_3BYTE = 7;
	/**
	 * STATUS_DATASIZE_4BYTE
	 */
	public static final int STATUS_DATASIZE_4BYTE = 8;
	/**
	 * STATUS_DATASIZE_5BYTE
	 */
	public static final int STATUS_DATASIZE_5BYTE = 9;
	/**
	 * STATUS_DATASIZE_6BYTE
	 */
	public static final int STATUS_DATASIZE_6BYTE = 10;
	/**
	 * STATUS_DATASIZE_7BYTE
	 */
	public static final int STATUS_DATASIZE_7BYTE = 11;
	/**
	 * STATUS_DATASIZE_8BYTE
	 */
	public static final int STATUS_DATASIZE_8BYTE = 12;
	/**
	 * STATUS_DATASIZE_10BYTE
	 */
	public static final int STATUS_DATASIZE_10BYTE = 13;
	/**
	 * STATUS_DATASIZE_12BYTE
	 */
	public static final int STATUS_DATASIZE_12BYTE = 14;
	/**
	 * STATUS_DATASIZE_16BYTE
	 */
	public static final int STATUS_DATASIZE_16BYTE = 15;

	//
	// Variablen fuer BMX-Status und Statustypen ...
	//
	/**
	 * 1-BIT Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_1BIT_EXTERN_SWITCH = { (byte) 'a', (byte) 0 };
	/**
	 * 2-BIT Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_2BIT_EXTERN_SWITCH = { (byte) 'b', (byte) 0 };
	/**
	 * 3-BIT Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_3BIT_EXTERN_SWITCH = { (byte) 'c', (byte) 0 };
	/**
	 * 4-BIT Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_4BIT_EXTERN_SWITCH = { (byte) 'd', (byte) 0 };
	/**
	 * 1-BYTE Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_1BYTE_EXTERN = { (byte) 'e', (byte) 0 };
	/**
	 * 2-BYTE Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_2BYTE_EXTERN = { (byte) 'f', (byte) 0 };
	/**
	 * 3-BYTE Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_3BYTE_EXTERN = { (byte) 'g', (byte) 0 };
	/**
	 * 4-BYTE Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_4BYTE_EXTERN = { (byte) 'h', (byte) 0 };
	/**
	 * 16-BYTE Status Erzwinge Schalten
	 */
	public static final byte[] STATUS_16BYTE_EXTERN = { (byte) 'o', (byte) 0 };

	// Datenlaengen
	/**
	 * Ablage fuer die verschiedenen Laengen der Daten, Index ist STATUS_DATASIZE_XXX
	 */
	public static final int[] BMX_DATASIZE_LENGTH = { 0, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 10, 12, 16 };

	//
	// BMX Trace Liste Filtered Variablen
	//

	/**
	 * Oldest Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_MODUS_OLDEST = 0x00;
	/**
	 * Newest Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_MODUS_NEWEST = 0x01;
	/**
	 * AftER Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_MODUS_AFTER = 0x02;
	/**
	 * Before Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_MODUS_BEFORE = 0x03;
	/**
	 * Between Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_MODUS_BETWEEN = 0x04;

	/**
	 * Wildcard Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_WILDCARD = 0x00;
	/**
	 * GroupAddress Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_GRP = 0x01;
	/**
	 * PhysicalAddress Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_PHYS = 0x02;
	/**
	 * Group UND Phys Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_GRP_AND_PHYS = 0x03;
	/**
	 * Group ODER Phys Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_GRP_OR_PHYS = 0x04;
	/**
	 * Group NAND Phys Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_GRP_NAND_PHYS = 0x05;
	/**
	 * Group NOR Phys Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_GRP_NOR_PHYS = 0x06;
	/**
	 * Group XOR Phys Mode
	 */
	public static final byte TRACE_LISTE_FILTERED_ADDR_GRP_XOR_PHYS = 0x07;

	//
	// BMX AstroFunction Variablen
	//
	/**
	 * AstroCalcSunHeigth
	 */
	public static final int BMX_AstroCalcSunHeigth = 1;
	/**
	 * AstroCalcSunTimes
	 */
	public static final int BMX_AstroCalcSunTimes = 2;

	/**
	 * BMX Packetart AstroFunction Response Success
	 */
	public static final int BMX_AstroFunction_Success = 16;
	/**
	 * BMX Packetart AstroFunction Response Invalid
	 */
	public static final int BMX_AstroFunction_Invalid = 17;
	/**
	 * BMX Packetart AstroFunction Response Out Of Range
	 */
	public static final int BMX_AstroFunction_OutOfRange = 18;

	/**
	 * BMX-Packetstruktur BMX_Authentication erzeugen
	 */
	public static byte[] constructAuthPacket(int type, String loginId) {

		// ISO-8859-1 maps each character to one byte, so lid.length equals the character count.
		// Characters outside Latin-1 become replacement bytes.
		byte[] lid = loginId.getBytes(Charset.forName("ISO-8859-1"));

		// Four header bytes, the type byte, then the login id with no closing zero byte, unlike
		// the name packets. Only the low length byte is set, so the packet must stay below 256
		// bytes.
		byte[] befehl = new byte[(4 + 1 + lid.length)];
		int ptr = 0;
		befehl[ptr++] = (byte) befehl.length;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) BMX_Authentication;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) type;

		System.arraycopy(lid, 0, befehl, 5, lid.length);

		if (loginId != null)
			System.out.println("BMX Auth with loginId: " + (loginId.substring(0, Math.min(10, loginId.length()))) + "...");

		return befehl;
	}

	/**
	 * BMX-Packetstruktur BusOnline erzeugen
	 * 
	 * @param clientName
	 *          byte-Array
	 * @return BusOnline-Packet
	 */
	public static byte[] constructOnlinePacket(String clientName) {
		// Header, a 4-byte field, the name, and a closing zero byte. The packet must stay below
		// 256 bytes because only byte 0 carries the length.
		byte[] befehl = new byte[(4 + 4 + 1 + clientName.length())];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = 1;
		befehl[3] = 0;
		befehl[4] = 1;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;
		System.arraycopy(clientName.getBytes(), 0, befehl, 8, clientName.length());
		befehl[befehl.length - 1] = 0x00;
		return befehl;
	}

	/**
	 * BMX-Packetstruktur BusOffLine erzeugen
	 * 
	 * @return BusOffLine-Packet
	 */
	public static byte[] constructOfflinePacket() {
		byte[] befehl = new byte[(4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = 2;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * BMX-Packetstrukbur DisconnectPaket erzeugen
	 * 
	 * @return DisconnectPacket
	 */
	public static byte[] constructDisconnectPacket() {
		// 04 00 02 00
		byte[] befehl = new byte[(4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_Disconnect;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * BMX-Packetstruktur GetSystem erzeugen
	 * 
	 * @param idx
	 *          Index des SystemParameters
	 * @param data
	 *          Zusatzdaten
	 * @return GetSystem-Packet
	 */
	public static byte[] constructGetSystem(int idx, String data) {
		byte[] befehl = new byte[(4 + 4 + 1 + data.length())];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_GetSystem;
		befehl[3] = 0;
		befehl[4] = (byte) idx;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;

		// Hinzufuegen der Zusatzdaten
		ByteConv.string2byte(data, data.length() + 1, befehl, 8);

		return befehl;
	}

	/**
	 * BMX-Packetstruktur SetSystem erzeugen
	 * 
	 * @param idx
	 *          Index des SystemParameters
	 * @param text
	 *          Zusatzdaten
	 * @return SetSystem-Packet
	 */
	public static byte[] constructSetSystem(int idx, String text) {
		// 4 header bytes, index plus three zero bytes, the text, then one closing zero byte.
		byte[] befehl = new byte[(4 + 4 + 1 + text.length())];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_SetSystem;
		befehl[3] = 0;
		befehl[4] = (byte) idx;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;

		// Hinzufuegen der Zusatzdaten
		System.arraycopy(text.getBytes(), 0, befehl, 8, text.length());

		return befehl;
	}

	/**
	 * Erzeugen eines BMX_Config Paketes in der Version BMX_Config_Version.
	 * 
	 * @param return_nw
	 *          Konfigurationstyp (z.B. BMX_Config_Type_nw)
	 * @return BMX_Config Paket
	 */
	public static byte[] buildConfig(int return_nw) {
		// Byte 4 carries BMX_Config_Version and byte 6 the configuration type, such as
		// BMX_Config_Type_nw.
		byte[] befehl = new byte[(4 + 4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_Config;
		befehl[3] = 0;
		befehl[4] = BMX_Config_Version;
		befehl[5] = (byte) 0;
		befehl[6] = (byte) return_nw;
		befehl[7] = 0;

		return befehl;
	}

	/**
	 * Pong-Paket erzeugen (Antwort auf Ping)
	 * 
	 * @return Pong-Packet
	 */
	public static byte[] constructPongPacket() {
		// 04 00 0B 00
		byte[] befehl = new byte[(4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_Pong;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * Ping-Paket erzeugen (um Verbindung zu halten)
	 * 
	 * @return Ping-Packet
	 */
	public static byte[] constructPingPacket() {
		// 04 00 0A 00
		byte[] befehl = new byte[(4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_Ping;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * Erzeugen des Identifikations-Paketes<br>
	 * 
	 * @param index
	 *          Liegt zwischen 0 und 3 IDENTIFICATION_XXX
	 * @param ourName
	 *          eigener Name, der uebertragen werden soll
	 * @return vollstaendiges Identifikations-Paket
	 */
	public static byte[] constructBMXIdentification(int index, String ourName) {
		// Header type 0 is BMX_Identification, and byte 4 holds the IDENTIFICATION_* index. The
		// name ends with a zero byte. The one-byte length holds only packets below 256 bytes.
		byte[] befehl = new byte[(4 + 4 + ourName.length() + 1)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_Identification;
		befehl[3] = 0;
		befehl[4] = (byte) index;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;
		System.arraycopy(ourName.getBytes(), 0, befehl, 8, ourName.length());
		befehl[befehl.length - 1] = 0x00;

		return befehl;
	}

	/**
	 * BMX Telegramm bauen. Das Datum (Bytes 8 bis 15) bleibt leer.
	 * 
	 * @return BMX Telegramm, oder null bei Adresse -1
	 */
	public static byte[] constructTelegram(int addr, byte[] status, byte[] data) {
		// An address of -1 yields null instead of a packet, so callers must check the result.
		if (addr == -1)
			return null;
		// Fixed 34-byte telegram: 4 header bytes, address at 4-5, bytes 6-7 zero, date at 8-15,
		// status at 16-17 and data from 18. That leaves 16 data bytes, the largest entry of
		// BMX_DATASIZE_LENGTH. A longer data array throws ArrayIndexOutOfBoundsException, and
		// status needs at least two bytes.
		byte[] befehl = new byte[(4 + 16 + 14)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_Telegram;
		befehl[3] = 0;
		// The group address goes out low byte first; bits above 16 are dropped.
		befehl[4] = (byte) (addr & 0xFF);
		befehl[5] = (byte) ((addr & 0xFF00) >> 8);
		// Datum leer lassen
		befehl[8] = 0;
		befehl[9] = 0;
		befehl[10] = 0;
		befehl[11] = 0;
		befehl[12] = 0;
		befehl[13] = 0;
		befehl[14] = 0;
		befehl[15] = 0;
		// Kopieren der Statusbytes und der Daten
		befehl[16] = status[0];
		befehl[17] = status[1];
		System.arraycopy(data, 0, befehl, 18, data.length);
		return befehl;
	}

	/**
	 * BMX Telegramm bauen, inklusive Datum des Telegrammes.
	 * 
	 * @param telegram
	 *          Telegramm, aus dessen Daten das Paket gebaut werden soll.
	 * @return BMX Telegramm
	 */
	public static byte[] constructTelegram(BMXTelegram telegram) {
		byte[] ret = constructTelegram(telegram.getAddress(), telegram.getStatusFunction(), telegram.getStatusDatasize(), telegram.getValue());
		// The date is sent as the raw IEEE-754 bit pattern of the double. It replaces the zero
		// date bytes 8-15 left by the inner builder.
		byte[] date = ByteConv.long2byte64(Double.doubleToLongBits(telegram.getDate()));
		System.arraycopy(date, 0, ret, 8, 8);
		return ret;
	}

	/**
	 * BMX Telegramm bauen.
	 * 
	 * @param addr
	 *          GroupAddress der Anfrage
	 * @param function
	 *          Funktionstyp der Anfrage (z.B. STATUS_TYPE_INT_FRAGE)
	 * @param datasize
	 *          Typ der Datenlänge (z.B. STATUS_DATASIZE_2BYTE)
	 * @param data
	 *          Daten der Antwort
	 * @return BMX Telegramm
	 */
	public static byte[] constructTelegram(int addr, int function, int datasize, byte[] data) {
		return constructTelegram(addr, false, false, function, datasize, data);
	}

	/**
	 * BMX Telegramm bauen.
	 * 
	 * @param addr
	 *          GroupAddress der Anfrage
	 * @param trace
	 *          Trace-Bit des Telegrammes setzen
	 * @param srcEib
	 *          Quelle des Telegrammes ist der EIB
	 * @param function
	 *          Funktionstyp der Anfrage (z.B. STATUS_TYPE_INT_FRAGE)
	 * @param datasize
	 *          Typ der Datenlänge (z.B. STATUS_DATASIZE_2BYTE)
	 * @param data
	 *          Daten der Antwort
	 * @return BMX Telegramm
	 */
	public static byte[] constructTelegram(int addr, boolean trace, boolean srcEib, int function, int datasize, byte[] data) {
		byte[] status = new byte[2];
		// The trace flag is bit 6 of the second status byte, which carries nothing else here.
		if (trace)
			status[1] |= 0x40;
		if (srcEib)
			status[0] |= 0x80;
		// Status byte 0 packs bit 7 = source EIB, bits 4-6 = function (0-7, the STATUS_TYPE_*
		// range) and bits 0-3 = datasize (0-15, the STATUS_DATASIZE_* range). The masks keep
		// larger values out of the neighbouring fields. Example: srcEib, STATUS_TYPE_EXT_SCHALT
		// (6) and STATUS_DATASIZE_2BYTE (6) give 0x80 | 0x60 | 0x06 = 0xE6.
		status[0] |= ((function & 0x07) << 4);
		status[0] |= (datasize & 0x0F);
		return constructTelegram(addr, status, data);
	}

	/**
	 * BMX-Packetstruktur GetTeleTabelle erzeugen
	 * 
	 * @return GetTeleTabelle-Packet
	 */
	public static byte[] constructGetTeleTabelle() {
		// 04 00 06 00
		byte[] befehl = new byte[(4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_GetTeleTable;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * BMX Auto Possibility erzeugen
	 * 
	 * @return AutoPossibility bereit
	 */
	public static byte[] constructAutoPossibility() {
		// Header followed by five zero bytes.
		byte[] befehl = new byte[(4 + 5)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_AutoPossibility;
		befehl[3] = 0;
		befehl[4] = 0;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;
		befehl[8] = 0;

		return befehl;
	}

	/**
	 * BMX-Packetstruktur AutoListe erzeugen
	 * 
	 * @return AutoListe-Packet
	 */
	public static byte[] constructAutoListe() {
		// 04 00 65 00
		byte[] befehl = new byte[(4)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_AutoListe;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * BMX Auto GetItem erzeugen
	 * 
	 * @return GetAutoItem Packet
	 */
	public static byte[] constructGetAutoItem(BMXBasicJobData job) {

		byte[] befehl = null;
		byte[] name = job.getNameBytes();
		// 9 = 4 header bytes, 4 library id bytes and 1 closing zero. getLibID().getLibID() must
		// supply at least four bytes.
		befehl = new byte[(9 + name.length)];

		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_GetAutoItem;
		befehl[3] = 0;

		System.arraycopy(job.getLibID().getLibID(), 0, befehl, 4, 4);
		System.arraycopy(name, 0, befehl, 8, name.length);
		befehl[befehl.length - 1] = 0x00;

		return befehl;
	}

	/**
	 * BMX Auto StoreItem erzeugen
	 * 
	 * @return StoreAutoItem Packet
	 */
	public static byte[] constructStoreAutoItem(BMXJobData job) {

		byte[] data = job.getDataPackage();
		byte[] befehl = new byte[(4 + data.length)];

		// Job data can exceed 255 bytes, so the length is written as a 16-bit little-endian value.
		// The whole packet must stay below 65536 bytes.
		befehl[0] = (byte) (befehl.length & 0xFF);
		befehl[1] = (byte) ((befehl.length & 0xFF00) >> 8);
		befehl[2] = (byte) BMX_StoreAutoItem;
		befehl[3] = 0;
		System.arraycopy(data, 0, befehl, 4, data.length);

		return befehl;
	}

	/**
	 * BMX Auto AddItem erzeugen
	 * 
	 * @return AddAutoItem Packet
	 */
	public static byte[] constructAddAutoItem(BMXJobData job) {

		byte[] data = job.getDataPackage();
		byte[] befehl = new byte[(4 + data.length)];

		// Same layout as constructStoreAutoItem; only the type byte 104 differs.
		befehl[0] = (byte) (befehl.length & 0xFF);
		befehl[1] = (byte) ((befehl.length & 0xFF00) >> 8);
		befehl[2] = (byte) BMX_AddAutoItem;
		befehl[3] = 0;
		System.arraycopy(data, 0, befehl, 4, data.length);

		return befehl;
	}

	/**
	 * BMX Auto Delete erzeugen
	 * 
	 * @return AutoDelete Packet
	 */
	public static byte[] constructDeleteAutoItem(BMXBasicJobData job) {
		byte[] name = job.getNameBytes();
		// Same layout as constructGetAutoItem; only the type byte 105 differs.
		byte[] befehl = new byte[(9 + name.length)];

		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_DeleteAutoItem;
		befehl[3] = 0;

		System.arraycopy(job.getLibID().getLibID(), 0, befehl, 4, 4);
		System.arraycopy(name, 0, befehl, 8, name.length);
		befehl[befehl.length - 1] = 0x00;

		return befehl;
	}

	/**
	 * BMX-Packetstruktur TraceListeFiltered erzeugen
	 * 
	 * @return TraceListeFiltered-Packet
	 */
	public static byte[] constructTraceListeFiltered(short reqID, byte timeMode, byte adrMode, byte dataFlags, short maxResults,
			int[] groupFilter, int addrFilter, byte[] newestFilter, byte[] timeFilter) {
		// 38-byte request: 4 header bytes, then request id, modes, flags, result limit, five group
		// filters, physical filter and two 8-byte time filters.
		byte[] befehl = new byte[(4 + 34)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_TraceListeFiltered;
		befehl[3] = 0;

		befehl[4] = (byte) (reqID & 0xFF);
		befehl[5] = (byte) ((reqID & 0xFF00) >> 8);
		// timeMode takes the low nibble and adrMode the high nibble, so both must stay below 16.
		// Example: TRACE_LISTE_FILTERED_MODUS_BETWEEN (4) with
		// TRACE_LISTE_FILTERED_ADDR_GRP_XOR_PHYS (7) gives 0x74.
		befehl[6] = (byte) ((timeMode) | (adrMode << 4));
		befehl[7] = dataFlags;
		befehl[8] = (byte) (maxResults & 0xFF);
		befehl[9] = (byte) ((maxResults & 0xFF00) >> 8);

		// Eintragen der Gruppenadressen
		for (int i = 0; i < groupFilter.length; i++) {
			befehl[10 + i * 2] = (byte) (groupFilter[i] & 0xFF);
			befehl[11 + i * 2] = (byte) ((groupFilter[i] & 0xFF00) >> 8);
		}

		// Eintragen des PhysicalFilters
		befehl[20] = (byte) (addrFilter & 0xFF);
		befehl[21] = (byte) ((addrFilter & 0xFF00) >> 8);

		// Eintragen des ersten Zeitfilters
		if ((newestFilter != null) && (newestFilter.length == 8)) {
			System.arraycopy(newestFilter, 0, befehl, 22, 8);
		}

		// Eintragen des zweiten Zeitfilters
		if ((timeFilter != null) && (timeFilter.length == 8)) {
			System.arraycopy(timeFilter, 0, befehl, 30, 8);
		}

		return befehl;
	}

	/**
	 * BMX-Packetstruktur TraceListe erzeugen
	 * 
	 * @return TraceListe-Packet
	 */
	public static byte[] constructTraceListe() {
		// 26 00 2B 00, Rest leer
		byte[] befehl = new byte[(4 + 34)];
		// Same 38-byte size as the filtered request, with the whole body left zero.
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_TraceListe;
		befehl[3] = 0;
		return befehl;
	}

	/**
	 * BMX-Packetstruktur Crypto erzeugen
	 * 
	 * @return Crypto-Packet
	 */
	public static byte[] constructBMXCrypto(byte[] iv, int type, int uid) {

		// 272 bytes do not fit in one byte, so unlike the short packets the length is split over
		// bytes 0-1, low byte first: 272 = 0x0110 gives 0x10, 0x01.
		byte[] befehl = new byte[(4 + 268)];
		befehl[0] = (byte) (befehl.length & 0xFF);
		befehl[1] = (byte) ((befehl.length & 0xFF00) >> 8);
		befehl[2] = (byte) BMX_Crypto;
		befehl[3] = 0;

		// Flags
		befehl[4] = 2;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;
		// Typ
		befehl[8] = (byte) type;
		befehl[9] = 0;
		befehl[10] = 0;
		befehl[11] = 0;
		// UID (16 Bit)
		befehl[12] = (byte) (uid & 0xFF);
		befehl[13] = (byte) (uid >> 8 & 0xFF);
		befehl[14] = 0;
		befehl[15] = 0;

		// 256 Byte Block aus Zufallsdaten, in den die IV-Bytes an festen Stellen eingestreut werden
		byte[] buf = new byte[256];
		SecureRandom rnd = new SecureRandom();
		rnd.nextBytes(buf);
		buf[75] = iv[0];
		buf[64] = iv[1];
		buf[42] = iv[2];
		buf[7] = iv[3];
		buf[40] = iv[4];
		buf[187] = iv[5];
		buf[249] = iv[6];
		buf[101] = iv[7];
		System.arraycopy(buf, 0, befehl, 16, 256); // Kopiere den 256er

		return befehl;
	}

	/**
	 * BMX-Packet RAP Data Paket erzeugen
	 * 
	 * @return RAP-Data-Packet
	 */
	public static byte[] constructRapData(int request) {
		byte[] befehl = new byte[(4 + 5)];
		befehl[0] = (byte) befehl.length;
		befehl[1] = 0;
		befehl[2] = BMX_RAPdata;
		befehl[3] = 0;

		// request is BMX_RAPdata_request_lock or BMX_RAPdata_request_unlock; the remaining four
		// bytes stay zero.
		befehl[4] = (byte) request;
		befehl[5] = 0;
		befehl[6] = 0;
		befehl[7] = 0;
		befehl[8] = 0;

		return befehl;

	}

	/**
	 * BMX-Packet Astro Funtion (get Sun Height) erzeugen.
	 * 
	 * @see BMXPackets#BMX_AstroCalcSunHeigth
	 * @return AstroFunction-Packet
	 */
	public static byte[] constructAstroGetHeight(short refID, float longitude, float latitude, String timezone, byte src, byte hour, byte min) {
		int ptr = 0;
		// 86 bytes, of which 85 are written: header 4, sub-function 4, refID 2, two floats 8,
		// timezone 64, then src, hour and min. The last byte stays zero.
		byte[] befehl = new byte[(4 + 5 + 77)];
		befehl[ptr++] = (byte) befehl.length;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) BMX_AstroFunction;
		befehl[ptr++] = (byte) 0;

		// Sub-function 1 matches BMX_AstroCalcSunHeigth.
		befehl[ptr++] = (byte) BMX_AstroCalcSunHeigth;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) 0;

		ByteConv.short2byte(befehl, ptr, refID);
		ptr += 2;
		ByteConv.float2byte(befehl, ptr, longitude);
		ptr += 4;
		ByteConv.float2byte(befehl, ptr, latitude);
		ptr += 4;

		// The timezone occupies a fixed 64-byte field, so the following bytes keep fixed offsets
		// whatever its length.
		ByteConv.string2byte(timezone, 64, befehl, ptr);
		ptr += 64;

		befehl[ptr++] = src;
		befehl[ptr++] = hour;
		befehl[ptr++] = min;

		return befehl;
	}

	/**
	 * BMX-Packet Astro Funtion (get Sun Times) erzeugen.
	 * 
	 * @see BMXPackets#BMX_AstroCalcSunTimes
	 * @return AstroFunction-Packet
	 */
	public static byte[] constructAstroGetTimes(short refID, float longitude, float latitude, String timezone, byte src, short height) {
		int ptr = 0;
		// Same 86-byte layout as constructAstroGetHeight up to src. The two-byte height takes the
		// place of hour and minute, again leaving the last byte zero.
		byte[] befehl = new byte[(4 + 5 + 77)];
		befehl[ptr++] = (byte) befehl.length;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) BMX_AstroFunction;
		befehl[ptr++] = (byte) 0;

		// Sub-function 2 matches BMX_AstroCalcSunTimes.
		befehl[ptr++] = (byte) BMX_AstroCalcSunTimes;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) 0;
		befehl[ptr++] = (byte) 0;

		ByteConv.short2byte(befehl, ptr, refID);
		ptr += 2;
		ByteConv.float2byte(befehl, ptr, longitude);
		ptr += 4;
		ByteConv.float2byte(befehl, ptr, latitude);
		ptr += 4;

		ByteConv.string2byte(timezone, 64, befehl, ptr);
		ptr += 64;

		befehl[ptr++] = src;
		ByteConv.short2byte(befehl, ptr, height);
		ptr += 2;

		return befehl;
	}

	/**
	 * BMX-Packetstruktur EnOcean Packet
	 * 
	 * @return EnOcean-Packet
	 */
	public static byte[] constructEnOcean(int function_id, byte[] data) {
		// Bytes 1 and 3 rely on Java's zero initialization. function_id (BMX_EnOcean_RAW_*) goes
		// at 4-5, low byte first, and data follows at 6 with no length of its own. The one-byte
		// total length limits data to 249 bytes.
		byte[] buf = new byte[6 + data.length];
		buf[0] = (byte) buf.length;
		buf[2] = (byte)BMX_EnOcean;
		buf[4] = (byte)(function_id & 0xFF);
		buf[5] = (byte)((function_id >> 8) & 0xFF);
		System.arraycopy(data, 0, buf, 6, data.length);
		return buf;
	}

	/**
	 * BMX-Packetstruktur EnOcean Data Packet (Antwort)
	 * 
	 * @return EnOcean Data-Packet
	 */
	public static byte[] constructEnOceanData(boolean lrn_info, byte[] senderID, byte[] profile, byte[] data, byte status) {
		// Fixed 18-byte frame with function 2 (BMX_EnOcean_RAW_TO_ENOCEAN): sender id at 6-9,
		// profile at 10-12, data at 13-16, status at 17. senderID and data need at least four
		// bytes, profile three.
		byte[] buf = new byte[18];
		buf[0] = (byte) buf.length;
		buf[2] = (byte)BMX_EnOcean;
		buf[4] = (byte)BMX_EnOcean_RAW_TO_ENOCEAN;
		// Sender-ID in umgekehrter Byte-Reihenfolge
		buf[6] = senderID[3];
		buf[7] = senderID[2];
		buf[8] = senderID[1];
		buf[9] = senderID[0];
		buf[10] = profile[0];
		buf[11] = profile[1];
		buf[12] = profile[2];
		buf[13] = data[0];
		buf[14] = data[1];
		buf[15] = data[2];
		buf[16] = data[3];
		buf[17] = status;
		return buf;
	}

	/**
	 * BMX-Packetstruktur UDP Monitor
	 * 
	 * @return UDP Monitor -Packet
	 */
	public static byte[] constructUDPMonitor(int function_id, int flags, int time_t, int port, int inet_addr, int udp_len, byte[] data) {
		// The full 1520 bytes (4 header, 16 field, 1500 payload) are always allocated, whatever
		// udp_len is. Payload bytes past data stay zero, and udp_len tells how many are valid.
		// data longer than 1500 bytes throws.
		byte[] buf = new byte[4 + 16 + BMX_UDP_MONITOR_MAX_UDP_LEN];
		// 1520 = 0x05F0, so bytes 0-1 are 0xF0, 0x05.
		buf[0] = (byte) (buf.length & 0xFF);
		buf[1] = (byte) ((buf.length >> 8) & 0xFF);
		buf[2] = (byte) BMX_UDPMonitor;
		buf[4] = (byte) (function_id & 0xFF);
		buf[5] = (byte) ((function_id >> 8) & 0xFF);
		buf[6] = (byte) (flags & 0xFF);
		buf[7] = (byte) ((flags >> 8) & 0xFF);
		// All multi-byte fields here are little endian: time_t and inet_addr take four bytes, port
		// and udp_len two.
		buf[8] = (byte) (time_t & 0xFF);
		buf[9] = (byte) ((time_t >> 8) & 0xFF);
		buf[10] = (byte) ((time_t >> 16) & 0xFF);
		buf[11] = (byte) ((time_t >> 24) & 0xFF);
		buf[12] = (byte) (port & 0xFF);
		buf[13] = (byte) ((port >> 8) & 0xFF);
		buf[14] = (byte) (inet_addr & 0xFF);
		buf[15] = (byte) ((inet_addr >> 8) & 0xFF);
		buf[16] = (byte) ((inet_addr >> 16) & 0xFF);
		buf[17] = (byte) ((inet_addr >> 24) & 0xFF);
		buf[18] = (byte) (udp_len & 0xFF);
		buf[19] = (byte) ((udp_len >> 8) & 0xFF);
		System.arraycopy(data, 0, buf, 20, data.length);
		return buf;
	}

	/**
	 * BMX-Packetstruktur Query Devices Packet
	 * 
	 * @return Query Devices-Packet
	 */
	public static byte[] constructOneWireQueryDevices() {
		// 18-byte packet in which only the length, type 131 and the query code at byte 4 are set;
		// the rest stays zero.
		byte[] buf = new byte[18];
		buf[0] = (byte) buf.length;
		buf[2] = (byte) BMX_OneWire;
		buf[4] = (byte)BMX_OneWire_QUERY_DEVICES;
		return buf;
	}

	/**
	 * Umwandeln eines double Objektes in ein 8 byte langes byte Array.
	 * 
	 * @param value Wert, der in ein byte-Array umgewandelt werden soll.
	 * @return Umgewandelter double-Wert.
	 */
	public static byte[] doubleToByteArray(double value) {
		// Little endian, least significant byte first. Example: 1.0 has bits 0x3FF0000000000000,
		// giving 00 00 00 00 00 00 F0 3F.
		long temp = Double.doubleToLongBits(value);
		byte[] ret = new byte[8];
		ret[0] = (byte) (temp & 0xff);
		ret[1] = (byte) ((temp >> 8) & 0xff);
		ret[2] = (byte) ((temp >> 16) & 0xff);
		ret[3] = (byte) ((temp >> 24) & 0xff);
		ret[4] = (byte) ((temp >> 32) & 0xff);
		ret[5] = (byte) ((temp >> 40) & 0xff);
		ret[6] = (byte) ((temp >> 48) & 0xff);
		ret[7] = (byte) ((temp >> 56) & 0xff);
		return ret;
	}
}
