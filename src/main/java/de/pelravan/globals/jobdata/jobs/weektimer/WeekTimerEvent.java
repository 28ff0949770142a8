package de.pelravan.globals.jobdata.jobs.weektimer;

/**
 * One switching event of a week timer. Two events are equal when they fall on the same day and
 * minute, whatever their action, so a new event replaces the one in its slot.
 */
public class WeekTimerEvent
{
	private int day;
	private int minute;
	private int action;

	public WeekTimerEvent(int day, int minute, int action)
	{
		this.day = day;
		this.minute = minute;
		this.action = action;
	}

	public int getDay()
	{
		return day;
	}

	public int getMinute()
	{
		return minute;
	}

	public int getAction()
	{
		return action;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof WeekTimerEvent))
			return false;
		WeekTimerEvent evt = (WeekTimerEvent) obj;
		return evt.day == day && evt.minute == minute;
	}

	@Override
	public int hashCode()
	{
		return day * 1440 + minute;
	}
}
