package com.raltatro.max.free.activity;

import android.app.Activity;
import android.os.Bundle;

import com.raltatro.max.free.R;

/**
 * Shown instead of a quiz screen when there is no network connection.
 */
public class ConnectionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection);
	}
}
