/*
 * Generated subclass that holds the one GTrackingOnce instance. getInstance_ builds it on the
 * first call, bound to the application context, and fills ctx and config before any caller gets
 * it.
 */
package ua.drarefen.mht.tracking.google;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import ua.drarefen.mht.config.MhtConfig_;

/**
 * Holds one process-wide instance bound to the application context.
 */
public final class GTrackingOnce_
    extends GTrackingOnce
{

    private Context context_;
    /**
     * Set by the first getInstance_ call and returned unchanged by every later one, whatever
     * context those calls pass.
     */
    private static GTrackingOnce_ instance_;

    private GTrackingOnce_(Context context) {
        context_ = context;
    }

    public static GTrackingOnce_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared while the bean is built and put back
            // afterwards, so building it does not register with a view that is being set up
            // elsewhere.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used rather than the caller's, so the shared instance
            // keeps no activity.
            instance_ = new GTrackingOnce_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        ctx = context_;
        config = MhtConfig_.getInstance_(context_);
    }

}
