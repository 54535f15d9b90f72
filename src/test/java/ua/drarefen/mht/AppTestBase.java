/*
 * Prepares every test in its subclasses. Before each test it takes the application singleton,
 * reads the port from the configured API URL, starts a BackendServer on that port with a JSON data
 * file, and turns on both location providers. After each test it stops the server and clears four
 * generated singletons, so the next test builds fresh ones. Helpers let a test store signed-in
 * settings, host the tracking service for binding, switch providers, and poll a condition while
 * the main looper runs.
 */
package ua.drarefen.mht;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.service.MhtService_;
import ua.drarefen.mht.tracking.google.GTrackingOnce_;
import ua.drarefen.mht.tracking.manual.NativeTrackingOnce_;

/**
 * The app from the manifest under Robolectric, the backend stand-in on the port that
 * raw/mht4a.properties names, both location providers on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MHT4Application app;
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        app = MHT4Application_.getInstance();
        // Only the port of the API URL is used; URI.getPort returns -1 when the URL names no port,
        // and that value would go to BackendServer.start as it is.
        int port = URI.create(MhtConfig_.getInstance_(app).getApiUrl()).getPort();
        server = BackendServer.start(port, new File("stubs/backend/backend-data.json"));
        setProviders(true, true);
    }

    /** The singletons outlive Robolectric's application; the next test starts without them. */
    @After
    public void stopBackend() throws Exception {
        server.stop();
        for (Class<?> c : new Class<?>[] { MhtConfig_.class, AuthStore_.class, NativeTrackingOnce_.class,
                GTrackingOnce_.class }) {
            // Reflection sets each class's static instance_ field to null; a singleton left out of
            // this array keeps its state into the next test.
            Field f = c.getDeclaredField("instance_");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected void setProviders(boolean gps, boolean network) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    /** Stored credentials and settings as after signing in with the sample account. */
    protected void signedIn() {
        PreferenceSaver_.getInstance_(app).storeCredentials(new Credentials("driver1", "secret1"));
        AuthStore_.getInstance_(app).restore();
        MhtConfig_.getInstance_(app).setTackingTimeout(60);
        MhtConfig_.getInstance_(app).storeBatteryUsageConf(null);
    }

    /** Android's part of a bind: the created service hands its binder to bindService. */
    protected ServiceController<MhtService_> hostService() {
        ServiceController<MhtService_> service = Robolectric.buildService(MhtService_.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MhtService_.class),
                service.get().onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    protected void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of wall time. Each round idles the main looper, checks the
        // condition, then sleeps 20 ms, so work finished on another thread is seen within about
        // one round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
