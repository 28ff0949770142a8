/*
 * Points the LicencePool singleton at a device stub's HTTP root and checks that the licence file
 * it serves grants nothing. Both keys are inactive for the stub's serial number, no keys are
 * listed and RAP has no expiry date. dispose runs in finally, so the pool is released even when an
 * assertion fails.
 */
package de.evbelor.utils.licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

/**
 * Bounds the HTTP traffic to the stub.
 */
@Timeout(30)
class LicencePoolTest {

	@Test
	void deviceLicenceFileGrantsNothing() throws IOException {
		try (DeviceStub dev = DeviceStub.start()) {
			LicencePool pool = LicencePool.getInstance(new URL("http", "127.0.0.1", dev.getHttpPort(), "/"), true, true);
			try {
				assertTrue(pool.isAvailable());
				assertEquals(LicencePool.STATE_INACTIVE, pool.getLicenceState(LicencePool.KEY_RAP, dev.getSernr()));
				assertEquals(LicencePool.STATE_INACTIVE, pool.getLicenceState(LicencePool.KEY_HIC_PHONE, dev.getSernr()));
				// An empty key array, not null, stands for "no licences".
				assertEquals(0, pool.getLicenceKeys().length);
				assertNull(pool.getExpiredDate(LicencePool.KEY_RAP));
			} finally {
				pool.dispose();
			}
		}
	}
}
