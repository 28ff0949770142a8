/*
 * Checks NetworkValidator.validate, which takes an ip, a netmask, a gateway and three DNS servers
 * and returns a code for the rule the settings break, as well as getBroadcast.
 */
package de.evbelor.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class NetworkValidatorTest {

	@Test
	void goodSettingsPass() {
		assertEquals(NetworkValidator.RETURN_OK, NetworkValidator.validate("192.168.1.10", "255.255.255.0", "192.168.1.1", "192.168.1.1", "10.0.0.1", ""));
		assertEquals("192.168.1.255", NetworkValidator.getBroadcast("192.168.1.10", "255.255.255.0"));
	}

	/** One row per rule: expected code, ip, netmask, gateway, dns1, dns3 (empty means unset). */
	@ParameterizedTest
	@CsvSource(emptyValue = "", value = {
		"0, 10.1.2.3, 255.0.0.0, '', '', ''",
		"0, 192.168.1.10, 255.255.255.252, '', '', ''",
		"1, 192.168.1, 255.255.255.0, '', '', ''",
		"1, 192.168.1.256, 255.255.255.0, '', '', ''",
		"2, 127.0.0.5, 255.0.0.0, '', '', ''",
		"2, 239.1.1.1, 255.0.0.0, '', '', ''",
		"4, 192.168.1.0, 255.255.255.0, '', '', ''",
		"3, 192.168.1.255, 255.255.255.0, '', '', ''",
		"6, 192.168.1.10, 255.0.255.0, '', '', ''",
		"6, 192.168.1.10, 255.255.255.254, '', '', ''",
		"6, 192.168.1.10, 0.0.0.0, '', '', ''",
		"7, 192.168.1.10, 255.255.255.0, 192.168.1.x, '', ''",
		"8, 192.168.1.10, 255.255.255.0, 192.168.2.1, '', ''",
		"9, 192.168.1.10, 255.255.255.0, '', 8.8.8, ''",
		"11, 192.168.1.10, 255.255.255.0, '', '', 1.2.3.999" })
	void eachRuleGivesItsCode(int code, String ip, String nm, String gw, String dns1, String dns3) {
		assertEquals(code, NetworkValidator.validate(ip, nm, gw, dns1, "", dns3));
	}
}
