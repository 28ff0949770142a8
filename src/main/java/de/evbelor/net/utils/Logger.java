/*
 * Filters messages by a per-instance threshold and prints the accepted ones to standard error.
 */
package de.evbelor.net.utils;

public class Logger {

	public static int NO_MESSAGES = 0;
	public static int ALL_MESSAGES = 1;
	public static int MAX_LOG_LEVEL = 1;

	private int logLevel = NO_MESSAGES;
	
	public Logger(int logLevel){
		this.logLevel  = logLevel;
	}
	
	public int getLogLevel(){
		return this.logLevel;
	}
	
	public void printMessages(int level, String msg){
		// A threshold of NO_MESSAGES (0) still lets level 0 and negative levels through.
		if (level <= this.logLevel)
			System.err.println(msg);
	}
	
	
}
