/*
 * Robolectric tests that drive the tracking activity through its views, menu and broadcasts, then
 * check both the screen and the backend state that the base class exposes as server. Each test
 * first calls open, which signs in, switches to another stored login when asked, builds the
 * activity and waits for the first route list. All view helpers read from the resulting screen
 * field, so they are only valid after open. Actions are clicks, menu items or broadcasts sent
 * through the application, and their effects arrive asynchronously, so each check waits with await
 * before it asserts. Only the tests that call hostService first expect tracking to start.
 */
package ua.drarefen.mht.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.Intents;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.dto.route.RouteStatus;
import ua.drarefen.mht.dto.route.RouteStatusEnum;
import ua.drarefen.mht.rest.RestImpl_;
import ua.drarefen.mht.service.MhtService_;
import ua.drarefen.mht.ui.history.HistoryScreen_;
import ua.drarefen.mht.ui.login.LoginScreen_;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

/** JOBS 2, 3, 5-10: the tracking screen, its controller, menu and broadcasts. */
public class TrackingScreenTest extends AppTestBase {

    /**
     * The activity under test, set by open; every view helper below reads from it.
     */
    private TrackingScreen_ screen;

    /**
     * Any login other than driver1 gets its credentials stored with the password formed by
     * replacing "driver" with "secret" (driver2 gives secret2), and the auth store is restored
     * from them, so the activity built next runs as that user.
     */
    private void open(String login) throws Exception {
        signedIn();
        if (!login.equals("driver1")) {
            PreferenceSaver_.getInstance_(app).storeCredentials(new Credentials(login, login.replace("driver", "secret")));
            AuthStore_.getInstance_(app).restore();
        }
        // setup() takes the activity through create, start and resume. The routes come in later,
        // so a set adapter is the sign that the first load has finished.
        screen = Robolectric.buildActivity(TrackingScreen_.class).setup().get();
        await("the routes", () -> list().getAdapter() != null);
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.tracking_list_routes);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so each call yields a new view,
     * not the one on screen; checks and clicks act on whatever the adapter wires into a new row.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    /**
     * An exact match on the recorded request line, so a line with a query string after the path is
     * not counted.
     */
    private long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
    }

    /**
     * The shadow keeps every broadcast sent through the application since the test began, so this
     * is true once any of them had that action.
     */
    private boolean broadcast(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /**
     * Acts on the most recent alert dialog, so it must be called right after the click that raised
     * the confirmation.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    private boolean inService() {
        // The switcher shows the driver_status_green child only when the driver is in service, so
        // the id of its current child tells the state.
        return ((TextSwitcher) view(R.id.tracking_driver_status_text)).getCurrentView().getId() == R.id.driver_status_green;
    }

    private String statusButton() {
        return ((Button) view(R.id.tracking_driver_status_btn)).getText().toString();
    }

    // JOBS 2: the current routes listed; the ACCEPTED one disables the controls after starting tracking.
    @Test
    public void listsCurrentRoutesAndAcceptedRouteStartsTrackingAndLocksControls() throws Exception {
        hostService();
        open("driver1");
        // driver1 has four current routes. Only row 0 (route 1001) offers Accept; row 1 has it
        // hidden.
        assertEquals(4, list().getAdapter().getCount());
        assertEquals("Route MHT-1001", ((TextView) row(0).findViewById(R.id.route_row_number)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.route_row_accept).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.route_row_accept).getVisibility());
        // Tracking starts without any click, and while it runs both the switch and the status
        // button stay disabled.
        await("tracking", () -> app.isServiceRunning());
        assertTrue(((ToggleButton) view(R.id.tracking_switch_button)).isChecked());
        assertFalse(view(R.id.tracking_switch_button).isEnabled());
        assertFalse(view(R.id.tracking_driver_status_btn).isEnabled());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, view(R.id.tracking_list_progress).getVisibility());
    }

    // JOBS 3: Accept on a BOOKED row puts the status and reloads the list.
    @Test
    public void acceptOnBookedRowUpdatesRouteAndReloads() throws Exception {
        hostService();
        open("driver1");
        row(0).findViewById(R.id.route_row_accept).performClick();
        // Two loads means the first one from open plus the reload after Accept.
        await("the reload", () -> count("GET /v1/diary/actual") == 2);
        assertEquals("ACCEPTED", server.route(1001).get("status").getAsString());
        // Version 2 shows exactly one status change went through for route 1001.
        assertEquals(2, server.route(1001).get("version").getAsInt());
    }

    // JOBS 2, 3: Decline of the only current route leaves the list empty: empty text, controls enabled;
    // a route booked again hides the text.
    @Test
    public void declineOfLastRouteShowsEmptyTextAndEnablesControls() throws Exception {
        open("driver2");
        // Disabled by hand first, so the later assertTrue proves that emptying the list enabled
        // the button again.
        view(R.id.tracking_driver_status_btn).setEnabled(false);
        row(0).findViewById(R.id.route_row_decline).performClick();
        await("the empty text", () -> view(R.id.route_empty).getVisibility() == View.VISIBLE);
        assertEquals("DECLINED", server.route(2001).get("status").getAsString());
        assertEquals(View.GONE, list().getVisibility());
        assertTrue(view(R.id.tracking_driver_status_btn).isEnabled());
        assertTrue(view(R.id.tracking_switch_button).isEnabled());
        // Nothing is tracking once no route is left.
        assertFalse(app.isServiceRunning());
        // Books the route again straight through the REST client, sending the route's current
        // version read from the server so the request is not refused as outdated; the screen must
        // then show the route without any click.
        RouteStatus booked = new RouteStatus();
        booked.setStatus(RouteStatusEnum.BOOKED);
        booked.setRouteVersion(server.route(2001).get("version").getAsInt());
        RestImpl_.getInstance_(app).updateRouteStatus(2001, booked, true);
        await("the route back", () -> list().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.route_empty).getVisibility());
    }

    // JOBS 5: in service after the confirm posts the status, repaints, starts tracking; out posts it back.
    @Test
    public void statusButtonConfirmsPostsStatusAndRepaints() throws Exception {
        hostService();
        open("driver2");
        assertFalse(inService());
        // Before any click, driver2 is out of service and the button offers activation.
        assertEquals(app.getString(R.string.status_activate), statusButton());
        // The click only raises a confirmation with this message; the status is posted only after
        // confirm().
        view(R.id.tracking_driver_status_btn).performClick();
        assertEquals(app.getString(R.string.tracking_status_to_in),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        await("in service", () -> inService());
        assertTrue(server.user("driver2").get("available").getAsBoolean());
        assertEquals(app.getString(R.string.status_deactivate), statusButton());
        // Going in service also broadcasts HourlyTrackingInit, and tracking then starts.
        assertTrue(broadcast(Intents.HourlyTrackingInit.ACTION));
        await("tracking", () -> app.isServiceRunning());
        assertTrue(((ToggleButton) view(R.id.tracking_switch_button)).isChecked());
        // Going out takes the same confirmation path and sets available back to false at the
        // server.
        view(R.id.tracking_driver_status_btn).performClick();
        confirm();
        await("out of service", () -> !inService());
        assertFalse(server.user("driver2").get("available").getAsBoolean());
        assertEquals(app.getString(R.string.status_activate), statusButton());
    }

    // JOBS 6: both providers off opens location settings and starts nothing; GPS off only warns and starts.
    @Test
    public void toggleChecksLocationProviders() throws Exception {
        hostService();
        open("driver2");
        // Both providers off: the click opens the location settings instead of starting the
        // tracking service.
        setProviders(false, false);
        view(R.id.tracking_switch_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // With only the first flag false the warning names GPS, and tracking still starts on the
        // network provider alone.
        setProviders(false, true);
        view(R.id.tracking_switch_button).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("GPS"));
        await("tracking", () -> app.isServiceRunning());
        // The network-only start is seen only through the log lines written under the EasyTracker
        // tag.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("startOnlyNetworkTracking")));
    }

    // JOBS 7: Sign out clears the credentials, opens sign-in and stops tracking.
    @Test
    public void signOutClearsCredentialsOpensSignInStopsTracking() throws Exception {
        hostService();
        open("driver1");
        await("tracking", () -> app.isServiceRunning());
        // Drops the activities started so far, so the next one read is the one opened by sign-out.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(screen).clickMenuItem(R.id.menu_logout);
        // After sign-out the stored credentials hold an empty login.
        assertEquals("", PreferenceSaver_.getInstance_(app).getCredentials().getLogin());
        assertEquals(LoginScreen_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(app.isServiceRunning());
        // The stop request went to MhtService_, matching isServiceRunning turning false.
        assertEquals(MhtService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // JOBS 8: Feedback sends the text and the log (src/test/logcat) read back through the provider,
    // a line each, then drops the file.
    @Test
    public void feedbackSendsTextAndLog() throws Exception {
        open("driver2");
        shadowOf(screen).clickMenuItem(R.id.menu_feedback);
        // The latest dialog is the feedback form raised by the menu item; button3 sends it and
        // closes the form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("Route app hangs");
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());
        await("the feedback", () -> server.feedbacks("driver2").size() == 1);
        assertEquals("Route app hangs", server.feedbacks("driver2").get(0).get("description").getAsString());
        // Each log line arrives with its newline, including the last one.
        assertEquals("12-16 08:00:01.100 I/MhtService( 4242): Send location timeout 60\n"
                + "12-16 08:00:02.200 I/MhtService( 4242): Location sent\n",
                server.feedbacks("driver2").get(0).get("log").getAsString());
        // Only files ending in .gz in the cache directory are checked, so other cache files do not
        // affect this.
        assertEquals(0, app.getCacheDir().list((d, n) -> n.endsWith(".gz")).length);
    }

    // JOBS 9: History opens the history screen.
    @Test
    public void historyMenuOpensHistoryScreen() throws Exception {
        open("driver2");
        shadowOf(screen).clickMenuItem(R.id.menu_history);
        assertEquals(HistoryScreen_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // JOBS 10: progress, reload, message, status-changed and POD broadcasts.
    @Test
    public void screenBroadcastsShowDialogsReloadAndPostStatus() throws Exception {
        open("driver2");
        send(Intents.ShowProgress.ACTION);
        // Both conditions are needed: the dialog must be a ProgressDialog and actually showing.
        // The reference is kept because later dialogs replace the latest one.
        await("the progress", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        send(Intents.StopProgress.ACTION);
        await("no progress", () -> !progress.isShowing());
        send(Intents.ReloadGroups.ACTION);
        // The initial load from open plus the one triggered by ReloadGroups.
        await("the reload", () -> count("GET /v1/diary/actual") == 2);
        send(Intents.StatusChanged.ACTION);
        await("the toast", () -> "Status has been changed".equals(ShadowToast.getTextOfLatestToast()));
        // A ProgressDialog is an AlertDialog, so the latest alert still being the progress dialog
        // proves that a plain StatusChanged shows only the toast and no alert.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // With loadedShowAlert set, the same broadcast raises a new alert whose message starts
        // with "Loaded info".
        app.sendBroadcast(new Intent(Intents.StatusChanged.ACTION).putExtra("loadedShowAlert", true));
        await("the loaded info", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Loaded info"));
        // The MESSAGE extra becomes the text of a new alert.
        app.sendBroadcast(new Intent(Intents.ShowMessage.ACTION).putExtra("MESSAGE", "Route changed"));
        await("the message", () -> "Route changed".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // CreatedPod shows a toast and puts the driver back in service, both at the server and in
        // the app's flag.
        send(Intents.CreatedPod.ACTION);
        await("the status back", () -> server.user("driver2").get("available").getAsBoolean());
        assertEquals(app.getString(R.string.pod_succes_created), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isDriverAvailable());
    }

    // JOBS 10: StartTracking refused without providers asks for a re-check, else starts; PutIn/PutOut repaint.
    @Test
    public void startTrackingAndPutInOutServiceBroadcasts() throws Exception {
        hostService();
        open("driver2");
        setProviders(false, false);
        send(Intents.StartTracking.ACTION);
        // No condition can be awaited here, so the main looper is run until idle to deliver the
        // broadcast. The refused start only sets the re-check flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isNeedReCheckTrack());
        setProviders(true, true);
        // With both providers on, the same broadcast starts tracking and clears the re-check flag.
        send(Intents.StartTracking.ACTION);
        await("tracking", () -> app.isServiceRunning());
        assertTrue(((ToggleButton) view(R.id.tracking_switch_button)).isChecked());
        assertFalse(app.isNeedReCheckTrack());
        // PutInService and PutOutService repaint the status view and button without any
        // confirmation dialog.
        send(Intents.PutInService.ACTION);
        await("in service", () -> inService());
        assertTrue(app.isDriverAvailable());
        assertTrue(broadcast(Intents.HourlyTrackingInit.ACTION));
        send(Intents.PutOutService.ACTION);
        await("out of service", () -> !inService());
        assertEquals(app.getString(R.string.status_activate), statusButton());
    }
}
