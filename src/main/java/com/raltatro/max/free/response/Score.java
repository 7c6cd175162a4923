/*
 * Serializable value object for one high score entry, holding a name, points, a date and an
 * own-score flag, each empty, zero or false until set.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

/**
 * One row of a high score list; myScore marks the player's own scores.
 */
public class Score extends Response implements Serializable {
	/**
	 * A fixed value keeps serialized Score data readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 5121904715522735262L;
	private String mName = "";
	private int mPoints = 0;
	private String mDate = "";
	private boolean mMyScore = false;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getPoints() {
		return mPoints;
	}

	public void setPoints(int points) {
		mPoints = points;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public boolean getMyScore() {
		return mMyScore;
	}

	public void setMyScore(boolean myScore) {
		mMyScore = myScore;
	}
}
