/*
 * Finds devices by multicast while the panel is visible. Showing it registers a listener on the
 * shared multicast thread and sends a discover datagram; hiding it removes that listener. Each
 * beacon with header command 2 becomes a Device keyed by its padded serial number. A new serial
 * adds a clickable row, and a known one is only marked reachable again. A click loads the device's
 * infos on a background thread, then switches to the device card or shows an error dialog.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.ProductLoader;
import de.evbelor.net.mcast.DatagramListener;
import de.evbelor.net.mcast.MulticastThread;
import de.evbelor.net.mcast.packets.v1.Beacon;
import de.evbelor.net.mcast.packets.v2.EpDatagram;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;

public class PanelDiscovery extends AbstractPanel {

	public static final String PANEL_KEY = PanelDiscovery.class.getName();

	/**
	 * Supplies the left padding that brings a serial number up to 12 characters.
	 */
	private String SERNR_MASK = "BT0000000000";

	private MulticastThread mt;

	private DatagramListener dl;

	/**
	 * Keyed by padded serial number and kept across show and hide, so a device found again gets no
	 * second row.
	 */
	private HashMap<String, Device> devices = new HashMap<String, Device>();

	public PanelDiscovery(StarterPanel owner) {
		super(owner);
		init();

		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				startDiscovery();
			}

			public void componentHidden(ComponentEvent e) {
				stopDiscovery();
			}
		});

		// Of these callbacks, only the EpDatagram beacon one does more than print a line.
		dl = new DatagramListener() {

			@Override
			public void receivedJSON(EpDatagram b, InetAddress srcAddr,
					int srcPort) {
				System.out.println("received JSON");
			}

			@Override
			public void receivedConfig(EpDatagram b, InetAddress srcAddr,
					int srcPort) {
				System.out.println("received config");
			}

			@Override
			public void receivedBeacon(EpDatagram b) {
				System.out.println("received beacon epDatagram "
						+ b.toString());
				handleBeacon(b);
			}

			@Override
			public void receivedBeacon(Beacon b) {
				System.out.println("received beacon beacon");
			}
		};

	}

	private void handleBeacon(EpDatagram b) {
		// Datagrams with any other header command are ignored.
		if (2 == b.getHeader().getPropertyShort("hCommand")) {

			String sernr = b.getBody().getPropertyInteger("bSernr") + "";
			// An int has at most ten digits, so the prefix length stays positive: for serial 12345
			// (five digits) this gives substring(0, 7) = "BT00000", so the result is
			// "BT0000012345".
			sernr = SERNR_MASK.substring(0, 12 - sernr.length()) + sernr;

			String name = b.getBody().getPropertyString("bName");
			String host = b.getHeader().getPropertyIP("hIP");
			int port = b.getBody().getPropertyShort("bPortHttp");

			// We have received a beacon. If the sernr not already exist, create
			// a new entry
			System.out.println("Received Beacon: " + name + "; " + host
					+ ":" + port + "; " + sernr);

			// Runs on the thread that delivers the datagram, not on the event queue.
			if (devices.containsKey(sernr)) {
				devices.get(sernr).setMcastReachable(true);
			}
			else {
				final Device dev = new Device(name, host, port);
				dev.setMcastReachable(true);
				dev.setSernr(sernr);
				dev.setVersion(b.getBody().getPropertyString("bVersion"));
				dev.setNetmask(b.getHeader().getPropertyIP("hNetmask"));

				// Add the row to the UI on the event queue.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						content.add(new ContentRow(dev.getName() + " ("
								+ dev.getSernr() + ")",
								1,
								StarterPanel.COLOR_FG2, new MouseAdapter() {
									public void mouseClicked(MouseEvent e) {
										showDevice(dev);
									}
								}));
						content.revalidate();
					}
				});
				// The map is updated at once rather than inside the queued task, so a repeated
				// beacon that arrives before the row is drawn still finds the serial and adds no
				// duplicate row.
				devices.put(sernr, dev);
			}
		}
	}

	private void startDiscovery() {
		mt = BtStarter.getInstance().getMulticastThread();
		mt.addListener(dl);
		// The multicast thread is fetched again on each show, and the listener is attached before
		// the request is sent so that early replies are not missed.
		mt.sendBytes(EpDatagram.getDiscoverDatagram((short) 64).getBytes());
	}

	private void stopDiscovery() {
		// Hiding the panel before it was ever shown leaves mt null.
		if (mt == null) return;
		mt.removeListener(dl);
	}

	@Override
	protected void init() {
		super.init();
		content.add(new ContentRow(BtStarter.res
				.getString("discover.devices")));
	}

	private void showDevice(final Device dev) {
		// Loading the device infos can block on I/O, so it runs off the event thread; both
		// outcomes return to the event queue before touching the UI.
		new Thread() {
			public void run() {
				try {
					ProductLoader.loadDeviceInfos(dev);
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							owner.showCard(PanelDevice.PANEL_KEY, dev);
						}
					});
				}
				catch (final IOException e1) {
					e1.printStackTrace();
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							BtStarter.getInstance()
									.showDialog(
											BtStarter.res
													.getString("add.error_title"),
											BtStarter.res
													.getString("add.error")
													+ " "
													+ e1.getMessage());
						}
					});
				}
			}
		}.start();
	}

}
