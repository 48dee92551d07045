/*
 * Builds a GetCustomerAddressResponse from the getCustomerAddressRes reply, copying its success
 * flag, status and a flat set of address fields into a nested AddressDto. Unlike most parsers here
 * it does not use ParserHelper.parseServiceResponse, and the response object is created only after
 * the raw text parses as JSON.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetCustomerAddressResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerAddressParser extends ParserHelper implements GlobalParser {

    private static final String CLASS_TAG = "Contact Us: " + GetCustomerAddressParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {
        // Starts null so that a reply which is not valid JSON returns null rather than an empty
        // response; callers must handle that case.
        GetCustomerAddressResponse getCustomerAddressResponse = null;
        try {
            JSONObject json = new JSONObject(response.toString());
            getCustomerAddressResponse = new GetCustomerAddressResponse();
            JSONObject entryJson = json.getJSONObject("getCustomerAddressRes");
            // A missing getCustomerAddressRes or address object ends the parse with no address
            // set. Missing keys here and in the address fields below read as false or "", not as
            // errors.
            getCustomerAddressResponse.setSuccess(entryJson.optBoolean("success"));
            getCustomerAddressResponse.setStatus(entryJson.optString("status"));
            // Success and status are already set by this point, so a reply without an address
            // object still reports them.
            JSONObject addressJsonObject = entryJson.getJSONObject("address");

            GetCustomerAddressResponse.AddressDto addressDtoObject = new GetCustomerAddressResponse.AddressDto();
            addressDtoObject.setStreetAddress(addressJsonObject.optString("aptIdentifier"));
            addressDtoObject.setCity(addressJsonObject.optString("city"));
            addressDtoObject.setState(addressJsonObject.optString("state"));
            addressDtoObject.setZip(addressJsonObject.optString("zip"));
            addressDtoObject.setZip4(addressJsonObject.optString("zip4"));
            addressDtoObject.setSiteID(addressJsonObject.optString("siteID"));
            addressDtoObject.setHouseID(addressJsonObject.optString("houseID"));
            addressDtoObject.setAccountNumber(addressJsonObject.optString("accountNumber"));
            addressDtoObject.setCompanyNumber(addressJsonObject.optString("companyNumber"));
            addressDtoObject.setDivisionNumber(addressJsonObject.optString("divisionNumber"));
            addressDtoObject.setFranchiseID(addressJsonObject.optString("franchiseID"));
            addressDtoObject.setComFranchiseID(addressJsonObject.optString("comFranchiseID"));
            addressDtoObject.setRegionID(addressJsonObject.optString("regionID"));
            addressDtoObject.setPriority(addressJsonObject.optString("priority"));

            // None of the optString calls above can throw, so once the address object is found the
            // DTO is attached, even if every field is "".
            getCustomerAddressResponse.setAddress(addressDtoObject);
        } catch (JSONException e) {
            // On a JSON error the caller receives either null, when the text itself did not parse,
            // or a response with no address.
            Logger.i(CLASS_TAG, "Exception while parsing customer address response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return getCustomerAddressResponse;
    }
}
