/*
 * Parses the static help reply into four article lists: general billing, internet, phone and
 * television. Each list is built from the "staticHelpItems" array under its own section object
 * inside "getStaticHelpItemsRes". All four sections are looked up first, then read in a fixed
 * order through one shared array variable, keeping only category, title and help page URL per
 * item. The lists are attached to one HelpTopTenResponse at the end, so the caller gets either all
 * four or none. A JSONException is logged, tracked and swallowed, and the response is returned
 * anyway.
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

public class HelpTopTenParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Help: " + HelpTopTenParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {

		JSONObject mainJsonObject;
		JSONObject generalBillingHelpJsonObject, internetHelpJsonObject = null;
		JSONObject phoneHelpJsonObject, televisionHelpJsonObject = null;
		JSONArray entryJsonArray = null;
		HelpTopTenResponse.HelpTopTenArticles generalBillingArticles = null;
		HelpTopTenResponse.HelpTopTenArticles internetArticles = null;
		HelpTopTenResponse.HelpTopTenArticles phoneArticles = null;
		HelpTopTenResponse.HelpTopTenArticles televisionArticles = null;
		ArrayList<HelpTopTenResponse.HelpTopTenArticles> generalBillingArticlesList = new ArrayList<HelpTopTenResponse.HelpTopTenArticles>();
		ArrayList<HelpTopTenResponse.HelpTopTenArticles> internetArticlesList = new ArrayList<HelpTopTenResponse.HelpTopTenArticles>();
		ArrayList<HelpTopTenResponse.HelpTopTenArticles> phoneArticlesList = new ArrayList<HelpTopTenResponse.HelpTopTenArticles>();
		ArrayList<HelpTopTenResponse.HelpTopTenArticles> televisionArticlesList = new ArrayList<HelpTopTenResponse.HelpTopTenArticles>();

		// Created before the try so that a parse failure still returns a non-null, empty response
		// to the caller.
		HelpTopTenResponse helpTopTenResponse = new HelpTopTenResponse();
		
		try {

			// Get 'getStaticHelpItemsRes' JSONObject
			mainJsonObject = new JSONObject(input.toString()).getJSONObject("getStaticHelpItemsRes");

			// Get 'generalBillingHelp', 'internetHelp', 'phoneHelp' and 'televisionHelp' JSONObjects
			generalBillingHelpJsonObject = mainJsonObject.getJSONObject("generalBillingHelp");
			// All four section objects are fetched with getJSONObject before any loop runs, so a
			// reply missing, for example, "phoneHelp" throws here and no list is filled at all.
			internetHelpJsonObject = mainJsonObject.getJSONObject("internetHelp");
			phoneHelpJsonObject = mainJsonObject.getJSONObject("phoneHelp");
			televisionHelpJsonObject = mainJsonObject.getJSONObject("televisionHelp");

			// Get 'staticHelpItems' JSONArray
			entryJsonArray = generalBillingHelpJsonObject.getJSONArray("staticHelpItems");

			// Loop 'entryJsonArray' to retrieve all 'generalBillingHelpArticles'
			for (int entryIndex = 0; entryIndex < entryJsonArray.length(); entryIndex++) {

				// A new article object is made for each item; reusing one would make every list
				// entry point at the same object holding the last item's values.
				generalBillingArticles = new HelpTopTenResponse.HelpTopTenArticles();

				// optString gives an empty string for a missing key, so an item lacking
				// "helpPageURL" still becomes an article, with an empty URL.
				generalBillingArticles.setCategory(entryJsonArray.getJSONObject(entryIndex).optString("category"));
				generalBillingArticles.setTitle(entryJsonArray.getJSONObject(entryIndex).optString("title"));
				generalBillingArticles.setHelpPageUrl(entryJsonArray.getJSONObject(entryIndex).optString("helpPageURL"));

				generalBillingArticlesList.add(generalBillingArticles);
			}

			// Get 'staticHelpItems' JSONArray
			entryJsonArray = internetHelpJsonObject.getJSONArray("staticHelpItems");

			// Loop 'entryJsonArray' to retrieve all 'internetHelpArticles'
			for (int entryIndex = 0; entryIndex < entryJsonArray.length(); entryIndex++) {

				internetArticles = new HelpTopTenResponse.HelpTopTenArticles();

				internetArticles.setCategory(entryJsonArray.getJSONObject(entryIndex).optString("category"));
				internetArticles.setTitle(entryJsonArray.getJSONObject(entryIndex).optString("title"));
				internetArticles.setHelpPageUrl(entryJsonArray.getJSONObject(entryIndex).optString("helpPageURL"));

				internetArticlesList.add(internetArticles);
			}

			// Get 'staticHelpItems' JSONArray
			entryJsonArray = phoneHelpJsonObject.getJSONArray("staticHelpItems");

			// Loop 'entryJsonArray' to retrieve all 'phoneArticles'
			for (int entryIndex = 0; entryIndex < entryJsonArray.length(); entryIndex++) {

				phoneArticles = new HelpTopTenResponse.HelpTopTenArticles();

				phoneArticles.setCategory(entryJsonArray.getJSONObject(entryIndex).optString("category"));
				phoneArticles.setTitle(entryJsonArray.getJSONObject(entryIndex).optString("title"));
				phoneArticles.setHelpPageUrl(entryJsonArray.getJSONObject(entryIndex).optString("helpPageURL"));

				phoneArticlesList.add(phoneArticles);
			}

			// Get 'staticHelpItems' JSONArray
			entryJsonArray = televisionHelpJsonObject.getJSONArray("staticHelpItems");

			// Loop 'entryJsonArray' to retrieve all 'televisionArticles'
			for (int entryIndex = 0; entryIndex < entryJsonArray.length(); entryIndex++) {

				televisionArticles = new HelpTopTenResponse.HelpTopTenArticles();

				televisionArticles.setCategory(entryJsonArray.getJSONObject(entryIndex).optString("category"));
				televisionArticles.setTitle(entryJsonArray.getJSONObject(entryIndex).optString("title"));
				televisionArticles.setHelpPageUrl(entryJsonArray.getJSONObject(entryIndex).optString("helpPageURL"));

				televisionArticlesList.add(televisionArticles);
			}
			
			// Set all 'ArrayList' to Response model
			helpTopTenResponse.setGeneralBillingArticles(generalBillingArticlesList);
			helpTopTenResponse.setInternetArticles(internetArticlesList);
			helpTopTenResponse.setPhoneArticles(phoneArticlesList);
			helpTopTenResponse.setTelevisionArticles(televisionArticlesList);

		} catch (JSONException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing help ton ten response: " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}

		return helpTopTenResponse;
	}
}
