package ua.drarefen.mht.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.auth.AuthStore;
import ua.drarefen.mht.auth.PreferenceSaver;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.location.ReverseGeocodingTask;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.tracking.TrackingRunnerOnce;
import ua.drarefen.mht.tracking.google.GTrackingOnce;
import ua.drarefen.mht.tracking.manual.NativeTrackingOnce;

@EReceiver
public class HourlyTrackinReceiver extends BroadcastReceiver {

	private static final String TAG = HourlyTrackinReceiver.class
			.getSimpleName();

	@Bean
	GTrackingOnce gTracking;

	@Bean
	NativeTrackingOnce nativeTracking;

	@Bean
	ReverseGeocodingTask geocoder;

	@App
	MHT4Application app;

	@SystemService
	LocationManager locationManager;

	@Bean
	PreferenceSaver preferenceDao;

	@Bean
	MhtConfig conf;

	@Bean
	AuthStore authStore;

	private TrackingRunnerOnce runner;

	@Override
	public void onReceive(Context context, Intent intent) {

		// The runner is chosen once per receiver instance and reused for later broadcasts that
		// instance handles.
		if (runner == null) {
			runner = isGooglePlayServiceAvailable() ? gTracking
					: nativeTracking;
		}

		if (Intents.HourlyTrackingInit.ACTION.equals(intent.getAction())) {

			// Only reports when both the network and GPS providers are off. One enabled provider
			// is enough to go on.
			if (isProvidersDisabled()) {
				DebugLog.debugMsg(TAG,
						"Can not send hourly location. Providers disabled.");
				// Analytics failures are logged and swallowed so the receiver still finishes
				// normally.
				try {
					Map<String, String> hash = MapBuilder.createEvent(
							"provider_action", "check_provider",
							"providers_disabled of " + authStore.getLogin(), 1L)
							.build();
					EasyTracker.getInstance(app).send(hash);
				} catch (Exception ex) {
					DebugLog.debugMsg(TAG, "Can not send statistics", ex);
				}
			} else if (statusIsAvailble() && trackingOff()) {
				DebugLog.debugMsg(TAG, "Start hourly tracking requests ");
				runner.startTrackingOneTime();
			} else {
				DebugLog.debugMsg(
						TAG,
						String.format(
								"Do not send hourly location. status is out (%s) or track is on (%s)!",
								statusIsAvailble(), trackingOff()));
			}
		} else if (Intents.HourlyTrackingReceived.ACTION.equals(intent
				.getAction())) {
			DebugLog.debugMsg(TAG, "Checking hourly location.");
			LocationWrapper lastLocation = runner.getLastLocation();
			// No geocoding happens while the runner has no location yet.
			if (lastLocation != null) {
				geocoder.startGecodingIfNeedAndSendResult(lastLocation);
			}
		}
	}

	private boolean trackingOff() {
		return !app.isServiceRunning();
	}

	private boolean statusIsAvailble() {
		return preferenceDao.isAvailable();
	}

	private boolean isProvidersDisabled() {
		return !locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				&& !locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean isGooglePlayServiceAvailable() {
		// The config check comes first, so a disabled config never calls Play Services. API level
		// 11 or newer is also required.
		return !conf.isGoogleServiceDisabled() && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
				&& GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS;
	}
}
