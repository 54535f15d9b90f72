/*
 * Immutable holder of one Android Location, passed from a tracker through ScheduledTrackingSender
 * to ReverseGeocodingTask.
 */
package ua.drarefen.mht.domain;

import android.location.Location;

/**
 * Holds one location fix taken by a tracker.
 */
public class LocationWrapper {

	private final Location location;

	public LocationWrapper(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
