/*
 * Builds a BillOverviewResponse from the retrieveBillingInfoRes object of a billing JSON reply. It
 * fills in top-level flags and status strings, pay-by-mail and pay-by-phone details, a list of
 * statements and, when flagged, a list of local offices. The statements and locations entries may
 * each arrive as a single object or as an array, and both shapes are mapped the same way into the
 * same lists. Missing optional values fall back to org.json defaults, while the getBoolean and
 * getJSONObject reads throw. A JSONException is logged and tracked, and the response is returned
 * with only the parts set before the failure.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for parsing the Bill Overview Response
 */
public class BillOverviewParser implements GlobalParser {

    private static final String CLASS_TAG = "My Bill: " +
                                            BillOverviewParser.class.getName();

    @Override
    public GlobalResponse parse(Context mContext, Object response) {

        // The lists are created up front so the response gets an empty statement list, not none,
        // when the reply has no statements entry.
        BillOverviewResponse billOverviewResponse = new BillOverviewResponse();
        ArrayList<BillOverviewResponse.BillOverviewDto> statementDetails = new ArrayList<>();
        ArrayList<BillOverviewResponse.LocalOffices> localOfficesList = new ArrayList<>();

        try {
            //Main Json Object
            JSONObject billResponse = new JSONObject(response.toString());

            JSONObject childJsonObject = billResponse.optJSONObject("retrieveBillingInfoRes");

            // getBoolean throws when hasStatements is absent or not a boolean, which ends the
            // parse here. The opt reads that follow fall back to an empty string or false instead.
            billOverviewResponse.setHasStatements(childJsonObject.getBoolean("hasStatements"));

            billOverviewResponse.setStatementStatus(childJsonObject.optString("statementStatus"));

            billOverviewResponse.setPaymentTimestamp(childJsonObject.optString("paymentTimestamp"));

            // Like hasStatements, a missing hasPaymentInfo stops the parse and leaves the
            // pay-by-mail, pay-by-phone, statement and office data unset.
            billOverviewResponse.setHasPaymentInfo(childJsonObject.getBoolean("hasPaymentInfo"));

            billOverviewResponse.setPaymentInfoStatus(childJsonObject.optString("paymentInfoStatus"));

            billOverviewResponse.setLocationsStatus(childJsonObject.optString("locationsStatus"));

            // This flag is read again below to decide whether locations are parsed.
            billOverviewResponse.setHasLocations(childJsonObject.optBoolean("hasLocations"));


            //PayByMail Info

            JSONObject payByMailObject = childJsonObject.optJSONObject("payByMailInfo");
            // Every pay-by-mail field uses optString, so an absent field becomes an empty string.
            BillOverviewResponse.MyBillPayByMail payByMail = new BillOverviewResponse.MyBillPayByMail();

            payByMail.setPayByMailAddress1(payByMailObject.optString("payByMailAddress1"));
            payByMail.setPayByMailAddress2(payByMailObject.optString("payByMailAddress2"));
            payByMail.setPayByMailAddress3(payByMailObject.optString("payByMailAddress3"));
            payByMail.setPayByText(payByMailObject.optString("payByText"));

            billOverviewResponse.setPayByMailResponse(payByMail);

            //PayByPhone Info

            JSONObject PayByPhoneObject  = childJsonObject.optJSONObject("payByPhoneInfo");
            BillOverviewResponse.MyBillPayByPhone payByPhone = new BillOverviewResponse.MyBillPayByPhone();

            // The same fallback applies here: absent phone fields become empty strings.
            payByPhone.setPayByPhoneNumber(PayByPhoneObject.optString("payByPhoneNumber"));
            payByPhone.setPayByPhoneText1(PayByPhoneObject.optString("payByPhoneText1"));
            payByPhone.setPayByPhoneText2(PayByPhoneObject.optString("payByPhoneText2"));

            billOverviewResponse.setPayByPhoneResponse(payByPhone);


            //Parsing of Statement when it is not JSONArray
            if(childJsonObject.optJSONObject("statements")!=null) {

                JSONObject statementsObject = childJsonObject.
                        optJSONObject("statements");

                BillOverviewResponse.BillOverviewDto statements = new BillOverviewResponse.BillOverviewDto();

                // For absent keys, optBoolean gives false and optInt gives 0, while optDouble
                // gives NaN, so an absent amount is NaN rather than zero.
                statements.setEzPay(statementsObject.optBoolean("ezPay"));

                statements.setLastPaymentAmount(statementsObject.optDouble("lastPaymentAmount"));

                // The raw date strings are first turned into Date objects, and the display strings
                // below are then derived from those Dates, not from the raw text.
                statements.setLastPaymentDate(DateUtil.dateFromString(statementsObject.
                        optString("lastPaymentDate")));

                statements.setPaymentDueDate(DateUtil.dateFromString(statementsObject.
                        optString("paymentDueDate")));

                //Get the String Date from Date Object
                statements.setLastPaymentDateString(DateUtil.shortDateStringFromDate(statements.getLastPaymentDate()));
                statements.setPaymentDueDateString(DateUtil.shortDateStringFromDate(statements.getPaymentDueDate()));

                statements.setOverdueAmount(statementsObject.optDouble("overdueAmount"));

                statements.setPaperless(statementsObject.optBoolean("paperless"));

                statements.setStatementCode(statementsObject.optInt("statementCode"));

                statements.setTotalAmountDue(statementsObject.optDouble("totalAmountDue"));

                statements.setEzpayMethodOfPaymentCode(statementsObject.
                        optInt("ezpayMethodOfPaymentCode"));

                statements.setEzpayMethodOfPaymentSequenceNumber(statementsObject.
                        optInt("ezpayMethodOfPaymentSequenceNumber"));

                statements.setOnlinePaymentEligible(statementsObject.optBoolean("onlinePaymentEligible"));

                statements.setFuturePaymentEligible(statementsObject.optBoolean("futurePaymentEligible"));

                // getJSONObject throws if serviceAddress is absent, which aborts the rest of the
                // parse, including locations.
                JSONObject serviceAddressObject = statementsObject.
                        getJSONObject("serviceAddress");

                // Two forms of the address are built in parallel from line1 to line4: one joined
                // with ", " for a single line, and one joined with " \n" for multiline display.
                // For example, line1 "12 Main St" and line2 "Apt 4" give "12 Main St, Apt 4" and
                // "12 Main St \nApt 4".
                String serviceAddress  = serviceAddressObject.optString("line1");
                String multiLineAddress = serviceAddressObject.optString("line1");

                // Each later line is appended only when its key is present, so a missing line adds
                // no separator.
                if (serviceAddressObject.has("line2") &&
                        serviceAddressObject.optString("line2") != null) {
                    serviceAddress = serviceAddress.concat(", " +
                            serviceAddressObject.optString("line2"));

                    multiLineAddress = multiLineAddress.concat(" \n" +
                            serviceAddressObject.optString("line2"));
                }

                if (serviceAddressObject.has("line3") &&
                        serviceAddressObject.optString("line3") != null) {

                    serviceAddress = serviceAddress.concat(", " +
                            serviceAddressObject.optString("line3"));

                    multiLineAddress = multiLineAddress.concat(" \n" +
                                       serviceAddressObject.optString("line3"));
                }

                if (serviceAddressObject.has("line4") &&
                        serviceAddressObject.optString("line4") != null) {

                    serviceAddress = serviceAddress.concat(", " +
                            serviceAddressObject.optString("line4"));

                    multiLineAddress = multiLineAddress.concat(" \n" +
                            serviceAddressObject.optString("line4"));
                }

                statements.setServiceAddress(serviceAddress);
                statements.setMultilineServiceAddress(multiLineAddress);

                // A single statement object still yields a one-element list, so callers handle
                // both shapes the same way.
                statementDetails.add(statements);
            }

            //Parsing of Statements when it is a JSONArray
            else
            if (childJsonObject.optJSONArray("statements")!=null) {

                // Each array element is mapped exactly as in the single-object case above, in
                // array order.
                JSONArray statementListArray = childJsonObject.optJSONArray("statements");

                for (int i = 0; i < statementListArray.length(); i++) {
                    // getJSONObject throws if an element is not an object. Statements already
                    // added stay in the local list but are never attached to the response, because
                    // the exception skips the setter below.
                    JSONObject statement = statementListArray.getJSONObject(i);

                    BillOverviewResponse.BillOverviewDto statements = new BillOverviewResponse.BillOverviewDto();
                    statements.setEzPay(statement.optBoolean("ezPay"));

                    statements.setLastPaymentAmount(statement.optDouble("lastPaymentAmount"));

                    statements.setLastPaymentDate(DateUtil.dateFromString(statement.optString
                                                 ("lastPaymentDate")));

                    statements.setPaymentDueDate(DateUtil.dateFromString(statement.optString
                                                ("paymentDueDate")));

                    //Get the String Date from Date Object
                    statements.setLastPaymentDateString(DateUtil.shortDateStringFromDate(statements.getLastPaymentDate()));
                    statements.setPaymentDueDateString(DateUtil.shortDateStringFromDate(statements.getPaymentDueDate()));

                    statements.setOverdueAmount(statement.optDouble("overdueAmount"));

                    statements.setPaperless(statement.optBoolean("paperless"));

                    statements.setStatementCode(statement.optInt("statementCode"));

                    statements.setTotalAmountDue(statement.optDouble("totalAmountDue"));

                    statements.setEzpayMethodOfPaymentCode(statement.optInt("ezpayMethodOfPaymentCode"));

                    statements.setEzpayMethodOfPaymentSequenceNumber(statement.optInt("ezpayMethodOfPaymentSequenceNumber"));

                    statements.setOnlinePaymentEligible(statement.optBoolean("onlinePaymentEligible"));

                    statements.setFuturePaymentEligible(statement.optBoolean("futurePaymentEligible"));

                    // As in the single-object case, an element without serviceAddress aborts the
                    // whole parse.
                    JSONObject serviceAddressObject = statement.getJSONObject("serviceAddress");

                    String serviceAddress  = serviceAddressObject.optString("line1");
                    String multiLineAddress = serviceAddressObject.optString("line1");

                    if (serviceAddressObject.has("line2") &&
                            serviceAddressObject.optString("line2") != null) {
                        serviceAddress = serviceAddress.concat(", " +
                                         serviceAddressObject.optString("line2"));

                        multiLineAddress = multiLineAddress.concat(" \n" +
                                serviceAddressObject.optString("line2"));
                    }

                    if (serviceAddressObject.has("line3") &&
                            serviceAddressObject.optString("line3") != null) {
                        serviceAddress = serviceAddress.concat(", " +
                                         serviceAddressObject.optString("line3"));

                        multiLineAddress = multiLineAddress.concat(" \n" +
                                serviceAddressObject.optString("line3"));
                    }

                    if (serviceAddressObject.has("line4") &&
                            serviceAddressObject.optString("line4") != null) {
                        serviceAddress = serviceAddress.concat(", " +
                                         serviceAddressObject.optString("line4"));

                        multiLineAddress = multiLineAddress.concat(" \n" +
                                serviceAddressObject.optString("line4"));
                    }

                    statements.setServiceAddress(serviceAddress);
                    statements.setMultilineServiceAddress(multiLineAddress);

                    statementDetails.add(statements);
                }
            }

            // Reached only if every statement parsed. With no statements entry, this sets an empty
            // list.
            billOverviewResponse.setBillOverviewArrayList(statementDetails);

            // Locations are read only when hasLocations is true; otherwise setLocalOffices is
            // never called.
            if(childJsonObject.optBoolean("hasLocations")) {

                // An array of locations is mapped element by element, and any other shape is
                // treated as a single object in the else branch.
                if(childJsonObject.optJSONArray("locations") != null){
                    for (int i = 0; i < childJsonObject.optJSONArray("locations").length(); i++) {

                        JSONObject localOfficesJsonObject = childJsonObject.optJSONArray("locations").getJSONObject(i);

                        BillOverviewResponse.LocalOffices localOfficesInner = new BillOverviewResponse.LocalOffices();

                        localOfficesInner.setAddress(localOfficesJsonObject.optString("address"));
                        localOfficesInner.setCity(localOfficesJsonObject.optString("city"));
                        localOfficesInner.setZipCode(localOfficesJsonObject.optString("zip"));
                        localOfficesInner.setState(localOfficesJsonObject.optString("state"));

                        // lat and lng are kept as strings exactly as sent, with no numeric
                        // parsing.
                        localOfficesInner.setLat(localOfficesJsonObject.optString("lat"));
                        localOfficesInner.setLng(localOfficesJsonObject.optString("lng"));

                        localOfficesInner.setHours(localOfficesJsonObject.optString("hours"));
                        localOfficesInner.setPhoneTollFree(localOfficesJsonObject.optString("phoneTollFree"));

                        localOfficesList.add(localOfficesInner);
                    }

                    // The list is attached after the loop, so an element that is not an object
                    // leaves the offices unset.
                    billOverviewResponse.setLocalOffices(localOfficesList);
                }
                else {
                    // The single-object form yields a one-element office list, the same type as
                    // the array form produces.
                    JSONObject localOfficesJsonObject = childJsonObject.
                            optJSONObject("locations");
                    BillOverviewResponse.LocalOffices localOfficesInner = new BillOverviewResponse.LocalOffices();

                    localOfficesInner.setAddress(localOfficesJsonObject.optString("address"));
                    localOfficesInner.setCity(localOfficesJsonObject.optString("city"));
                    localOfficesInner.setZipCode(localOfficesJsonObject.optString("zip"));
                    localOfficesInner.setState(localOfficesJsonObject.optString("state"));

                    localOfficesInner.setLat(localOfficesJsonObject.optString("lat"));
                    localOfficesInner.setLng(localOfficesJsonObject.optString("lng"));

                    localOfficesInner.setHours(localOfficesJsonObject.optString("hours"));
                    localOfficesInner.setPhoneTollFree(localOfficesJsonObject.optString("phoneTollFree"));

                    localOfficesList.add(localOfficesInner);

                    billOverviewResponse.setLocalOffices(localOfficesList);
                }

            }

        } catch (JSONException exception) {
            // The exception is logged and reported, and the caller still receives the partially
            // filled response.
            Logger.i(CLASS_TAG, "Exception while parsing Bill response: "+exception.toString());
            CommonUtils.trackExceptionWithDescription(mContext, exception, false);
        }

        return billOverviewResponse;
    }
}
