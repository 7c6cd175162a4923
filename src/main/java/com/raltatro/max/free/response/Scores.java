/*
 * A Responses subtype that also keeps its own list of Score objects. addScore() appends to that
 * list, which is separate from the inherited response list.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Scores extends Responses implements Serializable {
	private static final long serialVersionUID = 3408022281074334418L;
	private ArrayList<Score> mScores = new ArrayList<Score>();

	public Scores() {
		// Empty
	}

	public void addScore(Score score) {
		mScores.add(score);
	}

}
