/*
 * Tests the data types: that each registered type index turns a value into its byte form and back,
 * how BMX indices map to types, how range limits and scaling by factor and offset apply, that
 * printf formats fit the values, and the text, time and date types.
 */
package de.pelravan.globals.knx.datatype;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.knx.datatype.dpt.DT_Dpt_5_003;
import de.pelravan.globals.knx.datatype.eis.DT_Eis15;
import de.pelravan.globals.knx.datatype.eis.DT_Eis3;
import de.pelravan.globals.knx.datatype.eis.DT_Eis4;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class DataTypeTest {

	/** Each registered type: its index, a value, the value read back from its bytes, and the byte count. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@ParameterizedTest
	@CsvSource({ "10000010, 3, 1, 1", "10000020, 1, 1, 1", "10000021, 3, 2, 1", "10000022, 200, 200, 1", "10000050, 0.29, 0.29, 2",
			"10000050, -70000, -70000.64, 2", "10000060, 200, 100, 1", "10000090, -2.5, -2.5, 4", "10000100, -100, -100, 2",
			"10000101, 60000, 60000, 2", "10000110, -70000, -70000, 4", "10000111, 3E9, 3E9, 4", "10000140, -100, -100, 1",
			"10000141, 200, 200, 1", "200050003, 180, 181, 1", "100290000, -9E15, -9E15, 8", "600640001, 9E15, 9E15, 8",
			"202320600, 1193046, 1193046, 3" })
	void everyTypeCarriesItsValueThroughItsBytes(int index, double value, double back, int bytes) {
		// The expected read-back differs from the value where the type's byte form cannot hold it.
		// For example, -70000 returns as -70000.64 in two bytes, and in one byte 200 returns as
		// 100 and 180 as 181.
		DataType dt = DataType.getDataType(index);
		assertEquals(index, dt.getTypeIndex(), dt.toString());
		// getDataValue turns the double into the type's own value before getData encodes it, and
		// getDoubleValue then decodes with factor 1 and offset 0.
		byte[] data = dt.getData(dt.getDataValue(value));
		assertEquals(bytes, data.length);
		assertEquals(back, dt.getDoubleValue(data, 1, 0), 1e-9);
	}

	@Test
	void bmxIndexPicksTheTypeAndSign() {
		// The second argument picks the signed variant; without it, BMX index 6 gives the unsigned
		// type.
		assertSame(DataType.getEis10s(), DataType.getBMXDataType(6, true));
		assertSame(DataType.getEis10u(), DataType.getBMXDataType(6));
		assertSame(DataType.getEis14s(), DataType.getBMXDataType(11, true));
		assertSame(DataType.getEis15(), DataType.getBMXDataType(12));
		// An index with no type gives null, but one beyond the table gives the unknown type, and
		// the deprecated DPT29 index maps to the current DPT29 type.
		assertNull(DataType.getBMXDataType(2));
		assertSame(DataType.getUnknown(), DataType.getBMXDataType(99));
		assertSame(DataType.getDpt29(), DataType.getDataType(DataType.DEPRECATED_DATATYPE_DPT29));
	}

	@Test
	void rangesFollowEachTypesOwnLimits() {
		// getValueInThisRange clamps to both the given bounds and the type's own limit: one
		// unsigned byte caps 300 at 255, and 5 rises to the lower bound 10.
		assertEquals(255, DataType.getEis14u().getValueInThisRange(300, 0, 1000));
		assertEquals(10, DataType.getEis14u().getValueInThisRange(5, 10, 1000));
		DT_Dpt_5_003 angle = (DT_Dpt_5_003) DataType.getDataType(DataType.DATATYPE_DPT_5_003);
		// The angle type keeps 300 within the given bounds, while getValueInRange with 1 and 0 as
		// its last arguments clamps 400 to 360.
		assertEquals(300, angle.getValueInThisRange(300, 0, 1000));
		assertTrue(angle.isInThisRange(300, 0, 1000));
		assertTrue(angle.isInRange(300, 1, 0));
		assertEquals(360, angle.getValueInRange(400, 1, 0));
		// The value -300 lies below the lower bound -273, so Eis5 reports it out of range.
		assertFalse(DataType.getEis5().isInThisRange(-300.0, -273, 1000));
	}

	@Test
	void factorAndOffsetScaleTheRawValue() {
		// Raw 200 with factor 0.5 and offset -10 reads as 200 × 0.5 − 10 = 90. Writing 100 with
		// factor 0.5 gives raw 200, so getData divides by the factor.
		assertEquals(90, DataType.getEis14u().getValue(new byte[] { (byte) 200 }, 0.5, -10));
		assertArrayEquals(new byte[] { (byte) 200 }, DataType.getEis14u().getData(100, 0.5, 0));
		// The value 22.5 encoded plainly and decoded with factor 2 gives 45.
		assertEquals(45.0, DataType.getEis5().getDoubleValue(DataType.getEis5().getData(22.5), 2, 0), 1e-9);
	}

	@Test
	void printfFormatsSuitTheFormatter() {
		// String.format throws IllegalFormatConversionException when a conversion does not fit its
		// argument, so these calls check that the formats take an int and a long.
		assertEquals("60000", String.format(DataType.getEis10u().getPrintfFormat(), 60000));
		assertEquals("-9", String.format(DataType.getDpt29().getPrintfFormat(), -9L));
	}

	@Test
	void textTimeAndDateTypes() throws Exception {
		DT_Eis15 text = DataType.getEis15();
		// Text is cut to 14 bytes, and reading stops at the first zero byte.
		assertEquals(14, text.getData("Hello, world! and more").length);
		assertEquals("Hello", text.getValue(new byte[] { 'H', 'e', 'l', 'l', 'o', 0, 'x' }));
		DT_Eis3 time = DataType.getEis3();
		// The 0x60 bits of the first byte are not read as part of the hour, since getData writes
		// back a plain 14.
		Calendar t = time.getValue(new byte[] { (byte) (0x60 | 14), 5, 9 });
		assertArrayEquals(new byte[] { 14, 5, 9 }, time.getData(t));
		assertEquals("14:05", time.formatValue(t, "HH:mm"));
		// getValueAsString and the one-argument parseValue must agree, so the round trip keeps
		// 14:05.
		assertEquals("14:05", time.formatValue(time.parseValue(time.getValueAsString(t)), "HH:mm"));
		DT_Eis4 date = DataType.getEis4();
		// The date packs as day, month and two-digit year: 24, 12, 20.
		assertArrayEquals(new byte[] { 24, 12, 20 }, date.getData(new GregorianCalendar(2020, Calendar.DECEMBER, 24)));
		assertEquals("24.12.2020", date.formatValue(date.parseValue("24.12.2020", "dd.MM.yyyy"), "dd.MM.yyyy"));
		assertEquals("24.12.2020", date.formatValue(date.parseValue(date.getValueAsString(new GregorianCalendar(2020, Calendar.DECEMBER, 24))), "dd.MM.yyyy"));
		assertEquals(1234.5, DataType.getEis5().parseValue("1234.5"));
	}
}
