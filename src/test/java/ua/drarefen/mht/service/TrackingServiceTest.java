/*
 * Drives the tracking toggle on TrackingScreen_, the MhtService_ it runs, and the timed upload of
 * fixes to the server. openScreen signs in as driver2, opens the screen and waits for the route
 * list before returning the toggle. fix injects a location through the shadow LocationManager and
 * drains the main looper, so the listeners have run before the test reads anything. icon exposes
 * the toggle's left drawable: green after a fix, red before one and again after the upload.
 * sentAfterTimeout advances 60 seconds of looper time and expects exactly one location on the
 * server.
 */
package ua.drarefen.mht.service;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.Intents;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

/** JOBS 4: the tracking toggle, the tracking service and the timed sends. */
public class TrackingServiceTest extends AppTestBase {

    private LocationManager lm() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private ToggleButton openScreen() throws Exception {
        signedIn();
        // Replaces the signed-in credentials so the routes and the uploaded locations belong to
        // driver2.
        PreferenceSaver_.getInstance_(app).storeCredentials(new Credentials("driver2", "secret2"));
        AuthStore_.getInstance_(app).restore();
        TrackingScreen_ screen = Robolectric.buildActivity(TrackingScreen_.class).setup().get();
        ListView list = screen.findViewById(R.id.tracking_list_routes);
        await("the routes", () -> list.getAdapter() != null);
        return screen.findViewById(R.id.tracking_switch_button);
    }

    private void fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm()).simulateLocation(location);
        // Idling the main looper runs the posted location callbacks before fix returns, so icon
        // already reflects the new fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(ToggleButton toggle) {
        Drawable drawable = toggle.getCompoundDrawables()[0];
        // Returns 0 when no drawable is set, so a missing icon fails the comparison instead of
        // throwing.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private JsonObject sentAfterTimeout() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await("the fix on the server", () -> !server.locations("driver2").isEmpty());
        List<JsonObject> sent = server.locations("driver2");
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    public void toggleTracksSendsEachTimeoutAndStops() throws Exception {
        ServiceController<MhtService_> service = hostService();
        ToggleButton toggle = openScreen();
        toggle.performClick();
        await("the bound service", () -> app.isServiceRunning());
        // Without Play Services installed, tracking registers one listener each on the GPS and
        // network providers.
        assertEquals(1, shadowOf(lm()).getLocationUpdateListeners(GPS_PROVIDER).size());
        assertEquals(1, shadowOf(lm()).getLocationUpdateListeners(NETWORK_PROVIDER).size());
        assertEquals(R.drawable.ic_driver_status_red, icon(toggle));

        fix(GPS_PROVIDER, 50.4501, 30.5234);
        assertEquals(R.drawable.ic_driver_status_green, icon(toggle));
        JsonObject sent = sentAfterTimeout();
        assertEquals(R.drawable.ic_driver_status_red, icon(toggle));
        assertEquals(50.4501, sent.getAsJsonObject("coord").get("lat").getAsDouble(), 1e-6);
        assertEquals(30.5234, sent.getAsJsonObject("coord").get("lng").getAsDouble(), 1e-6);
        assertEquals("GPS", sent.get("source").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A further 60 seconds with no new fix leaves the icon red and adds no second upload, as
        // the final count of 1 confirms.
        assertEquals(R.drawable.ic_driver_status_red, icon(toggle));

        toggle.performClick();
        assertFalse(app.isServiceRunning());
        assertEquals(MhtService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping through the toggle leaves the track state set; only destroying the service
        // clears it, as the next two lines show.
        assertTrue(PreferenceSaver_.getInstance_(app).getTrackState());
        service.destroy();
        assertFalse(PreferenceSaver_.getInstance_(app).getTrackState());
        assertTrue(shadowOf(lm()).getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        assertEquals(1, server.locations("driver2").size());
    }

    @Test
    public void startsAndStopsOutOfOrderLeaveNothingHeld() throws Exception {
        signedIn();
        // A saved track state of true with a timeout of 60 is cleared when the service is
        // destroyed, and the last broadcast is then StopProgress.
        PreferenceSaver_.getInstance_(app).saveTrackState(true, 60);
        hostService().destroy();
        assertFalse(PreferenceSaver_.getInstance_(app).getTrackState());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Intents.StopProgress.ACTION, sent.get(sent.size() - 1).getAction());

        ServiceController<MhtService_> service = hostService();
        // The start command takes a wake lock; initService and stopService then run against the
        // already-started service before it is destroyed, and the lock must end released.
        service.startCommand(0, 3);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        app.initService();
        shadowOf(Looper.getMainLooper()).idle();
        app.stopService();
        service.destroy();
        assertFalse(first.isHeld());

        hostService();
        // Binding and stopping right away must leave no bound connection behind.
        app.initService();
        app.stopService();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void playServicesTrackThroughTheFusedClient() throws Exception {
        // A package with the Play Services name is enough to switch tracking to the fused path:
        // the log shows startGTracking, no GPS listener is registered, and one network listener
        // is.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        hostService();
        ToggleButton toggle = openScreen();
        toggle.performClick();
        await("the bound service", () -> app.isServiceRunning());
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("startGTracking")));
        assertTrue(shadowOf(lm()).getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        assertEquals(1, shadowOf(lm()).getLocationUpdateListeners(NETWORK_PROVIDER).size());
        fix(NETWORK_PROVIDER, 46.4825, 30.7233);
        assertEquals(R.drawable.ic_driver_status_green, icon(toggle));
        JsonObject sent = sentAfterTimeout();
        assertEquals(R.drawable.ic_driver_status_red, icon(toggle));
        assertEquals(46.4825, sent.getAsJsonObject("coord").get("lat").getAsDouble(), 1e-6);
        // The source follows the provider of the fix, so a network fix is uploaded as NETWORK.
        assertEquals("NETWORK", sent.get("source").getAsString());
    }
}
