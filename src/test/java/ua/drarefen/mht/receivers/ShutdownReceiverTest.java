/*
 * Sends shutdown, boot and package-replaced intents straight to the generated receiver. It then
 * checks the saved track state and timeout, the push registration id, and whether the service runs
 * again. Each restart is seen through the server: the whole test expects exactly one GET
 * /v1/settings request.
 */
package ua.drarefen.mht.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Collections;

import org.junit.Test;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;

/** JOBS 13: shutdown saves whether tracking ran, boot and package replace restart it. */
public class ShutdownReceiverTest extends AppTestBase {

    private static final String PACKAGE_REPLACED = "android.intent.action.PACKAGE_REPLACED";

    private void receive(String action) {
        new ShutdownReceiver_().onReceive(app, new Intent(action));
    }

    private int settingsRequests() {
        return Collections.frequency(server.requests(), "GET /v1/settings");
    }

    @Test
    public void trackingRunningAtShutdownRestartsAtBootWithServerSettings() throws Exception {
        signedIn();
        // 120 makes the value saved at shutdown easy to tell apart from the 60 read after boot.
        MhtConfig_.getInstance_(app).setTackingTimeout(120);
        hostService();
        app.initService();
        await("tracking", () -> app.isServiceRunning());
        receive(Intent.ACTION_SHUTDOWN);
        assertTrue(PreferenceSaver_.getInstance_(app).getTrackState());
        assertEquals(120, PreferenceSaver_.getInstance_(app).getTrackTimeout());
        // The service is stopped so that the boot must start a new run for isServiceRunning to
        // become true.
        app.stopService();
        // The power goes off: the boot starts a new service.
        hostService();

        receive(Intent.ACTION_BOOT_COMPLETED);
        await("tracking after boot", () -> app.isServiceRunning());
        assertEquals(1, settingsRequests());
        assertEquals(60, MhtConfig_.getInstance_(app).getTackingSendTimeout());
        assertEquals(60, PreferenceSaver_.getInstance_(app).getTrackTimeout());
    }

    @Test
    public void stoppedTrackingStaysOffAndPackageReplaceClearsPushId() throws Exception {
        signedIn();
        PreferenceSaver_ dao = PreferenceSaver_.getInstance_(app);
        dao.saveTrackState(true, 60);
        // No service is running, so shutdown saves false over the true written just before.
        receive(Intent.ACTION_SHUTDOWN);
        assertFalse(dao.getTrackState());
        hostService();
        receive(Intent.ACTION_BOOT_COMPLETED);
        dao.saveRegId("APA91-old");
        // After a false state, neither the boot nor this package replace makes a settings request,
        // though the id is still cleared.
        receive(PACKAGE_REPLACED);
        assertEquals("", dao.getRegId());

        dao.saveTrackState(true, 60);
        dao.saveRegId("APA91-old");
        // With the track state saved as true, package replace both clears the id and restarts the
        // service, which brings the test's only settings request.
        receive(PACKAGE_REPLACED);
        assertEquals("", dao.getRegId());
        await("tracking after the update", () -> app.isServiceRunning());
        assertEquals(1, settingsRequests());
    }
}
