/*
 * Drives the periodic send of the tracking service: a self-reposting Runnable on a main-looper
 * Handler pulls the runner's last location, hands it to ReverseGeocodingTask and clears it, or
 * broadcasts that nothing was there.
 */
package ua.drarefen.mht.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.location.ReverseGeocodingTask;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.receivers.LocationSenderReceiver;

/**
 * Every send timeout (MhtConfig.getTackingSendTimeout, seconds) the location the runner holds is
 * geocoded and sent, and the runner is cleared. The ticks run on the main looper.
 */
@EBean
public class ScheduledTrackingSender {

    private static final String TAG = ScheduledTrackingSender.class.getSimpleName();
    private static final long MILLISECONDS_PER_SECOND = 1000L;

    @RootContext
    Context context;

    @Bean
    ReverseGeocodingTask geocoder;

    @Bean
    MhtConfig conf;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The current tick; null when no timer runs.
     */
    private Runnable tick;

    /**
     * The first tick comes one send timeout after the start. A timer already running is replaced.
     */
    public void startTimer(final TrackingRunner runner) {
        DebugLog.debugMsg(TAG, "Start timer, send timeout " + conf.getTackingSendTimeout());
        // Stopping first keeps a second start from leaving two tick chains alive.
        stopTimer();
        tick = new Runnable() {
            public void run() {
                sendLocation(runner);
                // The period is read again on every tick, so a changed send timeout applies from
                // the next wait.
                handler.postDelayed(this, getPeriod());
            }
        };
        handler.postDelayed(tick, getPeriod());
    }

    public void stopTimer() {
        DebugLog.debugMsg(TAG, "Stop timer");
        if (tick != null) {
            // A tick is reposted only by its own run, so removing its pending post ends the chain.
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    private long getPeriod() {
        // A send timeout of 30 gives 30000 ms; the long factor makes the product a long.
        return conf.getTackingSendTimeout() * MILLISECONDS_PER_SECOND;
    }

    private void sendLocation(TrackingRunner runner) {
        LocationWrapper location = runner.getLastLocation();
        if (location != null) {
            DebugLog.debugMsg(TAG, "Send location");
            geocoder.startGecodingIfNeedAndSendResult(location);
            // Cleared after the hand-off so the same fix is not sent again on the next tick.
            runner.clearLastLocation();
        } else {
            DebugLog.debugMsg(TAG, "No location to send");
            LocationSenderReceiver.notifyNoLocationToSend(context);
        }
    }
}
