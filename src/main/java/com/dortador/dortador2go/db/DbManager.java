/*
 * Wraps the SQLite database holding a cached login profile and four lookup tables, turning server
 * response objects into rows and rows back into maps, lists and spinner positions. The
 * insert/update, store, clear and getLoginDetailsFromDB methods use the database field directly,
 * so open() or read() must come first; the list getters, dropLoginUserDataTables and
 * updateSecondaryUsers open and close the helper themselves. close() shuts the helper, so after
 * any method that calls it the held database stays closed until the next open() or read().
 * Secondary users are kept as a single comma-joined text column.
 */
package com.dortador.dortador2go.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortador.dortador2go.responses.GetStaticDataResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

@SuppressLint("UseSparseArrays")
public class DbManager
{
	private Context mContext;
	/**
	 * Set by open() or read() and reassigned on each call; every query and write in this class
	 * goes through it.
	 */
	private SQLiteDatabase database;
	private DatabaseSqliteHelper dbHelper;
	private long insertId;
	/**
	 * Lazily created shared instance; it keeps the Context passed to the first getInstance call.
	 */
	private static DbManager dbmanager;
	/**
	 * Static, so the row built by setContentValues is shared by all instances and replaced on
	 * every call.
	 */
	private static ContentValues values;

	public DbManager(Context context)
	{
		mContext = context;
		dbHelper = new DatabaseSqliteHelper(mContext);
	}
	
	/**
	 * The first call also creates or upgrades the schema through DatabaseSqliteHelper.
	 */
	public void open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
	}

	public void read() throws SQLException
	{
		database = dbHelper.getReadableDatabase();
	}

	public void close()
	{
		dbHelper.close();
	}

	/**
	 * Later calls return the same object even when given a different Context.
	 */
	public static DbManager getInstance(Context context)
	{
		if (dbmanager == null)
		{
			dbmanager = new DbManager(context);
		}
		return dbmanager;
	}

	/**
	 * Insert or update if the username exists
	 * @param userDetails
	 * @return row id of the inserted row, or the number of updated rows
	 */
	public long insertOrUpdateUserDetailsToDB(LoginResponse userDetails) 
	{
		long id = 0;
		// Looks up by username first because usertable has no unique key: a match means update,
		// otherwise insert. Requires open() beforehand and leaves the database open.
		String query = "SELECT * FROM usertable WHERE username = ?";
		String[] args = {userDetails.getUsername()};
		Cursor c = database.rawQuery(query,args);
		if (c.getCount() < 1)
		{
			c.close();
			setContentValues(userDetails);

			// insert new record
			insertId = database.insert("usertable", null, values);
			Logger.v("DBManager", "database insert value===" + insertId);
			// insert returns -1 when the row could not be written, so id is -1 in that case.
			id = insertId;
		}
		else //if record exists, just update.
		{
			c.close();
			setContentValues(userDetails);
			// Here the number of updated rows is returned in place of a row id.
			id = database.update("usertable", values, "username = ?", args);
			Logger.v("DBManager", "database Update value===" + id);
		}
		return id;
	}

	public void setContentValues(LoginResponse userDetails)
	{
		// Builds a fresh row on each call; the date and last-login columns are written as empty
		// strings and both logged-in flags as true, whatever the response holds.
		values = new ContentValues();
		values.put("account_id", userDetails.getAccountnumber());
		values.put("alternate_email", userDetails.getAlternateemail());
		values.put("date_created", "");
		values.put("date_modified", "");
		values.put("first_name", userDetails.getFirstname());
		// Booleans are stored as 1 or 0 and read back in getLoginDetailsFromDB by testing getInt >
		// 0.
		values.put("has_logged_in", true);
		values.put("is_primary", userDetails.isPrimary());
		values.put("last_login", "");
		values.put("last_name", userDetails.getLastname());
		values.put("logged_in", true);
		values.put("max_users", userDetails.getMaxaddusers());
		values.put("movie_rating_id", userDetails.getMovieRatingid());
		// The password and secret answer are not kept on the device; nothing reads them back.
		values.putNull("password");
		values.put("primary_user_id", userDetails.getPrimaryuserid());
		values.put("provisioning_status", userDetails.getProvisioningStatus());
		values.put("question_id", userDetails.getQuestionID());

		// Joins the list with a trailing comma, e.g. a and b become "a,b,"; an empty list stores
		// an empty string. getSecondaryUserList splits it back apart.
		String secondaryUsers = "";
		for (int i = 0; i < userDetails.getSecondaryUserList().size(); i++)
		{
			secondaryUsers = secondaryUsers + userDetails.getSecondaryUserList().get(i) + ",";
		}

		values.put("secondary_users", secondaryUsers);
		values.putNull("secret_answer");
		values.put("site_id", userDetails.getSiteid());
		values.put("status_id", userDetails.getStatusid());
		values.put("dortador_email", userDetails.getEmail());
		values.put("has_hsd", userDetails.isHashsd());
		values.put("title_id", userDetails.getTitleid());
		values.put("tos_agree", userDetails.isTosagree());
		values.put("tv_rating_id", userDetails.getTvratingid());
		values.put("unrated", userDetails.isUnrated());
		values.put("user_id", userDetails.getUserid());
		values.put("username", userDetails.getUsername());
	}

	public Cursor retrieveStaticDataTable(String tableName)
	{
		// The table name goes into the SQL text unescaped, and every caller here passes one of the
		// fixed table names; the caller opens the database and closes the returned cursor.
		String selectQuery = "SELECT  * FROM " + tableName;
		Cursor cursor = database.rawQuery(selectQuery, null);
		return cursor;
	}

	public long storeStaticDatatoDB(GetStaticDataResponse staticDataResponse)
	{
		// One ContentValues is reused, and each put replaces the previous id and text, so every
		// insert writes one pair. Server ids go into the autoincrement primary key, so an id
		// already present makes insert return -1; clearing the tables with
		// dropAndCreateStaticDataTables beforehand avoids that.
		ContentValues values = new ContentValues();
		for (int i = 0; i < staticDataResponse.getMovieRatingList().size(); i++)
		{
			// Start of Movie ratings.
			values.put("id", staticDataResponse.getMovieRatingList().get(i).getId());
			values.put("text", staticDataResponse.getMovieRatingList().get(i).getText());
			insertId = database.insert("movieratingtable", null, values);
			// End of Movie ratings.
		}

		for (int i = 0; i < staticDataResponse.getTitle().size(); i++)
		{
			// Start of Titles.
			values.put("id", staticDataResponse.getTitle().get(i).getId());
			values.put("text", staticDataResponse.getTitle().get(i).getText());
			insertId = database.insert("titletable", null, values);
			// End of Titles.
		}

		for (int i = 0; i < staticDataResponse.getTvRatings().size(); i++)
		{
			// Start of TV ratings.
			values.put("id", staticDataResponse.getTvRatings().get(i).getId());
			values.put("text", staticDataResponse.getTvRatings().get(i).getText());
			insertId = database.insert("tvratingtable", null, values);
			// End of TV ratings.
		}

		for (int i = 0; i < staticDataResponse.getSecretQuestions().size(); i++)
		{
			// Start of Secret Questions.
			values.put("id", staticDataResponse.getSecretQuestions().get(i).getId());
			values.put("text", staticDataResponse.getSecretQuestions().get(i).getText());
			insertId = database.insert("questiontable", null, values);
			// End of Secret Questions.
		}
		// Returns 0 in every case; per-row results are only kept in insertId.
		return 0;
	}

	public void dropAndCreateStaticDataTables()
	{
		// Deletes all rows but keeps the tables; the database must already be open.
		database.delete("questiontable", null, null);
		database.delete("titletable", null, null);
		database.delete("tvratingtable", null, null);
		database.delete("movieratingtable", null, null);

	}

	public void dropLoginUserDataTables()
	{
		// Unlike the static-data methods, this one opens and closes the helper itself.
		open();
		database.delete("usertable", null, null);
		close();
	}

	public HashMap<Integer, String> getSecretQuestionsList()
	{
		// Maps each lookup id to its text, and an empty table yields an empty map. Opens for
		// reading and closes the helper before returning.
		HashMap<Integer, String> questionList = new HashMap<Integer, String>();
		read();
		Cursor c = retrieveStaticDataTable("questiontable");
		if (c != null)
			if (c.moveToFirst())
			{
				do
				{
					questionList.put(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("text")));

				} while (c.moveToNext());
			}
		if (c != null)
			c.close();
		close();
		return questionList;
	}

	public HashMap<Integer, String> getTvRatingsList()
	{
		HashMap<Integer, String> tvRatingList = new HashMap<Integer, String>();
		read();
		Cursor c = retrieveStaticDataTable("tvratingtable");
		if (c != null)
			if (c.moveToFirst())
			{
				do
				{
					tvRatingList.put(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("text")));

				} while (c.moveToNext());
			}
		if (c != null)
			c.close();
		close();
		return tvRatingList;

	}

	public HashMap<Integer, String> getMovieRatingsList()
	{
		HashMap<Integer, String> movieRatingList = new HashMap<Integer, String>();
		read();
		Cursor c = retrieveStaticDataTable("movieratingtable");
		if (c != null)
			if (c.moveToFirst())
			{
				do
				{
					movieRatingList.put(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("text")));

				} while (c.moveToNext());
			}
		if (c != null)
			c.close();
		close();
		return movieRatingList;
	}

	public ArrayList<String> getSecondaryUserList()
	{
		// Splits each user row's comma-joined secondary_users back into entries. StringTokenizer
		// skips empty tokens, so the trailing comma adds nothing: "a,b," gives a and b. Entries
		// from all rows are appended in row order.
		ArrayList<String> secondaryList = new ArrayList<String>();
		read();
		Cursor c = retrieveStaticDataTable("usertable");
		if (c != null)
			if (c.moveToFirst())
			{
				do
				{
					String secondaryDetails = c.getString(c.getColumnIndex("secondary_users"));
					StringTokenizer st = new StringTokenizer(secondaryDetails, ",");
					while (st.hasMoreTokens())
					{
						if (TextUtils.isEmpty(st.toString()))
							continue;

						secondaryList.add(st.nextToken());
					}
				} while (c.moveToNext());
			}
		if (c != null)
			c.close();
		close();
		return secondaryList;
	}

	/** For getting string know about the ids database values for the spinner. **/
	public List<String> getSecretQuestionsText()
	{
		// The list follows the HashMap's iteration order, not id or insertion order;
		// getIdFromDbToSetAdapterPosition returns indexes into lists built the same way.
		HashMap<Integer, String> secretQuestionList = getSecretQuestionsList();
		return new ArrayList<String>(secretQuestionList.values());
	}

	public List<String> getMovieRatingText()
	{
		HashMap<Integer, String> movieRatingList = getMovieRatingsList();
		return new ArrayList<String>(movieRatingList.values());
	}

	public List<String> getTvRatingText()
	{
		HashMap<Integer, String> tvRatingList = getTvRatingsList();
		return new ArrayList<String>(tvRatingList.values());
	}

	// list String for easy search no modifications for adapter.
	public int getIdFromDbToSetAdapterPosition(String dbKeyId, int spinnerType)
	{
		// Turns a stored id into the index of its text in the matching Text list: the id is looked
		// up in the map, then that text is searched for in the list. Integer.valueOf throws
		// NumberFormatException for a non-numeric dbKeyId.
		String searchKey = null;
		int searchPosition = 0;
		// Default list for when spinnerType matches no case; searchKey then stays null and nothing
		// is searched.
		ArrayList<String> searchList = (ArrayList<String>) getSecretQuestionsText();
		switch (spinnerType)
		{
			case Constants.SECRET_QUESTION_SPIINER_ID:
				// list string for SecretQuestions
				searchKey = getSecretQuestionsList().get(Integer.valueOf(dbKeyId));
				searchList = (ArrayList<String>) getSecretQuestionsText();
				break;
			case Constants.MOVIE_RATING_SPIINER_ID:
				// list string for Movie Rating
				searchKey = getMovieRatingsList().get(Integer.valueOf(dbKeyId));
				searchList = (ArrayList<String>) getMovieRatingText();
				break;
			case Constants.TV_RATING_SPIINER_ID:
				searchKey = getTvRatingsList().get(Integer.valueOf(dbKeyId));
				searchList = (ArrayList<String>) getTvRatingText();
				break;
		}
		// Returns 0 when the id is unknown, the type matches no case or the text is first; if
		// texts repeat (ignoring case), the last match wins.
		if (searchKey != null)
		{
			for (int i = 0; i < searchList.size(); i++)
			{
				if (searchKey.equalsIgnoreCase(searchList.get(i)))
				{
					searchPosition = i;
				}
			}
		}
		return searchPosition;
	}

	public boolean updateSecondaryUsers(long userId, ArrayList<String> secondaryUsersList)
	{

		long id = 0;
		ContentValues args = new ContentValues();
		// Rebuilds the comma-joined string in the same format as setContentValues and writes it
		// only to the row whose user_id matches.
		String secondaryUsers = "";
		for (int i = 0; i < secondaryUsersList.size(); i++)
		{
			secondaryUsers = secondaryUsers + secondaryUsersList.get(i) + ",";
		}
		open();
		args.put("secondary_users", secondaryUsers);
		Logger.v("secondaryUsers", secondaryUsers);
		id = database.update("usertable", args, "user_id=" + userId, null);
		Logger.v("updateSecondaryUsers", "secondaryUsers====" + secondaryUsers + "Update ID===" + id);
		// Check
		ArrayList<String> arrstr = getInstance(mContext).getSecondaryUserList();
		Logger.v("Secondary user list...", "" + arrstr.toString());
		close();
		// True when at least one row matched userId.
		return (id > 0) ? true : false;
	}

	public LoginResponse getLoginDetailsFromDB()
	{
		// Does not open the database itself, so open() or read() must run first; it closes the
		// helper before returning. With several user rows each overwrites the fields and the last
		// wins; with none, an empty LoginResponse is returned.
		LoginResponse loginDetails = new LoginResponse();
		Cursor c = retrieveStaticDataTable("usertable");
		if (c != null)
		{
			if (c.moveToFirst())
			{
				do
				{
					loginDetails.setAccountnumber(c.getString(c.getColumnIndex("account_id")));
					loginDetails.setAlternateemail(c.getString(c.getColumnIndex(("alternate_email"))));
					loginDetails.setAnswer(c.getString(c.getColumnIndex("secret_answer")));
					loginDetails.setEmail(c.getString(c.getColumnIndex("dortador_email")));
					loginDetails.setFirstname(c.getString(c.getColumnIndex("first_name")));
					loginDetails.setLastname(c.getString(c.getColumnIndex("last_name")));
					loginDetails.setHashsd(c.getInt(c.getColumnIndex("has_hsd")) > 0 ? true : false);
					loginDetails.setMaxaddusers(c.getInt((c.getColumnIndex("max_users"))));
					loginDetails.setMovieRatingid(c.getInt(c.getColumnIndex("movie_rating_id")));
					loginDetails.setPassword(c.getString(c.getColumnIndex("password")));
					loginDetails.setPrimary(c.getInt(c.getColumnIndex("is_primary")) > 0 ? true : false);
					loginDetails.setPrimaryuserid(c.getInt(c.getColumnIndex("primary_user_id")));
					loginDetails.setProvisioningStatus(c.getString(c.getColumnIndex("provisioning_status")));
					loginDetails.setQuestionID(c.getInt(c.getColumnIndex("question_id")));
					// site_id is read as an int and passed on as its decimal string.
					loginDetails.setSiteid(String.valueOf(c.getInt(c.getColumnIndex("site_id"))));
					loginDetails.setStatusid(c.getString(c.getColumnIndex("status_id")));
					loginDetails.setTitleid(c.getInt(c.getColumnIndex("title_id")));
					loginDetails.setTosagree(c.getInt(c.getColumnIndex("tos_agree")) > 0 ? true : false);
					loginDetails.setTvratingid(c.getInt(c.getColumnIndex("tv_rating_id")));
					loginDetails.setUnrated(c.getInt(c.getColumnIndex("unrated")) > 0 ? true : false);
					loginDetails.setUserid(c.getInt(c.getColumnIndex("user_id")));
					loginDetails.setUsername(c.getString(c.getColumnIndex("username")));
				} while (c.moveToNext());
				// Collects secondary users from every user row, not only the last, and reopens
				// then closes the helper on the way.
				loginDetails.setSecondaryUserList(getSecondaryUserList());
			}
			c.close();
		}
		close();
		return loginDetails;
	}

}
