/*
 * Extends the basic job record with a parameter block and a list of address objects, and converts
 * between that form and a byte package. The layout is a 2-byte total length, the 4-byte library
 * ID, a 16-byte name field, a 2-byte parameter length, the parameters, a 2-byte object-area
 * length, and then one 28-byte slot per address object. All lengths are little-endian. The byte
 * constructor parses this layout and getDataPackage rebuilds it.
 */
package de.pelravan.globals.jobdata;

import de.pelravan.globals.deprecated.eibaddress.AddressObject;
import de.pelravan.globals.deprecated.eibaddress.IllegalAddressException;
import de.pelravan.globals.knx.address.EIBAddressObject2;

import java.util.ArrayList;

public class BMXJobData extends BMXBasicJobData {
	private byte[] param;
	private ArrayList<EIBAddressObject2> addressObjects = new ArrayList<EIBAddressObject2>();
	
	public BMXJobData(LibID libID, String name, boolean isUTF8, byte[] param) {
		super(libID, name.trim(), isUTF8);
		this.param = param;
	}
	
	public BMXJobData(byte[] input) {
		super(input);
		if (libID == null)
			return;
		
		// Example: if bytes 22 and 23 are 0x03 and 0x00, paramSize is 3, so the parameters fill
		// bytes 24..26, the object-area length sits at 27..28 and the first slot starts at 29.
		int paramSize = ((input[23] & 0xFF) << 8) | (input[22] & 0xFF); 
		param = new byte[paramSize];
		System.arraycopy(input, 24, param, 0, paramSize);
		
		int objectSize = ((input[25+paramSize]&0xFF)<<8) | (input[24+paramSize]&0xFF);
		int addresses = objectSize/28;
		int index;
		
		for (int i = 0; i < addresses; i++) {
			index = 26 + paramSize + i*28;
			int obj[] = new int[5];

			
			// Each slot yields five little-endian 16-bit values from its first 10 bytes; the other
			// 18 bytes of the 28-byte slot are skipped.
			for (int ind = 0; ind < 5; ind++)
				obj[ind] = ((input[index++]&0xFF) | ((input[index++]&0xFF)<<8));

			addressObjects.add(new EIBAddressObject2(obj));
		}
	}

	public byte[] getDataPackage() {
		int paramsize = param.length;
		int objectsize = addressObjects.size()*28;
		
		byte ret[] = new byte[26 + paramsize + objectsize];
		
		ret[0] = (byte)(ret.length % 256);  // telegram length
		ret[1] = (byte)Math.floor(ret.length / 256);

		System.arraycopy(libID.getLibID(), 0, ret, 2, 4);
		System.arraycopy(this.getNameBytes(), 0, ret, 6, this.getNameBytes().length);
		

		// parameter length
		ret[16+6] = (byte)(paramsize % 256);
		ret[16+6+1] = (byte)Math.floor(paramsize / 256);

		System.arraycopy(param, 0, ret, 16+6+2, paramsize);
		
		// write address objects
		ret[24+paramsize] = (byte)(objectsize % 256);
		ret[25+paramsize] = (byte)Math.floor(objectsize / 256);

		int index;
		int addrs[];
		EIBAddressObject2 obj;
		
		for (int i = 0; i < addressObjects.size(); i++) {
			index = 26+paramsize + i*28;

			obj = addressObjects.get(i);
			// A null entry, or one with no address values such as one added by
			// addAddressObjectDummy, leaves its slot zero-filled but still counts toward the
			// object-area length.
			addrs = obj != null ? obj.getAddressObjectAsInteger() : new int[0];

			for (int addr : addrs) {
				ret[index++] = (byte)(addr & 0xFF);
				ret[index++] = (byte)((addr & 0xFF00) >> 8);
			}
		}
		
		return ret;
	}
	
	public int getAddressObjectCount() {
		return addressObjects.size();
	}
	
	public EIBAddressObject2 getEIBAddressObject2(int i) {
		return addressObjects.get(i);
	}
	
	public void addEIBAddressObject2(EIBAddressObject2 o) {
		addressObjects.add(o);
	}
	
	@Deprecated
	public AddressObject getAddressObject(int i) {
		if (i >= addressObjects.size())
			return null;
		
		try {
			return new AddressObject(addressObjects.get(i).getAddressObjectAsString());
		} catch (IllegalAddressException e) {
			return null;
		}
	}
	
	@Deprecated
	public void addAddressObject(AddressObject o) {
		addressObjects.add(new EIBAddressObject2(o.getAddressString()));
	}
	
	public void addAddressObjectDummy() {
		addressObjects.add(new EIBAddressObject2(new int[0]));
	}
	
	public byte[] getParam() {
		return param;
	}
}
