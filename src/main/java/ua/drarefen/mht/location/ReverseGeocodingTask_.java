/*
 * Subclass that injects the context, RestImpl and MhtConfig and moves the geocode-and-send call
 * onto BackgroundExecutor.
 */
package ua.drarefen.mht.location;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.rest.RestImpl_;

public final class ReverseGeocodingTask_
    extends ReverseGeocodingTask
{

    private Context context_;

    private ReverseGeocodingTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ReverseGeocodingTask_ getInstance_(Context context) {
        // Each call builds a fresh instance, so every holder has its own task object.
        return new ReverseGeocodingTask_(context);
    }

    private void init_() {
        ctx = context_;
        rest = RestImpl_.getInstance_(context_);
        conf = MhtConfig_.getInstance_(context_);
    }

    /**
     * Swaps the context and injects rest and conf again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Queues the parent method on BackgroundExecutor and returns immediately.
     */
    public void startGecodingIfNeedAndSendResult(final LocationWrapper location) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ReverseGeocodingTask_.super.startGecodingIfNeedAndSendResult(location);
                } catch (Throwable e) {
                    // A failure that escapes the parent, such as one from sendLocation, goes to
                    // the default handler as an uncaught exception on a plain thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
