/*
 * Builds a GetServicesForAccountResponse from the servicesOverview object of the account-services
 * reply. Each recognised detail key (cable, high-speed internet, phone, security) whose value is a
 * JSON object is handed to the matching service class, and the result is stored on the response. A
 * missing root or overview yields an empty response instead of an error, and malformed input text
 * is logged and tracked.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetServicesForAccountResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.InternetServiceForAccount;
import com.dortador.dortador2go.responses.SecurityServiceForAccount;
import com.dortador.dortador2go.responses.TelephoneServiceForAccount;
import com.dortador.dortador2go.responses.TelevisionServiceForAccount;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServicesForAccountParser extends ParserHelper implements GlobalParser {

    private static final String CLASS_TAG = "My Services: " + GetServicesForAccountParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object input) {

        GetServicesForAccountResponse servicesForAccountResponse = new GetServicesForAccountResponse();

        try {
            // Both lookups use optJSONObject rather than getJSONObject. A reply without
            // getServicesForAccountRes or servicesOverview therefore skips the loop and returns a
            // response with no services set.
            JSONObject accountRes = new JSONObject(input.toString()).optJSONObject("getServicesForAccountRes");
            JSONObject servicesOverview = accountRes != null ? accountRes.optJSONObject("servicesOverview") : null;

            if (servicesOverview != null) {
                // Key order does not matter, because each key maps to its own setter; keys outside
                // the four handled names are ignored.
                for (Iterator<?> iter = servicesOverview.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();

                    if (key.equals("cableDetail")) {
                        // A detail that is present but not an object, such as null or a string, is
                        // skipped, so the matching service stays unset.
                        if (servicesOverview.optJSONObject(key) != null) {
                            TelevisionServiceForAccount televisionService = new TelevisionServiceForAccount(servicesOverview.optJSONObject(key));
                            servicesForAccountResponse.setTelevisionService(televisionService);
                        }
                    } else if (key.equals("hsiDetail")) {
                        if (servicesOverview.optJSONObject(key) != null) {
                            InternetServiceForAccount internetService = new InternetServiceForAccount(servicesOverview.optJSONObject(key));
                            servicesForAccountResponse.setInternetService(internetService);
                        }
                    } else if (key.equals("phoneDetail")) {
                        if (servicesOverview.optJSONObject(key) != null) {
                            TelephoneServiceForAccount telephoneService = new TelephoneServiceForAccount(servicesOverview.optJSONObject(key));
                            servicesForAccountResponse.setTelephoneService(telephoneService);
                        }
                    } else if (key.equals("securityDetail")) {
                        if (servicesOverview.optJSONObject(key) != null) {
                            SecurityServiceForAccount securityService = new SecurityServiceForAccount(servicesOverview.optJSONObject(key));
                            servicesForAccountResponse.setSecurityService(securityService);
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            // Any services set before the failure stay on the returned response.
            Logger.i(CLASS_TAG, "Exception while parsing service account response: " + exception.toString());

            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }

        return servicesForAccountResponse;
    }
}
