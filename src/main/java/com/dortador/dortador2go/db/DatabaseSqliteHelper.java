/*
 * Defines the on-device SQLite schema: one user table plus four id-to-text lookup tables. The
 * tables are created on first open and rebuilt from scratch on any version change.
 * SQLiteOpenHelper runs onCreate or onUpgrade lazily, the first time a readable or writable
 * database is requested, and DbManager is what requests it.
 */
package com.dortador.dortador2go.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortador.dortador2go.utils.Logger;

public class DatabaseSqliteHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "suddenlinkuserdata.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops every table and so
     * discards all stored user and lookup rows.
     */
    private static final int DATABASE_VERSION = 1;
    
    public DatabaseSqliteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // usertable has no primary key or unique constraint; one row per username is kept only by
        // DbManager's select-then-update logic.
        db.execSQL("create table usertable (account_id text , alternate_email text ,date_created text,date_modified text ,first_name text ,has_logged_in boolean ,is_primary boolean ,last_login text ,last_name text,logged_in boolean ,max_users integer ,movie_rating_id integer ,password text,primary_user_id integer ,provisioning_status text ,question_id integer ,secondary_users text ,secret_answer text ,site_id integer,status_id text ,dortador_email text ,has_hsd boolean ,title_id integer ,tos_agree integer ,tv_rating_id integer ,unrated integer ,user_id integer,username text)");
        db.execSQL("create table questiontable (id integer primary key autoincrement, text text)");
        db.execSQL("create table titletable (id integer primary key autoincrement, text text)");
        db.execSQL("create table tvratingtable (id integer primary key autoincrement, text text)");
        db.execSQL("create table movieratingtable (id integer primary key autoincrement, text text)");
        Logger.doLog("Database Sqlite " , "DB Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        db.execSQL("DROP TABLE IF EXISTS usertable");
        db.execSQL("DROP TABLE IF EXISTS questiontable");
        db.execSQL("DROP TABLE IF EXISTS titletable");
        db.execSQL("DROP TABLE IF EXISTS tvratingtable");
        db.execSQL("DROP TABLE IF EXISTS movieratingtable");
        onCreate(db);
    }
}
