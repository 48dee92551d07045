/*
 * Parses the local offices reply into a LocalStoresResponse. The status in "getLocalOfficesRes" is
 * read first through parseServiceResponse, and offices are read only when that status reports
 * success. The "localOffices" value may arrive as an array or as a single object, and both shapes
 * are mapped with the same twelve string fields into one list. JSON or IO failures are logged and
 * tracked, and the response built so far is returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.LocalStoresResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalStoresParser extends ParserHelper implements GlobalParser{
	private static final String CLASS_TAG = "Contact Us: " + LocalStoresParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		LocalStoresResponse localStoresRes = new LocalStoresResponse();
		ArrayList<LocalStoresResponse.LocalOffices> localOfficesList = new ArrayList<LocalStoresResponse.LocalOffices>();
		
		try {
			
			// Get 'getLocalOfficesRes' JSONObject
			JSONObject childJsonObject = new JSONObject(input.toString()).getJSONObject("getLocalOfficesRes");
			
			// Parse response object
			localStoresRes.setServiceResponse(parseServiceResponse(childJsonObject));
			
			// The service response is read right after it is set, so the status must parse for any
			// office data to be read.
			if (localStoresRes.getServiceResponse().isSuccess) {
				
				// optJSONArray gives null when the value is missing or is not an array, which
				// sends a single-object reply to the else branch below.
				JSONArray localOfficesJsonArray = childJsonObject.optJSONArray("localOffices");
				
				if (localOfficesJsonArray != null) {
					
					for (int i = 0; i < localOfficesJsonArray.length(); i++) {
						
						JSONObject localOfficesJsonObject = localOfficesJsonArray.getJSONObject(i);
						
						// LocalOffices is an inner class, so each office is created through the
						// response instance that will hold it.
						LocalStoresResponse.LocalOffices localOfficesInner = localStoresRes.new LocalOffices();
						
						localOfficesInner.setAddress(localOfficesJsonObject.optString("address"));
						localOfficesInner.setCity(localOfficesJsonObject.optString("city"));
						// Every field, including distance, lat and lng, is kept as the raw string
						// from optString, with an empty string for a missing key.
						localOfficesInner.setDistance(localOfficesJsonObject.optString("distance"));
						localOfficesInner.setHours(localOfficesJsonObject.optString("hours"));
						localOfficesInner.setLat(localOfficesJsonObject.optString("lat"));
						localOfficesInner.setLng(localOfficesJsonObject.optString("lng"));
						localOfficesInner.setLocalOfficesId(localOfficesJsonObject.optString("localOfficesId"));
						localOfficesInner.setPhoneLocal(localOfficesJsonObject.optString("phoneLocal"));
						localOfficesInner.setPhoneTollFree(localOfficesJsonObject.optString("phoneTollFree"));
						localOfficesInner.setRegionId(localOfficesJsonObject.optString("regionId"));
						localOfficesInner.setState(localOfficesJsonObject.optString("state"));
						localOfficesInner.setZip(localOfficesJsonObject.optString("zip"));
						localOfficesList.add(localOfficesInner);
						// The same list is set again on each pass, so after the loop the response
						// holds every office. An empty array never reaches this line and leaves
						// the list unset.
						localStoresRes.setLocalStores(localOfficesList);
					}
				}
				else {
					
					// A lone object is wrapped into a one-element list, so callers see a list in
					// both cases. If neither shape is present, no list is set.
					JSONObject localOfficesJsonObject = childJsonObject.optJSONObject("localOffices");
					
					if (localOfficesJsonObject != null) {
						
						LocalStoresResponse.LocalOffices localOfficesInner = localStoresRes.new LocalOffices();
						
						localOfficesInner.setAddress(localOfficesJsonObject.optString("address"));
						localOfficesInner.setCity(localOfficesJsonObject.optString("city"));
						localOfficesInner.setDistance(localOfficesJsonObject.optString("distance"));
						localOfficesInner.setHours(localOfficesJsonObject.optString("hours"));
						localOfficesInner.setLat(localOfficesJsonObject.optString("lat"));
						localOfficesInner.setLng(localOfficesJsonObject.optString("lng"));
						localOfficesInner.setLocalOfficesId(localOfficesJsonObject.optString("localOfficesId"));
						localOfficesInner.setPhoneLocal(localOfficesJsonObject.optString("phoneLocal"));
						localOfficesInner.setPhoneTollFree(localOfficesJsonObject.optString("phoneTollFree"));
						localOfficesInner.setRegionId(localOfficesJsonObject.optString("regionId"));
						localOfficesInner.setState(localOfficesJsonObject.optString("state"));
						localOfficesInner.setZip(localOfficesJsonObject.optString("zip"));
						localOfficesList.add(localOfficesInner);
						localStoresRes.setLocalStores(localOfficesList);
					}
				}
			}

		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing local stores response: " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}

		return localStoresRes;
	}
}
