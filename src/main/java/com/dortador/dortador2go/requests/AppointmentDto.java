/*
 * Holds one service appointment as a serializable bean: order number, site, order type, time-zone
 * data, customer-presence and too-late flags, time-slot text and two start/end date pairs. Every
 * field goes through plain accessors except line of business, whose setter turns a one-letter code
 * into a display name through lineOfBusinessTypeFromTypeCode before storing it, so the getter
 * returns the name and never the code.
 */
package com.dortador.dortador2go.requests;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * Java serialization can write the whole object because every field type here (int, boolean,
 * String, Date, TimeZone) is itself serializable.
 */
public class AppointmentDto implements Serializable {

    private int orderNumber;
    /**
     * The time zone is kept three ways (object, ID string, integer offset), each set on its own;
     * nothing in this class keeps them consistent with one another.
     */
    private TimeZone timeZone;
    private String timeZoneID;
    private int timeZoneOffset;
    private String siteID;
    private String orderType;
    /**
     * Holds the converted display name rather than the code passed to the setter.
     */
    private String lineOfBusiness;
    private boolean customerPresenceRequired;
    private boolean tooLateToReschedule;
    private boolean tooLateToCancel;
    private String timeSlot;
    private String timeSlotDescription;
    /**
     * The Date setters and getters pass the same mutable instance through, so changing a returned
     * Date changes what this object holds.
     */
    private Date scheduledStart;
    private Date scheduledEnd;
    private Date toaStart;
    private Date toaEnd;


    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getLineOfBusiness() {
        return lineOfBusiness;
    }

    /**
     * For example, setLineOfBusiness("c") makes getLineOfBusiness() return "Television", and an
     * unrecognised code such as "X" stores the empty string.
     */
    public void setLineOfBusiness(String lineOfBusiness) {
        this.lineOfBusiness = lineOfBusinessTypeFromTypeCode(lineOfBusiness);
    }

    public boolean isCustomerPresenceRequired() {
        return customerPresenceRequired;
    }

    public void setCustomerPresenceRequired(boolean customerPresenceRequired) {
        this.customerPresenceRequired = customerPresenceRequired;
    }

    public boolean isTooLateToReschedule() {
        return tooLateToReschedule;
    }

    public void setTooLateToReschedule(boolean tooLateToReschedule) {
        this.tooLateToReschedule = tooLateToReschedule;
    }

    public boolean isTooLateToCancel() {
        return tooLateToCancel;
    }

    public void setTooLateToCancel(boolean tooLateToCancel) {
        this.tooLateToCancel = tooLateToCancel;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getTimeSlotDescription() {
        return timeSlotDescription;
    }

    public void setTimeSlotDescription(String timeSlotDescription) {
        this.timeSlotDescription = timeSlotDescription;
    }

    public Date getScheduledStart() {
        return scheduledStart;
    }

    public void setScheduledStart(Date scheduledStart) {
        this.scheduledStart = scheduledStart;
    }

    public Date getScheduledEnd() {
        return scheduledEnd;
    }

    public void setScheduledEnd(Date scheduledEnd) {
        this.scheduledEnd = scheduledEnd;
    }

    public Date getToaStart() {
        return toaStart;
    }

    public void setToaStart(Date toaStart) {
        this.toaStart = toaStart;
    }

    public Date getToaEnd() {
        return toaEnd;
    }

    public void setToaEnd(Date toaEnd) {
        this.toaEnd = toaEnd;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    /**
     * Matches the code case-insensitively against exactly one letter: D gives Internet, C
     * Television, S Security, T Phone; anything else, including "" or a longer code like "DC",
     * gives "". A null code throws NullPointerException because equalsIgnoreCase is called on it.
     */
    public String lineOfBusinessTypeFromTypeCode(final String lineOfBusinessCode) {
        if (lineOfBusinessCode.equalsIgnoreCase("D")) {
            return "Internet";
        } else if (lineOfBusinessCode.equalsIgnoreCase("C")) {
            return "Television";
        } else if (lineOfBusinessCode.equalsIgnoreCase("S")) {
            return "Security";
        } else if (lineOfBusinessCode.equalsIgnoreCase("T")) {
            return "Phone";
        } else {
            return "";
        }
    }
}
