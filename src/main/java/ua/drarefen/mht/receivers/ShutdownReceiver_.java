/*
 * Subclass that injects the application, a new MhtRestClient_ and the MhtConfig, AuthStore and
 * PreferenceSaver beans on each broadcast, then runs the parent's onReceive, and moves startApp
 * onto BackgroundExecutor.
 */
package ua.drarefen.mht.receivers;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.BackgroundExecutor;

import ua.drarefen.mht.MHT4Application_;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.rest.MhtRestClient_;

public final class ShutdownReceiver_ extends ShutdownReceiver {
	private Context context_;

	@Override
	public void onReceive(Context context, Intent intent) {
		context_ = context;
		// Injection runs on every broadcast, using that broadcast's context.
		init_();
		super.onReceive(context, intent);
	}

	private void init_() {
		app = MHT4Application_.getInstance();
		// Unlike the other fields, the rest client is built new on every broadcast.
		rest = new MhtRestClient_();
		conf = MhtConfig_.getInstance_(context_);
		authStore = AuthStore_.getInstance_(context_);
		dao = PreferenceSaver_.getInstance_(context_);
	}

	/**
	 * Queues the parent method on BackgroundExecutor and returns immediately.
	 */
	@Override
	void startApp() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			public void execute() {
				try {
					ShutdownReceiver_.super.startApp();
				} catch (Throwable e) {
					// A failure inside startApp is passed to the default uncaught handler, as on a
					// plain thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

}
