/*
 * Listener with a single callback that receives the updated EIBAddressObject2.
 */
package de.pelravan.globals.knx.address;

public interface EIBAddressListener2 {

	public void addressUpdated(EIBAddressObject2 obj);
}
