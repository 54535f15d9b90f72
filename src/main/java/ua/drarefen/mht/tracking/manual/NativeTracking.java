/*
 * Keeps a continuously updated best device location by listening to both the GPS and network
 * providers and choosing between fixes by time, then accuracy. startTracking seeds the held
 * location from the providers' last known fixes and signals whether a location is available. It
 * then registers both listeners with no minimum time or distance. Each incoming fix must pass its
 * listener's enabled flag; checkAndSendLocation then replaces the held location only when
 * isBetterLocation prefers the new fix. stopTracking removes the listeners and clears both flags,
 * and clearLastLocation drops the held fix so the next one is accepted.
 */
package ua.drarefen.mht.tracking.manual;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.receivers.LocationSenderReceiver;
import ua.drarefen.mht.tracking.TrackingRunner;
import ua.drarefen.mht.utils.TimeConverter;

@EBean
public class NativeTracking implements TrackingRunner {

    private static final String TAG = NativeTracking.class.getSimpleName();
    private static final int MILLISECONDS_PER_SECOND = 1000;
    /**
     * 2 * 60 * 1000 = 120000 ms. A time difference beyond this decides isBetterLocation on its
     * own, without looking at accuracy.
     */
    private static final int TWO_MINUTES = MILLISECONDS_PER_SECOND * 60 * 2;

    private static final float MIN_DISTANCE = 100;

    @RootContext
    Context context;

    @SystemService
    LocationManager locationManager;

    @Bean
    MhtConfig config;

    /**
     * Current best fix. While it is null, the next fix is accepted without comparison and triggers
     * a has-location notification.
     */
    private LocationWrapper lastLocation;

    /**
     * Gates checked in each listener. They are set on registration and on provider enable, and
     * cleared on provider disable and in stopTracking. A fix that arrives while its flag is false
     * is only logged.
     */
    private boolean gpsListenerEnabled;
    private boolean networkListenerEnabled;

    @Override
    public void startTracking() {
        DebugLog.debugMsg(TAG, "Start Tracking");
        // Seeding from cached fixes lets a location be reported before any live update arrives.
        Location bestLocation = getLastKnownLocation();
        if (bestLocation != null) {
            lastLocation = new LocationWrapper(bestLocation);
            DebugLog.debugMsg(TAG, "Accuracy " + bestLocation.getAccuracy());
            LocationSenderReceiver.notifyHasLocationToSend(context);
        } else {
            LocationSenderReceiver.notifyNoLocationToSend(context);
        }

        DebugLog.debugMsg(TAG, "Register GPS_PROVIDER");
        registerGpsProvider();

        DebugLog.debugMsg(TAG, "Register NETWORK_PROVIDER");
        registerNetworkProvider();
    }


    /**
     * If both cached fixes exist, network wins only when isBetterLocation judges it better than
     * GPS. Otherwise whichever one is non-null is returned, or null when neither exists.
     */
    private Location getLastKnownLocation() {

        Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        Location bestLocation = null;
        if (netLocation != null && gpsLocation != null) {
            bestLocation = isBetterLocation(netLocation, gpsLocation) ? netLocation : gpsLocation;
        } else if (netLocation == null) {
            if (gpsLocation != null) {
                bestLocation = gpsLocation;
            }
        } else {
            bestLocation = netLocation;
        }

        return bestLocation;
    }

    private void registerGpsProvider() {
        // Only providers the device lists are registered. For an absent provider the flag stays
        // false, so its listener ignores any fix.
        if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            gpsListenerEnabled = false;
        } else {
            // A zero interval and zero distance deliver every fix the provider produces. Filtering
            // is left to isBetterLocation.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, gpsListener);
            gpsListenerEnabled = true;
        }
    }


    private void registerNetworkProvider() {
        if (!locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            networkListenerEnabled = false;
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, networkListener);
            networkListenerEnabled = true;
        }
    }

    @Override
    public void stopTracking() {
        DebugLog.debugMsg(TAG, "Stop tracking");
        // Uses the same provider checks as registration, so removeUpdates is called only for
        // listeners that could have been registered. Both flags are cleared either way.
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.removeUpdates(gpsListener);
        }

        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.removeUpdates(networkListener);
        }

        networkListenerEnabled = false;
        gpsListenerEnabled = false;

    }


    private void checkAndSendLocation(Location loc) {

        DebugLog.debugMsg(TAG, "Accuracy " + loc.getAccuracy() + " , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));

        // The has-location notification fires only on the change from no location to some
        // location. Because a null current fix is always beaten, the new fix is then stored below.
        if (lastLocation == null) {
            LocationSenderReceiver.notifyHasLocationToSend(context);
        }

        Location location = (lastLocation == null) ? null : lastLocation.getLocation();

        // Example: the held fix is network, accuracy 30, time T. A GPS fix with accuracy 80 at
        // T+60 s is newer but less accurate and from another provider, so it is rejected and the
        // network fix is kept.
        if (isBetterLocation(loc, location)) {
            lastLocation = new LocationWrapper(loc);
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
        // The next incoming fix is accepted unconditionally and notifies again, because
        // lastLocation is null. Until then no location is held.
        lastLocation = null;
        LocationSenderReceiver.notifyNoLocationToSend(context);
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Example: the new fix is 30 s newer with accuracy 50 against 20, so accuracyDelta is 30.
        // That is less accurate but not by more than 200, so the result is true only if both fixes
        // share a provider. A fix 3 minutes older returns false whatever its accuracy.
        boolean result;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            result = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            if (isSignificantlyNewer) {
                result = true;
                // If the new location is more than two minutes older, it is treated as worse
            } else if (isSignificantlyOlder) {
                result = false;
            } else {

                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // Used only in the final rule: a newer fix from the same provider is still
                // rejected if it is worse by more than 200.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    // Within the two-minute window, a more accurate fix wins even if it is older.
                    result = true;
                } else if (isNewer && !isLessAccurate) {
                    result = true;
                } else
                    result = isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
            }
        }
        return result;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe equality: two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location loc) {
            DebugLog.debugMsg(TAG, "RECEIVE NEW GPS LOCATION , time " + new TimeConverter().toISO8601(new Date(loc.getTime())));
            if (!gpsListenerEnabled) {
                DebugLog.debugMsg(TAG, "GPS DISABLED!");
            } else {
                checkAndSendLocation(loc);
            }
        }

        // Disabling only clears the flag; the registration stays. Re-enabling therefore resumes
        // accepting fixes without registering again.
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
