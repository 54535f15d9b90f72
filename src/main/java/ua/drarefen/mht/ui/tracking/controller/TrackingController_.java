/*
 * Wraps TrackingController so that its view methods run on the main thread, its loading methods
 * run in the background, and its dependencies come from a Context. The constructor and rebind both
 * run init_, which sets the location manager, application, Activity and REST client fields that
 * the superclass reads. View methods are re-posted to a main-looper Handler, and initService and
 * initRoutes are handed to BackgroundExecutor. In both cases the override returns before the
 * superclass method has run.
 */
package ua.drarefen.mht.ui.tracking.controller;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import ua.drarefen.mht.MHT4Application_;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.rest.RestImpl_;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen;

public final class TrackingController_
        extends TrackingController {

    private Context context_;
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in posting order,
     * whichever thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private TrackingController_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new controller on every call; nothing is cached, so two callers never share state.
     */
    public static TrackingController_ getInstance_(Context context) {
        return new TrackingController_(context);
    }

    private void init_() {
        locationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        app = MHT4Application_.getInstance();
        // context is set only for an Activity; with any other Context it keeps its former value,
        // which is null on a new controller, and only a warning is logged.
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("TrackingController_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
        restImpl = RestImpl_.getInstance_(context_);
    }

    /**
     * Re-running init_ re-reads every injected field, so the location manager, Activity and REST
     * client all come from the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * This and the other view overrides post instead of calling, so even a main-thread call is
     * deferred until the current message finishes.
     */
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.showToast(msg);
            }
        });
    }

    public void showMsg(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.showMsg(msg);
            }
        });
    }

    public void endProgress() {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.endProgress();
            }
        });
    }

    public void startProgress() {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.startProgress();
            }
        });
    }

    public void initListRoutes(final ListView listView, final TrackingScreen trackingScreen, final List<RouteDto> actualRoutes) {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.initListRoutes(listView, trackingScreen, actualRoutes);
            }
        });
    }

    public void showReadRouteProgress(final ListView listView, final ProgressBar prBar2) {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.showReadRouteProgress(listView, prBar2);
            }
        });
    }

    public void hideReadRouteProgress(final ListView listView, final ProgressBar prBar2) {
        handler_.post(new Runnable() {


            public void run() {
                TrackingController_.super.hideReadRouteProgress(listView, prBar2);
            }
        });
    }

    /**
     * Returns at once and gives the caller no result or completion signal.
     */
    public void initService() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    TrackingController_.super.initService();
                } catch (Throwable e) {
                    // Any Throwable, checked or not, goes to the process-wide default handler
                    // rather than dying silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void initRoutes(final ListView listView, final TrackingScreen trackingScreen, final ProgressBar prBar) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    TrackingController_.super.initRoutes(listView, trackingScreen, prBar);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
