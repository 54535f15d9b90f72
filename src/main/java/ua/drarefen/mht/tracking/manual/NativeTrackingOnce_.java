/*
 * Lazily builds a single shared instance on the first getInstance_ call, bound to the application
 * context, and injects the location manager and context. Later calls return that instance and
 * ignore their context argument.
 */
package ua.drarefen.mht.tracking.manual;

import android.content.Context;
import android.location.LocationManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NativeTrackingOnce_
    extends NativeTrackingOnce
{

    private Context context_;
    private static NativeTrackingOnce_ instance_;

    private NativeTrackingOnce_(Context context) {
        context_ = context;
    }

    public static NativeTrackingOnce_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context means the singleton does not hold on to the caller's
            // context.
            instance_ = new NativeTrackingOnce_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        locationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        ctx = context_;
    }

}
