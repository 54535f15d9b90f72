/*
 * Holds the tracking screen's logic: checking location providers, starting and stopping the
 * tracking service through the application object, loading routes from the REST layer, and
 * confirming driver status changes with dialogs. Route loading runs on a background thread and
 * hands each view change to the UI thread in order: show progress, fill the list, hide progress.
 * doNotShowList carries the empty-list result between the last two steps. The provider check used
 * before starting has side effects (settings screen, GPS dialog, analytics event).
 * checkLocationProvidersEx, isGpsProviderDisabled and isNetworkProviderDisabled only query.
 */
package ua.drarefen.mht.ui.tracking.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.CollectionUtils;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.AvailabilityStatus;
import ua.drarefen.mht.dto.RouteStatusesDto;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.rest.RestImpl;
import ua.drarefen.mht.ui.base.BaseController;
import ua.drarefen.mht.ui.history.HistoryScreen_;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen;
import ua.drarefen.mht.utils.NotifyDialog;

@EBean
public class TrackingController extends BaseController {
    private static final String TAG = TrackingController.class.getSimpleName();

    @SystemService
    LocationManager locationManager;

    @RootContext
    Activity context;

    @Bean
    RestImpl restImpl;

    /**
     * Set by initListRoutes when the list is empty and read by hideReadRouteProgress, so the list
     * stays hidden behind the empty view; both run on the UI thread.
     */
    private boolean doNotShowList;

    /**
     * Runs on a background thread, so the caller returns before the service has been initialised.
     */
    @Background
    public void initService() {
        app.initService();
    }

    /**
     * The app moves to its login state and the activity finishes before the service is stopped.
     */
    public void signout() {
        app.toLoginState();
        context.finish();
        stopTracking();
    }

    public boolean startTracking() {
        return startTracking(false);
    }

    /**
     * Returns false only when both providers are off, after opening the location settings. With
     * just GPS off it still starts and shows the GPS dialog. Because initService is asynchronous,
     * true means the start was requested, not that the service is running.
     */
    public boolean startTracking(boolean isShowProgress) {
        if (!checkLocationProviders()) {
            DebugLog.debugMsg(TAG, "Need enable provider first!");
            return false;
        }
        if (isShowProgress) {
            startProgress();
        }
        initService();
        return true;
    }

    public void stopTracking() {
        DebugLog.debugMsg(TAG, "Stop tracking");
        // Progress brackets the stop; app.stopService is called only when the service is running.
        startProgress();
        if (app.isServiceRunning()) {
            app.stopService();
        }
        endProgress();
    }

    /**
     * Any exception from the REST call is logged and swallowed. The finally block always hides the
     * progress bar. On failure the list keeps its previous adapter and doNotShowList its previous
     * value.
     */
    @Background
    public void initRoutes(ListView listView, TrackingScreen trackingScreen, ProgressBar prBar) {
        try {
            showReadRouteProgress(listView, prBar);
            List<RouteDto> actualRoutes = restImpl.getActualRoutes();
            initListRoutes(listView, trackingScreen, actualRoutes);
        } catch (Exception ex) {
            DebugLog.debugMsg(TAG, "Can not read routes", ex);
        } finally {
            hideReadRouteProgress(listView, prBar);
        }
    }

    @UiThread
    void showReadRouteProgress(ListView listView, ProgressBar prBar) {
        listView.setVisibility(View.INVISIBLE);
        prBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideReadRouteProgress(ListView listView, ProgressBar prBar) {
        if(!doNotShowList){
            listView.setVisibility(View.VISIBLE);
        }
        prBar.setVisibility(View.GONE);
    }

    @UiThread
    void initListRoutes(ListView listView, TrackingScreen trackingScreen, List<RouteDto> actualRoutes) {
        // For an empty or null list, the empty view replaces the list and the controls are
        // enabled.
        if (CollectionUtils.isEmpty(actualRoutes)) {
            TextView emptyView = (TextView) context.findViewById(R.id.route_empty);
            trackingScreen.setTrackingControlsEnabled(true);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            doNotShowList = true;
        } else {
            context.findViewById(R.id.route_empty).setVisibility(View.GONE);
            doNotShowList = false;
            boolean hideTrackingControls = false;
            // One ACCEPTED route is enough to disable the controls. Through
            // setTrackingControlsEnabled, that also starts tracking when the service is stopped.
            for (RouteDto route : actualRoutes) {
                if (route.getStatus().equals(RouteStatusesDto.ACCEPTED)) {
                    hideTrackingControls = true;
                }
            }
            trackingScreen.setTrackingControlsEnabled(!hideTrackingControls);
            listView.setAdapter(new RouteListController(context, actualRoutes, restImpl));
        }
    }

    /**
     * Three outcomes. Both providers off opens the location settings and returns false. Only GPS
     * off shows the GPS dialog, sends an analytics event and returns true. Otherwise it returns
     * true with no side effect.
     */
    private boolean checkLocationProviders() {
        boolean gpsProviderNotAvailable = !locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netProviderNotAvailable = !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsProviderNotAvailable && netProviderNotAvailable) {
            DebugLog.warnMsg(TAG, "No location provider available!");
            Intent gpsOptionsIntent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(gpsOptionsIntent);
            return false;
        }

        if (gpsProviderNotAvailable) {
            DebugLog.warnMsg(TAG, "GPS provider disabled!");
            showGpsWarningMessage();
            Map<String, String> hash = MapBuilder.createEvent("provider_action", "check_provider",
                            "startOnlyNetworkTracking", 1L).build();

            EasyTracker.getInstance(app).send(hash);
        }
        return true;
    }

    /**
     * Same test with no side effects: true when at least one provider is enabled.
     */
    public boolean checkLocationProvidersEx() {
        boolean gpsProviderNotAvailable = !locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netProviderNotAvailable = !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsProviderNotAvailable && netProviderNotAvailable) {
            return false;
        }
        return true;
    }

    public boolean isGpsProviderDisabled() {
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkProviderDisabled() {
        return !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public boolean isServiceStarted() {
        return app.isServiceRunning();
    }

    public void showHistoryRoutes() {
        Log.d(TAG, "To history state");
        Intent intent = new Intent(getContext(), HistoryScreen_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void switchState(TextSwitcher driverStatus, final Button driverStatusBtn, final Button trackBtn) {
        int driverStatusId = driverStatus.getCurrentView().getId();
        int driverStatusGreenId = R.id.driver_status_green;
        // The current state comes from which switcher child is visible, not from the application
        // object; the green view means in service.
        final boolean isInService = (driverStatusId == driverStatusGreenId);
        String message = isInService ? getContext().getString(R.string.tracking_status_to_out)
                : getContext().getString(R.string.tracking_status_to_in);
        NotifyDialog notifyDialog = new NotifyDialog(getContext(),
                message, getContext().getString(R.string.gui_yes), getContext().getString(R.string.gui_no)) {

            @Override
            public void onConfirm() {
                app.switchDriverStatus();
                updateDriverStatus(isInService, driverStatusBtn);
                if (!isInService) {
                    checkLocationProviders();
                    if (!isServiceStarted()) {
                        trackBtn.performClick();
                    }
                }

            };
        };
        notifyDialog.show();
    }

    public void remoteSetInService(TextSwitcher driverStatus, Button driverStatusBtn,
            boolean isInService) {
        // Going into service also broadcasts the hourly tracking init.
        app.updateDriverStatus(isInService);
        if (isInService) {
            context.sendBroadcast(new Intent(Intents.HourlyTrackingInit.ACTION));
        }
    }

    /**
     * isInService is the state before the change, and the status sent is built from its negation.
     * Example: from switchState with green showing, isInService is true, the status is built from
     * false and no broadcast follows. With red showing, it is built from true and the hourly
     * tracking init broadcast is sent.
     */
    public void updateDriverStatus(boolean isInService, Button driverStatusBtn) {
        AvailabilityStatus newStatus = new AvailabilityStatus(!isInService);
        restImpl.updateDriverStatus(newStatus, this);
        if (!isInService) {
            context.sendBroadcast(new Intent(Intents.HourlyTrackingInit.ACTION));
        }
    }

    /**
     * Re-checks GPS itself, so callers need not test first; only confirming the dialog opens the
     * location settings screen.
     */
    public void showGpsWarningMessage() {
        if (isGpsProviderDisabled()) {
            NotifyDialog notifyDialog = new NotifyDialog(
                    getContext(),
                    "GPS is required for accurate locations. It appeares to be disabled. Do you want to enable GPS?",
                    getContext().getString(R.string.gui_yes), getContext().getString(R.string.gui_no)) {

                @Override
                public void onConfirm() {
                    DebugLog.warnMsg(TAG, "Gps is disabled. Show warning message!");
                    Intent gpsOptionsIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(gpsOptionsIntent);
                }

            };
            notifyDialog.show();
        }
    }

}
