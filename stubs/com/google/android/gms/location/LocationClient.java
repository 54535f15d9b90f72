/*
 * Stand-in for LocationClient of Google Play services' fused location API, whose client library
 * is served only as an AAR that needs the Play services program on the device. It hands every
 * request on to android.location.LocationManager: GPS for PRIORITY_HIGH_ACCURACY, the passive
 * provider for PRIORITY_NO_POWER, the network provider for the others.
 */
package com.google.android.gms.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

	private static final String TAG = "LocationClient";

	private final LocationManager locationManager;

	private final ConnectionCallbacks callbacks;

	private final OnConnectionFailedListener failedListener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Each listener of the app and the LocationManager listener that serves it. */
	private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<LocationListener, android.location.LocationListener>();

	private boolean connecting;

	private boolean connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** Connects on the main looper, then calls onConnected; with no LocationManager, onConnectionFailed. */
	@Override
	public void connect() {
		connecting = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				if (locationManager == null) {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				} else {
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/** Removes every request this client made. */
	@Override
	public void disconnect() {
		connecting = false;
		connected = false;
		for (android.location.LocationListener androidListener : requests.values()) {
			locationManager.removeUpdates(androidListener);
		}
		requests.clear();
	}

	/** The newer of the last GPS and network fixes LocationManager knows, or null. */
	public Location getLastLocation() {
		// Answers whether or not connect() has finished, where the Play services client throws
		// IllegalStateException while not connected, and gives a single provider's fix rather than
		// a fused one.
		Location gps = lastKnown(LocationManager.GPS_PROVIDER);
		Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
		if (gps == null) {
			return network;
		}
		return network == null || gps.getTime() >= network.getTime() ? gps : network;
	}

	public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		String provider;
		if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (request.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
			provider = LocationManager.PASSIVE_PROVIDER;
		} else {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		// A missing provider only logs and returns, so the listener never hears of it; the fastest
		// interval is never passed on either.
		if (!locationManager.getAllProviders().contains(provider)) {
			Log.w(TAG, "No " + provider + " provider for " + request);
			return;
		}
		android.location.LocationListener androidListener = new android.location.LocationListener() {
			private int updates;

			@Override
			public void onLocationChanged(Location location) {
				// Once the asked number of fixes has come, the request ends.
				if (++updates >= request.getNumUpdates()) {
					removeLocationUpdates(listener);
				}
				listener.onLocationChanged(location);
			}

			// Abstract before API 30, so written out for older devices.
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		requests.put(listener, androidListener);
		Log.i(TAG, "Requesting " + provider + " updates: " + request);
		// Fixes always arrive on the main looper, where Play services uses the looper of the
		// calling thread.
		locationManager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener,
				Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener androidListener = requests.remove(listener);
		if (androidListener != null) {
			locationManager.removeUpdates(androidListener);
		}
	}

	private Location lastKnown(String provider) {
		if (!locationManager.getAllProviders().contains(provider)) {
			return null;
		}
		return locationManager.getLastKnownLocation(provider);
	}
}
