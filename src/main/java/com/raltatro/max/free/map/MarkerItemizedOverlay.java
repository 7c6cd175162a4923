package com.raltatro.max.free.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Plain markers with no tap action, such as the one question on QuestionMap. They are kept as
 * QuestionItemizedOverlay keeps its items.
 */
public class MarkerItemizedOverlay extends QuestionItemizedOverlay {

	public MarkerItemizedOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker, context);
	}

	@Override
	protected boolean onTap(int index) {
		return false;
	}
}
