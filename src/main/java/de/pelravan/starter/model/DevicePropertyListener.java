package de.pelravan.starter.model;

/**
 * Told when a stored device's reachability changes.
 */
public interface DevicePropertyListener {

	public void devicePropertyChanged(Device dev);
}
