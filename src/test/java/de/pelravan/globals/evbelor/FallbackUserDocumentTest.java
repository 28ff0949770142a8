/*
 * Builds the user document that FallbackUserDocument gives for a device number and loads it into
 * an EpSystemUserPool. The admin user can then log in with the hash of "Rescue" followed by that
 * number, and with no other.
 */
package de.pelravan.globals.evbelor;

import static org.junit.jupiter.api.Assertions.*;

import de.evbelor.login.model.EpSystemUser;
import de.evbelor.login.model.EpSystemUserPool;
import de.pelravan.globals.HashUtils;

import org.junit.jupiter.api.Test;

class FallbackUserDocumentTest {

	@Test
	void rescueAdminLogsInWithThePasswordForItsNumber() throws Exception {
		EpSystemUserPool pool = new EpSystemUserPool(new FallbackUserDocument("42").getDocument(), true);
		// The password is "Rescue" plus the number given to the document, hashed together with the
		// user name as in HashUtils.
		EpSystemUser admin = pool.getUser("admin", HashUtils.doHash("admin", "Rescue42"));
		assertEquals("Administrator", admin.getDescription());
		assertTrue(admin.changePassword());
		// The admin can reach the network configuration.
		assertTrue(admin.hasAccess("config|network"));
		// A wrong number gives null rather than an exception.
		assertNull(pool.getUser("admin", HashUtils.doHash("admin", "Rescue43")));
	}
}
