package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * Chat operating hours: holiday and open-now flags plus one interval per day. The flags read false
 * until set. The interval list stays null until set, and the parser does not set it when any
 * interval fails to parse, so callers check it for null.
 */
public class ChatOperatingHoursResponse implements GlobalResponse {

	private boolean inHoliday;
	private boolean inOperatingHrs;
	private ArrayList<Interval> interval;

	public void setInHoliday(boolean inHoliday) {
		this.inHoliday = inHoliday;
	}

	public void setInOperatingHrs(boolean inOperatingHrs) {
		this.inOperatingHrs = inOperatingHrs;
	}

	public ArrayList<Interval> getInterval() {
		return interval;
	}

	public void setInterval(ArrayList<Interval> interval) {
		this.interval = interval;
	}

	/**
	 * Opening hours for one day. The day is a day name, matched against R.array.week_days ignoring
	 * case, and the times are unparsed GMT timestamps such as 2014-05-14T04:00:00.000Z. All three
	 * are null until set.
	 */
	public static class Interval {

		private String dayOfWeek;
		private String startTime;
		private String endTime;

		public String getDayOfWeek() {
			return dayOfWeek;
		}

		public void setDayOfWeek(String dayOfWeek) {
			this.dayOfWeek = dayOfWeek;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
	}
}
