/*
 * Runs one table of candidate fixes through isBetterLocation of both NativeTracking_ and
 * NativeTrackingOnce_, so the two copies of the rule must agree row by row. The current best fix
 * is GPS at the present time with 20 m accuracy, and each row shifts a candidate's time and
 * accuracy against it.
 */
package ua.drarefen.mht.tracking.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import org.junit.Test;

import ua.drarefen.mht.AppTestBase;

public class BetterLocationTest extends AppTestBase {

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    // JOBS 16: the better-location rule of NativeTracking and NativeTrackingOnce, one table for both.
    @Test
    public void betterLocationRule() {
        String gps = LocationManager.GPS_PROVIDER;
        long now = System.currentTimeMillis();
        Location best = fix(gps, now, 20);
        // Offsets of ±150000 ms count as significantly newer or older, while ±30000 ms do not. The
        // 150 m row is 130 m worse than the best and still wins, the 250 m row is 230 m worse and
        // loses, and 20.5 m is only 0.5 m worse, which wins when newer.
        Object[][] cases = {
                { "significantly newer wins", gps, 150_000L, 500f, true },
                { "significantly older loses", gps, -150_000L, 5f, false },
                { "more accurate wins", gps, -30_000L, 10f, true },
                { "newer and not less accurate wins", gps, 30_000L, 20.5f, true },
                { "older and not more accurate loses", gps, -30_000L, 20f, false },
                { "less accurate, same provider, within 200 m wins", gps, 30_000L, 150f, true },
                { "other provider loses", LocationManager.NETWORK_PROVIDER, 30_000L, 150f, false },
                { "over 200 m less accurate loses", gps, 30_000L, 250f, false } };
        List<BiPredicate<Location, Location>> rules = Arrays.asList(NativeTracking_.getInstance_(app)::isBetterLocation,
                NativeTrackingOnce_.getInstance_(app)::isBetterLocation);
        for (BiPredicate<Location, Location> rule : rules) {
            // With no current best fix (null), any fix is better.
            assertTrue(rule.test(best, null));
            for (Object[] c : cases) {
                Location candidate = fix((String) c[1], now + (Long) c[2], (Float) c[3]);
                assertEquals((String) c[0], c[4], rule.test(candidate, best));
            }
        }
    }
}
