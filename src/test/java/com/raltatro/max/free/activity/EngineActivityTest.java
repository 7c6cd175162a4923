/*
 * Checks that MarathonQuiz writes its engine to a private file when it is destroyed, and that the
 * next instance restores the engine and plays on without the server.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.startServer;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static com.raltatro.max.free.QuizTestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.response.QuizResponses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {

	/**
	 * The file counts as complete when it holds a 4-byte big-endian length followed by exactly
	 * that many bytes; for example, a 100-byte payload gives a 104-byte file. A missing or short
	 * file returns false instead of throwing.
	 */
	private static boolean savedWhole(File file) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			return file.length() > 4 && file.length() == 4 + in.readInt();
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void theEngineIsKeptBetweenVisits() throws Exception {
		// The server is started by hand rather than by a rule, so the test can stop it partway
		// through.
		QuizServer server = startServer("device-1");
		ActivityController<MarathonQuiz> controller = Robolectric.buildActivity(MarathonQuiz.class).setup();
		final MarathonQuiz first = controller.get();
		waitUntilLoaded(first);
		// Waits until the engine holds more than one QuizResponses, so there are questions to
		// save.
		waitUntil(() -> first.mEngine.engineOutputLevel(QuizResponses.class) > 1);
		controller.pause().stop().destroy();
		// The engine file is named after the activity class and sits in the app's files directory.
		final File saved = first.getFileStreamPath(MarathonQuiz.class.getName());
		waitUntil(() -> savedWhole(saved));

		// With the server gone, the next visit plays on from the questions its kept engine holds.
		server.stop();
		final MarathonQuiz second = Robolectric.buildActivity(MarathonQuiz.class).setup().get();
		waitUntilLoaded(second);
		assertEquals("Question 1 of 5", ((TextView) second.findViewById(R.id.label_score)).getText().toString());
		assertEquals("US", second.mCurrentQuestion.countryCode);
		// The engine is a different object yet serves the same questions, so it was restored
		// rather than reused.
		assertTrue(second.mEngine != first.mEngine);
	}
}
