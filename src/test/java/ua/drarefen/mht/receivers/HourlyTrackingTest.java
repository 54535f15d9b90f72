/*
 * Calls the generated hourly receiver directly and watches the results through the location
 * manager shadow, the app's broadcasts and the locations the server stores. hourlyInit signs in,
 * sets availability, delivers the init action and drains the main looper. fix then hands a
 * location to every listener of that provider. The tests cover one fix sent, the cases where
 * nothing is requested, and the path used once a Play services package is installed.
 */
package ua.drarefen.mht.receivers;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.Intents;

/** JOBS 12: the hourly one-shot location. */
public class HourlyTrackingTest extends AppTestBase {

    private LocationManager lm() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void hourlyInit(boolean available) {
        signedIn();
        app.setDriverStatus(available);
        new HourlyTrackinReceiver_().onReceive(app, new Intent(Intents.HourlyTrackingInit.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int requests(String provider) {
        // Counts listeners registered for the provider right now: one after init means a pending
        // request, zero means it was removed.
        return shadowOf(lm()).getLocationUpdateListeners(provider).size();
    }

    private void fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(49.8397);
        location.setLongitude(24.0297);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long received() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intents.HourlyTrackingReceived.ACTION.equals(i.getAction())).count();
    }

    private JsonObject sent() throws Exception {
        // The upload is awaited rather than checked at once; then exactly one location for the
        // sample account is required.
        await("the hourly fix on the server", () -> !server.locations("driver1").isEmpty());
        assertEquals(1, server.locations("driver1").size());
        return server.locations("driver1").get(0);
    }

    @Test
    public void availableDriverWithoutTrackingSendsOneFix() throws Exception {
        hourlyInit(true);
        assertEquals(1, requests(GPS_PROVIDER));
        assertEquals(1, requests(NETWORK_PROVIDER));
        fix(GPS_PROVIDER);
        assertEquals(1, received());
        // One GPS fix removes the requests on both providers, so the one-shot ends after the first
        // answer.
        assertEquals(0, requests(GPS_PROVIDER) + requests(NETWORK_PROVIDER));
        JsonObject sent = sent();
        assertEquals(49.8397, sent.getAsJsonObject("coord").get("lat").getAsDouble(), 1e-6);
        assertEquals(24.0297, sent.getAsJsonObject("coord").get("lng").getAsDouble(), 1e-6);
        assertEquals("GPS", sent.get("source").getAsString());
    }

    @Test
    public void nothingTakenOutOfServiceWithoutProvidersOrWhileTracking() throws Exception {
        // An unavailable driver requests nothing. An available driver with both providers off also
        // requests nothing, and the providers_disabled event is logged for the account instead.
        hourlyInit(false);
        assertEquals(0, requests(GPS_PROVIDER) + requests(NETWORK_PROVIDER));
        setProviders(false, false);
        hourlyInit(true);
        assertEquals(0, requests(GPS_PROVIDER) + requests(NETWORK_PROVIDER));
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream()
                .anyMatch(l -> l.msg.contains("providers_disabled of driver1")));
        setProviders(true, true);
        // With no listener left, this fix produces no received broadcast and the server gets no
        // request at all.
        fix(GPS_PROVIDER);
        assertEquals(0, received());
        assertTrue(server.requests().isEmpty());
        hostService();
        app.initService();
        await("tracking", () -> app.isServiceRunning());
        // Once the service is tracking, each provider has exactly one listener after init.
        hourlyInit(true);
        assertEquals(1, requests(GPS_PROVIDER));
        assertEquals(1, requests(NETWORK_PROVIDER));
    }

    @Test
    public void playServicesTakeTheFixThroughTheFusedClient() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // With a package under the Play services name installed, only the network provider gets a
        // listener, and the fix is sent with the NETWORK source.
        shadowOf(app.getPackageManager()).installPackage(gms);
        hourlyInit(true);
        assertEquals(0, requests(GPS_PROVIDER));
        assertEquals(1, requests(NETWORK_PROVIDER));
        fix(NETWORK_PROVIDER);
        assertEquals(1, received());
        assertEquals(0, requests(NETWORK_PROVIDER));
        assertEquals("NETWORK", sent().get("source").getAsString());
    }
}
