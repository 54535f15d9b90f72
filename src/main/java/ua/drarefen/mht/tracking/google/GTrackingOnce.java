/*
 * Gets one location fix from the Google Play services fused location client on each request and
 * keeps it for later reads. startTrackingOneTime connects the client, and onConnected then asks
 * for a single update at the priority config.getBtrUsage() returns. onLocationChanged stores the
 * fix in lastLocation, sends the HourlyTrackingReceived broadcast, removes the request and
 * disconnects. Readers call getLastLocation afterwards, and clearLastLocation resets it to null.
 * ctx and config are filled by the generated subclass before any of these run.
 */
package ua.drarefen.mht.tracking.google;

import android.content.Context;
import android.content.Intent;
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

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.tracking.TrackingRunnerOnce;
import ua.drarefen.mht.utils.TimeConverter;

/**
 * Singleton, so lastLocation persists until clearLastLocation. Each request connects the fused
 * location client and asks for one fix; the fix is stored and broadcast, then the client is
 * disconnected.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GTrackingOnce implements TrackingRunnerOnce, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GTrackingOnce.class.getSimpleName();

    @RootContext
    Context ctx;

    @Bean
    MhtConfig config;

    /**
     * Null until the first startTrackingOneTime and reused after that, so onConnected and
     * onLocationChanged rely on that call having come first.
     */
    private LocationClient locationClient;

    private LocationWrapper lastLocation;

    @Override
    public void startTrackingOneTime() {
        DebugLog.debugMsg(TAG, "UseGoogleTracker! start");
        // One client per tracker, so a repeated start does not leave an earlier client's
        // request behind.
        if (locationClient == null) {
            locationClient = new LocationClient(ctx, this, this);
        }
        locationClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.debugMsg(TAG, "Connected");
        // setNumUpdates(1) makes the client deliver at most one fix per request, so
        // onLocationChanged runs once for each connect.
        LocationRequest request = LocationRequest.create()
                .setPriority(config.getBtrUsage())
                .setNumUpdates(1);
        locationClient.requestLocationUpdates(request, this);
    }

    @Override
    public void onDisconnected() {
        DebugLog.debugMsg(TAG, "Disconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged. No broadcast is sent and lastLocation keeps its earlier value, so a reader
        // sees no new fix.
        DebugLog.debugMsg(TAG, "Connection failed " + result.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location loc) {
        DebugLog.debugMsg(TAG, "Accuracy " + loc.getAccuracy() + " , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));
        // lastLocation is set before the broadcast, so it already holds the new fix when the
        // intent goes out.
        lastLocation = new LocationWrapper(loc);
        ctx.sendBroadcast(new Intent(Intents.HourlyTrackingReceived.ACTION));
        DebugLog.debugMsg(TAG, "UseGoogleTracker! stop");
        // The request is removed while the client is still connected, and only then is the client
        // disconnected.
        locationClient.removeLocationUpdates(this);
        locationClient.disconnect();
    }

    @Override
    public LocationWrapper getLastLocation() {
        // Null before the first fix and after clearLastLocation.
        return lastLocation;
    }

    @Override
    public void clearLastLocation() {
        lastLocation = null;
    }
}
