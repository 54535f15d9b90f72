/*
 * Exercises RestImpl_ calls against the test server and checks two things: the JSON records the
 * server keeps, and the broadcasts the app sends. setUp signs in and gets the RestImpl_ instance,
 * plus a TrackingController_ built on a Robolectric activity. Calls that report through broadcasts
 * are observed with sent and awaitSent, which filter the app's recorded broadcast intents by
 * action. Calls that report through callbacks fill the shared result slot, and awaitResult polls
 * it. The builders departure, loaded and status make request objects with fixed values so each
 * assertion can trace them into the stored route points, and wrongPassword turns later requests
 * into refusals.
 */
package ua.drarefen.mht.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.Intents;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.dto.AvailabilityStatus;
import ua.drarefen.mht.dto.DirectionsDto;
import ua.drarefen.mht.dto.Feedback;
import ua.drarefen.mht.dto.HistoryRoutes;
import ua.drarefen.mht.dto.LoadedInfo;
import ua.drarefen.mht.dto.RouteStatusesDto;
import ua.drarefen.mht.dto.location.AndroidInfo;
import ua.drarefen.mht.dto.location.LngLatDto;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.dto.location.LocationSourceDto;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.dto.route.RoutePointArrival;
import ua.drarefen.mht.dto.route.RoutePointDeparture;
import ua.drarefen.mht.dto.route.RouteQuoteDto;
import ua.drarefen.mht.dto.route.RouteStatus;
import ua.drarefen.mht.dto.route.RouteStatusEnum;
import ua.drarefen.mht.ui.tracking.controller.TrackingController_;
import ua.drarefen.mht.utils.TimeConverter;

/** JOBS 15: RestImpl's calls against the backend stand-in, with their broadcasts. */
public class RestImplTest extends AppTestBase {

    private RestImpl_ rest;
    private Activity activity;
    private TrackingController_ controller;
    /**
     * Shared between the callback objects and awaitResult; it holds either "ok" or the
     * HttpClientErrorException, and it is null whenever no callback is pending.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Used both to build the dates sent and to convert expected strings, so both sides of a date
     * comparison come from the same parser.
     */
    private final TimeConverter time = new TimeConverter();

    @Before
    public void setUp() {
        // Every test starts signed in; the tests that expect refusals swap the credentials
        // afterwards through wrongPassword.
        signedIn();
        rest = RestImpl_.getInstance_(app);
        // The activity is fully set up so the controller has a live context; the departure test
        // later checks that this activity finishes.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = TrackingController_.getInstance_(activity);
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // The recorded list is copied before the scan, because background work of the calls can
        // add broadcasts while the loop runs.
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private Intent awaitSent(String action, int count) throws Exception {
        // Waits until at least count broadcasts of the action exist, then returns the count-th one
        // (1-based); for example, count 2 returns the second StatusChanged intent, and a count of
        // 0 would fail on get(-1).
        await(action, () -> sent(action).size() >= count);
        return sent(action).get(count - 1);
    }

    private Object awaitResult() throws Exception {
        await("the callback", () -> result.get() != null);
        // getAndSet clears the slot in the same step, so the next awaitResult waits for a new
        // callback instead of rereading this one.
        Object got = result.getAndSet(null);
        // A refusal is reduced to its status code so tests compare with HttpStatus directly; for
        // example, a 409 comes back as HttpStatus.CONFLICT.
        return got instanceof HttpClientErrorException ? ((HttpClientErrorException) got).getStatusCode() : got;
    }

    private JsonObject point(long routeId, int index) {
        // The index is 0-based into the route's points array, while the RestImpl calls take a
        // point number; in the departure test, point 1 is stored at index 0 and point 2 at index
        // 1.
        return server.route(routeId).getAsJsonArray("points").get(index).getAsJsonObject();
    }

    private RoutePointDeparture departure(long pieces, double weight) {
        RoutePointDeparture d = new RoutePointDeparture();
        d.setRealPieces(pieces);
        d.setRealWeightLb(weight);
        // The BOL text follows the piece count, so departure(5, 700.0) sends "BOL-5", which the
        // test reads back from the stored point.
        d.setBol("BOL-" + pieces);
        d.setDeparted(time.toDate("2026-12-16T22:00:00Z"));
        return d;
    }

    private LoadedInfo loaded(long pieces, double weight) {
        LoadedInfo info = new LoadedInfo();
        info.setRealPieces(pieces);
        info.setRealWeightLb(weight);
        return info;
    }

    private RouteStatus status(RouteStatusEnum value, int version) {
        RouteStatus s = new RouteStatus();
        s.setStatus(value);
        s.setRouteVersion(version);
        return s;
    }

    /**
     * Each call returns a new callback object, but all of them write into the one result slot, so
     * only one quote call can be awaited at a time.
     */
    private RestImpl.CreateQuoteResult quoteResult() {
        return new RestImpl.CreateQuoteResult() {
            public void sucess() {
                result.set("ok");
            }

            public void exception(HttpClientErrorException ex) {
                result.set(ex);
            }
        };
    }

    private void wrongPassword() {
        // The stored password no longer matches, and restore reloads AuthStore_ from the
        // preferences, so later requests are refused with 401.
        PreferenceSaver_.getInstance_(app).storeCredentials(new Credentials("driver1", "wrong"));
        AuthStore_.getInstance_(app).restore();
    }

    // Arrival, then departure without controller (matching amounts) and with one (differing: orderDiff).
    @Test
    public void arrivalAndDepartureStoredWithStatusChanged() throws Exception {
        RoutePointArrival arrival = new RoutePointArrival();
        arrival.setArrived(time.toDate("2026-12-16T21:10:00Z"));
        // An arrival yields one StatusChanged broadcast and one StopProgress broadcast, and the
        // arrived time is stored on point index 0.
        rest.setArrivalDetails(1004, (short) 1, arrival);
        awaitSent(Intents.StatusChanged.ACTION, 1);
        assertEquals("2026-12-16T21:10:00Z", point(1004, 0).get("arrived").getAsString());
        assertEquals(1, sent(Intents.StopProgress.ACTION).size());

        rest.setDetailsDeparture(1004, (short) 1, departure(5, 700.0), null, false);
        // The default passed to getBooleanExtra is true, so reading false proves the extra was
        // sent and was false.
        assertFalse(awaitSent(Intents.StatusChanged.ACTION, 2).getBooleanExtra("loadedShowAlert", true));
        assertEquals(5, point(1004, 0).get("realPieces").getAsLong());
        assertEquals("BOL-5", point(1004, 0).get("bol").getAsString());
        // The 5 pieces and 700 lb match the order for this point, so the server stores orderDiff
        // as false.
        assertFalse(point(1004, 0).get("orderDiff").getAsBoolean());
        assertEquals(2, sent(Intents.StopProgress.ACTION).size());

        // Point 2 receives 4 pieces and 690.5 lb, which differ from its order, and a controller is
        // passed this time.
        rest.setDetailsDeparture(1004, (short) 2, departure(4, 690.5), controller, true);
        // The default here is false, so true can only come from an extra actually sent as true.
        assertTrue(awaitSent(Intents.StatusChanged.ACTION, 3).getBooleanExtra("loadedShowAlert", false));
        assertEquals(690.5, point(1004, 1).get("realWeightLb").getAsDouble(), 0);
        assertTrue(point(1004, 1).get("orderDiff").getAsBoolean());
        assertTrue(activity.isFinishing());
        // The StopProgress count stays at 2, so the call that passes a controller finishes the
        // activity instead of sending StopProgress.
        assertEquals(2, sent(Intents.StopProgress.ACTION).size());
    }

    // Loaded amounts matching the order pass; differing ones carry the server's warning.
    @Test
    public void validateLoadInfoAgainstOrder() throws Exception {
        rest.validateLoadInfo(1002, (short) 1, loaded(20, 9200.5), null);
        // The pieces extra echoes the loaded amount, which is 20 here and matches the order.
        assertEquals(20, awaitSent(Intents.ValidateLoadSucess.ACTION, 1).getLongExtra("pieces", 0));
        // One piece short of the order, with the same weight, so the server refuses and returns
        // its description.
        rest.validateLoadInfo(1002, (short) 1, loaded(19, 9200.5), null);
        assertEquals("Ordered 20 pieces, 9200.5 lb; loaded 19 pieces, 9200.5 lb",
                awaitSent(Intents.ValidateLoadError.ACTION, 1).getStringExtra("errorDescription"));
        // The success count is still 1, so the mismatching call sent only the error broadcast.
        assertEquals(1, sent(Intents.ValidateLoadSucess.ACTION).size());
    }

    // POD completes the route; an unknown route gives ErrorCreatePod.
    @Test
    public void enterPodCompletesRoute() throws Exception {
        // The delivery time is built in UTC so the string the server stores has no zone shift to
        // account for.
        rest.enterPod(1004L, "J. Smith", new DateTime(2026, 12, 17, 3, 30, DateTimeZone.UTC), "dock 2", controller);
        assertEquals(1004L, awaitSent(Intents.CreatedPod.ACTION, 1).getLongExtra("ROUTE_ID", 0));
        JsonObject route = server.route(1004);
        assertEquals("COMPLETED", route.get("status").getAsString());
        assertEquals("J. Smith", route.getAsJsonObject("pod").get("receivedBy").getAsString());
        assertEquals("2026-12-17T03:30:00Z", route.getAsJsonObject("pod").get("delivered").getAsString());
        // Route 999 is unknown to the server, so the call yields ErrorCreatePod, and the
        // CreatedPod count stays at 1.
        rest.enterPod(999L, "J. Smith", DateTime.now(), null, controller);
        awaitSent(Intents.ErrorCreatePod.ACTION, 1);
        assertEquals(1, sent(Intents.CreatedPod.ACTION).size());
    }

    // Route status moves the server's status and version and reloads; a stale version is refused (409) and still reloads.
    @Test
    public void routeStatusUpdatedAndStaleVersionRefused() throws Exception {
        // Version 1 equals the server's current version, so the change is accepted and the server
        // raises the version to 2.
        rest.updateRouteStatus(1001, status(RouteStatusEnum.ACCEPTED, 1), true);
        awaitSent(Intents.ReloadGroups.ACTION, 1);
        assertEquals("ACCEPTED", server.route(1001).get("status").getAsString());
        assertEquals(2, server.route(1001).get("version").getAsInt());
        // Version 1 is now stale against the server's 2, so the callback receives the 409
        // exception.
        rest.updateRouteStatusExt(1001, status(RouteStatusEnum.DECLINED, 1), new RestImpl.UpdateStatusResult() {
            public void sucess() {
                result.set("ok");
            }

            public void exception(HttpClientErrorException ex) {
                result.set(ex);
            }
        });
        assertEquals(HttpStatus.CONFLICT, awaitResult());
        // The same stale request made through updateRouteStatus still broadcasts ReloadGroups (the
        // second one), while the server keeps ACCEPTED.
        rest.updateRouteStatus(1001, status(RouteStatusEnum.DECLINED, 1), true);
        awaitSent(Intents.ReloadGroups.ACTION, 2);
        assertEquals("ACCEPTED", server.route(1001).get("status").getAsString());
    }

    // A quote is kept on the route; one without a bid is refused (400); createQuote reloads the list.
    @Test
    public void quotesKeptOnRoute() throws Exception {
        RouteQuoteDto quote = new RouteQuoteDto();
        quote.setRouteId(1003);
        quote.setBid(820.0);
        quote.setBidCurrency("USD");
        rest.createQuoteExt(1003, quote, quoteResult());
        assertEquals("ok", awaitResult());
        assertEquals(820.0, server.route(1003).getAsJsonObject("rfq").getAsJsonObject("quote").get("bid").getAsDouble(), 0);
        // An empty quote has no bid, so the server answers 400.
        rest.createQuoteExt(1003, new RouteQuoteDto(), quoteResult());
        assertEquals(HttpStatus.BAD_REQUEST, awaitResult());
        // The true flag makes createQuote broadcast ReloadGroups once the quote is stored.
        rest.createQuote(1003, quote, true);
        awaitSent(Intents.ReloadGroups.ACTION, 1);
    }

    // Driver status reaches the server and repaints; a refused one (401) shows a message and no repaint.
    @Test
    public void driverStatusOnServerOrMessage() throws Exception {
        // Sends availability true; after success, DriverStatusChanged is broadcast and the
        // server's user record shows available.
        rest.updateDriverStatus(new AvailabilityStatus(true), controller);
        awaitSent(Intents.DriverStatusChanged.ACTION, 1);
        assertTrue(server.user("driver1").get("available").getAsBoolean());
        wrongPassword();
        // With the refused credentials the server answers 401, so the dialog message appears and
        // the server keeps true.
        rest.updateDriverStatus(new AvailabilityStatus(false), controller);
        await("the message", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && "Can not change status. Please try later.".equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        assertTrue(server.user("driver1").get("available").getAsBoolean());
        // The count stays at 1, so the refused call broadcast no repaint.
        assertEquals(1, sent(Intents.DriverStatusChanged.ACTION).size());
    }

    // Push id, a location and a feedback land on the server.
    @Test
    public void userInfoLocationAndFeedbackOnServer() throws Exception {
        // The three sends finish in any order, so one await below polls until all three records
        // exist.
        rest.uppdateUserInfo(new AndroidInfo("reg-42"), null);
        LocationDto location = new LocationDto();
        location.setCoord(new LngLatDto(-87.65, 41.88));
        location.setSource(LocationSourceDto.GPS);
        location.setTimeStamp("2026-12-16T21:00:00Z");
        rest.sendLocation(location);
        Feedback feedback = new Feedback();
        feedback.setDescription("list is slow");
        feedback.setLog("log text");
        rest.sendFeedback(feedback);
        await("all three on the server", () -> server.user("driver1").has("regId")
                && !server.locations("driver1").isEmpty() && !server.feedbacks("driver1").isEmpty());
        assertEquals("reg-42", server.user("driver1").get("regId").getAsString());
        JsonObject sentLocation = server.locations("driver1").get(0);
        assertEquals(41.88, sentLocation.getAsJsonObject("coord").get("lat").getAsDouble(), 0);
        assertEquals("GPS", sentLocation.get("source").getAsString());
        assertEquals("list is slow", server.feedbacks("driver1").get(0).get("description").getAsString());
        assertEquals("log text", server.feedbacks("driver1").get(0).get("log").getAsString());
    }

    // Current routes parsed with points and dates; history paged to a short last page; a wrong password is 401.
    @Test
    public void actualAndHistoryRoutes() throws Exception {
        // getActualRoutes returns synchronously, in the server's order; index 3 is route 1004.
        List<RouteDto> routes = rest.getActualRoutes();
        List<Long> ids = new ArrayList<>();
        for (RouteDto route : routes) {
            ids.add(route.getRouteId());
        }
        assertEquals(Arrays.asList(1001L, 1002L, 1003L, 1004L), ids);
        RouteDto current = routes.get(3);
        assertEquals(RouteStatusesDto.BOOKED, current.getStatus());
        assertEquals(2, current.getVersion());
        assertEquals(DirectionsDto.DELIVERY, current.getPoints().get(1).getDirection());
        assertEquals(time.toDate("2026-12-16T21:00:00Z"), current.getPoints().get(0).getTimeWindow().getTimeFrom());
        assertEquals(time.toDate("2026-12-14T14:00:00Z"), routes.get(1).getCreatedOn());

        // Offset 0 with limit 5 returns routes 1005 to 1009 out of 12.
        HistoryRoutes page = rest.getHistoryRoutes(0, 5);
        assertEquals(5, page.getData().size());
        assertEquals(1005L, page.getData().get(0).getRouteId());
        assertEquals(5, page.getLimit());
        assertEquals(12, page.getTotal());
        // Offset 10 leaves 12 - 10 = 2 routes, 1015 and 1016.
        HistoryRoutes last = rest.getHistoryRoutes(10, 5);
        assertEquals(10, last.getOffset());
        assertEquals(2, last.getData().size());
        assertEquals(1016L, last.getData().get(1).getRouteId());

        wrongPassword();
        // Synchronous calls surface the refusal as a thrown HttpClientErrorException rather than
        // as a broadcast.
        try {
            rest.getActualRoutes();
            fail("signed in with a wrong password");
        } catch (HttpClientErrorException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }
    }
}
