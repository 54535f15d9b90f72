/*
 * onCreate injects the beans and REST client before super.onCreate and then sets the layout. The
 * setContentView override binds the views, sets the click listener and calls init, which may start
 * signing in at once from stored credentials. startSignIn runs on BackgroundExecutor, while
 * signedIn and signInFailed are posted to the main looper.
 */
package ua.drarefen.mht.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;

import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;
import ua.drarefen.mht.rest.MhtRestClient_;
import ua.drarefen.mht.rest.RestImpl_;

/**
 * Subclass of LoginScreen that injects its beans and REST client, sets the layout, binds the
 * views, wires the sign-in button, signs in on a background thread and answers on the main one.
 * The manifest and intents name this class.
 */
public final class LoginScreen_
    extends LoginScreen
{

    /**
     * Main-looper handler used to bring the background sign-in results back to the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    private void init_(Bundle savedInstanceState) {
        // Each activity instance gets a new REST client. The other beans come from their
        // getInstance_ methods.
        rest = new MhtRestClient_();
        dao = PreferenceSaver_.getInstance_(this);
        authStore = AuthStore_.getInstance_(this);
        conf = MhtConfig_.getInstance_(this);
        restImpl = RestImpl_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChanged_();
    }

    /**
     * Binds the @ViewById fields, wires the @Click method, then runs the @AfterViews method init.
     */
    private void onViewChanged_() {
        loginName = ((EditText) findViewById(R.id.login_name));
        loginPassword = ((EditText) findViewById(R.id.login_password));
        loginButton = ((Button) findViewById(R.id.login_button));
        loginMessage = ((TextView) findViewById(R.id.login_message));
        // The listener is attached only if the layout has the button, but init runs either way.
        if (loginButton != null) {
            loginButton.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    LoginScreen_.this.signIn();
                }

            }
            );
        }
        // init comes last, after the views are bound, because it may fill loginName and
        // loginPassword and call signIn.
        init();
    }

    public void signedIn() {
        // Posted so that signedIn runs on the main thread even though startSignIn calls it from
        // the background thread. The super call reaches LoginScreen.signedIn.
        handler_.post(new Runnable() {


            public void run() {
                LoginScreen_.super.signedIn();
            }

        }
        );
    }

    public void signInFailed(final String message) {
        // Posted for the same reason as signedIn, so loginMessage and loginButton are only touched
        // on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                LoginScreen_.super.signInFailed(message);
            }

        }
        );
    }

    public void startSignIn() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // Throwables that startSignIn does not catch itself are passed to the default
                    // uncaught-exception handler.
                    LoginScreen_.super.startSignIn();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
