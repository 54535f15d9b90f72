/*
 * Stand-in for LocationRequest of Google Play services' fused location API, whose client library
 * is served only as an AAR that needs the Play services program on the device. It holds what
 * LocationClient needs to ask android.location.LocationManager for fixes.
 */
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	public static final int PRIORITY_LOW_POWER = 104;

	public static final int PRIORITY_NO_POWER = 105;

	// The real defaults: balanced power, one fix an hour, no end.
	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

	private long interval = 60 * 60 * 1000L;

	private long fastestInterval = interval / 6;

	private int numUpdates = Integer.MAX_VALUE;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Any int is taken, with no check against the four PRIORITY_ codes, which Play services
	 * rejects with IllegalArgumentException.
	 */
	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}

	/**
	 * Zero or a negative count is taken, which Play services rejects with
	 * IllegalArgumentException; with 0, LocationClient still delivers one fix, since ++updates
	 * gives 1 and 1 >= 0 ends the request.
	 */
	public LocationRequest setNumUpdates(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}

	public int getPriority() {
		return priority;
	}

	public long getInterval() {
		return interval;
	}

	public int getNumUpdates() {
		return numUpdates;
	}

	@Override
	public String toString() {
		return "LocationRequest[priority " + priority + ", interval " + interval + " ms, fastest " + fastestInterval
				+ " ms, updates " + numUpdates + "]";
	}
}
