/*
 * Checks that syncJobExtraInfo prints JSON on standard output in which each jobList entry carries
 * the job type's lib id and its jobs' names. The test registers one scene job type and one scene,
 * captures the printed text and reads the first jobList entry.
 */
package de.evbelor.net.bmx.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXConnectionHandler;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BMXJobExtraInfoTest {

	@Test
	void extraInfoNamesEachJobTypeByItsLibId() {
		BMXJobContainer jobs = new BMXJobContainer(new BMXConnectionHandler(new BMXConnection("127.0.0.1", 1, "test", 0, null), 0));
		jobs.getAutoPossibility(BMXJobList.LIBID_SCENE, "SCENE");
		jobs.getAutoListe(new BMXBasicJobData(BMXJobList.LIBID_SCENE, "Evening", false));
		// Standard output is swapped for a buffer and restored in finally, so a failing sync
		// cannot leave later tests writing into the buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(out, true));
			new BMXJobExtraInfo().syncJobExtraInfo(jobs);
		} finally {
			System.setOut(old);
		}
		JsonObject job = JsonParser.parseString(out.toString().trim()).getAsJsonObject().getAsJsonArray("jobList").get(0).getAsJsonObject();
		JsonObject libId = job.getAsJsonObject("libId");
		assertEquals(2, libId.get("main").getAsInt());
		assertEquals(4, libId.get("id").getAsInt());
		assertEquals("Evening", job.getAsJsonArray("jobs").get(0).getAsJsonObject().get("name").getAsString());
	}
}
