/*
 * Serves one client of the multiplexer. A BMXConnectionThread drives the accepted socket, and each
 * parsed packet is either answered here or forwarded to the upstream handler. Connect and
 * Disconnect toggle the online flag. Question telegrams are answered from the upstream's stored
 * telegram for their address when one exists. Table requests replay the whole address table,
 * followed by a zeroed end marker. Setters that would reconfigure the connection only print an
 * error, and subclasses supply connectionInterrupted to detach from their owner.
 */
package de.evbelor.net.bmx.mplex;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;
import de.pelravan.globals.utils.ParserInterface;
import de.evbelor.net.bmx.BMXAddressTable;
import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXConnectionHandler;
import de.evbelor.net.bmx.BMXConnectionThread;

import java.io.IOException;
import java.net.Socket;

public abstract class MPlexClientConnection extends BMXConnection
{

	private BMXConnectionHandler serverHandler;

	public MPlexClientConnection (Socket socket, BMXConnectionHandler serverHandler) throws IOException
	{
		// No host or port is passed because the socket already exists. The thread built on it is
		// assigned to con directly.
		super (null, 0, null, 0, null);

		this.serverHandler = serverHandler;

		con = new BMXConnectionThread (this, socket);
	}

	protected abstract void connectionInterrupted ();

	public void parsePacket (byte [] befehl, int length)
	{
		int nr = (befehl [2] &0xFF) | (befehl [3] &0xFF) << 8;

		switch (nr)
		{
		case BMXPackets.BMX_Identification:

			// The payload runs from byte 8 up to, but not including, the last byte. For example,
			// length 12 gives 3 bytes, indices 8 to 10. A length under 9 makes the array size
			// negative and throws.
			byte [] data = new byte [length - 9];

			System.arraycopy (befehl, 8, data, 0, length - 9);

			// Byte 4 selects the identification kind. Each kind is only logged.
			switch (befehl [4])
			{

			case BMXPackets.IDENTIFICATION_NAME:

				System.out.println ("TODO: Identification Name \"" + new String (data) + "\"");

				break;

			case BMXPackets.IDENTIFICATION_VERSION:

				System.out.println ("TODO: Identification Version");

				break;

			case BMXPackets.IDENTIFICATION_PROTOCOL:

				System.out.println ("TODO: Identification Protocol");

				break;

			case BMXPackets.IDENTIFICATION_PROTOCOLVERSION:

				System.out.println ("TODO: Identification Protocol Version");

				break;

			}

			break;

		case BMXPackets.BMX_Connect:

			System.out.println ("Client is now listening for telegram events...");

			online = true;

			break;

		case BMXPackets.BMX_Disconnect:

			System.out.println ("Client is not listening for telegram events anymore...");

			online = false;

			break;

		case BMXPackets.BMX_Telegram:

			System.out.println ("got telegram from client");
			
			BMXTelegram tg = new BMXTelegram (befehl);
			
			System.out.println (tg.getStatusFunction ());
			
			// A pure internal question is answered only from the stored telegram and dropped if
			// none exists. An internal/external question falls back to forwarding, and every other
			// status function is forwarded unchanged.
			if (tg.getStatusFunction () == BMXPackets.STATUS_TYPE_INT_FRAGE || tg.getStatusFunction () == BMXPackets.STATUS_TYPE_INT_EX_FRAGE)
			{
				System.out.println ("interne Frage oder interne / externe Frage");
				
				BMXTelegram stored = serverHandler.getBMXConnection ().getTelegramForAddress (tg.getAddress ());
				
				if (stored != null)
				{
					sendPacket (BMXPackets.constructTelegram (stored));
					
					// This break leaves the outer switch, which skips the forwarding below.
					break;
				}
				else
				{
					if (tg.getStatusFunction () == BMXPackets.STATUS_TYPE_INT_FRAGE)
					{
						System.out.println ("Kein Telegramm für interne Frage.");
						
						break;
					}
					else
					{
						System.out.println ("Kein Telegramm für interne / externe Frage. Behandle Frage als Extern.");
					}
				}
			}
			
			System.out.println ("forwarding telegram...");
			
			serverHandler.sendPacket (befehl);

			break;

		case BMXPackets.BMX_GetTeleTable:

			System.out.println ("get Tele Tabelle");

			BMXAddressTable tbl = serverHandler.getBMXConnection ().getAddressTable ();

			if (tbl == null)
			{
				System.out.println ("Addresstable = null");
			}
			else
			{
				for (BMXTelegram t : tbl.getCompleteTable ())
				{	 
					byte [] b = BMXPackets.constructTelegram (t);

					// Only the low byte at index 2 is rewritten, so the client can tell table
					// replies apart from live telegrams.
					b [2] = BMXPackets.BMX_GetTeleTable;

					sendPacket (b);
				}

				// A telegram of zeros with 16 zero data bytes marks the end of the table for the
				// client.
				byte [] b = BMXPackets.constructTelegram (0, 0, 0, new byte [16]);

				b [2] = BMXPackets.BMX_GetTeleTable;

				sendPacket (b);

				System.out.println ("Returned " + tbl.getCompleteTable ().length + " Telegrams");
			}

			break;

		default:

			// Unknown packet numbers are only logged and get no reply.
			System.out.println ("Unknown command: " + nr);

		}
	}

	@Override
	public void socketConnectionInterrupted ()
	{
		System.out.println ("Connection Interrupted... destroying client socket");
		
		// Lets the subclass drop this connection, for example from the multiplexer's client list.
		connectionInterrupted ();
	}

	//=========================================================================================================

	@Override
	public void setEnOceanOnline (boolean enocean_online)
	{
		System.err.println ("It is not allowed to call setEnOceanOnline on a MPlexClientConnecton.");
	}

	@Override
	public void setEnOceanParser (ParserInterface enOceanParser)
	{
		System.err.println ("It is not allowed to call setEnOceanParser on a MPlexClientConnecton.");
	}

	@Override
	public void setUDPMonitorParser (ParserInterface udpParser)
	{
		System.err.println ("It is not allowed to call setUDPMonitorParser on a MPlexClientConnecton.");
	}

	public void setServerHandler (BMXConnectionHandler serverHandler)
	{
		System.err.println ("It is not allowed to call setServerHandler on a MPlexClientConnecton.");
	}

	@Override
	public boolean setOnline (boolean state) 
	{
		// Returns false and leaves the state unchanged. Only Connect and Disconnect packets change
		// online.
		System.err.println ("It is not allowed to call setOnline on a MPlexClientConnecton.");
		
		return false;
	}

}
