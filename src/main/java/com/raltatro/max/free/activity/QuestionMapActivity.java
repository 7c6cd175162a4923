/*
 * Shows quiz questions as markers on a map around the user's stored position. When online,
 * onCreate builds the map and starts SetupActivityAsynchronousTask. Its background step asks the
 * server for questions via getNewQuestion, and its UI-thread step, updateControls, centres the map
 * and adds one overlay item per question. The my-location overlay and compass are switched on in
 * onStart and off in onStop. The satellite choice is saved in preferences and restored on every
 * start, and the refresh menu item rebuilds the location overlay and fetches questions again the
 * same way.
 */
package com.raltatro.max.free.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.raltatro.max.free.R;
import com.raltatro.max.free.map.QuestionItemizedOverlay;
import com.raltatro.max.free.map.QuestionOverlayItem;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.LocationQuestion;
import com.raltatro.max.free.response.Answer;
import com.raltatro.max.free.response.QuestionResponse;
import com.raltatro.max.free.response.QuizResponses;
import com.raltatro.max.free.response.Response;
import com.raltatro.max.free.utilities.Consts;

import java.util.List;

/**
 * Displays a MapView with QuestionItemizedOverlay
 */
public class QuestionMapActivity extends LocationActivity
{
	private LocationQuestion mLocationQuestion = null;
	/**
	 * This is the map view's own overlay list, so adding to or removing from it changes what the
	 * map draws.
	 */
	private List<Overlay> mMapOverlays;
    private QuestionItemizedOverlay mItemizedOverlay;
    private MyLocationOverlay mLocationOverlay;
    private MapController mMapController;
    private GeoPoint mCenterPoint;
    private Button mViewButton;
    private MapView mMapView;
    
	/**
	 * Applied once in setupUI; the zoom keys and built-in controls can change it afterwards.
	 */
	private static final int DEFAULT_ZOOM_LEVEL = 11;
	
	private static final String TAG = Consts.TAG_PREFIX + QuestionMapActivity.class.getSimpleName();
	/**
	 * Holds the running setup task, and is reset to null when the task finishes or is cancelled.
	 */
	private AsyncTask<Void, Void, Void> mSetupActivityAsynchronousTask = null;
	private static final int DIALOG_RULES = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The rules dialog, the layout and the setup task are all created only when mOnline is
        // true.
        if (mOnline)
        {
        	// There can be a delay while communicating with the server!
        	showRulesDialogIfNeverShownBefore();
        	
        	setupUI();
            mSetupActivityAsynchronousTask = new SetupActivityAsynchronousTask();
            mSetupActivityAsynchronousTask.execute();
        }
    }
    

	
	/**
	 * Rules should be shown max once 
	 * The rules is also shown when user selects "show rules" menu option
	 */
	private void showRulesDialogIfNeverShownBefore()
	{
		// The flag is saved before the dialog is shown, so the rules appear automatically at most
		// once, even if the activity closes while the dialog is open.
		if (Preferences.hasMapRulesNeverBeenShown(mPrivateSharedPreferences))
		{
			Preferences.setMapRulesHasBeenShown(mPrivateSharedPreferences);
			showDialog(DIALOG_RULES);
		}
	}
	
    protected void setupUI()
    {
    	setContentView(R.layout.questionmap);           
           
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.setBuiltInZoomControls(true);
        
        mMapController = mMapView.getController();
        mMapController.setZoom(DEFAULT_ZOOM_LEVEL);
        
        mMapOverlays = mMapView.getOverlays();
        
        
        // Created here but added to the map's overlays only once updateControls has at least one
        // question to place.
        mItemizedOverlay = new QuestionItemizedOverlay(getResources().getDrawable(R.drawable.happy_quiz_man_2), this);
       
        // Needs mMapView and mMapOverlays, so it must run after both are set.
        initMyLocation();
        
        mViewButton = (Button) findViewById(R.id.view_button);
        mViewButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// Flips the current mode and stores it, so onStart brings the same mode back next
            	// time.
            	boolean isSatellite = !mMapView.isSatellite();
                mMapView.setSatellite(isSatellite);
                Preferences.setSatellite(mDefaultSharedPreferences, isSatellite);
            }
        });
    }

	
	@Override
	protected void onStart()
	{
		super.onStart();
		
    	enableLocation();
        
        boolean isSatellite = Preferences.isSatellite(mDefaultSharedPreferences);
        mMapView.setSatellite(isSatellite);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
    	disableLocation();
	}


    class SetupActivityAsynchronousTask extends AsyncTask<Void,Void,Void>
    {
		@Override
		protected Void doInBackground(Void... params)
		{
			// A task cancelled before its work begins skips the server request entirely.
			if (!isCancelled())
			{
				setupActivity();
			}

            return null;
		}

        /**
         * When the task is cancelled, mSetupActivityAsynchronousTask is reset to null
         * so it is no longer treated as running
         */
        @Override
        protected void onCancelled()
        {
            QuestionMapActivity.this.mSetupActivityAsynchronousTask = null;
        }

		@Override
		protected void onPostExecute(Void v)
		{
			super.onPostExecute(v);
			// Runs on the UI thread, so the map can be changed here. The loading overlay is hidden
			// only after the markers are placed.
			updateControls();
			
 			findViewById(R.id.loading_overlay).setVisibility(View.GONE);
            QuestionMapActivity.this.mSetupActivityAsynchronousTask = null;
		}
    }

	@Override
	protected void setupActivity()
	{
		// Called from the background task, so both the inherited setup and the question request
		// run off the UI thread.
		super.setupActivity();
		getNewQuestion();
	}
	
	/** Create and return dialog based on the specified id **/
    @Override
    public Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;
    	
    	switch (id)
    	{
    		case DIALOG_RULES:
    			RulesDialogBuilder rulesDialogBuilder = new RulesDialogBuilder(R.string.map_quiz_rules_title, 
    					new int[]{R.string.map_quiz_rules_body_1, 
										R.string.map_quiz_rules_body_2, 
										R.string.map_quiz_rules_body_3,
										R.string.map_quiz_rules_body_4});
    			dialog = rulesDialogBuilder.create(this);
    			break;
    }
    	return dialog;
    }
    
    protected void getNewQuestion()
    {
    	try
    	{
 
    		// The position comes from private preferences rather than from a live location fix.
    		double  lat = Preferences.getUserLatitude(mPrivateSharedPreferences), lng = Preferences.getUserLongitude(mPrivateSharedPreferences);
    				
            // Ask server for both points map and questions
           mLocationQuestion = new LocationQuestion(mCountryCode, lat, lng, mDistance);
           mLocationQuestion.setUserId(mDeviceIdentification.getDeviceId());
           // GeoPoint takes millionths of a degree, so a latitude of 59.5 becomes 59500000, and
           // the int cast drops any smaller fraction.
           mCenterPoint = new GeoPoint((int)(lat* 1E6), (int)(lng*1E6));
           QuizResponses resp = sendSynchronousRequest(mLocationQuestion);
           mQuestionsList = resp.getResponseList();
           
    	}
    	catch (Exception e)
    	{
    		// A failed request is only logged, so mQuestionsList and mCenterPoint keep whatever
    		// values they held before.
    		Log.e(TAG, "Unable to get new questions",e);
    	}
        
	}
    
    @Override
    protected void updateControls()
    {
    	mMapController.setCenter(mCenterPoint);

        for (Response resp : mQuestionsList)
        {
        	// Every response in the list is expected to be a QuestionResponse, since the cast
        	// throws ClassCastException for any other type.
        	QuestionResponse q = (QuestionResponse) resp;
            // Has to be converted to millionth degrees
            int lat  = (int)(q.latitude * 1E6), lon = (int)(q.longitude * 1E6);

            GeoPoint point = new GeoPoint(lat, lon);
            QuestionOverlayItem overlayitem = new QuestionOverlayItem(point, q.categoryName, q.question);
            overlayitem.countryCode =  q.countryCode;
            overlayitem.countryName = q.countryName;
            overlayitem.question = q.question;
            String [] answers = new String[3];
            // Entries start false and are set only for correct answers. Each question must have at
            // most three answers, since ind would otherwise pass the end of both arrays.
            boolean [] answerCorrect = new boolean[3];
            int ind = 0;
            for (Answer a : q.answers())
            {
            	answers[ind] = a.getText();
                if (a.getCorrect())
                {
                	answerCorrect[ind] = a.getCorrect();
                }
                ind++;
            }
            overlayitem.answers = answers;
            overlayitem.answerCorrect = answerCorrect;
            overlayitem.fact = q.fact;
            mItemizedOverlay.addOverlay(overlayitem);

            // The itemized overlay is added to the map once, with the first question, and later
            // items join that same overlay.
            if (!mMapOverlays.contains(mItemizedOverlay))
            {
            	mMapOverlays.add(mItemizedOverlay);
            }
        }
    }
    
    private void initMyLocation()
    {
        try 
        {
        	mLocationOverlay = new MyLocationOverlay(this, mMapView);
        	// Enabled only briefly while the overlay is added. Tracking is switched on for use by
        	// enableLocation in onStart.
        	mLocationOverlay.enableMyLocation();
        	mMapOverlays.add(mLocationOverlay);
            mLocationOverlay.disableMyLocation();
        } 
        
        catch (Exception e) 
        {
        	Log.e(TAG, "Couldn't init my location!",e);
        }
    }
    

	/**
	 * Handle keys: 8 - zoomOut, zoom out of map 
	 * 10 - zoomIn, zoom in
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The 1 key zooms out and the 3 key zooms in, each with a short toast, and both are
		// reported as consumed. Every other key goes to the default handling.
		boolean consumed = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_1:
			mMapController.zoomOut();
			Toast.makeText(this, getString(R.string.zoom_out), Toast.LENGTH_SHORT).show();
			break;
		case KeyEvent.KEYCODE_3:
			mMapController.zoomIn();
			Toast.makeText(this, getString(R.string.zoom_in), Toast.LENGTH_SHORT).show();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/******************* Menu methods *************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mapmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		Class<?> nextactivity = null;
		Intent data = null;
		
		switch (item.getItemId())
		{
			case R.id.mapquizmenu_add_question:
				nextactivity = ContributeQuestionActivity.class;
				data = new Intent(this, nextactivity);
				startActivity(data);
				break;
			case R.id.mapquizmenu_rules:
				showDialog(DIALOG_RULES);
				break;
			case R.id.mapquizmenu_refresh_map:
				// This replaces the location overlay with a new one, on while the map is visible.
				// The questions are fetched off the UI thread, and updateControls runs on the UI
				// thread after the fetch.
				disableLocation();
				// The old overlay is removed before initMyLocation adds a new one, so the map
				// holds only one location overlay.
				mMapOverlays.remove(mLocationOverlay);
				initMyLocation();
				enableLocation();
				// Unlike the setup task, this task is not kept in a field, so it cannot be tracked
				// or cancelled through mSetupActivityAsynchronousTask.
				new RefreshQuestionsAsynchronousTask().execute();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Repeats only the question fetch and marker placement, and leaves the loading overlay as it
	 * is.
	 */
	class RefreshQuestionsAsynchronousTask extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			getNewQuestion();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v)
		{
			super.onPostExecute(v);
			updateControls();
		}
	}
	
	private void enableLocation()
	{
		// mLocationOverlay stays null if initMyLocation failed, in which case both helpers do
		// nothing.
		if (mLocationOverlay != null)
		{    		
			mLocationOverlay.enableMyLocation();
			mLocationOverlay.enableCompass();
		}
	}
	
	private void disableLocation()
	{
		if (mLocationOverlay != null)
		{    		
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
		}
	}
	
	@Override
	protected boolean isRouteDisplayed()
	{
		// Tells the map framework that this screen draws no route.
		return false;
	}
}
