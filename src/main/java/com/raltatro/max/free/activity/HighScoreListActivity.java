/*
 * Shows two high-score lists for the master quiz, a global list and the device's personal list, in
 * two panes that a RotationAnimator turns between. onCreate builds the views first, then
 * setupActivity() loads the engine and attaches empty adapters, and a background thread fetches
 * global scores and then personal scores with blocking requests. Each result is posted to the UI
 * thread and copied into its adapter. Both requests carry the quiz id from preferences and the
 * device id as user id, and the toggle buttons are enabled once the personal fetch has been
 * attempted.
 */
package com.raltatro.max.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.animation.RotationAnimator;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.HighScore;
import com.raltatro.max.free.request.HighScorePersonal;
import com.raltatro.max.free.response.Response;
import com.raltatro.max.free.response.Score;
import com.raltatro.max.free.response.Scores;
import com.raltatro.max.free.utilities.DeviceIdentification;

import java.util.ArrayList;

public class HighScoreListActivity extends EngineActivity {

	private static final String TAG = HighScoreListActivity.class.getSimpleName();

	/**
	 * Starts as the empty list given to the adapter; a successful fetch replaces it with the
	 * response list, whose entries are then added to the adapter one by one.
	 */
	private ArrayList<Response> mGlobalHighScores = null;
	private ArrayList<Response> mPersonalHighScores = null;
	private ListView mGlobalListView = null;
	private ListView mPersonalListView = null;
	
	private GlobalHighScoreListAdapter mGlobalListAdapter = null;
	private PersonalHighScoreListAdapter mPersonalListAdapter = null;

	private HighScore mGlobalHighScoreRequest = null;
	private HighScore mPersonalHighScoreRequest = null;

	private SharedPreferences mDefaultSharedPreferences = null;

	/**
	 * Read from preferences in setupActivity(), which runs before the request thread starts, so
	 * the requests never carry -1 from this default.
	 */
	private int mQuizId = -1;
	private RotationAnimator mRotationAnimator;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setupActivity(), which sets adapters on the list views and reads the
		// shared preferences that setupUI() looks up.
		setupUI();

		setupActivity();

		// Network calls block, so both fetches run on this thread; the global handler starts the
		// personal fetch itself once it is done.
		new Thread(new Runnable() {

			public void run() {

				createGlobalHighScoreRequest();
				handleGlobalHighScoreResponseAndUpdateUI();
			}
		}).start();
	}

	protected void setupUI() {
		setContentView(R.layout.highscores);
		mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both panes share this label, e.g. the master quiz title followed by a space and the
		// question count string such as "20".
		String header = getString(R.string.master_quiz) + " "
				+ Preferences.getNbrOfMasterQuizQuestionsStr(mDefaultSharedPreferences);

		//Setup global pane
		View globalView = findViewById(R.id.global);
		View personalView = findViewById(R.id.personal);

		TextView globalTypeLabel = (TextView) globalView.findViewById(R.id.highscore_type);
		globalTypeLabel.setText(header);

		Button showPersonalButton = (Button) globalView.findViewById(R.id.btn_toggle_highscore_type);
		showPersonalButton.setText(R.string.highscore_personal_to);

		showPersonalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transitToPersonalHighscores();
			}
		});

		//Setup personal pane
		TextView personalTypeLabel = (TextView) personalView.findViewById(R.id.highscore_type);
		personalTypeLabel.setText(header);
		personalTypeLabel.setTextColor(getResources().getColor(R.color.highscore_user_highlighted));
		
		Button showGlobalButton = (Button) personalView.findViewById(R.id.btn_toggle_highscore_type);
		showGlobalButton.setText(R.string.highscore_global_to);
		
		showGlobalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transitToGlobalHighscores();
			}
		});

		
		//Remove eventual progress and display info
		personalView.findViewById(R.id.progress).setVisibility(View.GONE);
		personalView.findViewById(R.id.scores).setVisibility(View.VISIBLE);

		//Get the list views and clear their adapters
		mGlobalListView = (ListView)globalView.findViewById(android.R.id.list);
		mPersonalListView = (ListView)personalView.findViewById(android.R.id.list);

		// Cleared here; setupActivity() attaches the real adapters right after.
		mGlobalListView.setAdapter(null);
		mPersonalListView.setAdapter(null);
	}

	protected void setupActivity() {
		super.setupActivity();
		mGlobalHighScores = new ArrayList<Response>();
		mPersonalHighScores = new ArrayList<Response>();

		mGlobalListAdapter   = new GlobalHighScoreListAdapter(HighScoreListActivity.this, R.layout.highscorelistviewitemglobal, mGlobalHighScores);
		mPersonalListAdapter = new PersonalHighScoreListAdapter(HighScoreListActivity.this, R.layout.highscorelistviewitempersonal, mPersonalHighScores);

		mGlobalListView.setAdapter(mGlobalListAdapter);
		mPersonalListView.setAdapter(mPersonalListAdapter);

		mQuizId = Preferences.getMasterQuizId(mDefaultSharedPreferences);
	}

	private void createGlobalHighScoreRequest() {
		DeviceIdentification deviceIdentification = new DeviceIdentification(this);
		mGlobalHighScoreRequest = new HighScore(mQuizId, 0, 20);
		mGlobalHighScoreRequest.setUserId(deviceIdentification.getDeviceId());
	}

	private void createPersonalHighScoreRequest() {
		DeviceIdentification deviceIdentification = new DeviceIdentification(this);
		mPersonalHighScoreRequest = new HighScorePersonal(mQuizId, 0, 20);
		mPersonalHighScoreRequest.setUserId(deviceIdentification.getDeviceId());
	}

	protected void handleGlobalHighScoreResponseAndUpdateUI() {

		try {
			// If the request fails, resp is null and getResponseList() throws inside this try, so
			// mGlobalHighScores keeps the empty list from setupActivity() and the pane just shows
			// no rows.
			Scores resp = sendSynchronousRequest(mGlobalHighScoreRequest);
			mGlobalHighScores = resp.getResponseList();

		} catch(Exception e) {
			Log.e(TAG, "Unable to get global highscore response", e);
		}

		//Update UI - Not on UI thread at this point
		runOnUiThread(new Runnable() {
			public void run() {
				View globalView = findViewById(R.id.global);
				
				globalView.findViewById(R.id.progress).setVisibility(View.GONE);
				globalView.findViewById(R.id.scores).setVisibility(View.VISIBLE);
				
				if (mGlobalHighScores != null) {
					for(Response score : mGlobalHighScores) {
						mGlobalListAdapter.add(score);
						mGlobalListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// Chained on the same background thread, so the personal request is sent only after the
		// global one has finished or failed.
		createPersonalHighScoreRequest();
		handlePersonalHighScoreResponseAndUpdateUI();
	}

	protected void handlePersonalHighScoreResponseAndUpdateUI() {

		try {
			Scores resp = sendSynchronousRequest(mPersonalHighScoreRequest);
			mPersonalHighScores = resp.getResponseList();

		} catch(Exception e) {
			Log.e(TAG, "Unable to get personal highscore response", e);
		}

		//Update UI - Not on UI thread at this point
		runOnUiThread(new Runnable() {
			public void run() {
				// Both toggle buttons are enabled here, after both fetches, even when either of
				// them failed.
				Button button = (Button)findViewById(R.id.global).findViewById(R.id.btn_toggle_highscore_type);
				button.setEnabled(true);
				button = (Button)findViewById(R.id.personal).findViewById(R.id.btn_toggle_highscore_type);
				button.setEnabled(true);
				
				if (mPersonalHighScores != null) {
					for(Response score : mPersonalHighScores) {

						mPersonalListAdapter.add(score);
						mPersonalListAdapter.notifyDataSetChanged();
					}
				}				
			}
		});
	}

	private void transitToPersonalHighscores() {
		getRotationAnimator().rotateLeft();
	}
	
	private void transitToGlobalHighscores() {
		getRotationAnimator().rotateBack();
	}


	/**
	 * Rows are display only: isEnabled() returns false for every position, so none can be selected
	 * or clicked.
	 */
	private class GlobalHighScoreListAdapter extends ArrayAdapter<Response> {

		private ArrayList<Response> items;

		public GlobalHighScoreListAdapter(Context context, int textViewResourceId, ArrayList<Response> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.highscorelistviewitemglobal, null);
			}
			// A view is inflated only when no recycled one is offered; its child views are looked
			// up once and kept in the tag so recycled rows skip findViewById.
			if(v.getTag() == null) {
				holder = new ViewHolder();
				holder.positionView = (TextView) v.findViewById(R.id.position);
				holder.pointsView = (TextView) v.findViewById(R.id.points);
				holder.userView = (TextView) v.findViewById(R.id.user);
				v.setTag(holder);

				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				// The points column takes three twentieths of the screen width, in integer pixels:
				// 1080 px gives 3240 / 20 = 162 px.
				holder.pointsView.setWidth((screenWidth * 3) / 20);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			Score score = (Score) items.get(position);
			if (score != null) {
				// Ranks are 1-based: the item at position 0 shows "1". The cast expects every list
				// entry to be a Score.
				holder.positionView.setText(String.valueOf(position + 1));
				holder.pointsView.setText(String.valueOf(score.getPoints()));
				holder.userView.setText(score.getName());
				// The viewer's own entries, flagged by getMyScore(), are drawn in the highlight
				// colour that the personal label also uses.
				holder.userView.setTextColor(getResources().getColor((score.getMyScore() ?
						R.color.highscore_user_highlighted :
						R.color.highscore_user)));
			}
			return v;
		}
	}

	/**
	 * Same as the global adapter, but each row shows the score's date where the global row shows
	 * the user name.
	 */
	private class PersonalHighScoreListAdapter extends ArrayAdapter<Response> {

		private ArrayList<Response> items;

		public PersonalHighScoreListAdapter(Context context, int textViewResourceId, ArrayList<Response> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.highscorelistviewitempersonal, null);
			}

			if(v.getTag() == null) {
				holder = new ViewHolder();
				holder.positionView = (TextView) v.findViewById(R.id.position);
				holder.pointsView = (TextView) v.findViewById(R.id.points);
				holder.dateView = (TextView)v.findViewById(R.id.date);
				v.setTag(holder);

				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				holder.pointsView.setWidth((screenWidth * 3) / 20);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			Score score = (Score) items.get(position);
			if (score != null) {
				holder.positionView.setText(String.valueOf(position + 1));
				holder.pointsView.setText(String.valueOf(score.getPoints()));
				holder.dateView.setText(score.getDate());
			}
			return v;
		}
	}

	/**
	 * Created on the first toggle and reused, turning between the global and personal panes inside
	 * the highscores container.
	 */
	private RotationAnimator getRotationAnimator() {
		if (mRotationAnimator == null) {
			mRotationAnimator = new RotationAnimator(this, R.id.highscores, R.id.global, R.id.personal); 
		}
		return mRotationAnimator;
	}

	/**
	 * Shared by both adapters: the global rows fill userView and the personal rows fill dateView,
	 * leaving the other null.
	 */
	static class ViewHolder {
		TextView positionView;
		TextView pointsView;
		TextView userView;
		TextView dateView;
	}
}
