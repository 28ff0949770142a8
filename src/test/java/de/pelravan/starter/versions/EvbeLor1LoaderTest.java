package de.pelravan.starter.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelravan.starter.model.Device;

import org.junit.jupiter.api.Test;

class EvbeLor1LoaderTest {

	/** S7, firmware 0.3.17: the visualisation applet is pointed at the device's own host. */
	@Test
	void visualisationGetsTheDevicesHost() throws Exception {
		Device dev = new Device("Old", "127.0.0.5", 80);
		dev.setVersion("0.3.17");
		EvbeLor1Loader loader = new EvbeLor1Loader(dev);
		loader.load(EvbeLor1Loader.MODE_VISU, null);
		assertEquals("127.0.0.5", loader.params.get("ipaddress"));
	}
}
