package de.pelravan.starter.model;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stored devices, in the order they were added. Adding and removing save the preferences at
 * once. updateDevices() checks each stored device over HTTP every few seconds and tells the
 * listeners when its reachability changes.
 */
public class DevicePool {

	/** Pause between two rounds of checks, and the HTTP timeout of one check. */
	private static final int UPDATE_INTERVAL = 5000;
	private static final int HTTP_TIMEOUT = 2000;

	private ArrayList<Device> devices = new ArrayList<Device>();

	private transient CopyOnWriteArrayList<DevicePropertyListener> listeners = new CopyOnWriteArrayList<DevicePropertyListener>();

	private transient Thread updater;

	public synchronized Device[] getDevices() {
		return devices.toArray(new Device[devices.size()]);
	}

	/**
	 * Stores the device, or replaces the stored one with the same serial number.
	 */
	public void addDevice(Device dev) {
		synchronized (this) {
			int index = devices.indexOf(dev);
			if (index >= 0) {
				devices.set(index, dev);
			} else {
				devices.add(dev);
			}
		}
		StarterPreferences.getInstance().save();
	}

	public void removeDevice(Device dev) {
		synchronized (this) {
			devices.remove(dev);
		}
		StarterPreferences.getInstance().save();
	}

	public void addDevicePropertyListener(DevicePropertyListener l) {
		listeners.add(l);
	}

	public synchronized void updateDevices() {
		updater = new Thread("DevicePool updater") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					for (Device dev : getDevices()) {
						boolean reachable = dev.isReachable();
						dev.setHttpReachable(answersHttp(dev));
						if (reachable != dev.isReachable()) {
							for (DevicePropertyListener l : listeners) {
								l.devicePropertyChanged(dev);
							}
						}
					}
					try {
						Thread.sleep(UPDATE_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		updater.setDaemon(true);
		updater.start();
	}

	public synchronized void stopUpdates() {
		if (updater != null) {
			updater.interrupt();
			updater = null;
		}
	}

	/**
	 * Any HTTP answer, whatever its status, shows the device.
	 */
	private static boolean answersHttp(Device dev) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http", dev.getHost(), dev.getPort(), "/").openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);
			conn.getResponseCode();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
