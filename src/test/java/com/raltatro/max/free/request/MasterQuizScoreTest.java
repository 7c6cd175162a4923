package com.raltatro.max.free.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The master quiz's scoring: 100 within the first quarter of the question's time, falling to 50
 * by its end, 50 after it, 0 when wrong.
 */
public class MasterQuizScoreTest {

	private static int scoreAfter(long millis, boolean correct) {
		MasterQuizScore score = new MasterQuizScore(10, 1);
		score.setQuestionSize(65); // 13000 ms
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
		assertEquals(90, scoreAfter(5200, true), 1);
		assertEquals(75, scoreAfter(8125, true), 1);
		assertEquals(50, scoreAfter(20000, true));
		assertEquals(0, scoreAfter(0, false));
	}
}
