package ua.drarefen.mht.receivers;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import ua.drarefen.mht.MHT4Application_;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.location.ReverseGeocodingTask_;
import ua.drarefen.mht.tracking.google.GTrackingOnce_;
import ua.drarefen.mht.tracking.manual.NativeTrackingOnce_;

public final class HourlyTrackinReceiver_ extends HourlyTrackinReceiver {
	private Context context_;

	@Override
	public void onReceive(Context context, Intent intent) {
		context_ = context;
		// The fields read by the parent's onReceive are assigned here, so injection must run
		// first. It repeats on every broadcast, using that broadcast's context.
		init_();
		super.onReceive(context, intent);
	}

	private void init_() {
		locationManager = ((LocationManager) context_
				.getSystemService(Context.LOCATION_SERVICE));
		app = MHT4Application_.getInstance();
		nativeTracking = NativeTrackingOnce_.getInstance_(context_);
		geocoder = ReverseGeocodingTask_.getInstance_(context_);
		gTracking = GTrackingOnce_.getInstance_(context_);
		authStore = AuthStore_.getInstance_(context_);
		preferenceDao = PreferenceSaver_.getInstance_(context_);
		conf = MhtConfig_.getInstance_(context_);
	}

}
