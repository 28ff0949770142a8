/*
 * Tests the JSON form of jobs, where toJsonObject writes a job's data and updateJobData reads it
 * back into the same job. For week, year, scene and UDP-sender jobs, the byte package after a text
 * round trip must match the original. It also checks the field names written for a logic job, that
 * only the named point in time of an astro timer changes, and the JSON shapes of the job list and
 * of errors.
 */
package de.pelravan.globals.jobdata.json;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.jobdata.jobs.astrotimer.BMXAstroTimerModel;
import de.pelravan.globals.jobdata.jobs.logic.BMXLogicModel;
import de.pelravan.globals.jobdata.jobs.scene.BMXScene;
import de.pelravan.globals.jobdata.jobs.usender.USenderModel;
import de.pelravan.globals.jobdata.jobs.weektimer.BMXWeekTimer;
import de.pelravan.globals.jobdata.jobs.weektimer.WeekTimerEvent;
import de.pelravan.globals.jobdata.jobs.yeartimer.BMXYearTimer;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;

import org.junit.jupiter.api.Test;

class BMXJsonJobFactoryTest {

	/** JSON as a client sends it back: written out as text and parsed again. */
	private static BMXJobData throughJson(BMXJobData data) {
		// Writing to text and parsing again means only what the text holds reaches updateJobData,
		// not the in-memory JsonObject.
		String text = BMXJsonJobFactory.toJsonObject(data).toString();
		return BMXJsonJobFactory.updateJobData(JsonParser.parseString(text).getAsJsonObject(), data);
	}

	@Test
	void writableJobsSurviveTheirJsonForm() {
		BMXWeekTimer week = new BMXWeekTimer();
		week.setName("Week");
		week.setObjEnable(new EIBAddressObject2("1/1/1"));
		week.addEvent(new WeekTimerEvent(BMXWeekTimer.DAY_FRIDAY, 600, 1));
		BMXYearTimer year = new BMXYearTimer();
		year.setName("Year");
		year.setBinary(false);
		year.getData()[40] = 3;
		BMXScene scene = new BMXScene();
		scene.setName("Scene");
		scene.setOutputCount(1);
		scene.setOutputGA(0, new EIBAddressObject2("2/0/1"));
		scene.setOutputDataType(0, DataType.getEis5());
		scene.setOutputValue(0, -4.5);
		USenderModel udp = new USenderModel();
		udp.setName("Udp");
		udp.setHost("127.0.0.1");
		udp.setPort(5000);
		// Comparing getDataPackage byte for byte checks every field of each job at once, and the
		// job name labels a failing case.
		for (BMXJobData data : new BMXJobData[] { week.getJobData(), year.getJobData(), scene.getJobData(), udp.getJobData() })
			assertArrayEquals(data.getDataPackage(), throughJson(data).getDataPackage(), data.getName());
	}

	@Test
	void jsonNamesTheJobTypeAndItsObjects() {
		BMXLogicModel logic = new BMXLogicModel();
		logic.setName("Gate");
		// An address object with a send address and one listener, 1/2/3(1/2/4), comes out as the
		// array [2563,2564], which is 0x0A03 and 0x0A04.
		logic.setObjectEnable(new EIBAddressObject2("1/2/3(1/2/4)"));
		JsonObject json = BMXJsonJobFactory.toJsonObject(logic.getJobData());
		assertEquals("LOGIC", json.getAsJsonObject("libID").get("type").getAsString());
		assertEquals("[2563,2564]", json.getAsJsonObject("comobj").get("enable").toString());
		// An unset object still appears, as an empty array, rather than being left out.
		assertEquals("[]", json.getAsJsonObject("comobj").get("output").toString());
		// updateJobData returns null for a logic job, unlike the jobs in the round-trip test
		// above.
		assertNull(BMXJsonJobFactory.updateJobData(json, logic.getJobData()));
	}

	@Test
	void astroTimerUpdatesOnlyTheNamedPointInTime() {
		BMXAstroTimerModel astro = new BMXAstroTimerModel(false, "p");
		astro.setName("Astro");
		astro.setTimezone("UTC");
		BMXJobData data = astro.getJobData();
		JsonObject json = BMXJsonJobFactory.toJsonObject(data);
		// Only the fourth point in time gets a new height, while the first gets an index property
		// of 99 instead.
		JsonObject pit = json.getAsJsonObject("parameter").getAsJsonArray("pointInTime").get(3).getAsJsonObject();
		pit.addProperty("height", -6);
		json.getAsJsonObject("parameter").getAsJsonArray("pointInTime").get(0).getAsJsonObject().addProperty("index", 99);
		BMXAstroTimerModel back = new BMXAstroTimerModel(BMXJsonJobFactory.updateJobData(json, data));
		assertEquals(-6, back.getPointInTime()[3].getHeight());
		// The first entry, with its index changed to 99, leaves height 0 at slot 0, and the
		// timezone set before survives the update.
		assertEquals(0, back.getPointInTime()[0].getHeight());
		assertEquals("UTC", back.getTimezone());
	}

	@Test
	void listsAndErrorsAreJson() {
		JsonObject list = BMXJsonJobFactory.getJobListAsJsonObject(new BMXBasicJobData[] { new BMXBasicJobData(BMXJobList.LIBID_RTR, "Bath", false) });
		// A job-list entry carries the library id as main, id and version numbers plus the name;
		// LIBID_RTR writes main 2 and id 20.
		assertEquals("{\"libID\":{\"main\":2,\"id\":20,\"version\":0},\"name\":\"Bath\"}", list.getAsJsonArray("job_list").get(0).toString());
		// A null list gives an object with error 1 instead of throwing.
		assertEquals(1, BMXJsonJobFactory.getJobListAsJsonObject(null).get("error").getAsInt());
		// Data of a type without a JSON wrapper, here RTR with an empty package, yields an object
		// whose message says so.
		JsonObject none = BMXJsonJobFactory.toJsonObject(new BMXJobData(BMXJobList.LIBID_RTR, "Bath", false, new byte[0]));
		assertEquals("no wrapper for this type of job", none.get("message").getAsString());
		// jsonToLibId fills id and version with 0 when only main is given.
		assertTrue(BMXJsonJobFactory.jsonToLibId(JsonParser.parseString("{\"main\":3}").getAsJsonObject()).equalsLibID(new LibID(3, 0, 0)));
	}
}
