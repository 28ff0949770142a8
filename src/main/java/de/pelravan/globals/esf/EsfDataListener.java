/*
 * Told of element additions, removals and changes, of whole-data changes, and of main-group or
 * middle-group changes.
 */
package de.pelravan.globals.esf;

/**
 * Changes of an ESFData.
 */
public interface EsfDataListener {

	public void esfElementAdded(ESFElement e);
	public void esfElementRemoved(ESFElement e);
	public void esfElementChanged(ESFElement e);
	public void esfDataChanged();
	public void esfMainGroupChanged(MainGroup mg);
	public void esfMiddleGroupChanged(MiddleGroup mg);
}
