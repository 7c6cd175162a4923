/*
 * Callback that is handed an Android Location whenever the position is updated.
 */
package com.raltatro.max.free.interfaces;

import android.location.Location;

public interface LocationInterface extends BaseInterface {
	public void onLocationUpdated(Location location);
}
