/*
 * Turns a JSON help-search reply into a HelpTopTenResponse whose search article list holds one
 * entry per item in the "helpItems" array of "searchHelpRes", in array order. Each item is copied
 * field by field. A JSONException is logged and tracked, and the response is still returned,
 * without its list set.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.HelpTopTenResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpSearchParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Help: " + HelpSearchParser.class.getName();
	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		JSONObject mainJsonObject = null;
		JSONArray entryJsonArray = null;
		HelpTopTenResponse helpSearchResponse = null;
		HelpTopTenResponse.HelpTopTenArticles searchDetails = null;
		ArrayList<HelpTopTenResponse.HelpTopTenArticles> searchBillingArticlesList = new ArrayList<HelpTopTenResponse.HelpTopTenArticles>(); 
		
		try {
			
			helpSearchResponse = new HelpTopTenResponse();
			
			// The input is stringified and reparsed, so it may be a String or any object whose
			// toString gives the JSON. A missing "searchHelpRes" or "helpItems" key throws before
			// the loop runs.
			mainJsonObject = new JSONObject(input.toString()).getJSONObject("searchHelpRes");
			
			entryJsonArray = mainJsonObject.getJSONArray("helpItems");
			
			// Loop 'entryJsonArray' to retrieve all search result articles
			for (int entryIndex = 0; entryIndex < entryJsonArray.length(); entryIndex++) {
				
				searchDetails = new HelpTopTenResponse.HelpTopTenArticles();
				
				// optString and optInt fall back to an empty string or 0 for a missing key, so an
				// item without "sortOrder" still yields an article, with sort order 0.
				searchDetails.setTitle(entryJsonArray.getJSONObject(entryIndex).optString("title"));
				searchDetails.setCategory(entryJsonArray.getJSONObject(entryIndex).optString("category"));
				searchDetails.setHelpPageUrl(entryJsonArray.getJSONObject(entryIndex).optString("helpPageURL"));
				searchDetails.setID(entryJsonArray.getJSONObject(entryIndex).optInt("ID"));
				searchDetails.setGroup(entryJsonArray.getJSONObject(entryIndex).optString("group"));
				searchDetails.setProducts(entryJsonArray.getJSONObject(entryIndex).optString("products"));
				searchDetails.setSortOrder(entryJsonArray.getJSONObject(entryIndex).optInt("sortOrder"));
				
				searchBillingArticlesList.add(searchDetails);
			}
			
			// The list is attached only after every item has parsed, so a failure on the third
			// item leaves the response with no list rather than with two items.
			helpSearchResponse.setSearchBillingArticles(searchBillingArticlesList);
			
		} catch (JSONException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing help search response: " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return helpSearchResponse;
	}
}
