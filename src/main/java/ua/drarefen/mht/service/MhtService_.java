/*
 * Service subclass that fills the parent's fields in onCreate: the application, both trackers, a
 * geocoding task, a scheduled sender, config, preferences and the power and Wi-Fi managers.
 */
package ua.drarefen.mht.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import ua.drarefen.mht.MHT4Application_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.location.ReverseGeocodingTask_;
import ua.drarefen.mht.tracking.ScheduledTrackingSender_;
import ua.drarefen.mht.tracking.google.GTracking_;
import ua.drarefen.mht.tracking.manual.NativeTracking_;

public final class MhtService_
    extends MhtService
{

    @Override
    public void onCreate() {
        // The fields the parent uses are assigned before anything else runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        // Set by MHT4Application_.onCreate, which Android runs before any service of the process
        // is created.
        app = MHT4Application_.getInstance();
        gTracking = GTracking_.getInstance_(this);
        tracking = NativeTracking_.getInstance_(this);
        // ReverseGeocodingTask_.getInstance_ builds a new object per call, so this geocoder is not
        // the one inside sender.
        geocoder = ReverseGeocodingTask_.getInstance_(this);
        sender = ScheduledTrackingSender_.getInstance_(this);
        conf = MhtConfig_.getInstance_(this);
        dao = PreferenceSaver_.getInstance_(this);
        powerService = ((PowerManager) this.getSystemService(Context.POWER_SERVICE));
        // The Wi-Fi manager is taken from the application context, as Android asks.
        wifiService = ((WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

}
