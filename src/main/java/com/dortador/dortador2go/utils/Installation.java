package com.dortador.dortador2go.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Class responsible for generating a unique installation id.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	private static String sID = null;

	/**
	 * Get method to get the installation id, creating and saving one if missing.
	 * 
	 * @param context
	 *            context.
	 * @return
	 *            returns installation id.
	 */
	public synchronized static String id(Context context) {
		// The id is cached after the first call. synchronized makes concurrent first calls create
		// only one id.
		if (sID == null) {
				
			// The id is read again after writing because apply() updates the in-memory preferences
			// at once, so the re-read sees it before it reaches disk.
			if (readInstallId(context) == null)
				writeInstallId(context);
			
			sID = readInstallId(context);
		}
		return sID;
	}

	/**
	 * Read saved installation id.
	 * 
	 * @param context
	 *            Context.
	 * @return
	 *            returns installation id.
	 */
	private static String readInstallId(Context context) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		return preferences.getString(INSTALLATION, null);

	}

	/**
	 * Writes installation id to preferences.
	 * 
	 * @param context
	 *            context.
	 */
	private static void writeInstallId(Context context) {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The id is 36 characters long: 32 uppercase hex digits in hyphenated groups of
		// 8-4-4-4-12.
		String id = UUID.randomUUID().toString().toUpperCase();

            SharedPreferences.Editor editor = pref.edit();
            editor.putString(INSTALLATION, id);
            editor.apply();
		
	}

}
