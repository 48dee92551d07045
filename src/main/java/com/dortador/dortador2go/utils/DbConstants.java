/*
 * Names the database file, schema version, tables and columns, and builds the CREATE TABLE
 * statements from those names, so a table or column renamed here is renamed in every statement
 * built from it. Four lookup tables share one shape, an autoincrement integer id and a text
 * column, while each user-table row holds account, profile, rating and login fields. SITE_ID,
 * IS_PRIMARY, USER_ID, LOGGED_IN and PASSWORD also exist in Constants, with USER_ID and PASSWORD
 * holding different strings; a class implementing both interfaces must qualify those names, since
 * a simple name would be ambiguous and fail to compile.
 */
package com.dortador.dortador2go.utils;

/**
 * Interface class to support database operations
 * 
 *
 */

public interface DbConstants {

	public static final String DATABASE_NAME = "suddenlinkuserdata.db";

	public static final int DATABASE_VERSION = 1;

	public static final String ID = "id";

	public static final String TEXT = "text";
	

	public static final String LOGIN_USER_TABLE = "usertable";

	public static final String ACCOUNT_ID = "account_id";

	public static final String ALTERNATE_EMAIL = "alternate_email";

	public static final String DATE_CREATED = "date_created";

	public static final String SITE_ID = "site_id";

	public static final String DATE_MODIFIED = "date_modified";

	public static final String FIRST_NAME = "first_name";

	public static final String LAST_NAME = "last_name";

	public static final String IS_PRIMARY = "is_primary";

	public static final String LAST_LOGIN = "last_login";

	public static final String MAX_USERS = "max_users";

	public static final String PROVISIONING_STATUS = "provisioning_status";

	public static final String SECRET_ANSWER = "secret_answer";

	public static final String STATUS_ID = "status_id";

	public static final String DORTADOR_EMAIL = "dortador_email";

	public static final String TITLE_ID = "title_id";

	public static final String TOS_AGREE = "tos_agree";

	public static final String UNRATED = "unrated";

	public static final String USER_ID = "user_id";

	public static final String USER_NAME = "username";

	public static final String SECONDARY_USERS = "secondary_users";

	public static final String LOGGED_IN = "logged_in";

	public static final String HAS_LOGGED_IN = "has_logged_in";

	public static final String HAS_HSD = "has_hsd";

	public static final String PRIMARY_USER_ID = "primary_user_id";

	public static final String QUESTION_ID = "question_id";

	public static final String TV_RATING_ID = "tv_rating_id";

	public static final String MOVIE_RATING_ID = "movie_rating_id";

	public static final String PASSWORD = "password";

	public static final String MOVIE_RATING_TABLE = "movieratingtable";

	public static final String TV_RATING_TABLE = "tvratingtable";

	public static final String SECRET_QUESTION_TABLE = "questiontable";

	public static final String TITLE_TABLE = "titletable";
	/**
	 * Ends in a space so a table name can be appended directly, giving for example "DROP TABLE IF
	 * EXISTS usertable".
	 */
	public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

	/**
	 * The four lookup tables are built with the same id and text columns, so code reading any of
	 * them by ID and TEXT works for all four.
	 */
	public static final String CREATE_MOVIE_RATING_TABLE = "create table " + MOVIE_RATING_TABLE + " (" + ID
			+ " integer primary key autoincrement, " + TEXT + " text)";

	public static final String CREATE_TV_RATING_TABLE = "create table " + TV_RATING_TABLE + " (" + ID
			+ " integer primary key autoincrement, " + TEXT + " text)";

	public static final String CREATE_QUESTION_TABLE = "create table " + SECRET_QUESTION_TABLE + " (" + ID
			+ " integer primary key autoincrement, " + TEXT + " text)";

	public static final String CREATE_TITLE_TABLE = "create table " + TITLE_TABLE + " (" + ID
			+ " integer primary key autoincrement, " + TEXT + " text)";

	/**
	 * Every column fragment but the last ends in a comma, and USER_NAME's closes the parenthesis,
	 * so a column added at the end must take that closing ")" and give the previous last fragment
	 * a comma. A column added anywhere needs its own trailing comma.
	 */
	public static final String CREATE_LOGGED_USER_TABLE = "create table " + LOGIN_USER_TABLE + " (" + ACCOUNT_ID
			+ " text , " + ALTERNATE_EMAIL + " text ," + DATE_CREATED + " text," + DATE_MODIFIED + " text ,"
			+ FIRST_NAME + " text ," + HAS_LOGGED_IN + " boolean ," + IS_PRIMARY + " boolean ," + LAST_LOGIN
			+ " text ," + LAST_NAME + " text," + LOGGED_IN + " boolean ," + MAX_USERS + " integer ," + MOVIE_RATING_ID
			+ " integer ," + PASSWORD + " text," + PRIMARY_USER_ID + " integer ," + PROVISIONING_STATUS + " text ,"
			+ QUESTION_ID + " integer ," + SECONDARY_USERS + " text ," + SECRET_ANSWER + " text ," + SITE_ID
			+ " integer," + STATUS_ID + " text ," + DORTADOR_EMAIL + " text ," + HAS_HSD + " boolean ," + TITLE_ID
			+ " integer ," + TOS_AGREE + " integer ," + TV_RATING_ID + " integer ," + UNRATED + " integer ," + USER_ID
			+ " integer," + USER_NAME + " text)";
}
