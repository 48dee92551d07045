/*
 * Turns a find-user JSON reply into a FindUserResponse. The service status is read through the
 * inherited parseServiceResponse. Only on success are the user's profile fields, challenge
 * question and secondary users copied. Missing service info is replaced by an empty
 * ServiceResponse, and a failed reply gets a localized login-failed status. A JSONException or
 * IOException is logged and tracked, and the partly filled response is still returned rather than
 * null.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.ServiceResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser extends ParserHelper implements GlobalParser {
	
	private static final String CLASS_TAG = "Profile: "+ ProfileParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		// Declared objects & variables
	    JSONObject childJsonObject, userDetailJsonObject = null, challengeQuesDetailJsonObject;
	    // Created up front so a parse failure still returns an object, and fields set before the
	    // failure stay set. For example, if "challengeQuestion" is missing, the names and id are
	    // filled but the secondary-user list is never set.
	    FindUserResponse userDetails=new FindUserResponse();
	    ArrayList<String> secondUserList=new ArrayList<String>();
	    
	    // Parses the user details response string
		try {
			// Get the response json object
			childJsonObject =  new JSONObject(input.toString()).getJSONObject("findUserRes");
			
			// Get Service Response info
			userDetails.setServiceResponse(parseServiceResponse(childJsonObject));
			// A reply without success or status counts as a failure.
			if (userDetails.getServiceResponse() == null) {
				userDetails.setServiceResponse(new ServiceResponse());
			}
			
			// Use this userDetails only if the response was successful
			if (userDetails.getServiceResponse().isSuccess) {
				// getJSONObject throws when "user" is absent, which ends parsing in the catch
				// block; the scalar fields below use opt getters and never throw.
				userDetailJsonObject = childJsonObject.getJSONObject("user");
				
				userDetails.setFirstname(userDetailJsonObject.optString("firstName"));
				userDetails.setLastname(userDetailJsonObject.optString("lastName"));
				userDetails.setUsername(userDetailJsonObject.optString("username"));
				userDetails.setId(userDetailJsonObject.optInt("id"));
				userDetails.setAlternateEmailAddress(userDetailJsonObject.optString("alternateEmailAddress"));
				userDetails.setPassword(userDetailJsonObject.optString("password"));
				userDetails.setTvRatingID(userDetailJsonObject.optInt("tvRatingID"));
				userDetails.setMovieRatingID(userDetailJsonObject.optInt("movieRatingID"));
				userDetails.setTitleID(userDetailJsonObject.optInt("titleID"));
				userDetails.setPrimary(userDetailJsonObject.optBoolean("primary"));
				userDetails.setProvisioningStatus(userDetailJsonObject.optString("emailProvisionStatus"));
				userDetails.setAllowUnrated(userDetailJsonObject.optBoolean("allowUnrated"));
				userDetails.setHSD(userDetailJsonObject.optBoolean("hasHSD"));
				userDetails.setIcomsSiteID(userDetailJsonObject.optString("icomsSiteID"));
				userDetails.setDortadorEmail(userDetailJsonObject.optString("email"));
				
				challengeQuesDetailJsonObject = userDetailJsonObject.getJSONObject("challengeQuestion");
				
				userDetails.setAnswer(challengeQuesDetailJsonObject.optString("answer"));
				userDetails.setSecretQuestionID(challengeQuesDetailJsonObject.optInt("questionID"));

				// The secondaryUsers value can come in three shapes, tested in order: an object
				// whose own "secondaryUsers" key holds one name, an array of names, or a plain
				// value. For example ["a","b"] gives [a, b] and "a" gives [a]. An absent or JSON
				// null value leaves the list empty.
				JSONObject secondaryUserJsonObject=userDetailJsonObject.optJSONObject("secondaryUsers");

				if(secondaryUserJsonObject!=null){
					secondUserList.add(secondaryUserJsonObject.optString("secondaryUsers"));
				}else if(userDetailJsonObject.optJSONArray("secondaryUsers")!=null){
					JSONArray secondaryUserList=userDetailJsonObject.optJSONArray("secondaryUsers");
					if(secondaryUserList!=null)
					for(int i=0; i < secondaryUserList.length(); i++){
						secondUserList.add(secondaryUserList.getString(i));
					}

				}else if(!userDetailJsonObject.isNull("secondaryUsers")){
					secondUserList.add(userDetailJsonObject.optString("secondaryUsers"));
				}

				// The list is set even when it is empty, so a successful reply always carries a
				// list object here.
				userDetails.setSecondaryUserList(secondUserList);
				
			} else {
				// Set a default message
				userDetails.getServiceResponse().setStatus(mContext.getResources().getString(R.string.login_failed));
			}
		} catch (JSONException | IOException e) {
			Logger.i(CLASS_TAG, "Exception while parsing profile user response: "+e.toString());
			CommonUtils.trackExceptionWithDescription(mContext, e, false);
		}	
		return userDetails;
	}

}
