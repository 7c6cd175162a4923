// Stand-in for the Google Maps v1 add-on's MapView, a map renderer that can't be had here: a plain
// box, green in map mode and dark blue in satellite mode, on which the overlays draw their items.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private boolean mSatellite = false;
	int mZoomLevel = 1;
	GeoPoint mCenter = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setSatellite(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/** The stand-in draws no zoom controls; MapController zooms. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public boolean isSatellite() {
		return mSatellite;
	}

	public void setSatellite(boolean on) {
		mSatellite = on;
		setBackgroundColor(on ? 0xFF1A237E : 0xFFA5D6A7);
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	/** A plain Mercator-free projection: 2^zoom pixels a degree, the centre in the middle. */
	void toPixels(GeoPoint point, Point out) {
		double pixelsPerDegree = Math.pow(2, mZoomLevel);
		out.x = getWidth() / 2 + (int) ((point.getLongitudeE6() - mCenter.getLongitudeE6()) / 1E6 * pixelsPerDegree);
		out.y = getHeight() / 2 - (int) ((point.getLatitudeE6() - mCenter.getLatitudeE6()) / 1E6 * pixelsPerDegree);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
