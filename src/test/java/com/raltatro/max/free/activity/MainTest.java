package com.raltatro.max.free.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.raltatro.max.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void eachButtonAndTitleOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();

		int[][] views = {
				{R.id.button_mapquiz, R.id.title_mapquiz},
				{R.id.button_marathonquiz, R.id.title_marathonquiz},
				{R.id.button_masterquiz, R.id.title_masterquiz},
				{R.id.button_preferences, R.id.title_preferences},
				{R.id.button_addquestion, R.id.title_addquestion},
				{R.id.button_highscore, R.id.title_highscore}};
		Class<?>[] screens = {QuestionMapActivity.class, MarathonQuiz.class, MasterQuiz.class,
				QuizPreferenceActivity.class, ContributeQuestionActivity.class, HighScoreListActivity.class};

		for (int i = 0; i < views.length; i++) {
			for (int id : views[i]) {
				main.findViewById(id).performClick();
				assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
				controller.pause().resume();
			}
		}
	}
}
