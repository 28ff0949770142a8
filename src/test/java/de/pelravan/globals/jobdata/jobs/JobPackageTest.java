/*
 * Tests that a job package built around a status-notification model keeps its name, uuid, meta
 * map, library id and configuration through serialize and deserialize. It also checks that copy
 * gives a new uuid with the same configuration, and that each model fixes its own set of
 * communication-object keys.
 */
package de.pelravan.globals.jobdata.jobs;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.statusnotification.StatusNotificationModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JobPackageTest {

	@Test
	void servletJobTravelsAsJsonPackage() {
		StatusNotificationModel model = new StatusNotificationModel();
		model.setFaultCondition(StatusNotificationModel.CONDITION_TIMEOUT);
		model.setStatusText("Pump failed");
		model.getConfirmInfo(2).setConfirmText("Seen");
		// The confirm input at index 2 gets one address, and that same index is read back after
		// the round trip.
		model.setKnxComObj(StatusNotificationModel.KNXIO_INPUT_CONFIRM, 2, new int[] { 0x0A03 });
		GenericJobPackage pkg = new GenericJobPackage(BMXJobList.LIBID_STATUS_NOTIFICATION.getMagic(), model);
		pkg.setName("Pump");
		// Map.of gives an immutable map, so the HashMap around it hands the package a mutable one.
		pkg.setMeta(new HashMap<>(Map.of("room", "cellar")));

		GenericJobPackage back = GenericJobPackage.deserialize(GenericJobPackage.serialize(pkg));
		assertEquals("Pump", back.getName());
		assertEquals(pkg.getUuid(), back.getUuid());
		assertEquals("cellar", back.getMeta().get("room"));
		assertTrue(back.getLibID().equalsLibID(BMXJobList.LIBID_STATUS_NOTIFICATION));
		StatusNotificationModel conf = back.getConfiguration(StatusNotificationModel.class);
		assertEquals(StatusNotificationModel.CONDITION_TIMEOUT, conf.getFaultCondition());
		assertEquals("Pump failed", conf.getStatusText());
		assertEquals("Seen", conf.getConfirmInfo(2).getConfirmText());
		assertArrayEquals(new int[] { 0x0A03 }, conf.getKnxComObj(StatusNotificationModel.KNXIO_INPUT_CONFIRM, 2));

		// The copy keeps the configuration but draws a fresh uuid, so it stays distinct from its
		// source.
		GenericJobPackage copy = GenericJobPackage.copy(pkg);
		assertNotEquals(pkg.getUuid(), copy.getUuid());
		assertEquals("Pump failed", copy.getConfiguration(StatusNotificationModel.class).getStatusText());
	}

	@Test
	void comObjectsAreFixedByTheModel() {
		StatusNotificationModel model = new StatusNotificationModel();
		String[] keys = model.getComObjectKeys();
		assertEquals("gate", keys[0]);
		assertEquals("in_confirm_0", keys[2]);
		// The key count is 2 + 5 + 3 + 5, keys[0] is gate and keys[2] is the first confirm input,
		// so the model lays out its groups in a fixed order.
		assertEquals(2 + 5 + 3 + 5, keys.length);
		// A key the model did not declare is ignored on set and gives null on get. A declared but
		// unset slot gives an empty array rather than null.
		model.setKnxComObj("unknown", new int[] { 1 });
		assertNull(model.getKnxComObj("unknown"));
		assertEquals(0, model.getKnxComObj(StatusNotificationModel.KNXIO_INPUT_VALUE, 4).length);
		// The anonymous subclass declares its keys only in initComObjects, and after cleanComObj
		// the key list holds just that one key.
		ServletJobModel other = new ServletJobModel() {
			@Override
			protected void initComObjects() {
				addComObject("x");
			}
		};
		other.cleanComObj();
		assertArrayEquals(new String[] { "x" }, other.getComObjectKeys());
	}
}
