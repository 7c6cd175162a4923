/*
 * Static helpers that read and write app settings in two SharedPreferences stores chosen by the
 * caller: a default store for user options and a private store for location, scores and
 * rules-shown flags. Numeric options are kept as strings and parsed on read, so a stored value
 * that is not a number makes those getters throw NumberFormatException. The satellite, user-name
 * and rules setters commit on a new thread, so their writes may not be visible yet when the call
 * returns. The FromBgThread methods commit on the calling thread.
 */
package com.raltatro.max.free.preferences;

import android.content.SharedPreferences;

import com.raltatro.max.free.utilities.Consts;
import com.raltatro.max.free.utilities.StringUtils;

public class Preferences {
	public static final String USER_NAME = "USER_NAME";
	
	public static final String COUNTRY_CODE_PREF = "COUNTRY_CODE_PREF";
	public static final String DEFAULT_COUNTRY_CODE_PREF = "US"; // USA is default
	public static final String COUNTRY_CODE_REAL = "COUNTRY_CODE_REAL";

	public static final String MARATHON_NUMBER_QUESTIONS = "MARATHON_NUMBER_QUESTIONS";
	public static final String MASTER_NUMBER_QUESTIONS = "MASTER_NUMBER_QUESTIONS";
	public static final String MAPQUIZ_VIEW = "MAPQUIZ_VIEW";
	public static final int DEFAULT_MASTER_NUMBER_QUESTIONS = 10;
	public static final int DEFAULT_MARATHON_NUMBER_QUESTIONS = 5;

	public static final String PRIVATE_PREFERENCES = "PRIVATE_PREFERENCES";
	public static final String USER_LATITUDE = "USER_LATITUDE";
	public static final String USER_LONGITUDE = "USER_LONGITUDE";
	// Private user settings
	public static final String MARATHON_LATEST_SCORE = "MARATHON_LATEST_SCORE";
	public static final String MARATHON_TOTAL_QUESTIONS = "MARATHON_TOTAL_QUESTIONS";
	public static final String MARATHON_TOTAL_QUESTIONS_CORRECT = "MARATHON_TOTAL_QUESTIONS_CORRECT";
	
	public static final String MARATHON_RULES_DIALOG_POPUP_SHOWN = "MARATHON_RULES_DIALOG_POPUP_SHOWN";
	public static final String MASTER_RULES_DIALOG_POPUP_SHOWN = "MASTER_RULES_DIALOG_POPUP_SHOWN";
	public static final String MAP_RULES_DIALOG_POPUP_SHOWN = "MAP_RULES_DIALOG_POPUP_SHOWN";
		
	/**
	 * Fallback coordinates that are returned when no location has been saved in the private store.
	 */
	public static final float DEFAULT_LATITUDE = 40.774130f;
	public static final float DEFAULT_LONGITUDE = -73.970894f;
	public static final String DEFAULT_USER_NAME = "RaltaTro Player";

	
	
	
	
	public static boolean isSatellite(SharedPreferences defaultPrefs) {
		// Stored as the string "0" or "1". Any non-zero integer string counts as satellite, and a
		// missing key reads as "0", which is map view.
		return Integer.parseInt(defaultPrefs.getString(MAPQUIZ_VIEW, "0")) != 0;
	}
	
	public static void setSatellite(final SharedPreferences defaultPrefs, final boolean checked) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The commit runs on the new thread, so it may not have finished when isSatellite
				// is next called on the caller's thread.
				defaultPrefs.edit().putString(MAPQUIZ_VIEW, checked ? "1" : "0").commit();
			}
		});
		thread.start();
	}

	
	public static int getNbrOfMasterQuizQuestions(SharedPreferences defaultPrefs) {
		// Parses the stored string; when the key is absent the default is "10".
		return Integer.parseInt(getNbrOfMasterQuizQuestionsStr(defaultPrefs));
	}
	
	public static String getNbrOfMasterQuizQuestionsStr(SharedPreferences defaultPrefs) {
		return defaultPrefs
				.getString(MASTER_NUMBER_QUESTIONS, String.valueOf(Preferences.DEFAULT_MASTER_NUMBER_QUESTIONS));
	}
	
	/**
	 * Returns the quiz ID. Only works for Master Quiz (not Marathon and Map)
	 * @return The quiz ID
	 */
	public static int getMasterQuizId(SharedPreferences defaultPrefs) {
		// Maps the question count to a quiz id: 10 gives MASTER_QUIZ_10_QUESTIONS, 20 gives
		// MASTER_QUIZ_20_QUESTIONS, and any other count, for example 15, returns -1, which callers
		// must handle.
		int nbrOfQuestions = getNbrOfMasterQuizQuestions(defaultPrefs);
		if (nbrOfQuestions == 10) 
			return Consts.MASTER_QUIZ_10_QUESTIONS;
		else if (nbrOfQuestions == 20) 
			return Consts.MASTER_QUIZ_20_QUESTIONS;
		// Currently only 1 & 2 are supported
		return -1; 
	}
	
	public static int getNbrOfMarathonQuizQuestions(SharedPreferences defaultPrefs) {
		// Same string-to-int parse as the master count, defaulting to 5 when the key is absent.
		return Integer.parseInt(
				defaultPrefs.getString(MARATHON_NUMBER_QUESTIONS,
						String.valueOf(Preferences.DEFAULT_MARATHON_NUMBER_QUESTIONS)));
	}

	
	public static String getUserName(SharedPreferences defaultPrefs) {
		String userName = defaultPrefs
			.getString(USER_NAME, DEFAULT_USER_NAME);
		// Only the exact empty string falls back to the default name; any other stored value is
		// returned trimmed.
		if (userName.equals(""))
			userName = DEFAULT_USER_NAME;
		return userName.trim();
	}
	public static void setUserName(final SharedPreferences defaultPrefs, final String newUserName) {
		// Saves only when StringUtils.isNotBlank accepts the name; otherwise the stored name is
		// left unchanged.
		if (StringUtils.isNotBlank(newUserName)) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					defaultPrefs.edit().putString(USER_NAME, newUserName.trim()).commit();
				}
			});
			thread.start();
		}
	}

	public static String getPrefCountryCode(SharedPreferences defaultPrefs) {
		return defaultPrefs
				.getString(COUNTRY_CODE_PREF, DEFAULT_COUNTRY_CODE_PREF);
	}

	public static void setMarathonScoresFromBgThread(final SharedPreferences privatePrefs, 
			int latestScore,	int totalNbrOfQuestions, int totalNbrOfQuestionsCorrect) {
		// All three values go through one editor and one synchronous commit, so they are written
		// together; the counts are stored as strings.
		final SharedPreferences.Editor prefsEditor = privatePrefs.edit();
		prefsEditor.putString(Preferences.MARATHON_LATEST_SCORE, String.valueOf(latestScore));
		prefsEditor.putString(Preferences.MARATHON_TOTAL_QUESTIONS, String.valueOf(totalNbrOfQuestions));
		prefsEditor.putString(Preferences.MARATHON_TOTAL_QUESTIONS_CORRECT, 
				String.valueOf(totalNbrOfQuestionsCorrect));
		prefsEditor.commit();
	}
	
	public static String getRealCountryCode(SharedPreferences privatePrefs) {
		// An empty string means no detected country code has been stored yet.
		return privatePrefs.getString(COUNTRY_CODE_REAL, "");
	}
	
	public static String getCountryCode(final SharedPreferences privatePrefs, final SharedPreferences defaultPrefs) {
		// Prefers the code saved from location in the private store; if there is none, it falls
		// back to the user's chosen code in the default store, which itself defaults to "US".
		String countryCode = getRealCountryCode(privatePrefs);
		if (countryCode.equals(""))
			countryCode = getPrefCountryCode(defaultPrefs);
		return countryCode;
	}
	
	public static float getUserLatitude(SharedPreferences privatePrefs) {
		return privatePrefs.getFloat(USER_LATITUDE, DEFAULT_LATITUDE);
	}
	
	public static float getUserLongitude(SharedPreferences privatePrefs) {
		return privatePrefs.getFloat(USER_LONGITUDE, DEFAULT_LONGITUDE);
	}

	public static void setLocationFromBgThread(final SharedPreferences privatePrefs, 
			String newCountryCode, boolean newCountryCodeBl, double latitude, double longitude) {
		final SharedPreferences.Editor prefsEditor = privatePrefs.edit();
		// The country code is written only when newCountryCodeBl is true, so a location-only
		// update keeps the existing code. The coordinates are narrowed to float because
		// SharedPreferences has no double type.
		if (newCountryCodeBl)
			prefsEditor.putString(COUNTRY_CODE_REAL, newCountryCode);
		prefsEditor.putFloat(USER_LATITUDE, (float)latitude);
		prefsEditor.putFloat(USER_LONGITUDE, (float)longitude);
		prefsEditor.commit();
	}
	
	/*
	 * ----------------
	 * ON-SCREEN RULES 
	 * ----------------
	 */
	public static boolean hasMarathonRulesNeverBeenShown(SharedPreferences privatePrefs) {
		// Each rules flag defaults to true, meaning never shown, and becomes false once the dialog
		// has been shown, which is why these getters ask "never been shown".
		return privatePrefs.getBoolean(MARATHON_RULES_DIALOG_POPUP_SHOWN, true);
	}
	public static void setMarathonRulesHasBeenShown(SharedPreferences privatePrefs) {
		setQuizRulesHasBeenShown(privatePrefs, MARATHON_RULES_DIALOG_POPUP_SHOWN);
	}
	
	public static boolean hasMasterRulesNeverBeenShown(SharedPreferences privatePrefs) {
		return privatePrefs.getBoolean(MASTER_RULES_DIALOG_POPUP_SHOWN, true);
	}
	public static void setMasterRulesHasBeenShown(SharedPreferences privatePrefs) {
		setQuizRulesHasBeenShown(privatePrefs, MASTER_RULES_DIALOG_POPUP_SHOWN);
	}
	
	public static boolean hasMapRulesNeverBeenShown(SharedPreferences privatePrefs) {
		return privatePrefs.getBoolean(MAP_RULES_DIALOG_POPUP_SHOWN, true);
	}
	public static void setMapRulesHasBeenShown(SharedPreferences privatePrefs) {
		setQuizRulesHasBeenShown(privatePrefs, MAP_RULES_DIALOG_POPUP_SHOWN);
	}
	
	private static void setQuizRulesHasBeenShown(final SharedPreferences privatePrefs, final String key) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Stores false to mark the dialog as shown, committing on a new thread like the
				// other background setters.
				privatePrefs.edit().putBoolean(key, false).commit();
			}
		});
		thread.start();
	}
}
