/*
 * Sits between one upstream BMX connection and many TCP clients. An anonymous BMXConnection
 * intercepts telegram packets, stores them in the address table and copies them to each connected
 * client, while other packets take the normal path. Once the address table is complete, a
 * ServerThread accepts clients on the second port and wraps each one in an MPlexClientConnection,
 * which removes itself from the clients list when its socket drops. The list is locked on itself
 * because the server thread, the upstream receive path and client disconnects all change or read
 * it.
 */
package de.evbelor.net.bmx.mplex;

import de.pelravan.globals.bmx.BMXPackets;
import de.pelravan.globals.bmx.BMXTelegram;
import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXConnectionHandler;
import de.evbelor.net.bmx.BMXListenerAdapter;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class BMXMultiplexer 
{
	
	private Thread serverThread;

	private ArrayList <MPlexClientConnection> clients = new ArrayList <MPlexClientConnection> ();

	private BMXConnectionHandler handler;
	
	public BMXMultiplexer (String host, int bmxPort, final int mbmxPort)
	{

		BMXConnection con = new BMXConnection (host, bmxPort, "MPlex", 0, "") 
		{
			public void parsePacket (byte [] befehl, int length)
			{
				// The packet number sits in bytes 2 and 3, low byte first. For example, 0x10 and
				// 0x00 give 16.
				int nr = (befehl[2] & 0xFF) | ((befehl[3] & 0xFF) << 8);

				switch (nr)
				{
				case BMXPackets.BMX_Telegram:
					BMXTelegram t = new BMXTelegram (befehl);
					
					if (addressTable != null)
						addressTable.insertTelegram (t);
					
					// The lock is held while sending, so a client disconnecting cannot change the
					// list during the loop.
					synchronized (clients) 
					{
						for (MPlexClientConnection client : clients)
						{
							client.sendPacket (befehl);
						}
					}
					break;
				default:
					super.parsePacket (befehl, length);
				}
			}
		};

		handler = new BMXConnectionHandler (con, 5000);

		handler.getBMXConnection ().addBMXListener (new BMXListenerAdapter ()
		{
			public void addressTableCompleted ()
			{
				System.out.println ("addresstable complete... starting server thread.");
				
				try 
				{
					// The server starts only once the table is complete, so a client's table
					// request sees the full table. An IOException, for example when the port is
					// taken, is only printed.
					serverThread = new ServerThread (mbmxPort);
					
					serverThread.start ();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		});

		// The connection goes online only after both listeners are registered, so the
		// table-complete event cannot be missed.
		handler.setConnectionStatus (this, BMXConnectionHandler.STATUS_ONLINE, true);
		
	}

	class ServerThread extends Thread 
	{

		ServerSocket server;

		public ServerThread (int port) throws IOException
		{
			server = new ServerSocket (port);
		}

		@Override
		public void run ()
		{
			try 
			{
				Socket client;
				// accept blocks until a client arrives. The loop ends when accept throws.
				while ((client = server.accept ()) != null) 
				{
					handleNewClient(client);
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}

	}

	private void handleNewClient (Socket socket) throws IOException
	{
		try 
		{
			MPlexClientConnection client = new MPlexClientConnection (socket, handler)
			{
				@Override
				protected void connectionInterrupted ()
				{
					System.out.println ("Connection Interrupted... destroying client socket");
					
					synchronized (clients) 
					{
						clients.remove (this);
						
						System.out.println ("Connected Clients: " + clients.size ());
					}
				}
				
			};

			synchronized (clients)
			{
				clients.add (client);
				
				System.out.println ("Connected Clients: " + clients.size ());
			}

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// The accepted socket is closed when wrapping it fails, so it is not left open.
			socket.close();
		}
	}

	public static void main (String [] args)
	{
		new BMXMultiplexer ("127.0.0.1", 1735, 1835);
	}

}
