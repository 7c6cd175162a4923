/*
 * Keeps map markers in a list and, when one is tapped, opens the question popup activity with that
 * marker's quiz data as Intent extras. Markers are added one at a time through addOverlay, and the
 * map reads them back through size and createItem. Tapping needs the two-argument constructor,
 * because the stored context starts the activity, and needs every added item to be a
 * QuestionOverlayItem, because onTap casts to it.
 */
package com.raltatro.max.free.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.raltatro.max.free.activity.PopupQuestionActivity;

import java.util.ArrayList;

public class QuestionItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public QuestionItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public QuestionItemizedOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate() after each add makes the base overlay re-read size and createItem; without it
		// a new marker is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {

		Intent i = new Intent(mContext, PopupQuestionActivity.class);
		QuestionOverlayItem questionItem = (QuestionOverlayItem) createItem(index);
		i.putExtra("category", questionItem.category);
		i.putExtra("countryCode", questionItem.countryCode);
		i.putExtra("countryName", questionItem.countryName);
		i.putExtra("question", questionItem.question);
		i.putExtra("answers", questionItem.answers);
		i.putExtra("answerCorrect", questionItem.answerCorrect);
		i.putExtra("fact", questionItem.fact);

		mContext.startActivity(i);

		return true;
	}

}
