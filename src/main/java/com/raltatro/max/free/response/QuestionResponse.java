/*
 * Abstract base for quiz question data. Its public fields hold the question, location, category,
 * country, fact and answer statistics, and subclasses decide how answers are stored through
 * answers() and addAnswer().
 */
package com.raltatro.max.free.response;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class QuestionResponse extends Response implements Serializable {
	private static final long serialVersionUID = 6639109571907087543L;
	public int questionId = 0;
	public int answered = 0;
	public int answeredCorrectly = 0;
	public double latitude = 0;
	public double longitude = 0;
	public String question = "";
	public String categoryName = "";
	public String countryName = "";
	public String countryCode = "";
	public String fact = "";

	public abstract ArrayList<Answer> answers();
	public abstract void addAnswer(Answer answer);

	public int getAnsweredCorrectlyPercentage() {
		int percentage = 50;   // Default 50%
		
		// With no recorded answers the default of 50 stays; otherwise, for example, 2 correct out
		// of 3 gives round(200 / 3f), which is round(66.67) = 67.
		if (this.answered > 0)
			percentage = (Math.round((this.answeredCorrectly * 100) / (float) this.answered));

		return percentage;
	}
}
