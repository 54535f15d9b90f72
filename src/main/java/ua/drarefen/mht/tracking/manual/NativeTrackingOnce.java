/*
 * Obtains one fresh location on demand by requesting a single update each from the GPS and network
 * providers, delivered through the calling thread's looper. The first fix that isBetterLocation
 * accepts is stored and announced by a broadcast, and then both requests are removed. Any later
 * fix from the other provider is therefore discarded. Because the bean is a singleton, the held
 * fix persists across runs until clearLastLocation, and each new run compares against it.
 */
package ua.drarefen.mht.tracking.manual;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.tracking.TrackingRunnerOnce;
import ua.drarefen.mht.utils.TimeConverter;

@EBean(scope = EBean.Scope.Singleton)
public class NativeTrackingOnce implements TrackingRunnerOnce {

    /**
     * Uses NativeTracking's class name, so log lines from both classes share one tag.
     */
    private static final String TAG = NativeTracking.class.getSimpleName();
    private static final int MILLISECONDS_PER_SECOND = 1000;
    private static final int TWO_MINUTES = MILLISECONDS_PER_SECOND * 60 * 2;

    @RootContext
    Context ctx;

    @SystemService
    LocationManager locationManager;

    /**
     * Survives between runs. If neither provider's single fix beats it, that run stores nothing
     * and sends no broadcast.
     */
    private LocationWrapper lastLocation;

    private boolean gpsListenerEnabled;
    private boolean networkListenerEnabled;

    @Override
    public void startTrackingOneTime() {
        startTracking();
    }

    private void startTracking() {
        DebugLog.debugMsg(TAG, "UseNativeTracker! start");
        registerGpsProvider();
        registerNetworkProvider();
    }

    private void registerGpsProvider() {
        // Looper.myLooper() is the calling thread's looper, so callbacks are delivered through
        // that thread's message queue.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gpsListener, Looper.myLooper());
        gpsListenerEnabled = true;
    }


    private void registerNetworkProvider() {
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, Looper.myLooper());
        networkListenerEnabled = true;
    }

    private void stopTracking() {
        DebugLog.debugMsg(TAG, "UseNativeTracker! stop");
        // Cancelling both requests removes the other provider's still-pending single update, so a
        // run produces at most one broadcast.
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
        networkListenerEnabled = false;
        gpsListenerEnabled = false;
    }


    private void checkAndSendLocation(Location loc) {

        DebugLog.debugMsg(TAG, "Accuracy " + loc.getAccuracy() + " , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));

        Location location = (lastLocation == null) ? null : lastLocation.getLocation();

        // On the first run, or after clearLastLocation, the held fix is null, so the first fix
        // from either provider is accepted.
        if (isBetterLocation(loc, location)) {
            lastLocation = new LocationWrapper(loc);
            // lastLocation is assigned before the broadcast, so getLastLocation already returns
            // the new fix when the intent is handled.
            ctx.sendBroadcast(new Intent(Intents.HourlyTrackingReceived.ACTION));
            stopTracking();
        } else {
            DebugLog.debugMsg(TAG, "Use previos location. New not better!");
        }
    }

    @Override
    public LocationWrapper getLastLocation() {
        return lastLocation;
    }

    @Override
    public void clearLastLocation() {
        // The next run's first fix is then accepted unconditionally.
        lastLocation = null;
    }

    /**
     * Uses the same rules as NativeTracking. Example: the held fix is network, accuracy 40; a GPS
     * fix 60 s newer with accuracy 10 gives accuracyDelta -30. It is more accurate, so it is
     * accepted.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean result;
        if (currentBestLocation == null) {
            result = true;
        } else {
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                result = true;
            } else if (isSignificantlyOlder) {
                result = false;
            } else {

                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                if (isMoreAccurate) {
                    result = true;
                } else if (isNewer && !isLessAccurate) {
                    result = true;
                } else
                    result = isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
            }
        }
        return result;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location loc) {
            DebugLog.debugMsg(TAG, "RECEIVE NEW GPS LOCATION , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));
            // The flag can be cleared by onProviderDisabled or stopTracking, and a fix is then
            // only logged.
            if (!gpsListenerEnabled) {
                DebugLog.debugMsg(TAG, "GPS DISABLED!");
            } else {
                checkAndSendLocation(loc);
            }
        }

        public void onProviderDisabled(String provider) {
            DebugLog.debugMsg(TAG, "Unregister GPS");
            gpsListenerEnabled = false;
        }

        public void onProviderEnabled(String provider) {
            DebugLog.debugMsg(TAG, "Re-register gps provider " + provider);
            gpsListenerEnabled = true;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            DebugLog.debugMsg(TAG, "GPS on status changed " + provider + ", status" + status);
        }
    };

    LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location loc) {
            DebugLog.debugMsg(TAG, "RECEIVE NEW NETWORK LOCATION , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));
            if (!networkListenerEnabled) {
                DebugLog.debugMsg(TAG, "NETWORK DISABLED!");
            } else {
                checkAndSendLocation(loc);
            }
        }

        public void onProviderDisabled(String provider) {
            DebugLog.debugMsg(TAG, "Unregister NETWORk");
            networkListenerEnabled = false;
        }

        public void onProviderEnabled(String provider) {
            DebugLog.debugMsg(TAG, "Re-register network provider " + provider);
            networkListenerEnabled = true;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            DebugLog.debugMsg(TAG, "NETWORK on status changed " + provider + ", status" + status);
        }
    };
}
