package ua.drarefen.mht.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.auth.AuthStore;
import ua.drarefen.mht.auth.PreferenceSaver;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.dto.UserSettings;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.rest.MhtRestClient;

@EReceiver
public class ShutdownReceiver extends BroadcastReceiver {

	private static final String HTC_POWER_OFF = "android.intent.action.QUICKBOOT_POWEROFF";
	private static final String TAG = ShutdownReceiver.class.getSimpleName();

	@App
	MHT4Application app;

	@RestService
	MhtRestClient rest;

	@Bean
	MhtConfig conf;

	@Bean
	AuthStore authStore;

	@Bean
	PreferenceSaver dao;

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debugMsg(TAG, "Receive intent!" + intent.getAction());

		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())
				|| HTC_POWER_OFF.equals(intent.getAction())) {
			// This saved state decides on the next boot or package replace whether tracking
			// restarts.
			boolean serviceRunning = app.isServiceRunning();
			DebugLog.debugMsg(TAG, "Shutdown. Tracking status " + serviceRunning);
			dao.saveTrackState(serviceRunning, conf.getTackingSendTimeout());
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				|| "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
			DebugLog.debugMsg(TAG, "Start. Init tracking service! BEFORE "
					+  dao.getTrackState());
			if (dao.getTrackState()) {
				DebugLog.debugMsg(TAG, "Start. Init tracking service!");

				startApp();
			}
		}

		// Runs after the restart decision and regardless of the saved track state.
		if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
			dao.saveRegId("");
		}
	}

	/**
	 * Runs on a background thread because it makes a network call.
	 */
	@Background
	void startApp() {
		// The saved timeout is applied first so it stays in effect if fetching settings fails.
		conf.setTackingTimeout(dao.getTrackTimeout());

		authStore.restore();
		rest.setHttpBasicAuth(authStore.getLogin(), authStore.getPass());
		rest.setRootUrl(conf.getApiUrl());
		// Only REST errors are caught. initService still runs after one.
		try {
			UserSettings settings = rest.getSettings();
			conf.setTackingTimeout(settings.getTrackingTimeout());
			conf.parseFeature(settings.getDisabledFeautures());
		} catch (RestClientException e) {
			DebugLog.debugMsg(TAG, "Can not read actual settings!");
		}

		app.initService();
	}
}
