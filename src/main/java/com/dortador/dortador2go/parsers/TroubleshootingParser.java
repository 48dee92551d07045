/*
 * Parses a house-call JSON result into a MakeHouseCallResponse whose service types describe each
 * trouble-call and troubleshoot action. It reads makeHouseCallRes.houseCallResult, then three
 * optional lists: actionMessageList, actionTroubleCallList and actionTroubleShootList. Each list
 * may carry its entries under "item" as an array or as a single object. Every entry becomes an
 * ActionResponse subtype with the same four fields, appended to one list in that order. Message
 * entries are then skipped while building the per-action JSON summaries passed to setServiceTypes.
 * A JSONException is logged and reported, and the response is returned without service types.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.MakeHouseCallResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TroubleshootingParser implements GlobalParser{
	private static final String CLASS_TAG = "My Services :" + TroubleshootingParser.class.getName();
	
	public TroubleshootingParser() {
	
	}
	@Override
	public GlobalResponse parse(Context mcontext,Object result) {
		MakeHouseCallResponse makeHouseCallResponse = new  MakeHouseCallResponse();
		ArrayList<MakeHouseCallResponse.ActionResponse> actionResponsesArrayList = new ArrayList<MakeHouseCallResponse.ActionResponse>();
		JSONArray actionMessageListArray,actionTroubleShootListArray,actionTroubleCallListArray;
		
		try 
		{
			// A null result throws NullPointerException here, which the JSONException handler does
			// not catch.
			JSONObject jsonstring = new JSONObject(result.toString());
			// getJSONObject throws JSONException if either key is missing, which jumps straight to
			// the handler so nothing is collected and setServiceTypes is never reached.
			JSONObject houseCallResultObject = jsonstring.getJSONObject("makeHouseCallRes").
					getJSONObject("houseCallResult");
			

			// optJSONObject returns null when the key is missing or not an object, so an absent
			// list simply adds no entries.
			if (houseCallResultObject.optJSONObject("actionMessageList") != null) 
			{
				JSONObject actionMessageListObject = houseCallResultObject.optJSONObject("actionMessageList");
				// "item" holds an array when there are several entries and a plain object when
				// there is one; both branches read the same fields, so {"item":[a,b]} adds two
				// entries and {"item":a} adds one.
				if (actionMessageListObject.optJSONArray("item") != null)
				{
					actionMessageListArray = actionMessageListObject.optJSONArray("item");
					for (int i = 0; i < actionMessageListArray.length(); i++)
					{
						JSONObject actionMessageObject = actionMessageListArray.optJSONObject(i);
	
						MakeHouseCallResponse.ActionMessage actionResponseObject = new MakeHouseCallResponse.ActionMessage();
						// optString yields an empty string for a missing key, so the stored fields
						// are not null; "equipmentItem" is kept as the equipment type and
						// "woProblemCode" as the problem code.
						actionResponseObject.setEquipmentKey(actionMessageObject.optString("equipmentKey"));
						actionResponseObject.setEquipmentType(actionMessageObject.optString("equipmentItem"));
						actionResponseObject.setIssueCode(actionMessageObject.optString("issueCode"));
						actionResponseObject.setProblemCode(actionMessageObject.optString("woProblemCode"));
						actionResponsesArrayList.add(actionResponseObject);
					}
				}
				else if (actionMessageListObject.optJSONObject("item") != null)
				{
					JSONObject actionMessageObject = actionMessageListObject.optJSONObject("item");
					MakeHouseCallResponse.ActionMessage actionResponseObject = new MakeHouseCallResponse.ActionMessage();
					actionResponseObject.setEquipmentKey(actionMessageObject.optString("equipmentKey"));
					actionResponseObject.setEquipmentType(actionMessageObject.optString("equipmentItem"));
					actionResponseObject.setIssueCode(actionMessageObject.optString("issueCode"));
					actionResponseObject.setProblemCode(actionMessageObject.optString("woProblemCode"));
					actionResponsesArrayList.add(actionResponseObject);
				}
			}
	
			// This and actionTroubleCallObject below are the same lookup, so the two names are
			// used interchangeably in this block.
			JSONObject actionTroubleCallListObject = houseCallResultObject.optJSONObject("actionTroubleCallList");
			if(houseCallResultObject.optJSONObject("actionTroubleCallList") != null) 
			{
				JSONObject actionTroubleCallObject = houseCallResultObject.optJSONObject("actionTroubleCallList");
				if(actionTroubleCallListObject.optJSONArray("item") != null)
				{
					actionTroubleCallListArray = actionTroubleCallObject.optJSONArray("item");
					for (int i = 0; i < actionTroubleCallListArray.length(); i++) 
					{
						JSONObject troubleCallObject = actionTroubleCallListArray.optJSONObject(i);
						MakeHouseCallResponse.ActionTroubleCall actionResponseObject = new MakeHouseCallResponse.ActionTroubleCall();
						actionResponseObject.setEquipmentKey(troubleCallObject.optString("equipmentKey"));
						actionResponseObject
								.setEquipmentType(troubleCallObject.optString("equipmentItem"));
						actionResponseObject.setIssueCode(troubleCallObject.optString("issueCode"));
						actionResponseObject.setProblemCode(troubleCallObject
								.optString("woProblemCode"));
						// Trouble calls are appended after all messages, and troubleshoots after
						// these, which fixes the order of the service types.
						actionResponsesArrayList.add(actionResponseObject);
					}
	
				} else if (actionTroubleCallListObject.optJSONObject("item") != null) {
					JSONObject troubleCallObject = actionTroubleCallObject.optJSONObject("item");
	
					MakeHouseCallResponse.ActionTroubleCall actionResponseObject = new MakeHouseCallResponse.ActionTroubleCall();
					actionResponseObject.setEquipmentKey(troubleCallObject.optString("equipmentKey"));
					actionResponseObject.setEquipmentType(troubleCallObject.optString("equipmentItem"));
					actionResponseObject.setIssueCode(troubleCallObject.optString("issueCode"));
					actionResponseObject.setProblemCode(troubleCallObject.optString("woProblemCode"));
					actionResponsesArrayList.add(actionResponseObject);
	
				}
	
			}
	
			JSONObject actionTroubleShootListObject = houseCallResultObject.optJSONObject("actionTroubleShootList");
			if (houseCallResultObject.optJSONObject("actionTroubleShootList") != null) 
			{
				JSONObject actionTroubleShootObject = houseCallResultObject.optJSONObject("actionTroubleShootList");
				if(actionTroubleShootObject.optJSONArray("item") != null)
				{
					actionTroubleShootListArray = actionTroubleShootListObject.optJSONArray("item");
					for (int i = 0; i < actionTroubleShootListArray.length(); i++) 
					{
						JSONObject troubleShootObject = actionTroubleShootListArray.optJSONObject(i);
						MakeHouseCallResponse.ActionTroubleShoot actionResponseObject = new MakeHouseCallResponse.ActionTroubleShoot();
						actionResponseObject.setEquipmentKey(troubleShootObject.optString("equipmentKey"));
						actionResponseObject
								.setEquipmentType(troubleShootObject.optString("equipmentItem"));
						actionResponseObject.setIssueCode(troubleShootObject.optString("issueCode"));
						actionResponseObject.setProblemCode(troubleShootObject
								.optString("woProblemCode"));
						actionResponsesArrayList.add(actionResponseObject);
					}
	
				}
	
				else if (actionTroubleShootListObject.optJSONObject("item") != null) 
				{
					JSONObject troubleShootObject = actionTroubleShootListObject.optJSONObject("item");
	
					MakeHouseCallResponse.ActionTroubleShoot actionResponseObject = new MakeHouseCallResponse.ActionTroubleShoot();
					actionResponseObject.setEquipmentKey(troubleShootObject.optString("equipmentKey"));
					actionResponseObject.setEquipmentType(troubleShootObject.optString("equipmentItem"));
					actionResponseObject.setIssueCode(troubleShootObject.optString("issueCode"));
					actionResponseObject.setProblemCode(troubleShootObject.optString("woProblemCode"));
	
					actionResponsesArrayList.add(actionResponseObject);
				}
	
	
			}

			// One summary object per non-message action; for example 2 messages, 1 trouble call
			// and 1 troubleshoot give 2 summaries.
			ArrayList<JSONObject> responseCodesArray = new ArrayList<JSONObject>();
			
			// Plain messages are not service types
			for(MakeHouseCallResponse.ActionResponse actionResponse : actionResponsesArrayList)
			{
				// After this check only ActionTroubleCall and ActionTroubleShoot entries reach the
				// summary.
				if((actionResponse instanceof MakeHouseCallResponse.ActionMessage))
					continue;
				
				JSONObject tempObject = new JSONObject();
				tempObject.put("equipmentType", actionResponse.getEquipmentType().toString());
				// Class.toString gives "class " plus the binary name, e.g. "class
				// com.dortador.dortador2go.responses.MakeHouseCallResponse$ActionTroubleCall", so
				// readers of actionClassType must match that exact form.
				tempObject.put("actionClassType", actionResponse.getClass().toString());
				tempObject.put("problemCode", actionResponse.getProblemCode());
				
				responseCodesArray.add(tempObject);
			}
			
			// Only reached when every lookup above succeeded; a JSONException earlier leaves
			// service types unset.
			makeHouseCallResponse.setServiceTypes(responseCodesArray);
		} 

		catch (JSONException exception) 
		{
			Logger.i(CLASS_TAG, "Exception while parsing cancel troubleshooting response: "+exception.toString());

			CommonUtils.trackExceptionWithDescription(mcontext, exception, false);

		}
		
		return makeHouseCallResponse;
	}

}
