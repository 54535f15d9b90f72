/*
 * Generated subclass that builds GTracking beans and fills their context and config from the
 * context it is given.
 */
package ua.drarefen.mht.tracking.google;

import android.content.Context;

import ua.drarefen.mht.config.MhtConfig_;

public final class GTracking_
    extends GTracking
{

    private Context context_;

    private GTracking_(Context context) {
        context_ = context;
        init_();
    }

    public static GTracking_ getInstance_(Context context) {
        // Every call builds a new instance with its own client and lastLocation.
        return new GTracking_(context);
    }

    private void init_() {
        context = context_;
        config = MhtConfig_.getInstance_(context_);
    }

    /**
     * Swaps the context and runs init_ again, so config is fetched again through
     * MhtConfig_.getInstance_ for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
