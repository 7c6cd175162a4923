/*
 * Map marker that carries a quiz question's data; QuestionItemizedOverlay copies these fields into
 * the popup Intent when the marker is tapped. Text fields start empty, while the answer arrays
 * start null.
 */
package com.raltatro.max.free.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class QuestionOverlayItem extends OverlayItem {

	public String category = "";
	public String countryCode = "";
	public String countryName = "";
	public String question = "";
	public String fact = "";
	public String[] answers;
	public boolean[] answerCorrect;
	
	public QuestionOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

}
