/*
 * Holds a parsed bill overview: status flags and strings for locations, payment info and
 * statements, plus lists of per-statement billing rows and local offices, and pay-by-mail and
 * pay-by-phone details, each in its own nested class. The outer and nested classes only store and
 * return values; nothing here validates, computes or keeps fields consistent with one another.
 * Each list or nested object is null until its setter runs, and setters keep the reference they
 * are given.
 */
package com.dortador.dortador2go.responses;

import java.util.ArrayList;
import java.util.Date;

public class BillOverviewResponse implements GlobalResponse {

    private ServiceResponse serviceResponse;
    /**
     * The three has* flags are primitive booleans defaulting to false, exposed through Boolean
     * getters and setters.
     */
    private boolean hasLocations;
    private boolean hasPaymentInfo;
    private boolean hasStatements;
    /**
     * The three status strings are set independently of the matching has* flags; nothing here
     * keeps a flag and its status in agreement.
     */
    private String locationsStatus;
    private String paymentInfoStatus;
    /**
     * Kept as a string; no parsing or format check happens here.
     */
    private String paymentTimestamp;
    private String statementStatus;
    /**
     * Statement codes here are strings, while BillOverviewDto.statementCode is an int, so matching
     * the two needs a conversion by the caller.
     */
    private ArrayList<String> statementCodeList;

    private MyBillPayByMail payByMailResponse;
    private MyBillPayByPhone payByPhoneResponse;

    /**
     * The getter returns the stored list itself, so changes made by one caller are seen by every
     * holder of this response.
     */
    private ArrayList<BillOverviewDto> billOverviewArrayList;
    private ArrayList<LocalOffices> localOffices;

    /**
     * Null until set; nothing here derives it from the status strings.
     */
    public ServiceResponse getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(ServiceResponse serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean getHasLocations() {
        return hasLocations;
    }

    /**
     * Passing null throws a NullPointerException on unboxing; the field cannot hold an unknown
     * state.
     */
    public void setHasLocations(Boolean hasLocations) {
        this.hasLocations = hasLocations;
    }

    public Boolean getHasPaymentInfo() {
        return hasPaymentInfo;
    }

    public void setHasPaymentInfo(Boolean hasPaymentInfo) {
        this.hasPaymentInfo = hasPaymentInfo;
    }

    public Boolean getHasStatements() {
        return hasStatements;
    }

    public void setHasStatements(Boolean hasStatements) {
        this.hasStatements = hasStatements;
    }

    public String getLocationsStatus() {
        return locationsStatus;
    }

    public void setLocationsStatus(String locationsStatus) {
        this.locationsStatus = locationsStatus;
    }

    public String getPaymentInfoStatus() {
        return paymentInfoStatus;
    }

    public void setPaymentInfoStatus(String paymentInfoStatus) {
        this.paymentInfoStatus = paymentInfoStatus;
    }

    public String getPaymentTimestamp() {
        return paymentTimestamp;
    }

    public void setPaymentTimestamp(String paymentTimestamp) {
        this.paymentTimestamp = paymentTimestamp;
    }

    public String getStatementStatus() {
        return statementStatus;
    }

    public void setStatementStatus(String statementStatus) {
        this.statementStatus = statementStatus;
    }

    public ArrayList<String> getStatementCodeList() {
        return statementCodeList;
    }

    /**
     * Stores the caller's list, not a copy, so later changes to that list show through
     * getStatementCodeList.
     */
    public void setStatementCodeList(ArrayList<String> statementCodeList) {
        this.statementCodeList = statementCodeList;
    }

    public MyBillPayByMail getPayByMailResponse() {
        return payByMailResponse;
    }

    public void setPayByMailResponse(MyBillPayByMail payByMailResponse) {
        this.payByMailResponse = payByMailResponse;
    }

    public MyBillPayByPhone getPayByPhoneResponse() {
        return payByPhoneResponse;
    }

    public void setPayByPhoneResponse(MyBillPayByPhone payByPhoneResponse) {
        this.payByPhoneResponse = payByPhoneResponse;
    }

    public ArrayList<BillOverviewDto> getBillOverviewArrayList() {
        return billOverviewArrayList;
    }

    public void setBillOverviewArrayList(ArrayList<BillOverviewDto> billOverviewArrayList) {
        this.billOverviewArrayList = billOverviewArrayList;
    }

    public ArrayList<LocalOffices> getLocalOffices() {
        return localOffices;
    }

    public void setLocalOffices(ArrayList<LocalOffices> localOffices) {
        this.localOffices = localOffices;
    }

    /**
     * One billing row with amounts, due and last-payment dates, address text, automatic-payment
     * fields and eligibility flags. Numbers default to 0 and booleans to false until set, so an
     * unset row reads as zero amounts.
     */
    public static class BillOverviewDto {

        private boolean ezPay;
        /**
         * Amounts are doubles, so sums can carry binary rounding error; for example 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double overdueAmount;
        private boolean paperless;
        /**
         * An int that defaults to 0 when no code was set.
         */
        private int statementCode;
        private double totalAmountDue;
        /**
         * The ezpay method code and sequence number are ints that default to 0, and nothing here
         * ties them to ezPay being true.
         */
        private int ezpayMethodOfPaymentCode;
        private int ezpayMethodOfPaymentSequenceNumber;
        /**
         * The multiline and single-line addresses are separate fields with no link between them.
         */
        private String multilineServiceAddress;
        private String serviceAddress;
        /**
         * Each date exists twice, as text and as a Date; the two are set separately, and nothing
         * here keeps them in agreement.
         */
        private String lastPaymentDateString;
        private String paymentDueDateString;
        private double lastPaymentAmount;
        /**
         * Dates are stored by reference, so a caller changing a Date it passed in or received also
         * changes this row.
         */
        private Date paymentDueDate;
        private Date lastPaymentDate;

        /**
         * Both eligibility flags default to false, so a row whose flags were never set reads as
         * not eligible.
         */
        private boolean onlinePaymentEligible;
        private boolean futurePaymentEligible;

        /**
         * Named getEzPay rather than isEzPay, unlike the two eligibility flags, which use the is
         * prefix.
         */
        public boolean getEzPay() {
            return ezPay;
        }

        public void setEzPay(boolean ezPay) {
            this.ezPay = ezPay;
        }

        public double getLastPaymentAmount() {
            return lastPaymentAmount;
        }

        public void setLastPaymentAmount(double lastPaymentAmount) {
            this.lastPaymentAmount = lastPaymentAmount;
        }

        public Date getPaymentDueDate() {
            return paymentDueDate;
        }

        public void setPaymentDueDate(Date paymentDueDate) {
            this.paymentDueDate = paymentDueDate;
        }

        public Date getLastPaymentDate() {
            return lastPaymentDate;
        }

        public void setLastPaymentDate(Date lastPaymentDate) {
            this.lastPaymentDate = lastPaymentDate;
        }

        public String getLastPaymentDateString() {
            return lastPaymentDateString;
        }

        public void setLastPaymentDateString(String lastPaymentDateString) {
            this.lastPaymentDateString = lastPaymentDateString;
        }

        public String getPaymentDueDateString() {
            return paymentDueDateString;
        }

        public void setPaymentDueDateString(String paymentDueDateString) {
            this.paymentDueDateString = paymentDueDateString;
        }

        public double getOverdueAmount() {
            return overdueAmount;
        }

        /**
         * There is no sign or range check; any double, including a negative one, is stored as
         * given.
         */
        public void setOverdueAmount(double overdueAmount) {
            this.overdueAmount = overdueAmount;
        }

        public boolean getPaperless() {
            return paperless;
        }

        public void setPaperless(boolean paperless) {
            this.paperless = paperless;
        }

        public int getStatementCode() {
            return statementCode;
        }

        public void setStatementCode(int statementCode) {
            this.statementCode = statementCode;
        }

        public double getTotalAmountDue() {
            return totalAmountDue;
        }

        public void setTotalAmountDue(double totalAmountDue) {
            this.totalAmountDue = totalAmountDue;
        }

        public int getEzpayMethodOfPaymentCode() {
            return ezpayMethodOfPaymentCode;
        }

        public void setEzpayMethodOfPaymentCode(int ezpayMethodOfPaymentCode) {
            this.ezpayMethodOfPaymentCode = ezpayMethodOfPaymentCode;
        }

        public int getEzpayMethodOfPaymentSequenceNumber() {
            return ezpayMethodOfPaymentSequenceNumber;
        }

        public void setEzpayMethodOfPaymentSequenceNumber(int ezpayMethodOfPaymentSequenceNumber) {
            this.ezpayMethodOfPaymentSequenceNumber = ezpayMethodOfPaymentSequenceNumber;
        }

        public String getServiceAddress() {
            return serviceAddress;
        }

        public void setServiceAddress(String serviceAddress) {
            this.serviceAddress = serviceAddress;
        }

        public String getMultilineServiceAddress() {
            return multilineServiceAddress;
        }

        public void setMultilineServiceAddress(String multilineServiceAddress) {
            this.multilineServiceAddress = multilineServiceAddress;
        }

        public boolean isOnlinePaymentEligible() {
            return onlinePaymentEligible;
        }

        public void setOnlinePaymentEligible(boolean onlinePaymentEligible) {
            this.onlinePaymentEligible = onlinePaymentEligible;
        }

        public boolean isFuturePaymentEligible() {
            return futurePaymentEligible;
        }

        public void setFuturePaymentEligible(boolean futurePaymentEligible) {
            this.futurePaymentEligible = futurePaymentEligible;
        }

    }

    /**
     * Pay-by-phone details. The fields are public as well as having accessors, so code can write
     * them directly without the setters.
     */
    public static class MyBillPayByPhone {

        public String payByPhoneNumber;
        public String payByPhoneText1;
        public String payByPhoneText2;

        public String getPayByPhoneNumber() {
            return payByPhoneNumber;
        }

        public void setPayByPhoneNumber(String payByPhoneNumber) {
            this.payByPhoneNumber = payByPhoneNumber;
        }

        public String getPayByPhoneText1() {
            return payByPhoneText1;
        }

        public void setPayByPhoneText1(String payByPhoneText1) {
            this.payByPhoneText1 = payByPhoneText1;
        }

        public String getPayByPhoneText2() {
            return payByPhoneText2;
        }

        public void setPayByPhoneText2(String payByPhoneText2) {
            this.payByPhoneText2 = payByPhoneText2;
        }
    }

    /**
     * Pay-by-mail details: three address lines and one text.
     */
    public static class MyBillPayByMail {
        private String payByMailAddress1;
        private String payByMailAddress2;
        private String payByMailAddress3;
        private String payByMailText;

        public String getPayByMailAddress1() {
            return payByMailAddress1;
        }

        public void setPayByMailAddress1(String payByMailAddress1) {
            this.payByMailAddress1 = payByMailAddress1;
        }

        public String getPayByMailAddress2() {
            return payByMailAddress2;
        }

        public void setPayByMailAddress2(String payByMailAddress2) {
            this.payByMailAddress2 = payByMailAddress2;
        }

        public String getPayByMailAddress3() {
            return payByMailAddress3;
        }

        public void setPayByMailAddress3(String payByMailAddress3) {
            this.payByMailAddress3 = payByMailAddress3;
        }

        /**
         * The accessor pair is named PayByText but reads and writes payByMailText.
         */
        public String getPayByText() {
            return payByMailText;
        }

        public void setPayByText(String payByText) {
            this.payByMailText = payByText;
        }
    }

    /**
     * One local office: address parts, a toll-free phone number, hours and coordinates.
     */
    public static class LocalOffices {
        private String address;
        private String city;
        private String state;
        /**
         * Held as a string, which keeps any leading zeros.
         */
        private String zipCode;
        private String phoneTollFree;
        private String hours;
        /**
         * lat and lng are kept as strings; any numeric use needs parsing by the caller.
         */
        private String lat;
        private String lng;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getPhoneTollFree() {
            return phoneTollFree;
        }

        public void setPhoneTollFree(String phoneTollFree) {
            this.phoneTollFree = phoneTollFree;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }
    }
}
