/*
 * Checks the app's helpers and configuration rules against fixed inputs, building DTOs through the
 * small factories below. Route, time, address and geocoder helpers are called directly.
 * PointTypeCreator fills rows inflated from the real point_row layout. MhtConfig is the app
 * singleton that the base class clears after each test. LocationSenderReceiver is checked through
 * a really registered broadcast. All instants are fixed UTC values, so results do not depend on
 * the host's clock or zone.
 */
package ua.drarefen.mht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.domain.ActualPoint;
import ua.drarefen.mht.domain.PointStatusesEnum;
import ua.drarefen.mht.dto.DirectionsDto;
import ua.drarefen.mht.dto.LocationBatteryUsageDto;
import ua.drarefen.mht.dto.TimeRangeDto;
import ua.drarefen.mht.dto.location.AddressDto;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.dto.location.LocationSourceDto;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.dto.route.TimeWindowDto;
import ua.drarefen.mht.dto.route.WaypointDto;
import ua.drarefen.mht.receivers.LocationSenderReceiver;
import ua.drarefen.mht.ui.tracking.activity.PointRowView;
import ua.drarefen.mht.ui.tracking.controller.PointTypeCreator;
import ua.drarefen.mht.utils.AddressConvertor;
import ua.drarefen.mht.utils.GeocoderUtils;
import ua.drarefen.mht.utils.PeriodTimeConvertor;
import ua.drarefen.mht.utils.RouteUtils;
import ua.drarefen.mht.utils.TimeConverter;

/** JOBS 16: the rules the screens rest on. */
public class RulesTest extends AppTestBase {

    private final TimeConverter time = new TimeConverter();

    /**
     * arrived and departed become fixed instants an hour apart, or null. The route rules below
     * treat a null arrived as a point not yet reached. Accepting an order difference is left to
     * the caller.
     */
    private WaypointDto point(DirectionsDto direction, boolean arrived, boolean departed, boolean diff) {
        WaypointDto p = new WaypointDto();
        p.setDirection(direction);
        p.setArrived(arrived ? time.toDate("2026-12-16T10:00:00Z") : null);
        p.setDeparted(departed ? time.toDate("2026-12-16T11:00:00Z") : null);
        p.setOrderDiff(diff);
        return p;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so code that added or removed
     * points would throw UnsupportedOperationException.
     */
    private RouteDto route(WaypointDto... points) {
        RouteDto r = new RouteDto();
        r.setPoints(Arrays.asList(points));
        return r;
    }

    private TimeWindowDto window(String from, String to, TimeRangeDto view, String tz) {
        TimeWindowDto w = new TimeWindowDto();
        w.setTimeFrom(time.toDate(from));
        w.setTimeTo(time.toDate(to));
        w.setView(view);
        w.setTz(tz);
        return w;
    }

    private AddressDto address(String postcode, String town, String area, String full) {
        AddressDto a = new AddressDto();
        a.setPostcode(postcode);
        a.setTown(town);
        a.setArea(area);
        a.setFullAddress(full);
        return a;
    }

    // RouteUtils: first pickup / delivery, last delivery (also at index 0), the actual point by status.
    @Test
    public void routeUtils() {
        WaypointDto del = point(DirectionsDto.DELIVERY, false, false, false);
        WaypointDto pic = point(DirectionsDto.PICKUP, false, false, false);
        // With the delivery at index 0, the pickup at index 1 is still the first pickup, and the
        // single delivery counts as both first and last.
        RouteDto deliveryFirst = route(del, pic);
        assertSame(pic, RouteUtils.getFirstPic(deliveryFirst));
        assertSame(del, RouteUtils.getFirstDel(deliveryFirst));
        assertSame(del, RouteUtils.getLastDel(deliveryFirst));
        WaypointDto lastDel = point(DirectionsDto.DELIVERY, false, false, false);
        assertSame(lastDel, RouteUtils.getLastDel(route(pic, del, lastDel)));
        assertNull(RouteUtils.getLastDel(route(pic)));

        WaypointDto done = point(DirectionsDto.PICKUP, true, true, false);
        WaypointDto accepted = point(DirectionsDto.PICKUP, true, true, true);
        accepted.setOrderDiffAccepted(true);
        WaypointDto delDone = point(DirectionsDto.DELIVERY, true, true, false);
        // Each row holds the expected status, the route, and the index of the actual point. An
        // untouched pickup gives PICKUP_ARRIVED. A pickup arrived but not departed gives
        // PICKUP_LOADED. A pickup departed with an unaccepted difference stays actual as
        // PICKUP_LOADED_ERROR. An accepted difference counts as finished. A delivery arrived but
        // not departed gives DELIVER_DEPARTED when more points follow and ENTER_POD when it is the
        // last point. When every point is departed without an open difference, no point is actual.
        Object[][] cases = {
                { PointStatusesEnum.PICKUP_ARRIVED, route(pic, del), 0 },
                { PointStatusesEnum.PICKUP_LOADED, route(point(DirectionsDto.PICKUP, true, false, false), del), 0 },
                { PointStatusesEnum.PICKUP_LOADED_ERROR, route(point(DirectionsDto.PICKUP, true, true, true), del), 0 },
                { PointStatusesEnum.DELIVER_ARRIVED, route(done, del), 1 },
                { PointStatusesEnum.DELIVER_DEPARTED, route(accepted, point(DirectionsDto.DELIVERY, true, false, false), del), 1 },
                { PointStatusesEnum.ENTER_POD, route(done, delDone, point(DirectionsDto.DELIVERY, true, false, false)), 2 },
                { null, route(done, accepted, delDone), 0 } };
        for (Object[] c : cases) {
            RouteDto r = (RouteDto) c[1];
            ActualPoint actual = RouteUtils.getActualPoint(r);
            // The index column is only read for rows that expect a status.
            if (c[0] == null) {
                assertNull(actual);
            } else {
                assertEquals(c[0], actual.getStatus());
                assertSame(r.getPoints().get((Integer) c[2]), actual.getPoint());
            }
        }
    }

    // PeriodTimeConvertor: single point (its own day without timeTo), same day (today or not), several days, the year beyond 180 days.
    @Test
    public void periodTime() {
        // now is fixed at 10:00 UTC, so "today" and the 180-day horizon are measured from it, not
        // from the wall clock.
        DateTime now = new DateTime(2026, 12, 16, 10, 0, DateTimeZone.UTC);
        // The columns are from, to, range kind, zone and expected text. Equal ends collapse to one
        // time. The AT case converts 15:00Z to 08:00 AM in Denver. A window on today drops the
        // day. A next-day window in Europe/Kiev shifts 15:00Z to 05:00 PM and keeps its day. A
        // window crossing midnight puts a day on each end. A window more than 180 days ahead also
        // adds the year.
        String[][] cases = {
                { "2026-12-16T15:30:00Z", "2026-12-16T15:30:00Z", "BETWEEN", "UTC", "03:30 PM UTC" },
                { "2027-03-02T15:00:00Z", null, "AT", "America/Denver", "08:00 AM 02 Mar MST" },
                { "2026-12-16T15:00:00Z", "2026-12-16T17:00:00Z", "BETWEEN", "UTC", "03:00 PM - 05:00 PM UTC" },
                { "2026-12-17T15:00:00Z", "2026-12-17T17:00:00Z", "BETWEEN", "Europe/Kiev", "05:00 PM - 07:00 PM 17 Dec EET" },
                { "2026-12-16T22:00:00Z", "2026-12-17T03:00:00Z", "BETWEEN", "UTC", "10:00 PM 16 Dec - 03:00 AM 17 Dec UTC" },
                { "2027-08-01T15:00:00Z", "2027-08-01T17:00:00Z", "BETWEEN", "UTC", "03:00 PM - 05:00 PM 01 Aug 2027 UTC" } };
        for (String[] c : cases) {
            assertEquals(c[4], PeriodTimeConvertor.convert(window(c[0], c[1], TimeRangeDto.valueOf(c[2]), c[3]), now));
        }
    }

    // AddressConvertor, TimeConverter: blank parts skipped, full address fallback, null; ISO round trip.
    @Test
    public void addressAndTime() {
        // The blank town is dropped, so postcode and area are joined with a comma. The short form
        // leaves out the postcode, which here leaves only the area.
        AddressDto parts = address("60607", " ", "IL", "1200 W Lake St");
        assertEquals("60607, IL", AddressConvertor.convert(parts));
        assertEquals("IL", AddressConvertor.convertToShort(parts));
        // An empty postcode, a null town and a blank area all count as missing, so both forms fall
        // back to the full address.
        AddressDto full = address("", null, " ", "1200 W Lake St");
        assertEquals("1200 W Lake St", AddressConvertor.convert(full));
        assertEquals("1200 W Lake St", AddressConvertor.convertToShort(full));
        assertEquals("", AddressConvertor.convert(null));

        // toDate reads the trailing Z as UTC, and toISO8601 writes back in UTC with whole seconds
        // and a Z, so the text survives the round trip unchanged.
        assertEquals(new DateTime(2026, 12, 16, 21, 10, DateTimeZone.UTC).toDate(), time.toDate("2026-12-16T21:10:00Z"));
        assertEquals("2026-12-16T21:10:00Z", time.toISO8601(time.toDate("2026-12-16T21:10:00Z")));
        // Blank text and a day-first format both give null instead of throwing.
        assertNull(time.toDate(" "));
        assertNull(time.toDate("16.12.2026 21:10"));
    }

    // GeocoderUtils: source and lng/lat order; native fill uses the feature name, else the joined lines.
    @Test
    public void geocoderUtils() {
        // Only the gps and network providers get sources of their own here; passive falls to
        // UNKNOWN.
        String[][] sources = { { LocationManager.GPS_PROVIDER, "GPS" }, { LocationManager.NETWORK_PROVIDER, "NETWORK" },
                { LocationManager.PASSIVE_PROVIDER, "UNKNOWN" } };
        for (String[] s : sources) {
            Location location = new Location(s[0]);
            location.setLatitude(41.88);
            location.setLongitude(-87.65);
            location.setTime(time.toDate("2026-12-16T21:10:00Z").getTime());
            LocationDto dto = GeocoderUtils.convertToDto(location);
            assertEquals(LocationSourceDto.valueOf(s[1]), dto.getSource());
            // Zero tolerance means the DTO must keep the doubles exactly; reading lng and lat
            // separately catches a swapped pair.
            assertEquals(-87.65, dto.getCoord().getLng(), 0);
            assertEquals(41.88, dto.getCoord().getLat(), 0);
            assertEquals("2026-12-16T21:10:00Z", dto.getTimeStamp());
        }
        Address address = new Address(Locale.US);
        address.setFeatureName("1200 W Lake St");
        address.setAddressLine(0, "1200 W Lake St");
        address.setAddressLine(1, "Chicago, IL 60607");
        address.setCountryCode("US");
        address.setAdminArea("IL");
        address.setPostalCode("60607");
        address.setSubLocality("West Loop");
        LocationDto dto = new LocationDto();
        // On the native geocoder path, the full address is the feature name; with no locality set
        // yet, the town comes from the sub-locality.
        GeocoderUtils.fill(dto, address, GeocoderUtils.NATIVE_GEOCODER);
        assertEquals("1200 W Lake St", dto.getAddress().getFullAddress());
        assertEquals("West Loop", dto.getAddress().getTown());
        assertEquals("US", dto.getAddress().getCountry());
        // With the locality now set, the two-argument fill uses it as the town. The full address
        // becomes the address lines and the country code joined with comma and space.
        address.setLocality("Chicago");
        GeocoderUtils.fill(dto, address);
        assertEquals("1200 W Lake St, Chicago, IL 60607, US", dto.getAddress().getFullAddress());
        assertEquals("Chicago", dto.getAddress().getTown());
        assertEquals("60607", dto.getAddress().getPostcode());
    }

    // PointTypeCreator on the app's point_row: ASAP and hidden company in a list; actual and last rows.
    @Test
    public void pointTypeCreator() {
        // An ASAP window makes the row show the ASAP label instead of formatted times, and a blank
        // company hides the company view.
        WaypointDto p = point(DirectionsDto.PICKUP, false, false, false);
        p.setTimeWindow(window("2026-12-16T15:00:00Z", "2026-12-16T17:00:00Z", TimeRangeDto.ASAP, "UTC"));
        p.setAddress(address("60607", "Chicago", "IL", null));
        p.setCompany(" ");
        PointRowView list = row();
        // The list form shows the full address with postcode and hides the pick icon.
        new PointTypeCreator().initPointType(list, p, app, true);
        assertEquals(app.getString(R.string.route_row_label_pic), list.getPointType().getText().toString());
        assertEquals(app.getString(R.string.route_row_time_asap), list.getPointDate().getText().toString());
        assertEquals(View.GONE, list.getCompany().getVisibility());
        assertEquals("60607, Chicago, IL", list.getPointAddres().getText().toString());
        assertEquals(View.GONE, list.getPicIcon().getVisibility());

        p.setDirection(DirectionsDto.DELIVERY);
        p.setCompany("Lakeside Foods");
        int blue = app.getResources().getColor(R.color.blue);
        PointRowView actual = row();
        // With only the first flag set, the row is the actual one: blue bold type, the
        // current-pick icon, the selection background, and an address without the postcode.
        new PointTypeCreator().initPointType(actual, p, app, true, false, false);
        assertEquals(app.getString(R.string.route_row_label_del), actual.getPointType().getText().toString());
        assertEquals("Lakeside Foods", actual.getCompany().getText().toString());
        assertEquals("Chicago, IL", actual.getPointAddres().getText().toString());
        assertEquals(blue, actual.getPointType().getCurrentTextColor());
        assertEquals(blue, actual.getPointAddres().getCurrentTextColor());
        assertSame(Typeface.DEFAULT_BOLD, actual.getPointType().getTypeface());
        assertEquals(R.drawable.ic_current_pic, shadowOf(actual.getPicIcon().getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, actual.getSelectRoudBgr().getVisibility());

        PointRowView last = row();
        // With only the second flag set, the pick icon stays visible, but the selection background
        // and the blue bold styling are absent.
        new PointTypeCreator().initPointType(last, p, app, false, true, false);
        assertEquals(View.VISIBLE, last.getPicIcon().getVisibility());
        assertEquals(View.GONE, last.getSelectRoudBgr().getVisibility());
        assertFalse(blue == last.getPointType().getCurrentTextColor());
        assertNotSame(Typeface.DEFAULT_BOLD, last.getPointType().getTypeface());
    }

    private PointRowView row() {
        // A null parent means the root's layout parameters from the XML are not applied; the row
        // only needs its child views.
        return new PointRowView(LayoutInflater.from(app).inflate(R.layout.point_row, null));
    }

    // MhtConfig: timeout bands, features (an unknown one reported to analytics), battery usage.
    @Test
    public void mhtConfig() {
        MhtConfig conf = MhtConfig_.getInstance_(app);
        // Each pair is the timeout set and the tracking timeout read back. 3600 and above gives
        // 600, and 600 to 3599 gives 300. Below that, 599 gives 299 and 60 gives 30, both half
        // rounded down. The send timeout always reads back as set.
        int[][] timeouts = { { 7200, 600 }, { 3600, 600 }, { 3599, 300 }, { 600, 300 }, { 599, 299 }, { 60, 30 } };
        for (int[] t : timeouts) {
            conf.setTackingTimeout(t[0]);
            assertEquals(t[1], conf.getTackingTimeout());
            assertEquals(t[0], conf.getTackingSendTimeout());
        }
        // The padded name still matches, so names are trimmed. Each listed known feature sets its
        // matching disabled flag, while the unlisted geocode feature stays enabled. The unknown
        // name is reported without stopping the valid names after it.
        conf.parseFeature(Arrays.asList(" ANDROID_USE_GOOGLE_SERVICES ", "NO_SUCH_FEATURE", "MOBILE_SEND_CRASH_REPORTS"));
        assertTrue(conf.isGoogleServiceDisabled());
        assertTrue(conf.isCrashReportDisabled());
        assertFalse(conf.isServiceGeocodeDisabled());
        boolean reported = false;
        // The report is looked for in the EasyTracker log entries, by the word exception plus the
        // message naming the feature.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
            reported |= item.msg.contains("exception") && item.msg.contains("Can not parse feature! NO_SUCH_FEATURE");
        }
        assertTrue(reported);
        // A null list clears the flags set above.
        conf.parseFeature(null);
        assertFalse(conf.isGoogleServiceDisabled());

        // Priorities are indexed by enum ordinal, from least to most power. This assumes exactly
        // four LocationBatteryUsageDto constants in this order; a fifth would run past the array.
        int[] priorities = { LocationRequest.PRIORITY_NO_POWER, LocationRequest.PRIORITY_LOW_POWER,
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, LocationRequest.PRIORITY_HIGH_ACCURACY };
        for (LocationBatteryUsageDto usage : LocationBatteryUsageDto.values()) {
            conf.storeBatteryUsageConf(usage);
            assertEquals(priorities[usage.ordinal()], conf.getBtrUsage());
        }
        conf.storeBatteryUsageConf(null);
        assertEquals(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, conf.getBtrUsage());
    }

    // LocationSenderReceiver: both notices reach the observer of a registered receiver.
    @Test
    public void locationSenderReceiver() {
        List<String> seen = new ArrayList<>();
        // The receiver is registered on the application with its own filter, so the two notices go
        // out as real broadcasts.
        app.registerReceiver(new LocationSenderReceiver(new LocationSenderReceiver.Observer() {
            public void unknownCurrentLocation() {
                seen.add("no");
            }

            public void knownCurrentLocation() {
                seen.add("has");
            }
        }), LocationSenderReceiver.getIntentFilter());
        LocationSenderReceiver.notifyHasLocationToSend(app);
        LocationSenderReceiver.notifyNoLocationToSend(app);
        // Registered receivers only get broadcasts when the main looper runs, so idle is needed
        // before the check; the order seen must match the order sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("has", "no"), seen);
    }
}
