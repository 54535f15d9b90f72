/*
 * Subclass that injects the context, a ReverseGeocodingTask_ and MhtConfig into a
 * ScheduledTrackingSender.
 */
package ua.drarefen.mht.tracking;

import android.content.Context;

import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.location.ReverseGeocodingTask_;

public final class ScheduledTrackingSender_
    extends ScheduledTrackingSender
{

    private Context context_;

    private ScheduledTrackingSender_(Context context) {
        context_ = context;
        init_();
    }

    public static ScheduledTrackingSender_ getInstance_(Context context) {
        // Every call builds a new instance with its own timer.
        return new ScheduledTrackingSender_(context);
    }

    private void init_() {
        context = context_;
        geocoder = ReverseGeocodingTask_.getInstance_(context_);
        conf = MhtConfig_.getInstance_(context_);
    }

    /**
     * Injects the fields again from the new context; the handler and any running tick stay as they
     * were, while later ticks use the new geocoder and conf.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
