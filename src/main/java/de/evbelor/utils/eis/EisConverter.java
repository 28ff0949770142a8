/*
 * Resolves numeric EIS codes to converter classes loaded by name and queries them reflectively.
 * Each code constant is also the index of its class name in the name table. The constructor loads
 * those classes into a code-keyed map once, and getDescription and isValid then look the class up
 * and either read a static desc field or call a static valid(String) method. A code with no loaded
 * class yields a fallback text or false.
 */
package de.evbelor.utils.eis;

import java.lang.reflect.Method;
import java.util.HashMap;

public class EisConverter {

	//TODO implement not implemented eis
	
	public static final int EIS0 		= 0x00;
	public static final int EIS1 		= 0x01;
	public static final int EIS2 		= 0x02;
	public static final int EIS3 		= 0x03;
	public static final int EIS4 		= 0x04;
	public static final int EIS5 		= 0x05;
	public static final int EIS6 		= 0x06;
	public static final int EIS8 		= 0x08;
	public static final int EIS9 		= 0x09;
	public static final int EIS10 		= 0x0a;
	public static final int EIS11 		= 0x0b;
	public static final int EIS12 		= 0x0c;
	public static final int EIS13 		= 0x0d;
	public static final int EIS14 		= 0x0e;
	public static final int EIS15 		= 0x0f;
	public static final int EIS14s 		= 0x10;
	public static final int EISURL 		= 0x11;
	
	/**
	 * Indexed by code value, so the order must match the constants; empty names mark codes without
	 * a converter, which the constructor never loads.
	 */
	private static final String[] converters = 	{
													"de.evbelor.utils.eis.converters.Eis0",		
													"de.evbelor.utils.eis.converters.Eis1",		
													"de.evbelor.utils.eis.converters.Eis2",		
													"de.evbelor.utils.eis.converters.Eis3",		
													"de.evbelor.utils.eis.converters.Eis4",		
													"de.evbelor.utils.eis.converters.Eis5",		
													"de.evbelor.utils.eis.converters.Eis6",		
													"",																								
													"de.evbelor.utils.eis.converters.Eis8",		
													"de.evbelor.utils.eis.converters.Eis9",		
													"de.evbelor.utils.eis.converters.Eis10",		
													"de.evbelor.utils.eis.converters.Eis11",		
													"",		
													"",		
													"de.evbelor.utils.eis.converters.Eis14",	
													"de.evbelor.utils.eis.converters.Eis15",		
													"de.evbelor.utils.eis.converters.Eis14s",		
													"de.evbelor.utils.eis.converters.EisURL"
												};
	
	/**
	 * Filled only by the constructor; a code absent here makes both lookups fall back.
	 */
	private HashMap<Integer, Class> classes = new HashMap<Integer, Class>();
	private HashMap<Integer, Method> valid = new HashMap<Integer, Method>();
	
	public EisConverter(){
		try {
			// All loads share one try, so a missing class skips every later put: if Eis5 cannot be
			// found, EIS6 through EISURL stay unregistered too.
			classes.put(EIS0, Class.forName(converters[EIS0]));
			classes.put(EIS1, Class.forName(converters[EIS1]));
			classes.put(EIS2, Class.forName(converters[EIS2]));
			classes.put(EIS3, Class.forName(converters[EIS3]));
			classes.put(EIS4, Class.forName(converters[EIS4]));
			classes.put(EIS5, Class.forName(converters[EIS5]));
			classes.put(EIS6, Class.forName(converters[EIS6]));
			classes.put(EIS8, Class.forName(converters[EIS8]));
			classes.put(EIS9, Class.forName(converters[EIS9]));
			classes.put(EIS10, Class.forName(converters[EIS10]));
			classes.put(EIS11, Class.forName(converters[EIS11]));
			classes.put(EIS14, Class.forName(converters[EIS14]));
			classes.put(EIS15, Class.forName(converters[EIS15]));
			classes.put(EIS14s, Class.forName(converters[EIS14s]));
			classes.put(EISURL, Class.forName(converters[EISURL]));
		} catch (ClassNotFoundException e) {e.printStackTrace();}
	}

	public String getDescription(int eis){
		
		// Kept when the code is unregistered (the null lookup throws) or the class has no public
		// static desc field, since get(null) needs a static field.
		String ret = "-NO DESCRIPTION FOR EIS " + eis + "-"; 
		
		try {
			ret = classes.get(eis).getField("desc").get(null).toString();
		} catch (Exception e) {}
		
		return ret;
	}
	
	public boolean isValid(int eis, String value){

		// A null or non-Boolean result from valid also ends in the catch and leaves false.
		boolean ret = false;
		
		try {
			// Calls a static valid(String) on the converter. Any failure, including an
			// unregistered code such as EIS12, returns false and prints to System.err.
			ret =(Boolean)classes.get(eis).getMethod("valid", String.class).invoke(null, value);
		} catch (Exception e) {
			System.err.println("Error parsing " + value + " as " + getDescription(eis));
		} 
		

		return ret;
	}
	
	
}
