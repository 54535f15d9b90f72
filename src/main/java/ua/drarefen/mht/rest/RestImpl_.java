/*
 * Extends RestImpl to give its annotations effect: it fills the injected fields from a Context,
 * runs each @Background method's parent body on BackgroundExecutor, and posts each @UiThread
 * helper to a main-looper Handler. Calls to the overridden background methods return at once while
 * the work happens later on an executor thread. A Throwable escaping a background body is passed
 * to the thread's default uncaught exception handler. Methods not overridden here, such as
 * getActualRoutes and getHistoryRoutes, still run on the caller's thread.
 */
package ua.drarefen.mht.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTime;
import org.springframework.web.client.HttpClientErrorException;

import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.dto.AvailabilityStatus;
import ua.drarefen.mht.dto.Feedback;
import ua.drarefen.mht.dto.LoadedInfo;
import ua.drarefen.mht.dto.location.AndroidInfo;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.dto.route.RoutePointArrival;
import ua.drarefen.mht.dto.route.RoutePointDeparture;
import ua.drarefen.mht.dto.route.RouteQuoteDto;
import ua.drarefen.mht.dto.route.RouteStatus;
import ua.drarefen.mht.ui.base.BaseController;

public final class RestImpl_
    extends RestImpl
{

    /**
     * Context the fields are built from; replaced by rebind.
     */
    private Context context_;
    /**
     * Bound to the main looper when the object is built, so posts from any thread run on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Private, so instances come only from getInstance_; context_ is set before init_ reads it.
     */
    private RestImpl_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call, each with its own client; nothing is shared between
     * them.
     */
    public static RestImpl_ getInstance_(Context context) {
        return new RestImpl_(context);
    }

    /**
     * Fills the parent's fields: a new client, ctx, and the AuthStore and MhtConfig from their own
     * getInstance_ calls.
     */
    private void init_() {
        rest = new MhtRestClient_();
        ctx = context_;
        authStore = AuthStore_.getInstance_(context_);
        conf = MhtConfig_.getInstance_(context_);
    }

    /**
     * Swaps the context and rebuilds all four fields, so the previous client and its settings are
     * dropped; initRest sets them again on the next request.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posting defers the callback to a later main-thread message, even when called from the main
     * thread.
     */
    public void createQuoteExtFail(final CreateQuoteResult result, final HttpClientErrorException ex) {
        handler_.post(new Runnable() {


            public void run() {
                RestImpl_.super.createQuoteExtFail(result, ex);
            }

        }
        );
    }

    /**
     * Same main-thread posting as createQuoteExtFail, for the route-status callback.
     */
    public void updateRouteStatusExtFail(final UpdateStatusResult result, final HttpClientErrorException ex) {
        handler_.post(new Runnable() {


            public void run() {
                RestImpl_.super.updateRouteStatusExtFail(result, ex);
            }

        }
        );
    }

    /**
     * Posts the quote success callback to the main thread.
     */
    public void createQuoteExtSuccess(final CreateQuoteResult result) {
        handler_.post(new Runnable() {


            public void run() {
                RestImpl_.super.createQuoteExtSuccess(result);
            }

        }
        );
    }

    /**
     * Posts the route-status success callback to the main thread.
     */
    public void updateRouteStatusExtSuccess(final UpdateStatusResult result) {
        handler_.post(new Runnable() {


            public void run() {
                RestImpl_.super.updateRouteStatusExtSuccess(result);
            }

        }
        );
    }


    /**
     * Returns at once; the parent body runs on an executor thread.
     */
    public void uppdateUserInfo(final AndroidInfo info, final BaseController controller) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.uppdateUserInfo(info,controller);
                } catch (Throwable e) {
                    // Catching Throwable also covers Errors, which are handed with the current
                    // thread to the default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }


    /**
     * Exceptions the parent does not catch, anything but HttpClientErrorException, surface here.
     */
    public void updateRouteStatusExt(final long id, final RouteStatus status, final UpdateStatusResult result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.updateRouteStatusExt(id, status, result);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parent blocks on the network call, so it runs on the executor.
     */
    public void updateDriverStatus(final AvailabilityStatus status, final BaseController controller) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.updateDriverStatus(status, controller);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Queued like the others; the ReloadGroups broadcast happens on the executor thread.
     */
    public void createQuote(final long id, final RouteQuoteDto quote, final boolean reloadGroups) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.createQuote(id, quote, reloadGroups);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * A null selectedDateTime or controller fails inside the parent and ends up in the default
     * handler.
     */
    public void enterPod(final Long routeId, final String receivedBy, final DateTime selectedDateTime, final String notes, final BaseController controller) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.enterPod(routeId, receivedBy, selectedDateTime, notes, controller);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background half of createQuoteExt; its callbacks come back through the posted helpers above.
     */
    public void createQuoteExt(final long id, final RouteQuoteDto quote, final CreateQuoteResult result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.createQuoteExt(id, quote, result);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Queued so the parent can broadcast and touch the controller from the executor thread.
     */
    public void setDetailsDeparture(final long routeId, final short order, final RoutePointDeparture details, final BaseController controller, final boolean realMatchOrder) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.setDetailsDeparture(routeId, order, details, controller, realMatchOrder);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Failures are absorbed in the parent's empty onError and never reach this catch.
     */
    public void validateLoadInfo(final long routeId, final short order, final LoadedInfo info, final BaseController controller) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.validateLoadInfo(routeId, order, info, controller);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Send errors are reported to analytics in the parent, so only errors thrown from that
     * reporting get here.
     */
    public void sendFeedback(final Feedback dto) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.sendFeedback(dto);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same queuing as sendFeedback, for one location record.
     */
    public void sendLocation(final LocationDto dto) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.sendLocation(dto);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Queued; the parent broadcasts progress and StatusChanged from the executor thread.
     */
    public void setArrivalDetails(final long routeId, final short order, final RoutePointArrival details) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.setArrivalDetails(routeId, order, details);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Queued; the parent logs its own exceptions, so only failures in progress or ReloadGroups
     * broadcasts reach this catch.
     */
    public void updateRouteStatus(final long id, final RouteStatus status, final boolean reloadGroups) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RestImpl_.super.updateRouteStatus(id, status, reloadGroups);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
