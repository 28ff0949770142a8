/*
 * Keeps a fixed catalogue of known job types, each a BMXJobInfo keyed by a library ID, and tracks
 * which of them are enabled. The constructor fills the catalogue once. clear disables every entry,
 * getAutoPossibility enables the entries whose library ID matches, and getEnabledJobs returns the
 * enabled entries in catalogue order. Lookups compare main, id and version through equalsLibID, so
 * a job is found only when its exact version is listed. Enabled flags stay set until clear is
 * called.
 */
package de.pelravan.globals.jobdata;

import java.util.ArrayList;

/**
 * Container for bmx job information and status
 * 
 *
 */
public class BMXJobList {
	/**
	 * Each constant is (main, id, version). Entries that share main and id, such as the receivers
	 * at (16, 3, x), differ only by version and count as separate job types.
	 */
	public static final LibID LIBID_LOGIC = new LibID(2, 1, 1);
	public static final LibID LIBID_STAIRCASE = new LibID(2, 2, 0);
	public static final LibID LIBID_DELAYER = new LibID(2, 3, 0);
	public static final LibID LIBID_SCENE = new LibID(2, 4, 0);

	public static final LibID LIBID_HYSTERESE = new LibID(2, 8, 0);
	public static final LibID LIBID_HYSTERESE2 = new LibID(2, 9, 0);
	public static final LibID LIBID_COMPARATOR = new LibID(2, 10, 0);
	public static final LibID LIBID_CYCLIC_SENDER = new LibID(2, 11, 0);

	public static final LibID LIBID_MATHEMATICS = new LibID(2, 17, 0);
	public static final LibID LIBID_COUNTER = new LibID(2, 18, 0);
	public static final LibID LIBID_PULSE_COUNTER = new LibID(2, 18, 1);
	public static final LibID LIBID_INTEGRATOR = new LibID(2, 19, 0);
	public static final LibID LIBID_RTR = new LibID(2, 20, 0);
	public static final LibID LIBID_DALI_MONITOR = new LibID(2, 21, 0);

	public static final LibID LIBID_WEEKTIMER = new LibID(3, 1, 0);
	public static final LibID LIBID_YEARTIMER = new LibID(3, 2, 0);
	public static final LibID LIBID_TIMESENDER = new LibID(3, 3, 0);
	public static final LibID LIBID_DATESENDER = new LibID(3, 4, 0);
	public static final LibID LIBID_ASTROTIMER = new LibID(3, 5, 0);
	
	@Deprecated
	public static final LibID LIBID_SMS = new LibID(4, 1, 0);

	public static final LibID LIBID_CALLREDIRECTION = new LibID(4, 2, 0);

	public static final LibID LIBID_SMAIL = new LibID(4, 9, 0);
	public static final LibID LIBID_SMS_SENDER = new LibID(4, 10, 0);
	public static final LibID LIBID_SMS_RECEIVER = new LibID(4, 11, 0);
	
	public static final LibID LIBID_TIMERECEIVER = new LibID(9, 2, 0);
	public static final LibID LIBID_DATERECEIVER = new LibID(9, 3, 0);

	public static final LibID LIBID_USENDER = new LibID(16, 1, 0);
	public static final LibID LIBID_UREMOTE = new LibID(16, 2, 0);
	public static final LibID LIBID_URECV = new LibID(16, 3, 0);
	public static final LibID LIBID_SLIMSERV_RECV = new LibID(16, 3, 1);
	public static final LibID LIBID_IRTRANS_RECV = new LibID(16, 3, 2);
	public static final LibID LIBID_REMOTEBASIC_RECV = new LibID(16, 3, 3);
	public static final LibID LIBID_EKEY = new LibID(16, 3, 4);
	public static final LibID LIBID_XPLS = new LibID(16, 4, 0);
	public static final LibID LIBID_XPLR = new LibID(16, 5, 0);
	public static final LibID LIBID_WOL = new LibID(16, 6, 0);
	public static final LibID LIBID_SMUX = new LibID(16, 7, 0);
	public static final LibID LIBID_RSSF = new LibID(16, 8, 0);
	public static final LibID LIBID_SBCONTROLLER = new LibID(16, 9, 0);
	public static final LibID LIBID_HTTPREQ = new LibID(16, 10, 0);
	
	public static final LibID LIBID_ONEWIRE = new LibID(17, 1, 0);
	
	public static final LibID LIBID_STATUS_NOTIFICATION = new LibID(130, 1, 0);

	public static final String KEY_JOB_CONSTRUCTOR = "JOB_CONSTRUCTOR";

	/**
	 * Catalogue of the known job types; getEnabledJobs returns its entries in this order.
	 */
	private ArrayList<BMXJobInfo> jobs = new ArrayList<BMXJobInfo>();

	/**
	 * Each entry's version range equals the version in its own library ID; for example,
	 * LIBID_LOGIC (2, 1, 1) has range 1..1. Constants not added here, such as LIBID_SMS and
	 * LIBID_STATUS_NOTIFICATION, are never found by getJob or isValidJob.
	 */
	public BMXJobList() {
		
		jobs.add(new BMXJobInfo(LIBID_LOGIC, "LOGIC", 1, 1));
		jobs.add(new BMXJobInfo(LIBID_STAIRCASE, "STAIRCASE", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_DELAYER, "DELAYER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SCENE, "SCENE", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_HYSTERESE, "HYSTERESE", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_HYSTERESE2, "HYSTERESE2", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_COMPARATOR, "COMPARATOR", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_CYCLIC_SENDER, "CYCLIC_SENDER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_MATHEMATICS, "MATHEMATICS", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_COUNTER, "COUNTER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_PULSE_COUNTER, "PULSE_COUNTER", 1, 1));
		jobs.add(new BMXJobInfo(LIBID_INTEGRATOR, "INTEGRATOR", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_RTR, "RTR", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_WEEKTIMER, "WEEKTIMER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_YEARTIMER, "YEARTIMER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_TIMESENDER, "TIMESENDER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_DATESENDER, "DATESENDER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_ASTROTIMER, "ASTROTIMER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_CALLREDIRECTION, "CALLREDIRECTION", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SMAIL, "SMAIL", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SMS_SENDER, "SMS_SENDER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SMS_RECEIVER, "SMS_RECEIVER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_TIMERECEIVER, "TIMERECEIVER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_DATERECEIVER, "DATERECEIVER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_USENDER, "USENDER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_UREMOTE, "UREMOTE", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_URECV, "URECV", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SLIMSERV_RECV, "SLIMSERV_RECV", 1, 1));
		jobs.add(new BMXJobInfo(LIBID_IRTRANS_RECV, "IRTRANS_RECV", 2, 2));
		jobs.add(new BMXJobInfo(LIBID_REMOTEBASIC_RECV, "REMOTEBASIC_RECV", 3, 3));
		jobs.add(new BMXJobInfo(LIBID_EKEY, "EKEY", 4, 4));
		jobs.add(new BMXJobInfo(LIBID_XPLS, "XPLS", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_XPLR, "XPLR", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_WOL, "WOL", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SMUX, "SMUX", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_RSSF, "RSSF", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_SBCONTROLLER, "SBCONTROLLER", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_HTTPREQ, "HTTPREQ", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_DALI_MONITOR, "DALI_MONITOR", 0, 0));
		jobs.add(new BMXJobInfo(LIBID_ONEWIRE, "1WIRE", 0, 0));
	}
	
	/**
	 * Resets only the enabled flags; the catalogue itself does not change after construction.
	 */
	public void clear() {
		for (BMXJobInfo job : jobs)
			job.setEnabled(false);
	}
	
	/**
	 * Returns the first entry whose library ID matches in main, id and version, or null if none
	 * does.
	 */
	public BMXJobInfo getJob(LibID libId) {
		for (BMXJobInfo j : jobs)
			if (j.getLibId().equalsLibID(libId))
				return j;
		
		return null;
	}
	
	/**
	 * The lookup already requires an equal version, and every range here is exactly that version,
	 * so the range check passes for any matching entry; widening a range alone does not admit
	 * other versions.
	 */
	public boolean isValidJob(LibID lib) {
		for (BMXJobInfo job : jobs)
			if (job.getLibId().equalsLibID(lib) && job.isValidVersion(lib))
				return true;
		
		return false;
	}
	
	/**
	 * Enables every matching entry that has a valid version, and an unknown library ID changes
	 * nothing. Entries enabled by earlier calls stay enabled until clear.
	 */
	public void getAutoPossibility(LibID libID, String name) {
		for (BMXJobInfo job : jobs)
			if (job.getLibId().equalsLibID(libID) && job.isValidVersion(libID))
				job.setEnabled(true);
	}
	
	/**
	 * Returns a new list, so callers may change it without touching the catalogue, but the
	 * BMXJobInfo objects in it are shared.
	 */
	public ArrayList<BMXJobInfo> getEnabledJobs() {
		ArrayList<BMXJobInfo> al = new ArrayList<BMXJobInfo>();
		
		for (BMXJobInfo job : jobs)
			if (job.isEnabled())
				al.add(job);
		
		return al;
	}
}
