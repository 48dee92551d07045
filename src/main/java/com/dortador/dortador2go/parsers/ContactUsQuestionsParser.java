/*
 * Splits a JSON list of contact-us questions into chat and email groups. Each group is kept both
 * as an ordered list of descriptions and as a Hashtable from each description to its full
 * ContactUsQuestion. The four collections are handed to the response only after the whole array
 * has been read.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ContactUsQuestion;
import com.dortador.dortador2go.responses.ContactUsQuestionsResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsQuestionsParser extends ParserHelper implements GlobalParser{
	private static final String CLASS_TAG = ContactUsQuestionsParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		ArrayList<String> chatQuestions = new ArrayList<String>();
		ArrayList<String> emailQuestions = new ArrayList<String>();
		Hashtable<String, ContactUsQuestion> chatQuestionMap = new Hashtable<String, ContactUsQuestion>();
		Hashtable<String, ContactUsQuestion> emailQuestionMap = new Hashtable<String, ContactUsQuestion>();
		JSONObject jsonObject;
		JSONObject childJsonObject;
		JSONArray entryJsonArray;
		JSONObject entry;
		ContactUsQuestionsResponse contactUsQuestionsResponse = new  ContactUsQuestionsResponse();
		
		try {
			jsonObject = new JSONObject(input.toString());
			childJsonObject = jsonObject.getJSONObject("getRightnowQuestionsRes");
			entryJsonArray = childJsonObject.getJSONArray("rightnowQuestionList");
			
			// An entry lacking categoryID, productID, questionOrder, questionType or
			// simpleDescription throws, and the four setters below are then skipped. The response
			// then carries none of the questions, not even the earlier valid ones.
			for (int i = 0; i < entryJsonArray.length(); i++) {
				entry=entryJsonArray.getJSONObject(i);
				ContactUsQuestion question = new ContactUsQuestion();
				// activeStatus is optional. A missing value gives an empty string, so the question
				// counts as inactive unless the field is exactly "Y".
				question.setActive(entry.optString("activeStatus").equals("Y"));
				question.setCategoryId(entry.getString("categoryID"));
				question.setProductId(entry.getString("productID"));
				question.setQuestionOrder(entry.getInt("questionOrder"));
				question.setQuestionType(entry.getString("questionType"));
				question.setSimpleDescription(entry.getString("simpleDescription"));
				
				// The type match is exact and case-sensitive, and any other type is dropped. A
				// repeated description appears twice in the list, but the map keeps only the later
				// question. For example, two CHAT entries "Billing" give ["Billing", "Billing"]
				// and one map entry for the second.
				if (question.getQuestionType().equals("CHAT")) {
					chatQuestions.add(question.getSimpleDescription());
					chatQuestionMap.put(question.getSimpleDescription(), question);
				} else if (question.getQuestionType().equals("EMAIL")) {
					emailQuestions.add(question.getSimpleDescription());
					emailQuestionMap.put(question.getSimpleDescription(), question);
				}
			}
			contactUsQuestionsResponse.setChatQuestionStrings(chatQuestions);
			contactUsQuestionsResponse.setChatQuestionMap(chatQuestionMap);
			contactUsQuestionsResponse.setEmailQuestionStrings(emailQuestions);
			contactUsQuestionsResponse.setEmailQuestionMap(emailQuestionMap);
		} catch (JSONException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing contact us questions response: " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		return contactUsQuestionsResponse;
	}
}
