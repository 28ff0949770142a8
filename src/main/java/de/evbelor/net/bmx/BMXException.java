/*
 * Checked exception carrying only a message string.
 */
package de.evbelor.net.bmx;

public class BMXException extends Exception{

	public BMXException(String message){
		super(message);
		
	}
}
