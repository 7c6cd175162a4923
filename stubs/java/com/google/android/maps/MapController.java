// Stand-in for the Google Maps v1 add-on's MapController: moves and zooms the MapView stand-in.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mMapView.mZoomLevel = Math.max(1, Math.min(21, zoomLevel));
		mMapView.invalidate();
		return mMapView.mZoomLevel;
	}

	public boolean zoomIn() {
		return setZoom(mMapView.mZoomLevel + 1) > 0;
	}

	public boolean zoomOut() {
		return setZoom(mMapView.mZoomLevel - 1) > 0;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
