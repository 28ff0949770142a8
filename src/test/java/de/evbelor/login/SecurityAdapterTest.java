/*
 * Runs SecurityAdapter in system mode against a device stub on the loopback address, whose admin
 * password is set through a stub property. A correct login must yield a user with a login id and a
 * user list holding only admin, while a wrong password or an unknown name must yield null.
 */
package de.evbelor.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.evbelor.login.model.EpSystemUser;

import java.io.IOException;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

@Timeout(30)
class SecurityAdapterTest {

	@Test
	void logsInAndListsUsers() throws IOException {
		try (DeviceStub dev = DeviceStub.start("stub.admin.password=s3cret!pw")) {
			SecurityAdapter sa = new SecurityAdapter(new URL("http", "127.0.0.1", dev.getHttpPort(), "/"), SecurityAdapter.MODE_SYSTEM);
			EpSystemUser user = sa.doSystemLogin("admin", "s3cret!pw".toCharArray());
			assertNotNull(user);
			assertEquals("admin", user.getUsername());
			assertNotNull(user.getLoginId());
			SecurityAdapter.UserListItem[] users = sa.getSystemUserList();
			assertEquals(1, users.length);
			assertEquals("admin", users[0].username);
		}
	}

	@Test
	void wrongPasswordGivesNoUser() throws IOException {
		try (DeviceStub dev = DeviceStub.start("stub.admin.password=s3cret")) {
			SecurityAdapter sa = new SecurityAdapter(new URL("http", "127.0.0.1", dev.getHttpPort(), "/"), SecurityAdapter.MODE_SYSTEM);
			// The password differs from the stub's only in its missing last character, and guest
			// is not a known user, so both logins must return null.
			assertNull(sa.doSystemLogin("admin", "s3cre".toCharArray()));
			assertNull(sa.doSystemLogin("guest", "s3cret".toCharArray()));
		}
	}
}
