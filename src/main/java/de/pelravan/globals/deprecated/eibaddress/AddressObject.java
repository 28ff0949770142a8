/*
 * Holds an ordered list of group addresses, with at most five entries, or one for TYPE_ADDRESS.
 * Text such as "1/2(3/4,5/6)" is parsed into that list, and getString writes it back in the same
 * form. The byte constructor and getBytes convert the list to and from little-endian two-byte
 * pairs. The first entry acts as the master address, and makeAddressMaster reorders the list
 * around it.
 */
package de.pelravan.globals.deprecated.eibaddress;

import de.pelravan.globals.knx.address.EIBAddressFormat;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class AddressObject {
	/**
	 * Index 0 is printed before the parentheses and the other entries inside them.
	 */
	private ArrayList<Address> addresses = new ArrayList<Address>();
	private int type = 0;

	public static final int TYPE_ADDRESSOBJECT = 0;
	public static final int TYPE_ADDRESS = 1;

	private static final int MAX_ADDRESSES = 5;

	// --------------------------------------------------------------------

	public static boolean addressIsValid(String add) {
		// The two-level pattern also accepts the empty string because of its outer optional group,
		// while the three-level pattern requires one address. Each pattern allows up to four extra
		// addresses in parentheses, and mixing the two forms fails both.
		if (Pattern
				.matches(
						"\\A(\\d{1,2}\\/\\d{1,4}(\\((\\d{1,2}\\/\\d{1,4},){0,3}\\d{1,2}\\/\\d{1,4}\\)){0,1}){0,1}\\Z",
						add)
				|| Pattern
						.matches(
								"\\A\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}(\\((\\d{1,2}\\/\\d{1,2}\\/\\d{1,3},){0,3}\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}\\)){0,1}\\Z",
								add))
			return true;
		else
			return false;
	}

	public static boolean addressIsNotEmpty(String add) {
		// The trim check is what rejects the empty string that addressIsValid lets through.
		if (!add.trim().equals("") && addressIsValid(add)) {
			return true;
		} else
			return false;
	}

	// --------------------------------------------------------------------

	public AddressObject(String address, int type)
			throws IllegalAddressException {
		this.type = type;
		parseString(address);
	}

	public AddressObject(String address) throws IllegalAddressException {
		this.type = TYPE_ADDRESSOBJECT;
		parseString(address);
	}

	private void parseString(String address) throws IllegalAddressException {
		boolean l2 = Pattern
				.matches(
						"\\A(\\d{1,2}\\/\\d{1,4}(\\((\\d{1,2}\\/\\d{1,4},){0,3}\\d{1,2}\\/\\d{1,4}\\)){0,1}){0,1}\\Z",
						address);
		boolean l3 = Pattern
				.matches(
						"\\A\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}(\\((\\d{1,2}\\/\\d{1,2}\\/\\d{1,3},){0,3}\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}\\)){0,1}\\Z",
						address);

		if (!(l2 || l3))
			throw new IllegalAddressException("Illegal EIB-Address format!");

		// Turns "1/2(3/4,5/6)" into "1/2,3/4,5/6" so that one comma split yields every address.
		if (address.endsWith(")")) {
			address = address.replace('(', ',');
			address = address.substring(0, address.length() - 1);
		}

		StringTokenizer st1 = new StringTokenizer(address, ",");
		// addAddress silently drops entries beyond getMaxSize, so a TYPE_ADDRESS object keeps only
		// the first address. An empty string leaves the list empty.
		while (st1.hasMoreElements())
			addAddress(new Address(st1.nextToken()));
	}

	// --------------------------------------------------------------------

	public int getMaxSize() {
		if (type == TYPE_ADDRESSOBJECT)
			return MAX_ADDRESSES;
		else
			return 1;
	}

	public AddressObject(byte[] data) {
		// Each address is stored low byte first. For example, bytes 0x03 then 0x0A give 0x0A03 =
		// 2563. The first zero pair ends the list.
		if (data.length < 2 * MAX_ADDRESSES)
			throw new IllegalArgumentException(
					"The input-array is no valid AddressObject (size < "
							+ (2 * MAX_ADDRESSES) + ")");

		for (int i = 0; i < MAX_ADDRESSES; i++) {
			int addr = ((data[(i * 2) + 1]) & 0xff) << 8 | ((data[i * 2]) & 0xff);
			if (addr == 0) {
				break;
			} else
				addAddress(new Address(addr));
		}
	}

	// --------------------------------------------------------------------

	public boolean addAddress(Address address) {
		if (addresses.size() < getMaxSize()) {
			addresses.add(address);
			return true;
		} else
			return false;
	}

	public String getString(int mode) {
		StringBuffer sb = new StringBuffer();
		if (addresses.size() > 0) {
			sb.append(addresses.get(0).getString(mode));
			if (addresses.size() > 1) {
				sb.append("(");
				// Commas go only between the bracketed entries, which gives "1/2(3/4,5/6)".
				for (int i = 1; i < addresses.size(); i++) {
					if (i > 1)
						sb.append(",");
					sb.append(addresses.get(i).getString(mode));
				}
				sb.append(")");
			}
		}

		return sb.toString();
	}

	public String getAddressString() {
		if (addresses.size() == 0)
			return "";
		else
			return getString(EIBAddressFormat.getAddressFormat());
	}

	public byte[] getBytes() {
		// The array is two bytes longer than the byte constructor reads, and the list never
		// exceeds five entries, so the last two bytes stay zero.
		byte[] ret = new byte[2 + 2 * MAX_ADDRESSES];
		for (int i = 0; i < addresses.size(); i++) {
			int addr = addresses.get(i).getIntAddress();
			// Only bits 8 to 15 are kept, which mirrors the two-byte decoding above.
			ret[(i * 2) + 1] = (byte) ((addr & (0x0000ff00)) >> 8);
			ret[i * 2] = (byte) (addr & 0x000000ff);
		}

		return ret;
	}

	// --------------------------------------------------------------------

	public String toString() {
		return "2 Layer: " + getString(EIBAddressFormat.ADDRESS_FORMAT_2) + "\n" + "3 Layer: " + getString(EIBAddressFormat.ADDRESS_FORMAT_3);
	}

	// --------------------------------------------------------------------

	public int getCurrentSize() {
		return addresses.size();
	}

	public Address getAddress(int i) {
		if (i > addresses.size() - 1) {
			return null;
		} else
			return addresses.get(i);
	}

	public boolean removeAddress(int i) {
		if (addresses.size() > 0) {
			addresses.remove(i);
			return true;
		} else
			return false;
	}

	public void makeAddressMaster(int i) // i zeigt auf die Adresse, die nach
											// vorne gestellt wird
	{
		// For example, [a,b,c] with i=2 becomes [c,a,b], and the order of the rest is kept.
		addresses.add(0, addresses.remove(i));
	}

}
