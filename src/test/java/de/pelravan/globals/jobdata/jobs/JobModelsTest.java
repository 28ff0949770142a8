/*
 * Tests that each job model writes its settings into a BMXJobData package and reads them back
 * unchanged. The first test round-trips one default model of every job type, checking its LibID,
 * its name and identical re-encoded bytes. The other tests set options of single models and check
 * each one after the round trip.
 */
package de.pelravan.globals.jobdata.jobs;

import static org.junit.jupiter.api.Assertions.*;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.jobdata.jobs.astrotimer.BMXAstroTimerModel;
import de.pelravan.globals.jobdata.jobs.astrotimer.OutputPointInTime;
import de.pelravan.globals.jobdata.jobs.counter.BMXCounter;
import de.pelravan.globals.jobdata.jobs.cyclicsender.BMXCyclicSenderModel;
import de.pelravan.globals.jobdata.jobs.dalimonitor.BMXDaliMonitor;
import de.pelravan.globals.jobdata.jobs.ekey.BMXEkey;
import de.pelravan.globals.jobdata.jobs.httpreq.BMXHttpReqModel;
import de.pelravan.globals.jobdata.jobs.integrator.BMXIntegrator;
import de.pelravan.globals.jobdata.jobs.logic.BMXLogicModel;
import de.pelravan.globals.jobdata.jobs.math.BMXMathematics;
import de.pelravan.globals.jobdata.jobs.onewire.BMXOneWire;
import de.pelravan.globals.jobdata.jobs.pulsecounter.BMXPulseCounter;
import de.pelravan.globals.jobdata.jobs.rtr.BMXRTRModel;
import de.pelravan.globals.jobdata.jobs.scene.BMXScene;
import de.pelravan.globals.jobdata.jobs.smsrecv.BMXSmsReceiverModel;
import de.pelravan.globals.jobdata.jobs.smssnd.BMXSmsSenderModel;
import de.pelravan.globals.jobdata.jobs.urecv.BMXURecvModel;
import de.pelravan.globals.jobdata.jobs.urecv.URecvMatchModel;
import de.pelravan.globals.jobdata.jobs.usender.USenderModel;
import de.pelravan.globals.jobdata.jobs.weektimer.BMXWeekTimer;
import de.pelravan.globals.jobdata.jobs.weektimer.WeekTimerEvent;
import de.pelravan.globals.jobdata.jobs.yeartimer.BMXYearTimer;
import de.pelravan.globals.knx.address.EIBAddress2;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class JobModelsTest {

	/** The job as it travels: its binary form, read back. */
	private static BMXJobData sent(BMXJobModel m) {
		m.setName("Job");
		return new BMXJobData(m.getJobData().getDataPackage());
	}

	/**
	 * How to create a job type, how to read it back from data, and the LibID its data must carry.
	 */
	private record Kind(Supplier<BMXJobModel> create, Function<BMXJobData, BMXJobModel> read, LibID lib) {
	}

	@Test
	void everyJobTypeKeepsItsBinaryFormAndLibId() {
		// The astro timer has no default constructor, so it is made with arguments.
		List<Kind> kinds = List.of(new Kind(BMXLogicModel::new, BMXLogicModel::new, BMXJobList.LIBID_LOGIC),
				new Kind(BMXScene::new, BMXScene::new, BMXJobList.LIBID_SCENE),
				new Kind(BMXCyclicSenderModel::new, BMXCyclicSenderModel::new, BMXJobList.LIBID_CYCLIC_SENDER),
				new Kind(BMXMathematics::new, BMXMathematics::new, BMXJobList.LIBID_MATHEMATICS),
				new Kind(BMXCounter::new, BMXCounter::new, BMXJobList.LIBID_COUNTER),
				new Kind(BMXPulseCounter::new, BMXPulseCounter::new, BMXJobList.LIBID_PULSE_COUNTER),
				new Kind(BMXIntegrator::new, BMXIntegrator::new, BMXJobList.LIBID_INTEGRATOR),
				new Kind(BMXRTRModel::new, BMXRTRModel::new, BMXJobList.LIBID_RTR),
				new Kind(BMXDaliMonitor::new, BMXDaliMonitor::new, BMXJobList.LIBID_DALI_MONITOR),
				new Kind(BMXWeekTimer::new, BMXWeekTimer::new, BMXJobList.LIBID_WEEKTIMER),
				new Kind(BMXYearTimer::new, BMXYearTimer::new, BMXJobList.LIBID_YEARTIMER),
				new Kind(() -> new BMXAstroTimerModel(false, "p"), BMXAstroTimerModel::new, BMXJobList.LIBID_ASTROTIMER),
				new Kind(BMXSmsSenderModel::new, BMXSmsSenderModel::new, BMXJobList.LIBID_SMS_SENDER),
				new Kind(BMXSmsReceiverModel::new, BMXSmsReceiverModel::new, BMXJobList.LIBID_SMS_RECEIVER),
				new Kind(USenderModel::new, USenderModel::new, BMXJobList.LIBID_USENDER),
				new Kind(BMXURecvModel::new, BMXURecvModel::new, BMXJobList.LIBID_URECV),
				new Kind(BMXEkey::new, BMXEkey::new, BMXJobList.LIBID_EKEY),
				new Kind(BMXHttpReqModel::new, BMXHttpReqModel::new, BMXJobList.LIBID_HTTPREQ),
				new Kind(BMXOneWire::new, BMXOneWire::new, BMXJobList.LIBID_ONEWIRE));
		for (Kind k : kinds) {
			BMXJobModel m = k.create().get();
			BMXJobData data = sent(m);
			String type = m.getClass().getSimpleName();
			// The class name in each message shows which job type failed.
			assertTrue(data.getLibID().equalsLibID(k.lib()), type);
			BMXJobModel back = k.read().apply(data);
			assertEquals("Job", back.getName(), type);
			// The read model must write exactly the bytes it was read from.
			assertArrayEquals(data.getDataPackage(), back.getJobData().getDataPackage(), type);
		}
	}

	@Test
	void logicKeepsOperationOptionsAndInputs() {
		BMXLogicModel m = new BMXLogicModel();
		m.setOperation(BMXLogicModel.OPERATION_NXOR);
		m.setSend(BMXLogicModel.SEND_ALWAYS);
		m.setFilter(BMXLogicModel.FILTER_OFF);
		m.setSkipCalcOnEnable(true);
		m.setObjectEnable(new EIBAddressObject2("1/0/1"));
		m.setObjectOutput(new EIBAddressObject2("1/0/2"));
		m.setInputs(List.of(new EIBAddressObject2("1/0/3"), new EIBAddressObject2("1/0/4(1/0/5)")));
		BMXJobData data = sent(m);
		BMXLogicModel back = new BMXLogicModel(data);
		// setBMXJobData is applied once more with the same data before the checks.
		back.setBMXJobData(data);
		assertEquals(BMXLogicModel.OPERATION_NXOR, back.getOperation());
		assertEquals(BMXLogicModel.SEND_ALWAYS, back.getSend());
		assertEquals(BMXLogicModel.FILTER_OFF, back.getFilter());
		assertTrue(back.getSkipCalcOnEnable());
		assertEquals("1/0/2", back.getObjectOutput().getAddressObjectAsString());
		assertEquals(2, back.getInputs().size());
		assertEquals("1/0/4(1/0/5)", back.getInputs().get(1).getAddressObjectAsString());
	}

	@Test
	void sceneKeepsTypedOutputValues() {
		BMXScene m = new BMXScene();
		// The output count is set before outputs 0 and 1 are filled.
		m.setOutputCount(2);
		m.setOutputGA(0, new EIBAddressObject2("2/0/1"));
		m.setOutputDataType(0, DataType.getEis5());
		m.setOutputValue(0, 21.5);
		m.setOutputGA(1, new EIBAddressObject2("2/0/2"));
		m.setOutputDataType(1, DataType.getEis1());
		m.setOutputValue(1, 1);
		m.setDelay(300);
		m.setStoppable(true);
		BMXScene back = new BMXScene(sent(m));
		// 21.5 with the EIS 5 type is checked within 1e-9.
		assertEquals(21.5, back.getOutputValue(0), 1e-9);
		assertSame(DataType.getEis1(), back.getOutputDataType(1));
		assertEquals("2/0/2", back.getOutputGA(1).getAddressObjectAsString());
		assertEquals(300, back.getDelay());
		assertTrue(back.isStoppable());
	}

	@Test
	void weekTimerKeepsItsSwitchingEvents() {
		BMXWeekTimer m = new BMXWeekTimer();
		// Minute 61 is 01:01 on Monday; the next event uses 1439, the last minute of the day.
		m.addEvent(new WeekTimerEvent(BMXWeekTimer.DAY_MONDAY, 61, 1));
		m.addEvent(new WeekTimerEvent(BMXWeekTimer.DAY_SPECIAL3, 1439, 0));
		BMXJobData data = sent(m);
		BMXWeekTimer back = new BMXWeekTimer(data);
		back.setBMXJobData(data);
		// Events are sorted before they are read by index: Monday first.
		back.sortEvents();
		WeekTimerEvent[] events = back.getEvents();
		assertEquals(2, events.length);
		assertEquals(1, events[0].getAction());
		assertTrue(back.containsEvent(BMXWeekTimer.DAY_MONDAY, 61));
		assertEquals(0, events[1].getAction());
		assertEquals(1439, events[1].getMinute());
	}

	@Test
	void mathKeepsExpressionsAndInputEis() {
		BMXMathematics m = new BMXMathematics();
		m.setExpressions(new String[] { "a+b", "", "", "sqrt(c)" });
		// getInputEis and getInputFlag return arrays that are changed in place.
		m.getInputEis()[2] = 5;
		m.getInputFlag()[2] = BMXMathematics.JOBS_MATH_INPUT_FLAG_CALC_NEVER;
		m.setOutputEis((byte) 9);
		BMXMathematics back = new BMXMathematics(sent(m));
		assertEquals("sqrt(c)", back.getExpressions()[3]);
		assertEquals(5, back.getInputEis()[2]);
		assertEquals(BMXMathematics.JOBS_MATH_INPUT_FLAG_CALC_NEVER, back.getInputFlag()[2]);
		assertEquals(9, back.getOutputEis());
	}

	@Test
	void yearTimerBinaryCanBeSwitchedOff() {
		BMXYearTimer m = new BMXYearTimer();
		m.setBinary(true);
		// Index 371 of the year data is set directly on the array.
		m.getData()[371] = 7;
		BMXYearTimer on = new BMXYearTimer(sent(m));
		assertTrue(on.isBinary());
		assertEquals(7, on.getData()[371]);
		on.setBinary(false);
		// Switching binary off also survives the round trip.
		assertFalse(new BMXYearTimer(sent(on)).isBinary());
	}

	@Test
	void astroTimerKeepsModeAndAllOutputsOnce() {
		BMXAstroTimerModel m = new BMXAstroTimerModel(true, "p");
		m.setTimezone("Europe/Berlin");
		// Twenty outputs, 3/0/1 to 3/0/20.
		for (int i = 1; i <= 20; i++) {
			OutputPointInTime out = new OutputPointInTime();
			out.setOutput(EIBAddress2.getAddress(3, 0, i));
			m.addOutput(out);
		}
		BMXJobData data = sent(m);
		BMXAstroTimerModel back = new BMXAstroTimerModel(data);
		assertEquals(20, back.getOutputCount());
		assertEquals("3/0/20", back.getOutput(19).getOutput().getStrAddress());
		assertEquals("Europe/Berlin", back.getTimezone());
		assertTrue(back.getConfigurationSimple());
		back.setBMXJobData(data);
		// Applying the same data again does not add the outputs a second time.
		assertEquals(20, back.getOutputCount());
	}

	@Test
	void urecvMatchRecordsKeepModeAndAlignment() {
		BMXURecvModel m = new BMXURecvModel();
		URecvMatchModel[] match = m.getMatches();
		// The assertions read the first argument back as the EIS, the second as the EIS 1 value
		// and the third as the match mode.
		match[0].setFlags((byte) 9, (byte) 0, (byte) 1);
		match[1].setFlags((byte) 5, (byte) 1, (byte) 0);
		match[1].setByteValue((byte) 42);
		match[1].setScroll_Nr(77);
		URecvMatchModel[] back = new BMXURecvModel(sent(m)).getMatches();
		assertEquals(1, back[0].getMatchMode());
		assertEquals(9, back[0].getEis());
		assertEquals(0, back[1].getMatchMode());
		assertEquals(1, back[1].getEis1Val());
		assertEquals(42, back[1].getByteValue());
		assertEquals(77, back[1].getScroll_Nr());
	}

	@Test
	void newEkeyEntrySendsEis1() {
		BMXEkey m = new BMXEkey();
		m.getEntry(0).setObjOutput(new EIBAddressObject2("4/0/1"));
		m.getEntry(0).setDescription("Front door");
		BMXEkey.BMXEkeyEntry back = new BMXEkey(sent(m)).getEntry(0);
		// A new entry with only an output and a description sends EIS 1.
		assertEquals(BMXJobModel.JOBS_EIS_1, back.getEis());
		assertEquals("Front door", back.getDescription());
	}

	@Test
	void newRtrJobIsNotInverted() {
		BMXRTRModel back = new BMXRTRModel(sent(new BMXRTRModel()));
		// Two stages are checked, with both heating and cooling PWM not inverted.
		for (int stage = 0; stage < 2; stage++) {
			assertFalse(back.getHeatingPwmInvert(stage));
			assertFalse(back.getCoolingPwmInvert(stage));
		}
	}
}
