package com.raltatro.max.free.engine;

import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.request.Contribution;
import com.raltatro.max.free.request.LocationQuestion;
import com.raltatro.max.free.request.ReportError;
import com.raltatro.max.free.response.ErrorResponse;
import com.raltatro.max.free.response.QuizResponses;
import com.raltatro.max.free.response.Scores;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuizHttpEngineTest {
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	@Test
	public void aReplyThatIsNotXmlIsReportedAndRetriedWhenItMustComplete() throws Exception {
		QuizHttpEngine engine = new QuizHttpEngine(System.getProperty("quiz.api.url"));
		// A contributed question with a character XML can't carry makes its replies invalid.
		engine.synchedFetch(new Contribution("Somewhere", "Bad \u0001 question", "", "a", "b", "c", "US", 10.0, 10.0));
		LocationQuestion request = new LocationQuestion("US", 10.0, 10.0, 1);
		request.changeNrOfQuestions(1);
		try {
			engine.synchedFetch(request);
			fail("an invalid reply must fail the request");
		} catch (SAXException expected) {
		}
		assertEquals(1, mQuiz.server().reports().size());
		Map<String, String> report = mQuiz.server().reports().get(0);
		assertTrue(report.get("type").startsWith("SAXException"));
		assertEquals(QuizHttpEngine.class.getName(), report.get("desc"));
		assertTrue(report.get("data").startsWith("<markers><nearestquestion"));
		assertTrue(report.get("data").contains("Bad \u0001 question"));

		request.untilCompleted = true;
		engine.startEngine();
		engine.post(request);
		waitUntil(() -> mQuiz.server().reports().size() >= 3);
		engine.stopEngine();
	}

	@Test
	public void aPurgeDropsOnlyTheResultsOfItsClassFromWorkUnderWay() throws Exception {
		final QuizHttpEngine engine = new QuizHttpEngine(System.getProperty("quiz.api.url"));
		engine.startEngine();
		LocationQuestion request = new LocationQuestion("US", 10.0, 10.0, 1);
		engine.post(request);
		waitUntil(() -> engine.engineOutputLevel(QuizResponses.class) == 1);

		// A purge while the engine waits for work drops what is queued, not the next result.
		engine.purge(QuizResponses.class);
		assertEquals(0, engine.engineOutputLevel(QuizResponses.class));
		engine.post(request);
		waitUntil(() -> engine.engineOutputLevel(QuizResponses.class) == 1);

		// A purge of another class while a package is in work keeps that package's result.
		synchronized (engine) {
			engine.post(request);
			waitUntil(() -> engine.engineInputLevel(LocationQuestion.class) == 0);
			engine.purge(Scores.class);
		}
		waitUntil(() -> engine.engineOutputLevel(QuizResponses.class) == 2);
		engine.stopEngine();
	}

	@Test
	public void aFetchTakesTheFirstResponseOfTheTypeAskedFor() throws Exception {
		QuizHttpEngine engine = new QuizHttpEngine(System.getProperty("quiz.api.url"));
		engine.startEngine();
		// The server answers an error report with an error response, queued ahead of the questions.
		engine.post(new ReportError("type", "desc", "data"));
		QuizResponses questions = engine.fetchResponse(new LocationQuestion("US", 10.0, 10.0, 1), QuizResponses.class);
		assertEquals(5, questions.getResponseList().size());
		assertEquals(1, engine.engineOutputLevel(ErrorResponse.class));
		engine.stopEngine();
	}
}
