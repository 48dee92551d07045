package com.dortador.dortador2go.utils;

import com.dortador.dortador2go.requests.AppointmentDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class to help format dates and time zones
 * 
 *
 */
public class DateUtil {
	
	/** Log tag identifier */
   private static final String CLASS_TAG = DateUtil.class.getName();

   /**
    * Returns a date for a date string and timezone in a specific format
    * @return Date object for the string value
    */
   public static Date dateFormatter(String theDate, TimeZone timeZone) {
      // A new formatter is built per call because SimpleDateFormat keeps mutable state and must
      // not be shared across threads.
      SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
      dateFormatter.setTimeZone(timeZone);
      Date currentDate = null;
		try {			
			// Keeps the first 19 characters, exactly yyyy-MM-ddTHH:mm:ss, dropping fractional
			// seconds and any offset. The remaining wall-clock time is read in timeZone. Shorter
			// input throws StringIndexOutOfBoundsException, which is logged, and null is returned.
			// A null theDate is not caught.
			currentDate = dateFormatter.parse(theDate.substring(0, 19));
		} catch (ParseException|StringIndexOutOfBoundsException e) {
			Logger.i(CLASS_TAG, "Date " + theDate + " cannot be parsed: " + e.toString());
		}
		return currentDate;
   }
   
   /**
    * Returns a date for a date string in a specific format
    * @return Date object for the string value
    */
  public static Date dateFromString(String dateString ) {
     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
     Date date = null;
		try {			
			// No zone is set, so the device default applies. parse reads from the start and
			// ignores any text after the seconds. Null is returned if parsing fails.
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			Logger.i(CLASS_TAG, "Date cannot be parsed: " + e.toString());
		}
		return date;
  }
   
   /**
    * Returns a timeformatter for the specified timezone
    * @param timeZone
    * @return Date format object for the time in the timeZone
    */
   public static SimpleDateFormat appointmentTimeInTimeZone(TimeZone timeZone) {
      // 12-hour clock with AM/PM. Locale.US fixes the AM/PM text.
      SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a",Locale.US);
      dateFormatter.setTimeZone(timeZone);
      return dateFormatter;
   }
   
   /**
    * Returns a date formatter using a POSIX en-US locale
    * @return Date Formatter for POSIX
    */
   public static SimpleDateFormat posixDateFormatter() {
      Locale locale = new Locale("en", "US", "POSIX");     
      // Z writes the offset as e.g. -0500. No zone is set, so the device default applies.
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);
   }
   
   /** @return Returns a formatter to pattern of YYYYMMDD. 
    * e.g. 20140524 for 2014/05/24 */
   public static SimpleDateFormat yyyyMMddDateFormatter() {  
      return new SimpleDateFormat("yyyyMMdd", Locale.US);
   }
   
   /**
    * Formats a date in the MM/dd/yyyy pattern
    * @param date
    * @return formatter string for a date
    */
   public static String shortDateStringFromDate(Date date) {      
      SimpleDateFormat format = null;
      // A null date yields an empty string rather than an exception.
      if (date == null) {
         return "";
      } else {
    	  format = shortDateFormatter();
    	  return format.format(date);
      }
   }
   
   /**
    * Formats a date in the MM-dd-yyyy pattern
    * @param date
    * @return formatter string for a date
    */
   public static String shortDashedDateStringFromDate(Date date) {      
      SimpleDateFormat format = shortDashedDateFormatter();
      return format.format(date);
   }
   
   /**
    * Formats a date format in the MM/dd/yyyy pattern and en-US Locale
    * @return date formatter for the MM/dd/yyyy pattern
    */
   public static SimpleDateFormat shortDateFormatter() {
      return new SimpleDateFormat("MM/dd/yyyy",Locale.US);
   }
   
   /**
    * Returns a date formatter for the MM-dd-yyyy pattern and en-US Locale
    * @return date formatter for the MM-dd-yyyy pattern
    */
   public static SimpleDateFormat shortDashedDateFormatter() {
      return new SimpleDateFormat("MM-dd-yyyy",Locale.US);
   }
   
   /**
    * @param appt
    * @return Formated string
    */
   public static String timeSlotStringForAppointment(AppointmentDto appt, String conjunction) {
		// Both ends use the appointment's zone, e.g. "08:00 AM to 10:00 AM" with the conjunction
		// "to".
		String start = appointmentTimeInTimeZone(appt.getTimeZone())
				.format(appt.getScheduledStart());
		String end = appointmentTimeInTimeZone(appt.getTimeZone())
				.format(appt.getScheduledEnd());
		return start + " " + conjunction + " " + end;
   }
   
   /**
    * Check if date supplied is today's date or a date in the future.
    * Note: passed dates earlier than today returns false
    * @return boolean True if today or a date in the future
    */
   public static boolean dateIsTodayOrLater(Date scheduledDate) {
	      Date currentDate = null;
	      try {
	    	 Calendar c = Calendar.getInstance();
	  		 SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
	  		 int currDay = c.get(Calendar.DAY_OF_MONTH);
	  		 int currMonth = c.get(Calendar.MONTH);
	  		 int currYear = c.get(Calendar.YEAR);
	  		 // Calendar.MONTH is zero-based, hence the +1. Rebuilding day-month-year and parsing
	  		 // it yields midnight, so only the calendar day counts.
	  		 String currDate = currDay+"-"+(currMonth + 1)+"-"+currYear;
	  		 currentDate = sdf.parse(currDate);
	  		 
	  		 // A null scheduledDate throws here. Both days are taken in the device zone, not the
	  		 // appointment's.
	  		 c.setTime(scheduledDate);
	  		 int scheduledDay = c.get(Calendar.DAY_OF_MONTH);
	  		 int scheduledMonth = c.get(Calendar.MONTH);
	  		 int scheduledYear = c.get(Calendar.YEAR);
	  		 String scheduledDateStr = scheduledDay+"-"+(scheduledMonth + 1)+"-"+scheduledYear;
	  		 scheduledDate = sdf.parse(scheduledDateStr);
	      } catch (ParseException e) {
	         Logger.i(CLASS_TAG, "Date cannot be parsed while checking for scheduled appointments: " + e.toString());
	      }  
	      
	      // A scheduled date of today counts as later. The result is false if parsing today's date
	      // failed.
	      return (currentDate != null && (currentDate.compareTo(scheduledDate) <= 0));
   }

}
