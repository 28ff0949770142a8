/*
 * Runs a socket reader on its own thread that gathers bytes in an 8 KB buffer and splits them into
 * packets prefixed with their length. Ping packets are answered and pongs are recorded here, and
 * every other packet goes to the owner. A PingPongThread sends a ping, waits PING_DELAY and counts
 * missed pongs; after RECONNECT_NO_PONG_COUNT misses in a row it calls reconnect, which closes the
 * socket and notifies the owner. The shared interrupted flag stops both the read loop and the ping
 * chain. The socket constructor starts at once, while the other constructor needs openSocket
 * before run can read.
 */
package de.evbelor.net.bmx;

import de.pelravan.globals.bmx.BMXPackets;
import de.evbelor.net.bmx.interfaces.IBMXConnection;
import de.evbelor.net.bmx.interfaces.IBMXConnectionThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

public class BMXConnectionThread extends Thread implements IBMXConnectionThread {
	public static final boolean DEBUG = false;
	public static final int RECONNECT_NO_PONG_COUNT = 5;
	private IBMXConnection owner;
	private byte[] buffer;
	private int readBytes;
	/**
	 * Count of received bytes at the start of buffer that have not yet formed a complete packet.
	 */
	private int bufferUsed = 0;
	private Socket socket;
	private BufferedOutputStream out;
	private BufferedInputStream in;
	/**
	 * Stop flag shared by the reader and ping threads; once set it is not cleared again.
	 */
	private boolean interrupted = false;

	public BMXConnectionThread(IBMXConnection parent) {
		setName(this.getClass().getName());
		buffer = new byte[8 * 1024];
		owner = parent;

	}
	public BMXConnectionThread(IBMXConnection parent, Socket socket) throws IOException {
		buffer = new byte[8 * 1024];
		owner = parent;
		this.socket = socket;
		socket.setSoTimeout(BMXConnection.SOCKET_TIMEOUT);
		out = new BufferedOutputStream(socket.getOutputStream());
		in = new BufferedInputStream(socket.getInputStream());
		start();
		sendPing();
	}

	@Override
	public boolean openSocket(String hostname, int port) {
		try {
			socket = new Socket(hostname, port);
			socket.setSoTimeout(BMXConnection.SOCKET_TIMEOUT);
			out = new BufferedOutputStream(socket.getOutputStream());
			in = new BufferedInputStream(socket.getInputStream());
			start();
			sendPing();
		} catch (Exception e) {
			System.out.println("("+hostname+":"+port+") "+ e.getLocalizedMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * The flag is set before the streams close, so the read loop's resulting exception is not
	 * treated as a lost connection and reconnect returns early.
	 */
	public boolean closeSocket(){
		try {
			if(socket!=null && socket.isConnected()){
				interrupted = true;
				ppt.interrupt();
				in.close();
				out.close();
				socket.close();
			}
		}  catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The flag check ensures the owner hears of a single loss only once, even if a send failure, a
	 * read error and missed pongs all report it.
	 */
	private void reconnect(){
		if(interrupted){
			return;
		}
		interrupted = true;
		closeSocket();
		owner.socketConnectionInterrupted();
	}

	public void sendPacket(byte[] befehl) {
		if(out != null){
			try {
				out.write(befehl);
				out.flush();
			} catch (IOException e) {
				System.out.println("unable to send packet "+e.getMessage());
				reconnect();
			}
		}
	}


	int cnt = 0;
	public void run() {
		while (!interrupted) {
			try {
				// Appends after the pending partial packet; a full buffer gives a zero-length
				// read.
				readBytes = in.read(buffer, bufferUsed, buffer.length - bufferUsed);

				if (readBytes == -1) {
					System.err.println("Received end of stream...");
					if(!interrupted){
						reconnect();
					}
					this.interrupt();
				} else {
					bufferUsed += readBytes;
				}
			} catch (SocketException e) {
				if(!interrupted){
					reconnect();
				}
				this.interrupt();
			} catch (IOException e) {
				if(!interrupted){
					reconnect();
				}
				this.interrupt();
			} catch (IndexOutOfBoundsException e){
				System.out.println("INDEX OUT OF BOUNDS EXCEPTION....");
				if(!interrupted){
					reconnect();
				}
				this.interrupt();
			}
			boolean ok = true;
			// Example: bufferUsed 10 with bytes 06 00 at the front gives length 6, so bytes 0–5
			// are parsed and the remaining 4 are moved to the front for the next pass.
			while (bufferUsed >= 4 && ok) {
				// the first two bytes hold the packet length (little endian)
				int befehlsLaenge = (buffer[0] & 0x00ff)
						| ((buffer[1] & 0x00ff) << 8);
				// A length below the 4-byte header or beyond the buffer cannot be framed, so
				// buffered data is dropped and the connection is reset.
				if (befehlsLaenge < 4 || befehlsLaenge > buffer.length) {
					System.out.println("invalid packet length " + befehlsLaenge);
					bufferUsed = 0;
					if(!interrupted){
						reconnect();
					}
					this.interrupt();
					ok = false;
				} else if (befehlsLaenge <= bufferUsed) {
					byte[] befehl = new byte[befehlsLaenge];
					System.arraycopy(buffer, 0, befehl, 0, befehlsLaenge);
					parsePacket(befehl, befehlsLaenge);
					bufferUsed -= befehlsLaenge;
					System.arraycopy(buffer, befehlsLaenge, buffer, 0, bufferUsed );
				} else {
					ok = false;
				}
			}
		}
		this.interrupt();
	}

	private boolean pongReceived = false;
	private PingPongThread ppt;

	private void parsePacket(byte[] befehl, int befehlsLaenge) {
		// Packet type comes from bytes 2 and 3, with byte 3 as the high byte.
		int nr = (befehl[2]) | (befehl[3] << 8);
		switch (nr) {
		case BMXPackets.BMX_Ping:
			sendPacket(BMXPackets.constructPongPacket());
			break;
		case BMXPackets.BMX_Pong:
			pongReceived = true;
			break;
		default:
			try {
				owner.parsePacket(befehl, befehlsLaenge);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Consecutive missed pongs; reset when a pong arrives again or when the limit triggers a
	 * reconnect.
	 */
	private int noPongCounter = 0;

	public void noPongReceived(){
		noPongCounter ++;
		System.out.println(new Date() + " no pong received ("+noPongCounter+")");

		if(noPongCounter >= RECONNECT_NO_PONG_COUNT){
			noPongCounter = 0;
			reconnect();
		}
	}

	public void sendPing(){
		pongReceived = false;
		ppt = new PingPongThread();
		ppt.start();
	}

	/**
	 * Each instance sends one ping, waits, checks pongReceived and then starts its successor
	 * through sendPing, which replaces ppt, so closeSocket interrupts only the latest thread.
	 */
	class PingPongThread extends Thread{
		public void run(){
			sendPacket(BMXPackets.constructPingPacket());
			try {
				Thread.sleep(BMXConnection.PING_DELAY);
				if(!pongReceived){
					noPongReceived();
				}else{
					if(noPongCounter > 0){
						System.out.println("Received pong again...");
						noPongCounter = 0;
					}
				}

				if(!interrupted){
					sendPing();
				}
			} catch (InterruptedException e) {
				this.interrupt();
			}
		}
	}


}
