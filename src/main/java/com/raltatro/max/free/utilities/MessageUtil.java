package com.raltatro.max.free.utilities;

import android.content.Intent;

/**
 * Builds the intents for sending a message through another app.
 */
public class MessageUtil {

	/**
	 * A plain text share with the given subject and text.
	 */
	public static Intent getIntent(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}
}
