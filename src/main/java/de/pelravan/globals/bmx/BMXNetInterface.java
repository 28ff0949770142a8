package de.pelravan.globals.bmx;

/**
 * Delivers the last telegram seen for a group address.
 */
public interface BMXNetInterface {

	public BMXTelegram getTelegramForAddress(int address);
}
