/*
 * Works with a device stub's job list through BMXJobContainer: listing once connected, then
 * adding, fetching and deleting jobs. Each reply arrives as an event on a queue that the test
 * takes from in order.
 */
package de.evbelor.net.bmx.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.evbelor.net.bmx.BMXConnection;
import de.evbelor.net.bmx.BMXConnectionHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.device.DeviceStub;

@Timeout(30)
class BMXJobContainerTest {

	/**
	 * Receiver callbacks put strings or fetched jobs here for the test thread to take.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	/** waits for the event, skipping others */
	private Object expect(String event) throws InterruptedException {
		// Each poll waits up to 5 seconds, events that do not match are dropped, and got matches
		// any fetched job.
		for (Object e; (e = events.poll(5, TimeUnit.SECONDS)) != null;)
			if (event.equals(e) || (e instanceof BMXJobData && event.equals("got")))
				return e;
		throw new AssertionError("no " + event);
	}

	@Test
	void listsAddsGetsAndDeletesJobs() throws Exception {
		try (DeviceStub dev = DeviceStub.start()) {
			BMXConnectionHandler handler = new BMXConnectionHandler(new BMXConnection("127.0.0.1", dev.getBmxPort(), "test", 0, ""), 5000);
			BMXJobContainer jobs = handler.getBMXJobContainer();
			jobs.addReceiver(new BMXJobReceiverAdapter() {
				public void autoListeFinished() {
					events.add("listed");
				}

				public void inGetAutoItem(BMXJobData job) {
					events.add(job);
				}

				public void inAddAutoItem(int index, String name) {
					events.add("add " + index + " " + name);
				}

				public void inDeleteAutoItem(int index, String name) {
					events.add("delete " + index + " " + name);
				}
			});
			// Only CONNECTED is set, and the listing is expected to follow from that alone.
			handler.setConnectionStatus(this, BMXConnectionHandler.STATUS_CONNECTED, true);
			expect("listed");
			assertTrue(jobs.autoPossibilityFinished());
			assertNotNull(jobs.getJobList().getJob(BMXJobList.LIBID_TIMERECEIVER));
			// The stub reports the time receiver as enabled and RTR as disabled.
			assertTrue(jobs.getJobList().getJob(BMXJobList.LIBID_TIMERECEIVER).isEnabled());
			assertTrue(!jobs.getJobList().getJob(BMXJobList.LIBID_RTR).isEnabled());

			BMXJobData clock = new BMXJobData(BMXJobList.LIBID_TIMERECEIVER, "clock", false, new byte[] { 1, 2, 3 });
			clock.addEIBAddressObject2(new EIBAddressObject2("1/2/3"));
			jobs.outAddAutoItem(clock);
			// The add reply comes first with index 0, then the list is read again.
			expect("add 0 clock");
			expect("listed");
			assertEquals("clock", jobs.getJobsByLibID(BMXJobList.LIBID_TIMERECEIVER, 0, 0).get(0).getName());

			jobs.outGetAutoItem(clock);
			// The fetched job must carry the parameters and address that were added.
			BMXJobData got = (BMXJobData) expect("got");
			assertArrayEquals(new byte[] { 1, 2, 3 }, got.getParam());
			assertEquals("1/2/3", got.getEIBAddressObject2(0).getAddressObjectAsString());

			jobs.outAddAutoItem(clock);
			// A second add of the same job is answered with index 3, and a job of another library
			// with index 4.
			expect("add 3 clock");
			jobs.outAddAutoItem(new BMXJobData(BMXJobList.LIBID_RTR, "heating", false, new byte[0]));
			expect("add 4 heating");

			jobs.outDeleteAutoItem(clock);
			// Deleting answers with index 0 and relists, after which no time receiver job is
			// returned for the arguments 0, 0; a second delete of the same job is answered with
			// index 2.
			expect("delete 0 clock");
			expect("listed");
			assertEquals(0, jobs.getJobsByLibID(BMXJobList.LIBID_TIMERECEIVER, 0, 0).size());
			jobs.outDeleteAutoItem(clock);
			expect("delete 2 clock");
			handler.dispose();
		}
	}
}
