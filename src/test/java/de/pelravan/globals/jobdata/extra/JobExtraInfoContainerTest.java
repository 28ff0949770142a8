/*
 * Tests JobExtraInfoContainer, which keeps longer names and comments for jobs whose device name is
 * short. A saved entry is given a device job name of ten characters plus a five-digit id, and can
 * be found again by that name after a save and load. Entries that are unsaved or removed do not
 * survive a reload.
 */
package de.pelravan.globals.jobdata.extra;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class JobExtraInfoContainerTest {

	private static final LibID SCENE = BMXJobList.LIBID_SCENE;

	/**
	 * Saves the container to bytes and loads them into a new one, as a file round trip would.
	 */
	private static JobExtraInfoContainer reload(JobExtraInfoContainer c) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.save(out);
		JobExtraInfoContainer back = new JobExtraInfoContainer();
		back.load(new ByteArrayInputStream(out.toByteArray()));
		return back;
	}

	@Test
	void savedInfoIsFoundAgainByTheIdInTheJobName() throws Exception {
		JobExtraInfoContainer c = new JobExtraInfoContainer();
		JobExtraInfo info = c.getJobExtraInfo(SCENE, "Living room light", true);
		// The first ten characters of the name plus the id 1 in five digits.
		assertEquals("Living roo00001", info.getBmxJobName());
		info.setComment("all lamps");

		JobExtraInfoContainer back = reload(c);
		// The lookup uses the id at the end of the device name.
		JobExtraInfo found = back.getJobExtraInfo(SCENE, "Living roo00001", false);
		assertEquals("Living room light", found.getName());
		assertEquals("all lamps", found.getComment());
		// A name without a known id gets the next free id, 2.
		assertEquals(2, back.getJobExtraInfo(SCENE, "Other", false).getId());
	}

	@Test
	void unsavedInfoStaysTemporary() throws Exception {
		JobExtraInfoContainer c = new JobExtraInfoContainer();
		JobExtraInfo temp = c.getJobExtraInfo(SCENE, "Lamp", false);
		// An unsaved entry is kept in memory per LibID and name.
		assertSame(temp, c.getJobExtraInfo(SCENE, "Lamp", false));
		assertNotSame(temp, c.getJobExtraInfo(BMXJobList.LIBID_LOGIC, "Lamp", false));
		// The unsaved entry is lost on reload, so this lookup makes a new one named after the
		// device name, with id 3. The ten-character "Lamp......" shows that short names are padded
		// with dots.
		JobExtraInfo again = reload(c).getJobExtraInfo(SCENE, "Lamp......00001", false);
		assertEquals("Lamp......00001", again.getName());
		assertEquals(3, again.getId());
	}

	@Test
	void removedInfoIsNotSaved() throws Exception {
		JobExtraInfoContainer c = new JobExtraInfoContainer();
		String name = c.getJobExtraInfo(SCENE, "Lamp", true).getBmxJobName();
		c.removeJobExtraInfo(SCENE, name);
		// The removed entry is not written, so the reloaded lookup makes a new one named after the
		// device name.
		assertEquals(name, reload(c).getJobExtraInfo(SCENE, name, false).getName());
	}
}
