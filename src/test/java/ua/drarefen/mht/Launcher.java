/*
 * Runs as a JUnit method under Robolectric and opens whatever activity the package manager's
 * launch intent names. It prints that activity's visible text and saves a PNG of it. When the
 * login property is set, it hosts the service, types the credentials, clicks the button and waits
 * for the answer. If a next activity was started, it opens the tracking screen with that intent,
 * waits for the routes, and prints and saves that screen too.
 */
package ua.drarefen.mht;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

/**
 * The README's start: the backend stand-in, then the manifest's launcher activity as Android would
 * open it; prints what the screen shows and writes target/screen-*.png. With -Dlogin and -Dpassword
 * it signs in and shows the tracking screen too. Not a test: run it by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on port " + server.getPort());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the intent, so the manifest decides which activity opens;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity signIn = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        show(signIn, "login");

        String login = System.getProperty("login");
        if (login == null) {
            return;
        }
        hostService();
        ((EditText) signIn.findViewById(R.id.login_name)).setText(login);
        ((EditText) signIn.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
        signIn.findViewById(R.id.login_button).performClick();
        // The wait ends when the sign-in activity finishes or its button is enabled again; if
        // neither happens, await fails the run after ten seconds.
        await("the answer", () -> signIn.isFinishing() || signIn.findViewById(R.id.login_button).isEnabled());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        // No started activity means sign-in did not move on, so the sign-in screen is shown again
        // under the same name, overwriting the first picture.
        if (next == null) {
            show(signIn, "login");
            return;
        }
        final Activity tracking = Robolectric.buildActivity(TrackingScreen_.class, next).setup().visible().get();
        // Both conditions are needed: the progress view gone and the routes request already
        // received by the server. Otherwise the picture could be taken before the list was loaded.
        await("the routes", () -> tracking.findViewById(R.id.tracking_list_progress).getVisibility() == View.GONE
                && server.requests().contains("GET /v1/diary/actual"));
        show(tracking, "tracking");
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // The size comes from the decor view's laid-out width and height, which the Config
        // qualifiers fix; NATIVE graphics mode makes draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + name + ".png";
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertNotNull(bitmap);
        System.out.println("== picture: " + file);
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead. A non-empty password field prints eight
            // asterisks, so typed passwords never reach the output. A view that is not VISIBLE is
            // skipped together with its children.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod && text.getText().length() > 0) {
                shown = "********";
            }
            if (shown != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
