/*
 * Converts a weekly switching job between its packed parameter block and a list of WeekTimerEvent
 * entries. setBMXJobData decodes option bits from param[0] and ten 360-byte day blocks, one 2-bit
 * slot per minute, into events. Callers then edit the list, which addEvent and addEvents keep
 * sorted by day and minute. getJobData packs the events back, fills the gaps between them with the
 * last switch state and attaches the enable and output address objects.
 */
package de.pelravan.globals.jobdata.jobs.weektimer;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BMXWeekTimer extends BMXJobModel
{
	public static final int DAY_SUNDAY = 0;
	public static final int DAY_MONDAY = 1;
	public static final int DAY_TUESDAY = 2;
	public static final int DAY_WEDNESDAY = 3;
	public static final int DAY_THURSDAY = 4;
	public static final int DAY_FRIDAY = 5;
	public static final int DAY_SATURDAY = 6;
	public static final int DAY_SPECIAL1 = 7;
	public static final int DAY_SPECIAL2 = 8;
	public static final int DAY_SPECIAL3 = 9;

	/**
	 * Lists the ten day indices in the same order as the ten 360-byte blocks of the parameter, so
	 * entry i selects block i.
	 */
	public static final int[] days = new int[] { DAY_SUNDAY, DAY_MONDAY, DAY_TUESDAY, DAY_WEDNESDAY, DAY_THURSDAY,
			DAY_FRIDAY, DAY_SATURDAY, DAY_SPECIAL1, DAY_SPECIAL2, DAY_SPECIAL3 };

	private ArrayList<WeekTimerEvent> eventData = new ArrayList<WeekTimerEvent>();
	private EIBAddressObject2 objEnable, objOutput;

	// OPTIONS
	private byte flags;
	private boolean initOnModification = false;
	private boolean initOnStart = false;
	private boolean preventOverride = false;
	private boolean watchTimeSkip = true;

	public BMXWeekTimer(BMXJobData data)
	{
		this();
		setBMXJobData(data);
	}

	public BMXWeekTimer()
	{
	}

	public void setBMXJobData(BMXJobData data)
	{
		super.setBMXJobData(data);
		byte[] param = data.getParam();

		// OPTIONS
		flags = param[0];
		// Bits 3 to 5 of the loaded byte are dropped; bit 7 is kept, but getJobData sets it
		// anyway.
		flags &= 0xc7;
		preventOverride = (flags & 0x01) > 0;
		initOnStart = (flags & 0x02) > 0;
		initOnModification = (flags & 0x04) > 0;
		watchTimeSkip = (flags & 0x40) > 0;

		byte[] temp = new byte[10 * 360];
		// Bytes 1 to 3 of param are skipped. Each following byte packs four minutes, two bits
		// each, lowest first; for example, byte 0x0B for day 1, m 120 gives minute 480 value 3
		// (event, action 1) and minute 481 value 2 (event, action 0).
		System.arraycopy(param, 4, temp, 0, 10 * 360);
		eventData.clear();
		for (int i = 0; i < 10; i++)
		{
			for (int m = 0; m < 360; m++)
			{
				handleMinute(i, m * 4, (temp[i * 360 + m] >> 0) & 0x03);
				handleMinute(i, m * 4 + 1, (temp[i * 360 + m] >> 2) & 0x03);
				handleMinute(i, m * 4 + 2, (temp[i * 360 + m] >> 4) & 0x03);
				handleMinute(i, m * 4 + 3, (temp[i * 360 + m] >> 6) & 0x03);
			}
		}
		objEnable = data.getEIBAddressObject2(0);
		objOutput = data.getEIBAddressObject2(1);
	}

	private void handleMinute(int day, int minute, int value)
	{
		// Bit 1 marks a real event; a slot with only bit 0 set is the filled-in state from
		// cleanData, so it is not read back as an event.
		if ((value & 0x02) > 0)
		{
			eventData.add(new WeekTimerEvent(day, minute, value & 0x01));
		}
	}

	public void sortEvents()
	{
		Collections.sort(eventData, new Comparator<WeekTimerEvent>()
		{
			@Override
			public int compare(WeekTimerEvent o1, WeekTimerEvent o2)
			{
				if (o1.getDay() == o2.getDay())
					return o1.getMinute() - o2.getMinute();
				return o1.getDay() - o2.getDay();
			}
		});
	}

	public BMXJobData getJobData()
	{
		byte[] param = new byte[4 + 10 * 360];

		// OPTIONS
		param[0] = (byte) (flags & 0xB8);
		// Bit 7 is always set on write, and bits 0, 1, 2 and 6 come from the option fields; bytes
		// 1 to 3 stay zero.
		param[0] |= 0x80;
		param[0] |= preventOverride ? 0x01 : 0x00;
		param[0] |= initOnStart ? 0x02 : 0x00;
		param[0] |= initOnModification ? 0x04 : 0x00;
		param[0] |= watchTimeSkip ? 0x40 : 0x00;

		sortEvents();
		byte[] data = new byte[10 * 360];

		for (WeekTimerEvent evt : eventData)
		{
			// Reverses the unpacking: minute 481 on day 1 goes to byte 360 + 120 at shift 2.
			int i = evt.getDay() * 360 + (int) Math.floor(evt.getMinute() / 4);
			data[i] |= ((0x02 | evt.getAction()) << ((evt.getMinute() % 4) * 2));
		}

		// clean
		cleanData(data, 0, 7 * 360);
		cleanData(data, 7 * 360, 8 * 360);
		cleanData(data, 8 * 360, 9 * 360);
		cleanData(data, 9 * 360, 10 * 360);

		System.arraycopy(data, 0, param, 4, 10 * 360);

		BMXJobData element = getJobData(BMXJobList.LIBID_WEEKTIMER, param);

		element.addEIBAddressObject2(objEnable);
		element.addEIBAddressObject2(objOutput);
		return element;
	}

	private void cleanData(byte[] data, int start, int end)
	{
		int lstate = 0;
		for (int i = start; i < end; i++)
		{
			lstate = cleanMinute(data, i, 0, lstate);
			lstate = cleanMinute(data, i, 2, lstate);
			lstate = cleanMinute(data, i, 4, lstate);
			lstate = cleanMinute(data, i, 6, lstate);
		}
	}

	private int cleanMinute(byte[] data, int index, int shift, int lstate)
	{
		int min = (data[index] >> shift) & 0x03;
		if ((min & 0x02) > 0)
			lstate = min & 0x01;
		else
		{
			data[index] |= (lstate << shift);
		}
		return lstate;
	}

	public EIBAddressObject2 getObjEnable()
	{
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable)
	{
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjOutput()
	{
		return objOutput;
	}

	public void setObjOutput(EIBAddressObject2 objOutput)
	{
		this.objOutput = objOutput;
	}

	public boolean isInitOnModification()
	{
		return initOnModification;
	}

	public void setInitOnModification(boolean initOnModification)
	{
		this.initOnModification = initOnModification;
	}

	public boolean isInitOnStart()
	{
		return initOnStart;
	}

	public void setInitOnStart(boolean initOnStart)
	{
		this.initOnStart = initOnStart;
	}

	public boolean isPreventOverride()
	{
		return preventOverride;
	}

	public void setPreventOverride(boolean preventOverride)
	{
		this.preventOverride = preventOverride;
	}

	public boolean isHandleTimeLapse()
	{
		return watchTimeSkip;
	}

	public void setHandleTimeLapse(boolean watchTimeSkip)
	{
		this.watchTimeSkip = watchTimeSkip;
	}

	public WeekTimerEvent[] getEvents()
	{
		// Returns a new array; the event objects themselves are shared with the list.
		return eventData.toArray(new WeekTimerEvent[eventData.size()]);
	}

	public boolean removeEvent(WeekTimerEvent evt)
	{
		return eventData.remove(evt);
	}

	public boolean addEvent(WeekTimerEvent evt)
	{
		// Rejects an event whose day and minute are already taken, so addEvent never adds a second
		// event to a slot; the list is resorted after each add.
		if (containsEvent(evt.getDay(), evt.getMinute()))
			return false;
		eventData.add(evt);
		sortEvents();
		return true;
	}

	public void addEvents(WeekTimerEvent[] evt)
	{
		for (WeekTimerEvent e : evt)
		{
			if (containsEvent(e.getDay(), e.getMinute()))
				removeEvent(e);
			eventData.add(e);
		}
		sortEvents();
	}

	public boolean containsEvent(int day, int minute)
	{
		for (WeekTimerEvent evt : eventData)
		{
			if (evt.getDay() == day && evt.getMinute() == minute)
				return true;
		}
		return false;
	}
}
