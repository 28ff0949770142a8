/*
 * Uses a BMXConnection whose openSocket only counts its calls, and checks that a user who goes
 * offline and then connects again makes the handler open the socket a second time.
 */
package de.evbelor.net.bmx;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BMXConnectionHandlerTest {

	@Test
	void linkReopensAfterTheLastUserLeft() {
		int[] opened = { 0 };
		// Port 1 is never contacted, because openSocket is overridden to count and report success.
		BMXConnection con = new BMXConnection("127.0.0.1", 1, "test", 0, null) {
			@Override
			public boolean openSocket() {
				opened[0]++;
				return true;
			}
		};
		BMXConnectionHandler handler = new BMXConnectionHandler(con, 0);
		Object user = new Object();
		handler.setConnectionStatus(user, BMXConnectionHandler.STATUS_CONNECTED, false);
		handler.setConnectionStatus(user, BMXConnectionHandler.STATUS_OFFLINE, false);
		handler.setConnectionStatus(user, BMXConnectionHandler.STATUS_CONNECTED, false);
		assertEquals(2, opened[0]);
	}
}
