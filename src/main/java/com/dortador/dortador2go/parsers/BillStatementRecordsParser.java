/*
 * Reads the cycleDates array from the GetStatementRecordsRes object of a JSON reply and returns it
 * as a list of strings in a BillStatementRecordsResponse. A missing object or a malformed reply
 * raises a JSONException, which is logged and tracked before the response is returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.BillStatementRecordsResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for parsing the Bill Statement Records response
 */
public class BillStatementRecordsParser extends ParserHelper implements GlobalParser {

    private static final String CLASS_TAG = "My Bill: " +
                                            BillStatementRecordsParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {

        BillStatementRecordsResponse statementRecordsResponse = new BillStatementRecordsResponse();
        ArrayList<String> cycleDatesList = new ArrayList<String>();

        try {
            //Main JSON Object
            JSONObject statementRecordsResponseObject = new JSONObject(response.toString());

            // getJSONObject and getJSONArray throw when their key is absent, so a reply without
            // these entries ends in the catch block.
            JSONObject statementRecords = statementRecordsResponseObject
                    .getJSONObject("GetStatementRecordsRes");

            JSONArray entryJsonArray = statementRecords.
                    getJSONArray("cycleDates");

            if (entryJsonArray != null) {
                for (int i = 0; i < entryJsonArray.length(); i++) {
                    // Entries are copied in array order, with no sorting or deduplication.
                    cycleDatesList.add(entryJsonArray.getString(i));
                }
            }

            // The list is attached only after every entry is read, so any failure leaves the cycle
            // dates unset on the response.
            statementRecordsResponse.setCycleDates(cycleDatesList);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing Bill statements: "+exception.toString());
            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }
        return statementRecordsResponse;
    }
}
