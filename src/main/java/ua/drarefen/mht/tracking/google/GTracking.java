/*
 * Runs continuous tracking for the service through a LocationClient: startTracking connects,
 * onConnected seeds the location and requests updates, each update lands in onLocationChanged, and
 * stopTracking removes updates and disconnects. Besides holding the newest fix for
 * ScheduledTrackingSender, it broadcasts through LocationSenderReceiver when a location appears or
 * is cleared.
 */
package ua.drarefen.mht.tracking.google;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.receivers.LocationSenderReceiver;
import ua.drarefen.mht.tracking.TrackingRunner;
import ua.drarefen.mht.utils.TimeConverter;

/**
 * Continuous tracker over the fused location client of Play services. Once connected it seeds
 * lastLocation from the client's last location, then asks for updates with the configured
 * battery usage priority every tracking timeout. Every fix replaces lastLocation.
 */
@EBean
public class GTracking implements TrackingRunner, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GTracking.class.getSimpleName();
    private static final long MILLISECONDS_PER_SECOND = 1000L;

    @RootContext
    Context context;

    @Bean
    MhtConfig config;

    /**
     * Null until the first startTracking; then kept and reconnected on each later start.
     */
    private LocationClient locationClient;

    /**
     * Null means nothing to send; ScheduledTrackingSender reads it each tick and clears it after
     * sending.
     */
    private LocationWrapper lastLocation;

    @Override
    public void startTracking() {
        DebugLog.debugMsg(TAG, "Start Tracking");
        // One client per tracker, so a repeated start does not leave an earlier client's
        // request behind.
        if (locationClient == null) {
            locationClient = new LocationClient(context, this, this);
        }
        // connect returns at once; requests are made only in onConnected, when the client is
        // ready.
        locationClient.connect();
    }

    @Override
    public void stopTracking() {
        DebugLog.debugMsg(TAG, "Stop tracking");
        // Nothing to stop when tracking never started here.
        if (locationClient != null) {
            // Removing updates needs a connected client; one still connecting is only
            // disconnected.
            if (locationClient.isConnected()) {
                locationClient.removeLocationUpdates(this);
            }
            locationClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.debugMsg(TAG, "Connected");
        // The sender is told at once whether a location exists, as NativeTracking does.
        Location bestLocation = locationClient.getLastLocation();
        // The client has no last location when no fix is known yet.
        if (bestLocation != null) {
            lastLocation = new LocationWrapper(bestLocation);
            DebugLog.debugMsg(TAG, "Accuracy " + bestLocation.getAccuracy());
            LocationSenderReceiver.notifyHasLocationToSend(context);
        } else {
            LocationSenderReceiver.notifyNoLocationToSend(context);
        }

        // A tracking timeout of 60 gives 60000 ms; using it as both interval and fastest interval
        // keeps fixes requested by other apps from arriving here more often.
        long interval = config.getTackingTimeout() * MILLISECONDS_PER_SECOND;
        LocationRequest request = LocationRequest.create()
                .setPriority(config.getBtrUsage())
                .setInterval(interval)
                .setFastestInterval(interval);
        // With this as listener, each fix arrives in onLocationChanged.
        locationClient.requestLocationUpdates(request, this);
    }

    @Override
    public void onDisconnected() {
        // Only logged; updates resume only when a later connect brings onConnected again.
        DebugLog.debugMsg(TAG, "Disconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged; no retry is made, and lastLocation keeps whatever it held.
        DebugLog.debugMsg(TAG, "Connection failed " + result.getErrorCode());
    }

    /**
     * The sender is notified only on the first fix after lastLocation became null.
     */
    @Override
    public void onLocationChanged(Location loc) {
        // Builds a TimeConverter just to log the fix time in ISO 8601.
        DebugLog.debugMsg(TAG, "Accuracy " + loc.getAccuracy() + " , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));
        if (lastLocation == null) {
            LocationSenderReceiver.notifyHasLocationToSend(context);
        }
        lastLocation = new LocationWrapper(loc);
    }

    @Override
    public LocationWrapper getLastLocation() {
        return lastLocation;
    }

    @Override
    public void clearLastLocation() {
        // Notifies on every call, even when lastLocation was already null.
        lastLocation = null;
        LocationSenderReceiver.notifyNoLocationToSend(context);
    }
}
