/*
 * Opens one multicast socket per non-loopback, multicast-capable interface and passes incoming
 * datagrams to registered DatagramListeners. Running the thread starts one receiver per socket,
 * which joins the group and routes each packet by its version byte to a v1 or v2 parser. v2
 * command 1 requests get a beacon reply, while beacons, config and JSON packets go to the
 * listeners. Outgoing bytes go through every socket, and an optional beacon thread repeats a
 * beacon every 30 seconds. Interrupting this thread interrupts the receivers and closes all
 * sockets.
 */
package de.evbelor.net.mcast;

import de.evbelor.net.mcast.packets.v1.Beacon;
import de.evbelor.net.mcast.packets.v1.DatagramHeader;
import de.evbelor.net.mcast.packets.v2.BodyJSON;
import de.evbelor.net.mcast.packets.v2.EpDatagram;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.event.EventListenerList;

public class MulticastThread extends Thread  {

	public static final String DEFAULT_IP = "239.192.168.27";
	public static InetAddress DEFAULT_GROUP_ADDRESS;
	static {
		try {
			DEFAULT_GROUP_ADDRESS = InetAddress.getByAddress(new byte[]{(byte) 0xef, (byte) 0xc0, (byte) 0xa8, 0x1b});
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	public static final int DEFAULT_PORT = 1735;
	
	private InetAddress inetAddress;
	private int port;
	private ArrayList<MulticastSocket> sockets = new ArrayList<MulticastSocket>();
	
	private Thread listenerThread[];
	private EventListenerList listener = new EventListenerList();
	
	/**
	 * Type code put into each beacon this instance sends, both the periodic ones and the replies
	 * to command 1 requests.
	 */
	private short ownerType = 0x0000;

	private boolean sendBeacons = true;

	public MulticastThread(InetAddress address, int port, short type, boolean sendBeacons) {
		this.ownerType = type;
		
		inetAddress = address;
		this.port = port;

		this.sendBeacons = sendBeacons;
		
		try {
			
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while(ifaces.hasMoreElements()) {
				NetworkInterface iface = ifaces.nextElement();
				if(iface.isLoopback() || !iface.supportsMulticast()) continue;
				try {
					MulticastSocket mcs = new MulticastSocket(port);
					mcs.setReuseAddress(true);
					mcs.setNetworkInterface(iface);
					sockets.add(mcs);
					System.out.println("bound multicast socket to " + iface.getDisplayName());
				}catch (Exception e){}

			}

			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	
	public void sendBytes(byte b[]) {
		try {
			DatagramPacket dp = new DatagramPacket(b, b.length, inetAddress, port);
			// The same packet goes out through each interface's socket. An exception on one socket
			// skips the sockets after it.
			for (MulticastSocket socket : sockets) {
				socket.send(dp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendBytes(byte b[], String addr, int port) {
		try {
			DatagramPacket dp = new DatagramPacket(b, b.length, InetAddress.getByName(addr), port);
			for (MulticastSocket socket : sockets) {
				socket.send(dp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		
		
		listenerThread = new Thread[sockets.size()];
		for (int i = 0; i < listenerThread.length; i++) {
			try {
				listenerThread[i] = new Thread(new MulticastListener(sockets.get(i)), "MulticastSocket_" + sockets.get(i).getNetworkInterface().getDisplayName());
				listenerThread[i].start();

			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// This pause separates the start of the receivers from the first beacon.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			interrupt();
		}

		if(sendBeacons) {
			startBeacons();
		}
		
		while(!isInterrupted()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the flag, so interrupt() sets it again and
				// the 100 ms polling loop ends.
				interrupt();
			}
		}
		
		
		for (int i = 0; i < listenerThread.length; i++) {
			listenerThread[i].interrupt();
		}
		// a receive blocks until its socket closes
		for (MulticastSocket socket : sockets) {
			socket.close();
		}
		
	}

	class MulticastListener implements Runnable {
		
		MulticastSocket socket;
		public MulticastListener(MulticastSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				socket.joinGroup(inetAddress);
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			
			// One 1024-byte buffer is reused for every receive, and longer datagrams are cut to
			// that size.
			DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
			while(true) {
				// isInterrupted resolves to the enclosing MulticastThread, because a Runnable has
				// no such method.
				if(isInterrupted()) break;
				try {
					socket.receive(p);
				} catch (IOException e) {
					System.err.println(e.getMessage());
					// After run() closes the socket, receive throws and the loop returns to the
					// interrupt check.
					continue;
				}
				
				// second byte holds the protocol version
				switch(p.getData()[1]) {
				case 1:
					gotDatagramV1(p);
					break;
				case 2:
					gotDatagramV2(p);
					break;
				default:
					break;
				}
			}

			try {
				// Each receiver that exits also stops the shared beacon thread. leaveGroup is
				// skipped once the socket is closed.
				stopBeacons();
				if(!socket.isClosed()) socket.leaveGroup(inetAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	
	
	private Thread beaconThread = null;
	public void startBeacons() {
		if(beaconThread != null && beaconThread.isAlive()) {
			stopBeacons();
		}
		beaconThread = new Thread(beaconSender);
		beaconThread.start();
	}

	public void stopBeacons() {
		if(beaconThread != null) {
			beaconThread.interrupt();
			beaconThread = null;
		}
	}

	private Runnable beaconSender = new Runnable() {
		@Override
		public void run() {
			// Ends when stopBeacons interrupts the sleep, or when the MulticastThread is
			// interrupted, since isInterrupted refers to it here.
			while(!isInterrupted()) {
				sendBytes(EpDatagram.getBeaconDatagram(ownerType).getBytes());
				try {
					Thread.sleep(1000*30);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	};
	
	private void gotDatagramV1(DatagramPacket p) {
		DatagramHeader dh = new DatagramHeader(p);
		switch(dh.getCommand()) {
		case 2:
			Beacon b = new Beacon(dh, p.getData(), 12);
			gotBeaconV1(b);
			break;
		default:
			break;
		}
	}
	
	private void gotBeaconV1(Beacon b) {
		for(DatagramListener dl: listener.getListeners(DatagramListener.class)) {
			dl.receivedBeacon(b);
		}
	}

	private LinkedList<Integer> jsonUniquePacketNoHistory = new LinkedList<Integer>();
	
	private void gotDatagramV2(DatagramPacket p) {
		
		byte[] bytes = p.getData();
		EpDatagram datagram;
		try {
			// Only the received length is parsed, not the whole buffer, and a parse failure drops
			// the packet.
			datagram = new EpDatagram(bytes, 0, p.getLength());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		switch(datagram.getHeader().getPropertyShort("hCommand")) {
		case 1:

			// A command 1 request is answered with this instance's beacon after a random delay of
			// 0 to 2999 ms. A short-lived thread does the waiting, so the receiver keeps reading.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(new Random().nextInt(1000*3));
					} catch (InterruptedException e) {interrupt();}
					if(!isInterrupted()) {
						EpDatagram dg = EpDatagram.getBeaconDatagram(ownerType);
						if(dg!=null) sendBytes(dg.getBytes());
					}
				}
			}.start();
			break;
			
		case 2:
			//Beacon
			switch(datagram.getHeader().getPropertyShort("hType")) {
			case 0x02:
				gotBeaconV2(datagram);
				break;
			case 0x04:
				gotBeaconV2(datagram);
				break;
			case 0x100:
				gotBeaconV2(datagram);
				break;
			case 0x0400:
				gotBeaconV2(datagram);
				break;
				
			case 0x0800:
				gotBeaconV2(datagram);
				break;
			case 0x1000:
				gotBeaconV2(datagram);
				break;
			case 0x2000:
				gotBeaconV2(datagram);
				break;
			default:
				break;
			}
			
			break;
			
		case 4:
			for(DatagramListener dl: listener.getListeners(DatagramListener.class)) {
				try {
					// Each listener gets its own try, so one that throws does not stop the rest.
					dl.receivedConfig(datagram, p.getAddress(), p.getPort());
				} catch(Exception e) {e.printStackTrace();}
			}
			break;
			
		case 5:
			break;
			
		case 6:
			break;
			
		case 7:
			break;
			
		case 8:
			BodyJSON bj = (BodyJSON) datagram.getBody();
			int upn = bj.getUniquePacketNo();
			// Receiver threads share this history, which keeps the last four numbers; a match
			// breaks out of the switch before the listeners. -1 never counts as a repeat. For
			// example, history [3, 4, 5, 6] plus 7 becomes [3, 4, 5, 6, 7], then drops 3 to give
			// [4, 5, 6, 7].
			synchronized(jsonUniquePacketNoHistory) {
				if(upn!=-1 && jsonUniquePacketNoHistory.contains(upn)) break;
				jsonUniquePacketNoHistory.add(upn);
				while(jsonUniquePacketNoHistory.size() > 4) {
					jsonUniquePacketNoHistory.remove(0);
				}
			}
			for(DatagramListener dl: listener.getListeners(DatagramListener.class)) {
				try {
					dl.receivedJSON(datagram, p.getAddress(), p.getPort());
				} catch(Exception e) {e.printStackTrace();}
			}
			break;
		
		default:
			break;
		}
	}
	
	private void gotBeaconV2(EpDatagram b) {
		// Runs on the receiver thread, so listeners that touch Swing must hand off themselves, as
		// EvbeLorList does.
		for(DatagramListener dl: listener.getListeners(DatagramListener.class)) {
			dl.receivedBeacon(b);
		}
	}

	public void addListener(DatagramListener dl) {
		// getListeners returns an array snapshot, so adding or removing a listener during a
		// dispatch takes effect from the next packet.
		listener.add(DatagramListener.class, dl);
	}

	public void removeListener(DatagramListener dl) {
		listener.remove(DatagramListener.class, dl);
	}
}
