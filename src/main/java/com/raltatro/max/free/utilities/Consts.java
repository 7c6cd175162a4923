/*
 * Constants shared by the app: the server base URL, a log tag prefix, the two quiz-length options,
 * the yes/no result codes and the labels for the two map view modes.
 */
package com.raltatro.max.free.utilities;

public interface Consts {
	public static final String BASEURL = "http://www.quizserver.example/mobile_api/qc/";
	
	public static final String TAG_PREFIX = "RaltaTro|";

	public static final int MASTER_QUIZ_10_QUESTIONS = 1;
	public static final int MASTER_QUIZ_20_QUESTIONS = 2;

	public static final int RESULT_YES = 12;
	public static final int RESULT_NO  = 13;

	public static final String MAPVIEW_SATELLITE = "Satellite View";
	public static final String MAPVIEW_MAP  = "Map View";
}
