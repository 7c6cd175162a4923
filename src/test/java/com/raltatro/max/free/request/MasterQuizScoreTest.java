/*
 * Checks MasterQuizScore's time-based points. It also checks that the request parameters of
 * MasterQuizScore and RandomQuestion carry plain ASCII digits when the default locale is Arabic.
 */
package com.raltatro.max.free.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltatro.max.free.interfaces.ScoreInterface;

import org.junit.Test;

import java.util.Locale;

/**
 * The master quiz's scoring: 100 within the first quarter of the question's time, falling to 50
 * by its end, 50 after it, 0 when wrong.
 */
public class MasterQuizScoreTest {

	private static int scoreAfter(long millis, boolean correct) {
		MasterQuizScore score = new MasterQuizScore(10, 1);
		score.setQuestionSize(65); // 13000 ms
		// Setting the start time back by millis simulates that much answering time without
		// sleeping.
		score.mStartTime = System.currentTimeMillis() - millis;
		if (correct) {
			score.correctAnswer(7);
		} else {
			score.incorrectAnswer(7);
		}
		return score.getCurrentScore();
	}

	@Test
	public void scoreFollowsTheAnswerTime() {
		assertEquals(100, scoreAfter(0, true));
		assertEquals(100, scoreAfter(3000, true));
		// With 13000 ms the first quarter ends at 3250 ms and the fall to 50 spans 9750 ms. So
		// 5200 ms gives 100 − 50·1950/9750 = 90, and 8125 ms gives 75. The delta of 1 absorbs
		// milliseconds that pass during the call.
		assertEquals(90, scoreAfter(5200, true), 1);
		assertEquals(75, scoreAfter(8125, true), 1);
		assertEquals(50, scoreAfter(20000, true));
		assertEquals(0, scoreAfter(0, false));
	}

	@Test
	public void numbersAreSentInAsciiDigitsWhateverTheLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar"));
		try {
			MasterQuizScore score = new MasterQuizScore(1, 1);
			score.registerCallback((ScoreInterface) () -> { });
			score.resetTime();
			score.correctAnswer(7);
			String query = score.createQueryParameters();
			assertTrue(query, query.contains("&p=100&"));

			RandomQuestion questions = new RandomQuestion("US", 40.7, -73.9, 30);
			assertTrue(questions.createQueryParameters().contains("&n=5&"));
			questions.changeNrOfQuestions(10);
			assertTrue(questions.createQueryParameters().contains("&n=10&"));
		} finally {
			// Restoring the saved default keeps the Arabic locale from leaking into later tests.
			Locale.setDefault(locale);
		}
	}
}
