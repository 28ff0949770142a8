package de.evbelor.utils;

/**
 * Simple Logger class that is initialized statically.
 * usage: 
 * >BTLogger.setDebugLevel(BTLogger.LEVEL_IMPORTANT) ==> only write out messages with this level or higher
 * >BTLogger.log(BTLogger.LEVEL_INFO, this.getClass(), "Hello!");
 * >BTLogger.log(BTLogger.LEVEL_CRITICAL, e);
 */
public class BTLogger {

	  public static final int	LEVEL_INFO		= 0x01;
	  public static final int	LEVEL_IMPORTANT	= 0x02;
	  public static final int	LEVEL_WARNING	= 0x03;
	  public static final int	LEVEL_ERROR		= 0x04;
	  public static final int	LEVEL_CRITICAL	= 0x05;

	  /**
	   * Shared by the whole process. At the default IMPORTANT, LEVEL_INFO messages are suppressed,
	   * and so is everything sent through log(String).
	   */
	  public static int DEBUG_LEVEL = LEVEL_IMPORTANT;
	  
	  /**
	   * Set the desired debuglevel. Constants from LEVEL_...
	   * @param level
	   */
	  public static void setDebugLevel(int level) {
		  DEBUG_LEVEL = level;
	  }
	  
	  /**
	   * @param clazz source. Usually set with <b><code>this.getClass()</code></b>
	   * @param message text message in addition to the log
	   */
	  public static void log(int logLevel, Class clazz, String message) {
	    // A message prints when its level is at or above DEBUG_LEVEL, so raising DEBUG_LEVEL hides
	    // more.
	    if (logLevel >= DEBUG_LEVEL) System.out.println(getLevelDescription(logLevel) + " :: " + clazz
	        + " :: " + message);
	  }

	  public static void log(int logLevel, String message) {
	    if (logLevel >= DEBUG_LEVEL) System.out.println(getLevelDescription(logLevel) + " :: "+ message);
	  }

	  public static void log(String message) {
	    log(LEVEL_INFO,message);
	  }
	  
	  /**
	   * Stack traces go to System.err, while text messages go to System.out.
	   */
	  public static void log(int logLevel, Exception e) {
	    if (logLevel >= DEBUG_LEVEL) e.printStackTrace();
	  }

	  public static void log(Exception e) {
	    log(LEVEL_CRITICAL,e);
	  }

	  /**
	   * Each label ends with a tab so the " :: " separators line up. An unknown level gets an
	   * empty label.
	   */
	  private static String getLevelDescription(int logLevel) {
	    switch (logLevel) {
	    case LEVEL_INFO:
	      return "INFO\t";

	    case LEVEL_IMPORTANT:
	      return "IMPORTANT\t";
	      
	    case LEVEL_WARNING:
	      return "WARNING\t";

	    case LEVEL_ERROR:
	      return "ERROR\t";
	      
	    case LEVEL_CRITICAL:
	      return "CRITICAL\t";
	    }
	    return "";
	  }

}
