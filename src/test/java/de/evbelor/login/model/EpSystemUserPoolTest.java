/*
 * Builds EpSystemUserPool from small user XML documents and checks login by hashed or plain
 * password. It also checks reading and writing of rights addressed by paths such as
 * config|network, the upgrade of the old 0.1 format, and password changes.
 */
package de.evbelor.login.model;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class EpSystemUserPoolTest {

	private static EpSystemUserPool pool(String users) throws Exception {
		// Wraps the given user elements in a version 0.2 root element, so each test writes only
		// the users.
		return new EpSystemUserPool(new ByteArrayInputStream(("<ep2users version=\"0.2\">" + users + "</ep2users>").getBytes()));
	}

	@Test
	void userLogsInWithHashedPasswordAndReadsRights() throws Exception {
		// admin has no config element, yet access to knx at level 100 is expected for it, while
		// bob's rights come only from his config element.
		EpSystemUserPool pool = pool("<user username=\"admin\" pwsec=\"" + HashUtils.doHash("admin", "root") + "\"/>"
				+ "<user username=\"bob\" name=\"Bob\" pwsec=\"" + HashUtils.doHash("bob", "pw") + "\">"
				+ "<config access=\"true\"><network access=\"true\" level=\"30\"/></config></user>");
		EpSystemUser bob = pool.getUser("bob", "pw");
		assertEquals("Bob", bob.toString());
		assertNull(pool.getUser("bob", "root"));
		assertTrue(bob.hasAccess("config|network"));
		assertFalse(bob.hasAccess("knx"));
		// bob's config holds no control element, so a path into it gives no access.
		assertFalse(bob.hasAccess("control|warmstart"));
		assertEquals(30, bob.getLevel("config|network"));
		EpSystemUser admin = pool.getUser("admin", "root");
		assertTrue(admin.hasAccess("knx"));
		assertEquals(100, admin.getLevel("knx"));
	}

	@Test
	void rightsWrittenWithAPathReadBack() throws Exception {
		EpSystemUser bob = pool("<user username=\"bob\"/>").getUserArray()[0];
		// Setting a level on a path bob does not hold yet is expected to grant access to it as
		// well.
		bob.setLevel("config|network", 50);
		assertEquals(50, bob.getLevel("config|network"));
		assertTrue(bob.hasAccess("config|network"));
		bob.setAccess("config|network", false);
		assertFalse(bob.hasAccess("config|network"));
	}

	@Test
	void plainPasswordsMatchOnlyTheirOwnUser() throws Exception {
		// Both users share one plain password, so a match must also depend on the username.
		EpSystemUserPool pool = pool("<user username=\"alice\" password=\"same\"/><user username=\"bob\" password=\"same\"/>");
		assertEquals("bob", pool.getUser("bob", "same").getUsername());
		assertNull(pool.getUser("carol", "same"));
	}

	@Test
	void oldFileFormatIsUpgradedToHashes() throws Exception {
		String xml = "<ep2users version=\"0.1\"><user username=\"bob\" password=\"pw\"/></ep2users>";
		EpSystemUserPool pool = new EpSystemUserPool(new SAXBuilder().build(new StringReader(xml)), false);
		assertNotNull(pool.getUser("bob", "pw"));
		// Loading the 0.1 document removes the plain password attribute, and a pool built again
		// from the rewritten document still logs bob in.
		assertNull(pool.getDocument().getRootElement().getChild("user").getAttribute("password"));
		assertNotNull(new EpSystemUserPool(pool.getDocument(), false).getUser("bob", "pw"));
	}

	@Test
	void newPasswordReplacesTheOldAndIsScored() throws Exception {
		EpSystemUser bob = pool("<user username=\"bob\" password=\"old\" changepw=\"true\"/>").getUserArray()[0];
		bob.setPassword("secret12".toCharArray());
		assertTrue(bob.matchLogin("bob", "secret12".toCharArray()));
		assertFalse(bob.matchLogin("bob", "old".toCharArray()));
		assertFalse(bob.changePassword());
		assertEquals(0.6, bob.getPwScore());
	}
}
