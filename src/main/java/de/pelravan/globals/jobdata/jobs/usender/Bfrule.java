package de.pelravan.globals.jobdata.jobs.usender;

/**
 * Filter rule held as a 10-byte record. It has four 16-bit words, each low byte first: recv mask,
 * recv address, repl mask and repl address. The recv and repl presentation bytes follow.
 */
public class Bfrule {

	private final static int presenTypeEibGroup = 0x0;
	public final static int presEmpty = 0x7;
	private final static int presInvalid = 0x0;
	private final static String presErrorAnswer = "";

	/**
	 * Address layout: mask2h and mask3h are bits 15-11, mask3m is bits 10-8 and mask3u is bits
	 * 7-0. A two-level address keeps its lower part in the 11 bits of mask2u.
	 */
	private final static int mask1 = 0xffff;
	private final static int mask2h = 0xf800;
	private final static int mask2u = 0x07ff;
	private final static int mask3h = 0xf800;
	private final static int mask3m = 0x0700;
	private final static int mask3u = 0x00ff;

	/**
	 * A successful parse cannot produce -1, because every parsed address is masked to 16 bits.
	 * That makes -1 usable as the failure marker.
	 */
	private final static int errorAddr = -1;	

	private final static char groupSeparator = '/';
	private final static String groupWildcard = "*";

	// raw == 10 Bytes
	private final static int rawSize = (4 * 2) + (2 * 1);

	private int recv_mask; // 16, 15-11|10-8|7-0
	private int recv_adr; // 16
	private int repl_mask; // 16
	private int repl_adr; // 16
	private int recv_presen; // 8
	// present. format:	[7-5--] type (0 - group address, others not supported)
	//					[--43-] groups: 0 - zero groups, 1 - format xxxxx
	//									2 - format xxx-xxxx, 3-xxx-xxz-zzzz
	//					[----21] lowest 3 bits : wildcards
	//									bit1 - high, bit 2 - middle
	//									bit3 - lowest part
	private int repl_presen; // 8

	public Bfrule(byte[] raw, int i) {
		parseRaw(raw, i);
	}

	/**
	 * Only recv_presen is set to presEmpty, and that is enough for isEmpty to return true.
	 */
	public Bfrule() {
		// create empty
		recv_mask = 0;
		recv_adr = 0;
		repl_mask = 0;
		repl_adr = 0;
		recv_presen = presEmpty;
	}

	/**
	 * Reads 10 bytes starting at i, so raw must hold at least i + 10 bytes. uB2I keeps a negative
	 * low byte from sign-extending into the high byte.
	 */
	public void parseRaw(byte[] raw, int i) {
		recv_mask = (uB2I(raw[i + 1]) << 8) | uB2I(raw[i + 0]);
		recv_adr = (uB2I(raw[i + 3]) << 8) | uB2I(raw[i + 2]);
		repl_mask = (uB2I(raw[i + 5]) << 8) | uB2I(raw[i + 4]);
		repl_adr = (uB2I(raw[i + 7]) << 8) | uB2I(raw[i + 6]);
		recv_presen = uB2I(raw[i + 8]);
		repl_presen = uB2I(raw[i + 9]);
	}

	/**
	 * Inverse of parseRaw. Only the low 16 bits of each word and the low 8 bits of each
	 * presentation survive.
	 */
	public byte[] getRaw() {
		byte[] raw = new byte[rawSize];

		raw[0] = (byte) recv_mask;
		raw[1] = (byte) (recv_mask >>> 8);

		raw[2] = (byte) recv_adr;
		raw[3] = (byte) (recv_adr >>> 8);

		raw[4] = (byte) repl_mask;
		raw[5] = (byte) (repl_mask >>> 8);

		raw[6] = (byte) repl_adr;
		raw[7] = (byte) (repl_adr >>> 8);

		raw[8] = (byte) recv_presen;
		raw[9] = (byte) repl_presen;

		return raw;
	}

	public static int getRawSize() {
		return rawSize;
	}

	public int getRecvMask() {
		return recv_mask;
	}

	public void setRecvMask(int mask) {
		recv_mask = mask;
	}

	public int getRecvAdr() {
		return recv_adr;
	}

	public void setRecvAdr(int adr) {
		recv_adr = adr;
	}

	public int getRecvPres() {
		return recv_presen;
	}

	public void setRecvPres(int pres) {
		recv_presen = pres;
	}

	public int getReplMask() {
		return repl_mask;
	}

	public void setReplMask(int mask) {
		repl_mask = mask;
	}

	public int getReplAdr() {
		return repl_adr;
	}

	public void setReplAdr(int adr) {
		repl_adr = adr;
	}

	public int getReplPres() {
		return repl_presen;
	}

	public void setReplPres(int pres) {
		repl_presen = pres;
	}

	/**
	 * An empty presentation on either side makes the whole rule empty.
	 */
	public boolean isEmpty() {

		if ((recv_presen == presEmpty) || (repl_presen == presEmpty))
			return true;

		return false;
	}

	/* presen. 8-bit format 
	 | 0xe0, // [7-5--] ** type of group address, now: 0 (group address)
	 | 0x18, // [--43-] ** number of groups 0-invalid,
	 // 1-xxxxx,2-xxx-xxxx,3-xxx-xxz-zzzz
	 | 0x07  // [----210] ** lowest 3 bit: bit1-mask for hi, bit2-mask for mid, bit3-mask for low part of the address
	 */

	private int getType(int pres) {
		int mask = 0x7;
		pres >>>= 5;
		return pres & mask;
	}

	private int setType(int pres, int type) {
		int mask = 0x7;
		type &= mask;
		type <<= 5;
		pres &= 0xff - (mask << 5);
		pres |= type;
		return pres;
	}

	private int getGroups(int pres) {
		int mask = 0x3;
		pres >>>= 3;
		return pres & mask;
	}

	private int setGroups(int pres, int groups) {
		int mask = 0x3;
		groups &= mask;
		groups <<= 3;
		pres &= 0xff - (mask << 3);
		pres |= groups;
		return pres;
	}

	private int getWCmask(int pres) {
		int mask = 0x7;
		pres >>>= 0;
		return pres & mask;
	}

	private int setWCmask(int pres, int mask) {
		mask &= 0x7;
		pres &= 0xff - 0x7;
		pres |= mask;
		return pres;
	}

	private boolean isHwc(int pres) {
		int mask = getWCmask(pres);
		if ((mask & 0x4) == 0x4)
			return true;
		return false;
	}

	private boolean isMwc(int pres) {
		int mask = getWCmask(pres);
		if ((mask & 0x2) == 0x2)
			return true;
		return false;
	}

	private boolean isU3wc(int pres) {
		int mask = getWCmask(pres);
		if ((mask & 0x1) == 0x1)
			return true;
		return false;
	}

	/**
	 * In two-level form the lower part covers both middle and low, so bits 0x2 and 0x1 must both
	 * be set.
	 */
	private boolean isU2wc(int pres) {
		int mask = getWCmask(pres);
		if ((mask & 0x3) == 0x3)
			return true;
		return false;
	}





	private int countSlashes(String str) {
		int slashes = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == groupSeparator)
				++slashes;
		}
		return slashes;
	}

	private String[] splitAdrs(String str, int groups) {
		String[] split = new String[groups];
		// The last slot always takes the rest of the string.
		int index = 0, begin = 0;
		for (int i = 0; i < groups; i++) {
			index = str.indexOf(groupSeparator, begin);
			if (index >= 0)				
				split[i] = str.substring(begin, index);
			else
				split[i] = str.substring(begin);
			begin = index + 1;
		}
		return split;
	}

	private boolean isWC(String str) {

		boolean answ = false;
		
		if (str.equals(groupWildcard)) answ = true;
		return answ;
	}

	/**
	 * A wildcard yields 0, so it adds no address bits. A non-numeric part throws, and the caller
	 * treats that as a parse error.
	 */
	private int parseInt(String group) throws Exception {

		int answ = 0;

		if (group.equals(groupWildcard)) {
			answ = 0;
		}
		else {
			answ = Integer.parseInt(group);				
		}

		return answ;
	} 





	/**
	 * Returns an empty string for presInvalid, for presEmpty and for a group count of 0. A
	 * wildcard part prints as "*" whatever its address bits hold.
	 */
	private String getPresentation(int mask, int adr, int pres) {

		String str = new String();
		str = "";

		if ((pres == presInvalid) || (pres == presEmpty)) {
			// invalid or empty pres
			return str;
		}

		// create parts
		int mh = (adr & mask2h) >>> 11;
		int mm = (adr & mask3m) >>> 8;
		int m2 = (adr & mask2u);
		int m3 = (adr & mask3u);

		int noOfGroups = getGroups(pres);

		switch (noOfGroups) {

		case 0: // invalid
			str = "";
			break;

		case 1: // one part e.g. "xxxxx"
			if (isHwc(pres))
				str += groupWildcard;
			else
				str += adr;

			break;

		case 2: // two part e.g. "xxx/xxxx"
			if (isHwc(pres))
				str += groupWildcard;
			else
				str += mh;
			str += groupSeparator;
			if (isU2wc(pres))
				str += groupWildcard;
			else
				str += m2;

			break;

		case 3: // three part e.g. "xxx/xxx/xxxx"
				// m2 is the lower 11 bits, m3 only the lower byte
			if (isHwc(pres))
				str += groupWildcard;
			else
				str += mh;
			str += groupSeparator;
			if (isMwc(pres))
				str += groupWildcard;
			else
				str += mm;
			str += groupSeparator;

			if (isU3wc(pres))
				str += groupWildcard;
			else
				str += m3;

			break;

		default: // groups == unknown number
			str = "";
			break;
		}
		
		return str;
	}

	/**
	 * Any value other than "recv" or "repl" returns a debug string instead of a rule.
	 */
	public String getPresentation(String which) { // "recv", "repl" or other for debug output

		String str = new String();

		if (which.equals("recv")) // recv
			str = getPresentation(recv_mask, recv_adr, recv_presen);
		else if (which.equals("repl")) // repl
			str = getPresentation(repl_mask, repl_adr, repl_presen);
		else
			str = "ola: recv " + recv_adr + ", repl " + repl_adr + ", pres. "
					+ recv_presen + " " + repl_presen;
		return str;
	}




	/*************************/
	public void parsePresentation(String str_r, String str_s) throws Exception {

		if (!tryParsePresentation(str_r, str_s))
			throw new IllegalArgumentException("invalid rule");
	}





	/********************/
	public boolean tryParsePresentation(String str_r, String str_s) {

		// [0] - mask, [1] - adr, [2] - present.
		// all wildcards =		mask	= 0x0000
		//						adr		= 0x0000
		int[] result_r = tryParsePresentation(str_r);
		// Nothing is stored unless both sides parse, so a failed call leaves every field
		// unchanged.
		if (result_r[2] == presInvalid) 
			return false;
		// all wildcards =		mask	= 0xffff (after inversion)
		//						adr		= 0x0000
		int[] result_s = tryParsePresentation(str_s);
		if (result_s[2] == presInvalid) 
			return false;

		recv_mask = result_r[0];
		recv_adr = result_r[1];
		recv_presen = result_r[2];

		// INVERT MASK
		repl_mask = mask1 ^ result_s[0];
		repl_adr = result_s[1];
		repl_presen = result_s[2];

		return true;
	}







	/*******************/
	private int[] tryParsePresentation(String str) {

		// returns {mask, adr, presen}
		int[] answer = new int[3];

		int mask;
		// Starting at errorAddr means more than three groups, which no case handles, end up
		// invalid.
		int adr = errorAddr;
		int presen;

		// Input equal to presErrorAnswer is stored as an empty rule rather than rejected.
		if (str.equals(presErrorAnswer)) {
			// empty rule
			answer[0] = 0;				// mask
			answer[1] = 0;				// adr
			answer[2] = presEmpty;		// presen
			return answer;
		}

		// An empty part such as "1//2" fails parseInt and makes the rule invalid.
		int noOfGroups = countSlashes(str) + 1;
		String[] adrs = splitAdrs(str, noOfGroups);
		int wcMask = 0;

		switch (noOfGroups) {

		case 0: // invalid, cannot occur as there is at least one group
			adr = 0;
			wcMask = 0;
			break;

		case 1: // one part e.g. "xxxxx"
			try {
				adr = parseInt(adrs[0]) & 0xffff;
				if (isWC(adrs[0]))
					wcMask = 7;
			}
			catch (Exception e1) {
				adr = errorAddr;
			}

			break;

		case 2: // two part e.g. "xxx/xxxx"
			try {
				// Parts are truncated to their field width, not rejected. For example "40/5" keeps
				// only the low 5 bits of 40 and gives a high part of 8.
				adr = (parseInt(adrs[0]) << 11) & 0xf800;
				adr |= (parseInt(adrs[1]) << 0) & 0x7ff;
				if (isWC(adrs[0])) {
					// first group - wildcard
					if (isWC(adrs[1]))
						wcMask = 7; // full group
					else
						wcMask = 4; // only high part
				}
				else {
					// first group - no wildcard
					if (isWC(adrs[1]))
						wcMask = 3; // only lower part
				}
			}
			catch (Exception e1) {
				adr = errorAddr;
			}
			break;

		case 3: // three part e.g. "xxx/xxx/xxxx"
			try {
				// Example: "3/2/7" gives 0x1800 | 0x0200 | 0x07 = 0x1A07, with mask 0xffff.
				adr = (parseInt(adrs[0]) << 11) & 0xf800;
				adr |= (parseInt(adrs[1]) << 8) & 0x0700;
				adr |= (parseInt(adrs[2]) << 0) & 0x00ff;
				if (isWC(adrs[0])) {
					// first group - wildcard
					if (isWC(adrs[1])) {
						// first 2 groups - wildcard
						if (isWC(adrs[2]))
							wcMask = 7; // full group
						else
							wcMask = 6;  // high and middle part
					}
					else {
						// middle group - no wildcard
						if (isWC(adrs[2]))
							wcMask = 5;  // high and low part
						else
							wcMask = 4;  // only high part
					}
				}
				else {
					// first group - no wildcard
					if (isWC(adrs[1])) {
						// middle group - wildcard
						if (isWC(adrs[2]))
							wcMask = 3;  // middle and low part
						else
							wcMask = 2; // only middle part

					}
					else {
						// only third group - wildcard
						if (isWC(adrs[2]))
							wcMask = 1; // only low part
					}
				}
			}
			catch (Exception e1) {
				adr = errorAddr;
			}
			break;
		}

		// build presen
		presen = 0;

		presen = setType(presen, presenTypeEibGroup);
		presen = setGroups(presen, noOfGroups);
		presen = setWCmask(presen, wcMask);

		// calculate the mask (e.g .pres 3/2/7 in 3-level => mask=0xffff)
		mask = mask1;
		if ((wcMask & 0x4) == 0x4)
			// high is wildcard
			mask &= mask2u;
		if ((wcMask & 0x2) == 0x2)
			// middle is wildcard
			mask &= mask2h | mask3u;
		if ((wcMask & 0x1) == 0x1)
			// lowest is wildcard
			mask &= mask2h | mask3m;

		// real adr
		if ((adr != errorAddr) && (mask != 0x0000)) {
			adr &= mask;
		}

		// A parse failure gives mask 0, adr 0 and presInvalid, which both public parse methods
		// reject.
		if (adr == errorAddr) {
			adr = 0x0000;
			mask = 0x0000;
			presen = presInvalid;
		}

		// fill up answer
		answer[0] = mask;			// mask
		answer[1] = adr;				// adr
		answer[2] = presen;		// presen

		return answer;
	}
	/*******************/

	// unsigned byte to integer
	private static int uB2I(byte b) {
		return b & 0xff;
	}



}
