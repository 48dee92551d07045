/*
 * Parses the static-data reply into four id/text lists: movie ratings, security questions, titles
 * and TV ratings. The lists are filled only when hasUpdatedData is true; otherwise only that flag
 * is recorded. The four arrays are read in a fixed order, so a missing array ends the parse and
 * leaves later lists unattached, with the error logged and tracked.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetStaticDataResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStaticDataParser extends ParserHelper implements GlobalParser {

    private static final String CLASS_TAG = GetStaticDataParser.class.getName();

    @Override
    public GlobalResponse parse(Context mContext, Object input) {

        ArrayList<GetStaticDataResponse.MovieRatings> movieRatingList = new ArrayList<GetStaticDataResponse.MovieRatings>();
        ArrayList<GetStaticDataResponse.SecreteQuestions> secretQuestionsList = new ArrayList<GetStaticDataResponse.SecreteQuestions>();
        ArrayList<GetStaticDataResponse.Titles> titleList = new ArrayList<GetStaticDataResponse.Titles>();
        ArrayList<GetStaticDataResponse.TvRatings> tvRatingList = new ArrayList<GetStaticDataResponse.TvRatings>();

        GetStaticDataResponse staticDataResponse = new GetStaticDataResponse();

        try {
            JSONObject mainJsonObject = new JSONObject(input.toString()).getJSONObject("getStaticDataRes");
            // The flag is stored first and then read back to decide whether anything else is
            // parsed; a missing flag counts as false.
            staticDataResponse.setHasUpdateData(mainJsonObject.optBoolean("hasUpdatedData"));

            if (staticDataResponse.getHasUpdateData()) {
                staticDataResponse.setStatus(mainJsonObject.optString("status"));
                staticDataResponse.setTimeStamp(mainJsonObject.optInt("timestamp"));
                // The movie list is attached before it is filled, and because the same list object
                // is added to afterwards, it shows the parsed entries. It is the only list already
                // on the response if a later array is missing. For example, with titles absent the
                // response holds movie ratings but no questions, titles or TV ratings.
                staticDataResponse.setMovieRatingList(movieRatingList);

                //MovieRatingList
                JSONArray entryJsonArray = mainJsonObject.getJSONArray("movieRatings");
                // getJSONArray throws when movieRatings is absent, but an empty array just leaves
                // the list empty. Elements that lack id or text get 0 or an empty string, as in
                // the three loops that follow.
                for (int i = 0; i < entryJsonArray.length(); i++) {

                    GetStaticDataResponse.MovieRatings movieRating = new com.dortador.dortador2go.responses.GetStaticDataResponse.MovieRatings();

                    movieRating.setId(entryJsonArray.getJSONObject(i).optInt("id"));
                    movieRating.setText(entryJsonArray.getJSONObject(i).optString("text"));
                    movieRatingList.add(movieRating);
                }

                //SecretQuestions
                entryJsonArray = mainJsonObject.getJSONArray("securityQuestions");
                for (int i = 0; i < entryJsonArray.length(); i++) {

                    GetStaticDataResponse.SecreteQuestions secretQuestion = new GetStaticDataResponse.SecreteQuestions();

                    secretQuestion.setId(entryJsonArray.getJSONObject(i).optInt("id"));
                    secretQuestion.setText(entryJsonArray.getJSONObject(i).optString("text"));
                    secretQuestionsList.add(secretQuestion);
                }

                //Titles
                entryJsonArray = mainJsonObject.getJSONArray("titles");
                for (int i = 0; i < entryJsonArray.length(); i++) {

                    GetStaticDataResponse.Titles titles = new GetStaticDataResponse.Titles();

                    titles.setId(entryJsonArray.getJSONObject(i).optInt("id"));
                    titles.setText(entryJsonArray.getJSONObject(i).optString("text"));
                    titleList.add(titles);
                }

                //TvRatings
                entryJsonArray = mainJsonObject.getJSONArray("tvRatings");
                for (int i = 0; i < entryJsonArray.length(); i++) {

                    GetStaticDataResponse.TvRatings tvRating = new GetStaticDataResponse.TvRatings();

                    tvRating.setId(entryJsonArray.getJSONObject(i).optInt("id"));
                    tvRating.setText(entryJsonArray.getJSONObject(i).optString("text"));
                    tvRatingList.add(tvRating);

                }

                // All four lists are attached here; the movie list is set a second time with the
                // same object.
                staticDataResponse.setMovieRatingList(movieRatingList);
                staticDataResponse.setSecretQuestions(secretQuestionsList);
                staticDataResponse.setTitle(titleList);
                staticDataResponse.setTvRatings(tvRatingList);

            }


        } catch (JSONException exception) {
            // Lists attached before the failure stay on the returned response.
            Logger.i(CLASS_TAG, "Exception while parsing static service response: " + exception.toString());

            CommonUtils.trackExceptionWithDescription(mContext, exception, false);
        }

        return staticDataResponse;
    }
}
