/*
 * Each getInstance_ call builds a new, unshared instance and fills the location manager, context
 * and config from the given context.
 */
package ua.drarefen.mht.tracking.manual;

import android.content.Context;
import android.location.LocationManager;

import ua.drarefen.mht.config.MhtConfig_;

public final class NativeTracking_
    extends NativeTracking
{

    private Context context_;

    private NativeTracking_(Context context) {
        context_ = context;
        init_();
    }

    public static NativeTracking_ getInstance_(Context context) {
        return new NativeTracking_(context);
    }

    private void init_() {
        locationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
        config = MhtConfig_.getInstance_(context_);
    }

    /**
     * Replaces only the injected fields; the held location and any listener registrations stay as
     * they are.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
