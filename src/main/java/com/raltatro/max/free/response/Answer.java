/*
 * Holds one answer option. The constructor sets the id, the correct flag and the text, and there
 * are no setters, so the getters return those values unchanged.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public class Answer extends Response implements Serializable {
	private static final long serialVersionUID = -7869678601919316548L;
	private int mId = 0;
	private boolean mCorrect = false;
	private String mText = "";
	
	public Answer(int id, boolean correct, String text) {
		this.mCorrect = correct;
		this.mId = id;
		this.mText = text;
	}

	public boolean getCorrect() {
		return mCorrect;
	}

	public int getId() {
		return mId;
	}

	public String getText() {
		return mText;
	}
}
