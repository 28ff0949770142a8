/*
 * Tests ESFFactory and ESFData. A tab-separated ESF group export is read, an ESFX XML file is
 * written and read back, and parseData falls back to the ESF file when the ESFX file is broken or
 * empty. ESFAddressObject builds its description from the ESF element of one of its addresses.
 * Files are written to a fresh temporary folder.
 */
package de.pelravan.globals.esf;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.knx.address.EIBAddress2;
import de.pelravan.globals.knx.datatype.DataType;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ESFFactoryTest {

	/**
	 * The first line is the project title. Each later line holds the dotted path with its address,
	 * the name, the type and the priority, separated by tabs. The third line has no priority, and
	 * the last has a four-part address.
	 */
	private static final String ESF = "Project Home\n"
			+ "Lights.Ground floor.1/0/1\tKitchen\tEIS 1 'Switching' (1 Bit)\tLow\n"
			+ "Heating.Living.2/1/5\tSetpoint\tEIS 5 'Value' (2 Byte)\tLow\n"
			+ "Heating.Living.2/1/6\tNo priority\tEIS 5 'Value' (2 Byte)\n"
			+ "Bad.3/1/2/4\tWrong\tEIS 1 'Switching' (1 Bit)\tLow\n";

	@TempDir
	File dir;

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	void esfFileIsRead() throws Exception {
		ESFData data = new ESFData();
		File esf = write("data.esf", ESF);
		assertEquals(ESFFactory.RESULT_SUCCESS, ESFFactory.parseData(esf.toURI().toURL(), data, null));
		assertEquals("Project Home", data.getTitle());
		// Only 1/0/1 and 2/1/5 count: the line without a priority and the four-part address are
		// dropped.
		assertEquals(2, data.getElementCount());
		ESFElement setpoint = data.getElementByAddress("2/1/5");
		assertEquals("Setpoint", setpoint.getTitle());
		assertSame(DataType.getEis5(), setpoint.getDataType());
		// Main and middle names come from the dotted path in front of the address.
		assertEquals("Heating", data.getMainName(setpoint));
		assertEquals("Living", data.getMiddleName(setpoint));
		// Main group 2 has one middle group with elements.
		assertEquals(1, data.getFilledMiddleGroups(2).length);
	}

	@Test
	void esfxIsWrittenAndReadBack() throws Exception {
		ESFData data = new ESFData();
		// Builds the data by hand, with names for main group 2 and middle group 2/1.
		data.addElement(new ESFElement("Kitchen", EIBAddress2.getAddress("1/0/1"), DataType.getDataType(DataType.DATATYPE_EIS2_switch)), false);
		data.addElement(new ESFElement("Setpoint", EIBAddress2.getAddress("2/1/5"), DataType.getEis5()), false);
		data.setMainName(2, "Heating", false);
		data.setMiddleName(2, 1, "Living", false);
		File esfx = new File(dir, "data.esfx");
		Files.write(esfx.toPath(), ESFFactory.getEsfxData(data));

		ESFData back = new ESFData();
		assertEquals(ESFFactory.RESULT_SUCCESS, ESFFactory.parseEsfxData(esfx, back));
		assertEquals(2, back.getElementCount());
		assertEquals("Living", back.getMiddleName(2, 1));
		// The data type is restored from its type index.
		assertEquals(DataType.DATATYPE_EIS2_switch, back.getElementByAddress("1/0/1").getDataType().getTypeIndex());
		assertEquals("Setpoint", back.getElementByAddress("2/1/5").getTitle());
		// The ESFX file can also go through parseData, and reading it into the same data leaves
		// the count at 2.
		assertEquals(ESFFactory.RESULT_SUCCESS, ESFFactory.parseData(esfx.toURI().toURL(), back, null));
		assertEquals(2, back.getElementCount());
	}

	@Test
	void brokenEsfxFallsBackToTheEsfFile() throws Exception {
		// The XML stops mid-element.
		File esfx = write("data.esfx", "<?xml version=\"1.0\"?>\n<esfx><groups>");
		// The data knows both files; parseData(data) tries the ESFX first.
		ESFData data = new ESFData(esfx.toURI().toURL(), write("data.esf", ESF).toURI().toURL());
		// The broken ESFX is passed over and the ESF file supplies the names.
		assertEquals(ESFFactory.RESULT_SUCCESS, ESFFactory.parseData(data));
		assertEquals("Kitchen", data.getSubName(EIBAddress2.getValidAddress("1/0/1")));
		// Parsing the broken ESFX on its own reports the error.
		assertEquals(ESFFactory.RESULT_PARSE_ERROR, ESFFactory.parseData(esfx.toURI().toURL(), data, null));
		// An empty ESFX file also falls back to the ESF file.
		write("data.esfx", "");
		assertEquals(ESFFactory.RESULT_SUCCESS, ESFFactory.parseData(data));
		assertEquals("Kitchen", data.getSubName(EIBAddress2.getValidAddress("1/0/1")));
	}

	@Test
	void addressObjectIsDescribedFromTheEsfData() throws Exception {
		ESFData data = new ESFData();
		data.addElement(new ESFElement("Setpoint", EIBAddress2.getAddress("2/1/5"), DataType.getEis5()), false);
		ESFAddressObject ao = new ESFAddressObject(data, 0, "2/1/4(2/1/5)");
		// 2/1/4 has no element, so the description comes from 2/1/5, the only address with an ESF
		// element.
		assertEquals("Setpoint (EIS 5 (2 Byte FP))", ao.getDescription());
		ESFAddressObject single = new ESFAddressObject(data, 1, "2/1/4");
		single.addAddress(EIBAddress2.getAddress("2/1/5"));
		// addAddress leaves the count at 1, and with 2/1/4 unknown the description is empty.
		assertEquals(1, single.getAddressCount());
		assertEquals("", single.getDescription());
	}
}
