package de.evbelor.utils;

public class NetworkValidator {

	
	public static final int RETURN_OK = 0;
	public static final int RETURN_INVALID_IP = 1; 
	public static final int RETURN_RESTRICTED_IP = 2;
	public static final int RETURN_IP_EQ_BC = 3; 
	public static final int RETURN_IP_EQ_SN = 4;
	public static final int RETURN_IP_RESERVED = 5;
	public static final int RETURN_INVALID_NM = 6;
	public static final int RETURN_INVALID_GW = 7; 
	public static final int RETURN_GW_UNREACHABLE = 8;
	public static final int RETURN_INVALID_DNS1 = 9;
	public static final int RETURN_INVALID_DNS2 = 10;
	public static final int RETURN_INVALID_DNS3 = 11;

	/**
	 * Matched as string prefixes of the raw address text.
	 */
	public static final String[] RESTRICTED_IP = {"0.",
													"127.",
													"192.88.99.",
													"224.",
													"225.",
													"226.",
													"227.",
													"228.",
													"229.",
													"230.",
													"231.",
													"232.",
													"233.",
													"234.",
													"235.",
													"236.",
													"237.",
													"238.",
													"239.",
													"255.255.255.255"};

		
	/**
	 * Check the IP address, netmask, gateway and DNS entries.
	 * Empty gateway and DNS entries are not checked.
	 * @return RETURN_OK for success otherwise one of the RETURN_... error codes
	 */
	public static int validate(String ip, String nm, String gw, String dns1, String dns2, String dns3) {
		
		//check the IP address
			byte[] ipb = getBytes(ip);
			if(ipb == null) return RETURN_INVALID_IP;
			for(String restricted : RESTRICTED_IP){
				if(ip.startsWith(restricted)) return RETURN_RESTRICTED_IP;
			}

		//check the netmask itself
	    	byte[] nmb = getBytes(nm);
	    	if(nmb == null) return RETURN_INVALID_NM;
	    	
	    //check the netmask and the IP address
	    	int ipi = getAsInt(ipb);
	    	int nmi = getAsInt(nmb);

	    	
	    	String nmBinary = Integer.toBinaryString(nmi);
	    	 // toBinaryString only yields 32 digits when the top bit is set, which means the first
	    	 // octet must be at least 128. Together with the loop below, the accepted masks are
	    	 // contiguous ones with prefix lengths 1 to 30. Once a 0 is seen at positions 1 to 29,
	    	 // any later 1 rejects the mask.
	    	 if(nmBinary.length() == 32 && nmBinary.charAt(0) == '1' && nmBinary.charAt(31)== '0' && nmBinary.charAt(30) == '0'){
	    		 boolean leadingOnes = true;
	    		 for(int i = 1; i < 30; i++){
	    			 if(leadingOnes)
	    				 leadingOnes = nmBinary.charAt(i) == '1';
	    			 else if(nmBinary.charAt(i) == '1') return RETURN_INVALID_NM;
	    		 }
	    		 int sn = (ipi & nmi);
	    		 int bc = sn | (~nmi);
	    		 if (ipi == sn) return RETURN_IP_EQ_SN;
	    		 if (ipi == bc) return RETURN_IP_EQ_BC;
	    	 }else return RETURN_INVALID_NM;

	    //check the gateway address (if there is one)
	    	if (gw.length() > 0){
	    		// An empty gateway skips this check. gw must not be null.
	    		byte[] gwb = getBytes(gw);
	    		if(gwb == null) return RETURN_INVALID_GW;
	    		
	    		int gwi = getAsInt(gwb);

		    //check if the gw and the ip are in the same network
		    	if ((ipi & nmi) != (gwi & nmi)) return RETURN_GW_UNREACHABLE;
	    		
	    	}
			
	    //check all 3 DNS entries (if there are)
	    	if (dns1.length() > 0){
	    		// The DNS strings must not be null; empty means unset. DNS entries are only
	    		// parsed, never compared with the network.
	    		if(getBytes(dns1) == null) return RETURN_INVALID_DNS1;
	    	}
	    	if (dns2.length() > 0){
	    		if(getBytes(dns2) == null) return RETURN_INVALID_DNS2;
	    	}
	    	if (dns3.length() > 0){
	    		if(getBytes(dns3) == null) return RETURN_INVALID_DNS3;
	    	}

	 //if nothing fails...
		return RETURN_OK;
	}
	
	private static int getAsInt(byte[] bytes){
		int ret;
		ret = (bytes[0] & 0xFF) << 24;
		ret |= (bytes[1] & 0xFF) << 16;
		ret |= (bytes[2] & 0xFF) << 8;
		ret |= (bytes[3] & 0xFF);
				
		return ret;
	}
	
	/**
	 * Get the broadcast address as string. (both parameters have to be valid)
	 */
	public static String getBroadcast(String ip, String nm){
		
		byte[] ipb = getBytes(ip);
		byte[] nmb = getBytes(nm);
				
		return Integer.toString((~nmb[0] | ipb[0]) & 0xFF) + "."
				+ Integer.toString((~nmb[1] | ipb[1]) & 0xFF) + "."
				+ Integer.toString((~nmb[2] | ipb[2]) & 0xFF) + "."
				+ Integer.toString((~nmb[3] | ipb[3]) & 0xFF);
		
	}
	
	private static byte[] getBytes(String adr){
		byte[] ret = new byte[4];
    	String[] adrArray = adr.split("\\.");
    	// Requires exactly four dot-separated decimal parts, each between 0 and 255.
    	if(adrArray.length != 4) return null;
    	for(int i = 0; i < 4; i++){
    		try{
    			int part = Integer.parseInt(adrArray[i]);
    			if(part < 0 || part > 255) return null;
    			ret[i] = (byte)part;
    		}catch (NumberFormatException nfe) {nfe.printStackTrace();return null;}
    	}
    	
    	return ret;
	}

	
	
}
