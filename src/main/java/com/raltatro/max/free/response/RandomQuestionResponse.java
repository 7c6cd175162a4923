/*
 * A concrete QuestionResponse that keeps answers in an ArrayList in the order they were added.
 * answers() returns that same list, so changes a caller makes to it change this object.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RandomQuestionResponse extends QuestionResponse implements Serializable {
	private static final long serialVersionUID = 6639109571907087543L;
	private ArrayList<Answer> mAnswers = new ArrayList<Answer>();

	public RandomQuestionResponse() {
		// Empty
	}

	public void addAnswer(Answer answer) {
		mAnswers.add(answer);
	}

	public ArrayList<Answer> answers() {
		return mAnswers;
	}
}
