/*
 * Holds the bill statement cycle dates as strings; the list is null until set and is stored by
 * reference, not copied.
 */
package com.dortador.dortador2go.responses;

import java.util.ArrayList;

public class BillStatementRecordsResponse implements GlobalResponse {

    private ArrayList<String> cycleDates;

    public ArrayList<String> getCycleDates() {
        return cycleDates;
    }

    public void setCycleDates(ArrayList<String> cycleDates) {
        this.cycleDates = cycleDates;
    }
}
