/*
 * Starts LoginScreen_ through the package's launch intent and checks sign-in. Valid credentials
 * open TrackingScreen_, send the push id with the app info, and store the sender id and tracking
 * timeouts. Stored credentials sign in without any typing. A blank field is refused before any
 * request is made. A wrong password is reported and the stored login is cleared.
 */
package ua.drarefen.mht.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.ui.login.LoginScreen_;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

/** JOBS 1: the launcher's sign-in screen. */
public class SignInTest extends AppTestBase {

    private LoginScreen_ launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must resolve to LoginScreen_, so every test enters the app the way the
        // launcher does.
        assertEquals(LoginScreen_.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginScreen_.class, launcher).setup().get();
    }

    private TextView signIn(LoginScreen_ screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.login_name)).setText(login);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        return (TextView) screen.findViewById(R.id.login_message);
    }

    @Test
    public void signsInAppliesSettingsSendsPushIdAndOpensTracking() throws Exception {
        final LoginScreen_ screen = launch();
        signIn(screen, "driver1", "secret1");
        // The login screen finishing is the signal that TrackingScreen_ was started.
        await("the tracking screen", () -> screen.isFinishing());
        assertEquals(TrackingScreen_.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        await("the push id on the server", () -> server.user("driver1").has("regId"));
        // The push id the server holds must equal the one saved locally.
        assertEquals(PreferenceSaver_.getInstance_(app).getRegId(), server.user("driver1").get("regId").getAsString());
        assertEquals("123456789", PreferenceSaver_.getInstance_(app).getSenderId());
        // A send timeout of 60 and a fix timeout of 30 are the values stored after this sign-in.
        assertEquals(60, MhtConfig_.getInstance_(app).getTackingSendTimeout());
        assertEquals(30, MhtConfig_.getInstance_(app).getTackingTimeout());
        assertTrue(server.user("driver1").has("appInfo"));
    }

    @Test
    public void storedCredentialsSignInAtOnce() throws Exception {
        PreferenceSaver_.getInstance_(app).storeCredentials(new Credentials("driver1", "secret1"));
        final LoginScreen_ screen = launch();
        await("the tracking screen", () -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackingScreen_.class.getName(), next.getComponent().getClassName());
        // The stored password goes into no backup.
        assertEquals(0, app.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void blankFieldIsRefusedWithoutRequest() throws Exception {
        // A single space counts as blank, so the refusal text shows and no request reaches the
        // server.
        TextView message = signIn(launch(), "driver1", " ");
        assertEquals(app.getString(R.string.login_blank), message.getText().toString());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void wrongPasswordSaysSoAndForgetsIt() throws Exception {
        LoginScreen_ screen = launch();
        final TextView message = signIn(screen, "driver1", "wrong");
        await("the refusal", () -> app.getString(R.string.login_wrong).equals(message.getText().toString()));
        // The stored login is reset to an empty string, and the screen stays open for another
        // attempt.
        assertEquals("", PreferenceSaver_.getInstance_(app).getCredentials().getLogin());
        assertFalse(screen.isFinishing());
    }
}
