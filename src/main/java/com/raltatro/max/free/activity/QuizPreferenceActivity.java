package com.raltatro.max.free.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.raltatro.max.free.R;

/**
 * Country, question counts, map view and user name, stored in the default preferences under the
 * keys of preferences.Preferences.
 */
public class QuizPreferenceActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		addPreferencesFromResource(R.xml.preferences);
	}
}
