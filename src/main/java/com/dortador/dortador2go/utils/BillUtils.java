package com.dortador.dortador2go.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BillUtils {

    private static final String CLASS_TAG = BillUtils.class.getName();

    /**
     * This static method retrieves the account number and return it.
     */
    public static String getAccountNumberFromSession(Context context) {
        // The stored value holds a four-character co div followed by the account number. It must
        // be at least four characters long, or substring throws.
        String accountNumberAndCodiv = CommonUtils.getSharedPrefStringValue(context, "accountnumber", null);
        return accountNumberAndCodiv.substring(4);
    }

    /**
     * This static method retrieves the co div from session and return it.
     */

    public static String getCoDivFromSession(Context context) {
        String accountNumberAndCodiv = CommonUtils.getSharedPrefStringValue(context, "accountnumber", null);
        return accountNumberAndCodiv.substring(0, 4);
    }

    /**
     * This static method retrieves the siteId from session and return it.
     */
    public static String getSiteIdFromSession(Context context) {
        return CommonUtils.getSharedPrefStringValue(context, "site_id", null);
    }


    public static String getFullAccountNumberForStatement(Context context, int statementCode) {
        // Pads the code to three digits: 7 becomes "007", giving "007-<codiv>-<account>".
        String statementCodeString = String.format("%03d", statementCode);
        return statementCodeString + "-" + getCoDivFromSession(context) + "-" + getAccountNumberFromSession(context);
    }

    /**
     * This creates the date of the last day of the month from the month and year passed in as strings.
     *
     * @param selectedMonth
     * @param selectedYear
     * @return date string
     */
    public static String createDateFromMonthAndYear(String selectedMonth, String selectedYear) {
        // Returns an empty string when either argument is not an integer.
        Calendar calendar = Calendar.getInstance();
        String newDatefromMonth = "";
        try {
            int year = Integer.parseInt(selectedYear);
            int monthInt = Integer.parseInt(selectedMonth);
            // selectedMonth is 1-based while Calendar.MONTH is 0-based.
            monthInt = monthInt - 1;
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthInt);
            // Year and month must be set before asking for the maximum day. For example, month
            // "12" and year "2030" give "2030-12-31".
            int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, numDays);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            newDatefromMonth = sdf.format(calendar.getTime());
        } catch (NumberFormatException ex) {
            Logger.i(CLASS_TAG, "Date cannot be formatted from month: " + ex.toString());
        }
        return newDatefromMonth;
    }


    /**
     * Utility for generating year date. Get current year and add next 10 years.
     *
     * @return String<> of years.
     */
    public static ArrayList<String> yearData() {
        Calendar calendar;
        String year;
        final int start_year;
        int i;
        calendar = Calendar.getInstance();
        start_year = calendar.get(Calendar.YEAR);
        final ArrayList<String> yearList = new ArrayList<>();
        // Inclusive bound: eleven entries, from the current year Y through Y+10.
        for (i = 0; i <= 10; i++) {
            int theYear = start_year + i;
            year = String.valueOf(theYear);
            yearList.add(year);
        }
        return yearList;
    }

    /**
     * Only "AMERICAN EXPRESS" is renamed; any other value is returned unchanged. A null argument
     * throws.
     */
    public static String getCreditCardType(String creditCardNumber) {
        if (creditCardNumber.equals("AMERICAN EXPRESS")) {
            return "AMEX";
        } else {
            return creditCardNumber;
        }
    }

}
