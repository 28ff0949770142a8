/*
 * Callback that receives a new telegram together with its source address object.
 */
package de.pelravan.globals.deprecated.eibaddress;

import de.pelravan.globals.bmx.BMXTelegram;

public interface NewTelegramListener {

	public void newTelegramDataReceived(BMXTelegram telegram, EIBAddressObject source);
}
