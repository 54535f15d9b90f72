/*
 * Runs location tracking as a foreground service that is both started and bound. onServiceStarted
 * is reached from onStartCommand or from ServiceManager's connection. It posts a foreground
 * notification, creates a Wi-Fi lock and a partial wake lock, then calls startTracking.
 * startTracking acquires the locks, picks and starts a runner, starts the sender's timer for it
 * and saves the tracking state. On destroy, stopTracking stops the same runner and the timer,
 * releases the locks and saves the state as off. Both paths run under mStartLock and broadcast
 * ShowProgress or StopProgress around the work.
 */
package ua.drarefen.mht.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.PreferenceSaver;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.location.ReverseGeocodingTask;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.tracking.ScheduledTrackingSender;
import ua.drarefen.mht.tracking.TrackingRunner;
import ua.drarefen.mht.tracking.google.GTracking;
import ua.drarefen.mht.tracking.manual.NativeTracking;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

@EService
public class MhtService extends Service {

	private static final String TAG = MhtService.class.getSimpleName();

	@App MHT4Application	app;
	@Bean GTracking			gTracking;
	@Bean NativeTracking tracking;
	@Bean ReverseGeocodingTask geocoder;
	@Bean ScheduledTrackingSender sender;
	@Bean MhtConfig conf;
	@Bean PreferenceSaver dao;

	@SystemService PowerManager powerService;
	@SystemService WifiManager wifiService;

	/**
	 * Both locks stay null until onServiceStarted creates them.
	 */
	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock powerLock;
	/**
	 * Null until startTracking picks GTracking or NativeTracking; read under mStartLock.
	 */
	private TrackingRunner runner;
	/**
	 * Hands this same instance to in-process clients through LocalBinder.
	 */
	private final IBinder mBinder = new LocalBinder();
	public final Object mStartLock = new Object();

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		DebugLog.debugMsg(TAG, "on task removed");
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.debugMsg(TAG, "on create : "+intent+", flag : "+flags+", startId : "+startId);
		// Only the third or fourth start request restores config and starts tracking; for example,
		// startId 1 or 5 just falls through to the default handling.
		if(3 == startId || 4 == startId) {
			app.restoreConfig();
			onServiceStarted();
			// Registers this running instance with the application object.
			app.setService(this);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void onServiceStarted() {
		// A second call (start ids 3 and 4, or a start and the connection) keeps what runs, so
		// no held lock is overwritten.
		if (powerLock != null && powerLock.isHeld()) {
			return;
		}
		Notification notification = createTrackingNotification(R.drawable.ic_green, "Tracking started");
		// Foreground status with notification id 1784 keeps the service at foreground priority
		// while tracking runs.
		startForeground(1784, notification);
		// The locks are created here but acquired in startTracking, so calling startTracking
		// before this throws NullPointerException.
		wifiLock =  wifiService.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock");
		powerLock = powerService.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "powerLock");
		startTracking();
	}

	public void startTracking() {
		DebugLog.debugMsg(TAG, "Start tracking");
		// Acquired before the runner starts so the CPU and Wi-Fi stay awake while tracking;
		// stopTracking releases them.
		wifiLock.acquire();
		powerLock.acquire();
		synchronized(mStartLock) {
			// The runner is picked here, GTracking when Play services is available and not disabled
			// in config, else NativeTracking; stop and hasLocation then act on that same runner.
			if(!isGooglePlayServiceAvailable()) {
				runner = tracking;
				Map<String, String> hash = MapBuilder.createEvent("service_action", "start_service", "startNativeTracking", 1L).build();
				EasyTracker.getInstance(this).send(hash);
			}
			else {
				runner = gTracking;
				Map<String, String> hash = MapBuilder.createEvent("service_action", "start_service", "startGTracking", 1L).build();
				EasyTracker.getInstance(this).send(hash);
			}

			runner.startTracking();
			// The sender's timer is bound to the runner just chosen.
			sender.startTimer(runner);
			// Persists that tracking is on, together with the configured send timeout.
			dao.saveTrackState(true, conf.getTackingSendTimeout());
		}

		// The "&sc" analytics parameter set to "start" opens a new session; stopTracking sets
		// "end".
		EasyTracker.getInstance(this).set("&sc", "start");

		sendBroadcast(new Intent(Intents.StopProgress.ACTION));
	}

	/**
	 * Reports whether the active runner has produced a location yet.
	 */
	public boolean hasLocation() {
		synchronized(mStartLock) {
			// A null runner, before any start, counts as native, so NativeTracking's last location
			// is checked.
			if(runner != gTracking) {
				return tracking.getLastLocation() != null;
			}
			else {
				return gTracking.getLastLocation() != null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the service always runs the full stop sequence below.
		stopTracking();
	}

	private void stopTracking() {
		try {
			DebugLog.debugMsg(TAG, "Stop tracking");
			// ShowProgress goes out before stopping; the finally block sends StopProgress even if
			// stopping throws.
			sendBroadcast(new Intent(Intents.ShowProgress.ACTION));
			synchronized(mStartLock) {
				// As in hasLocation, a null runner falls to the NativeTracking branch.
				if(runner != gTracking) {
					Map<String, String> hash = MapBuilder.createEvent("service_action", "stop_service", "stopNativeTracking", 1L).build();
					EasyTracker.getInstance(this).send(hash);
					tracking.stopTracking();
				} else {
					Map<String, String> hash = MapBuilder.createEvent("service_action", "stop_service", "stopGTracking", 1L).build();
					EasyTracker.getInstance(this).send(hash);
					gTracking.stopTracking();
				}
				sender.stopTimer();
			}
			EasyTracker.getInstance(this).set("&sc", "end");
		}
		catch(Exception ex) {
			DebugLog.debugMsg(TAG, "Can not stop tracking", ex);
		} finally {
			// Also when tracking never started (no locks) or a runner stop threw.
			if (wifiLock != null) wifiLock.release();
			if (powerLock != null) powerLock.release();
			// Tracking is saved as off on every path, including after an exception.
			dao.saveTrackState(false, conf.getTackingSendTimeout());
			sendBroadcast(new Intent(Intents.StopProgress.ACTION));
		}
	}

	/**
	 * Инициируем геокодирвоание координат при необходимости, формируем тотхет
	 * отлавливаем заавершение геокодирвоания и шлем результат
	 */
	public void geocodingAndSendResult(LocationWrapper location) {
		// Geocoding and sending the result are delegated entirely to the geocoder bean.
		geocoder.startGecodingIfNeedAndSendResult(location);
	}

	private boolean isGooglePlayServiceAvailable() {
		// The config flag is checked first, so Play services is not queried when it is disabled in
		// config.
		return !conf.isGoogleServiceDisabled() && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}

	private Notification  createTrackingNotification(int iconId, String text) {
		DebugLog.debugMsg(TAG, "create Reverse ");
		Notification notification = new Notification(iconId, text, System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the user from swiping the tracking notification away.
		notification.flags = Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent(this, TrackingScreen_.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		notification.setLatestEventInfo(this, "Millhouse track service", text, contentIntent);
		return notification;
	}

	public class LocalBinder  extends Binder {

		/**
		 * The cast to LocalBinder and this call only work for clients in the same process.
		 */
		public MhtService getService() {
			return MhtService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		DebugLog.debugMsg(TAG, "onBind. Service bound");
		// The same binder is returned on every bind.
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		DebugLog.debugMsg(TAG, "onReBind. Service bound");
	}
}
