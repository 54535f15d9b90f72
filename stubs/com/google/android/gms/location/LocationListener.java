/*
 * Stand-in for LocationListener of Google Play services' fused location API, whose client library
 * is served only as an AAR that needs the Play services program on the device.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
