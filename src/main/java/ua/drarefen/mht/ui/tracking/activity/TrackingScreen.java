/*
 * Drives the tracking screen, which shows the driver's in-service status, a toggle that starts and
 * stops the location service, and the list of current routes, handing most of the work to
 * TrackingController. State is shared through the application object (driver status, service
 * running flag, re-check flag) and the stored preferences, so the screen mostly reads that state
 * back and redraws. A LocationSenderReceiver, registered from onCreate to onDestroy, recolours the
 * toggle icon. mIntentReceiver, exposed through getBroadcastsReceiver and getBroadcastsIntent,
 * reacts to progress, route, status and service broadcasts. View setup runs in init once views are
 * injected, and onResume reloads the routes each time the screen comes back.
 */
package ua.drarefen.mht.ui.tracking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.PreferenceSaver;
import ua.drarefen.mht.receivers.LocationSenderReceiver;
import ua.drarefen.mht.ui.base.BaseActionActivity;
import ua.drarefen.mht.ui.tracking.controller.TrackingController;
import ua.drarefen.mht.utils.NotifyDialog;

@EActivity(R.layout.tracking)
@OptionsMenu(R.menu.main_menu)
public class TrackingScreen extends BaseActionActivity {
    private static final String TAG = TrackingScreen.class.getSimpleName();

    @Bean
    TrackingController controller;

    @Bean
    PreferenceSaver preferenceDao;

    @App
    MHT4Application app;

    @ViewById(R.id.tracking_switch_button)
    ToggleButton trackBtn;

    @ViewById(R.id.tracking_list_routes)
    ListView listView;

    @ViewById(R.id.tracking_list_progress)
    ProgressBar prBar;

    @ViewById(R.id.tracking_driver_status_text)
    TextSwitcher driverStatus;

    @ViewById(R.id.tracking_driver_status_btn)
    Button driverStatusBtn;

    @ViewById(R.id.tracking_controls)
    LinearLayout trackingControls;

    /**
     * Loaded once in init and reused by the switcher for every status change.
     */
    Animation slide_in_left, slide_out_right;

    /**
     * Stays null until the first getBroadcastsIntent call builds it.
     */
    private IntentFilter intentToReceiveFilter;

    /**
     * Changes only the toggle's left drawable: green when the current location is known, red when
     * it is not.
     */
    LocationSenderReceiver locationReceiver = new LocationSenderReceiver(
            new LocationSenderReceiver.Observer() {
                @Override
                public void knownCurrentLocation() {
                    Log.d(TAG, "known current location");
                    trackBtn.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_driver_status_green, 0, 0, 0);
                }

                @Override
                public void unknownCurrentLocation() {
                    Log.d(TAG, "unknown current location");
                    trackBtn.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_driver_status_red, 0, 0, 0);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the icon follows location state for
        // the whole life of the activity, not only while it is in the foreground.
        registerReceiver(locationReceiver, LocationSenderReceiver.getIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(locationReceiver);
    }

    @AfterViews
    void init() {
        // The stored preference is only a starting point. With both GPS and network off, the
        // driver is forced out of service. With only GPS off, an available driver sees the GPS
        // dialog but stays available.
        boolean driverStatusValue = preferenceDao.isAvailable();
        if (controller.isGpsProviderDisabled() && controller.isNetworkProviderDisabled()) {
            driverStatusValue = false;
        } else if (driverStatusValue && controller.isGpsProviderDisabled()) {
            controller.showGpsWarningMessage();
        }
        app.setDriverStatus(driverStatusValue);
        trackBtn.setChecked(controller.isServiceStarted());

        // The icon shows location knowledge only while the service runs; with the service stopped
        // the drawable is cleared.
        if (controller.isServiceStarted()) {
            int iconRes = app.getService().hasLocation()
                    ? R.drawable.ic_driver_status_green : R.drawable.ic_driver_status_red;
            trackBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        } else {
            trackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The Handler binds to the UI thread's looper, so the runnable can touch views. It repeats
        // the same running-state and icon check 2000 ms later, in case the service state changed
        // after this first pass.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackBtn.setChecked(controller.isServiceStarted());
                if (controller.isServiceStarted()) {
                    int iconRes = app.getService().hasLocation()
                            ? R.drawable.ic_driver_status_green : R.drawable.ic_driver_status_red;
                    trackBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                } else {
                    trackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }, 2000);

        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        driverStatus.setInAnimation(slide_in_left);
        driverStatus.setOutAnimation(slide_out_right);

        // Syncs the switcher and label to the computed value, which may differ from the stored
        // preference.
        updateSwitcherDriverStatus(driverStatusValue);
    }

    /**
     * Disabling while the service is stopped first clicks the toggle, which runs startStopTracking
     * and requests tracking before the controls lock. Enabling changes only the enabled flags.
     */
    public void setTrackingControlsEnabled(boolean enabled) {
        if (!enabled && !controller.isServiceStarted()) {
            trackBtn.performClick();
        }
        trackBtn.setEnabled(enabled);
        driverStatusBtn.setEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackBtn.setChecked(controller.isServiceStarted());
        // Runs in the background and may later call setTrackingControlsEnabled once the routes
        // arrive.
        controller.initRoutes(listView, this, prBar);
        // Retries a start that an earlier StartTracking broadcast could not complete.
        // checkLocationProvidersEx needs only one enabled provider and, unlike startTracking,
        // opens no settings screen or dialog.
        if (app.isNeedReCheckTrack() && !controller.isServiceStarted()) {
            if (controller.checkLocationProvidersEx()) {
                trackBtn.setChecked(true);
                controller.initService();
            }
        }
    }

    @OptionsItem(R.id.menu_logout)
    public boolean menuSignout() {
        controller.signout();
        return true;
    }

    @OptionsItem(R.id.menu_feedback)
    public boolean menuFeedback() {
        controller.sendFeedback();
        return true;
    }

    @OptionsItem(R.id.menu_history)
    public boolean menuHistory() {
        controller.showHistoryRoutes();
        return true;
    }

    /**
     * The ToggleButton has already flipped its checked state when this runs, so the branch follows
     * the service's real running state, not the button. Both branches clear the location icon
     * until the location receiver reports again.
     */
    @Click(R.id.tracking_switch_button)
    public void startStopTracking() {
        if (!controller.isServiceStarted()) {
            EasyTracker.getInstance(this).activityStart(this);
            trackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            controller.startTracking();
        } else {
            controller.stopTracking();
            trackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            EasyTracker.getInstance(this).activityStop(this);
        }
    }

    @Click(R.id.tracking_driver_status_btn)
    public void switchDriverStatus() {
        switchDriverStatusEx();
    }

    private void switchDriverStatusEx() {
        controller.switchState(driverStatus, driverStatusBtn, trackBtn);
    }

    @Override
    public IntentFilter getBroadcastsIntent() {
        // Built once; later calls return the same filter instance.
        if (intentToReceiveFilter == null) {
            initIntents();
        }
        return intentToReceiveFilter;
    }

    @Override
    public BroadcastReceiver getBroadcastsReceiver() {
        return mIntentReceiver;
    }

    /**
     * Tests each of the ten actions added in initIntents; any other action passes through with no
     * effect.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intents.ShowProgress.ACTION)) {
                controller.startProgress();
            } else if (intent.getAction().equals(Intents.StopProgress.ACTION)) {
                controller.endProgress();
            } else if (intent.getAction().equals(Intents.StartTracking.ACTION)) {
                // The re-check flag is cleared before the attempt and set again if startTracking
                // refuses because no provider is on, so the next onResume retries the start.
                app.setNeedReCheckTrack(false);
                if (controller.startTracking(false)) {
                    trackBtn.setChecked(true);
                } else {
                    app.setNeedReCheckTrack(true);
                }
            } else if (intent.getAction().equals(Intents.ReloadGroups.ACTION)) {
                controller.initRoutes(listView, TrackingScreen.this, prBar);
            } else if (intent.getAction().equals(Intents.CreatedPod.ACTION)) {
                controller.showToast(getString(R.string.pod_succes_created));
                // When the stored preference says not available, the status is pushed and the app
                // status is flipped. Passing false makes updateDriverStatus build the status from
                // true and send the hourly tracking init broadcast.
                if (!preferenceDao.isAvailable()) {
                    controller.updateDriverStatus(false, driverStatusBtn);
                    app.switchDriverStatus();
                }
            } else if (intent.getAction().equals(Intents.StatusChanged.ACTION)) {
                Toast.makeText(getBaseContext(), "Status has been changed", Toast.LENGTH_LONG).show();
                // The dialog appears only when the extra is present and true.
                if (intent.hasExtra("loadedShowAlert") && intent.getBooleanExtra("loadedShowAlert", false)) {
                    new NotifyDialog(TrackingScreen.this, "Loaded info has been received. \nNow you can go.").show();
                }
            } else if (intent.getAction().equals(Intents.DriverStatusChanged.ACTION)) {
                // The new value is read from the application object, not from the intent.
                updateSwitcherDriverStatus(app.isDriverAvailable());
            } else if (intent.getAction().equals(Intents.ShowMessage.ACTION)) {
                // The message is shown first, then the route list reloads in the background.
                controller.showMsg(intent.getStringExtra("MESSAGE"));
                controller.initRoutes(listView, TrackingScreen.this, prBar);
            } else if (intent.getAction().equals(Intents.PutInService.ACTION)) {
                controller.remoteSetInService(driverStatus, driverStatusBtn, true);
            } else if (intent.getAction().equals(Intents.PutOutService.ACTION)) {
                controller.remoteSetInService(driverStatus, driverStatusBtn, false);
            }
        }
    };

    /**
     * Must list every action that mIntentReceiver tests; an action handled there but missing here
     * would never be delivered to it.
     */
    private void initIntents() {
        intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction(Intents.ShowProgress.ACTION);
        intentToReceiveFilter.addAction(Intents.StopProgress.ACTION);
        intentToReceiveFilter.addAction(Intents.ReloadGroups.ACTION);
        intentToReceiveFilter.addAction(Intents.StartTracking.ACTION);
        intentToReceiveFilter.addAction(Intents.CreatedPod.ACTION);
        intentToReceiveFilter.addAction(Intents.StatusChanged.ACTION);
        intentToReceiveFilter.addAction(Intents.DriverStatusChanged.ACTION);
        intentToReceiveFilter.addAction(Intents.ShowMessage.ACTION);
        intentToReceiveFilter.addAction(Intents.PutInService.ACTION);
        intentToReceiveFilter.addAction(Intents.PutOutService.ACTION);
    }

    /**
     * Flips the switcher only when its visible child disagrees with the wanted state, so repeated
     * calls change nothing. Example: with on true and the red view showing, showNext moves to the
     * other child; with on true and green showing, nothing moves. The label always offers the
     * opposite action: deactivate while on, activate while off.
     */
    private void updateSwitcherDriverStatus(boolean on) {
        int driverStatusId = driverStatus.getCurrentView().getId();
        int driverStatusGreenId = R.id.driver_status_green;
        int driverStatusRedId = R.id.driver_status_red;
        if (!on && driverStatusId == driverStatusGreenId
                || on && driverStatusId == driverStatusRedId) {
            driverStatus.showNext();
        }
        driverStatusBtn.setText(!on ? R.string.status_activate : R.string.status_deactivate);
    }

}
