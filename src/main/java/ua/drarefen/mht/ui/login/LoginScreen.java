/*
 * init reads the stored credentials and, when both are filled in, puts them in the fields and
 * calls signIn. signIn checks the fields, stores them and starts startSignIn on a background
 * thread. startSignIn sets up the REST client, sends AppInfo, applies the UserSettings it gets
 * back to conf and dao, may register for push, and ends in signedIn or signInFailed on the UI
 * thread. dao, authStore, conf, restImpl and rest are injected by LoginScreen_.
 */
package ua.drarefen.mht.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;

import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.AuthStore;
import ua.drarefen.mht.auth.PreferenceSaver;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.dto.UserSettings;
import ua.drarefen.mht.dto.location.AndroidInfo;
import ua.drarefen.mht.dto.location.AppInfo;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.rest.MhtRestClient;
import ua.drarefen.mht.rest.RestImpl;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

/**
 * The sign-in screen, the app's launcher. Signing in sends the app info, applies the settings the
 * server answers with, registers for push messages when no id is stored yet and opens the
 * tracking screen. Stored credentials sign in at once.
 */
@EActivity(R.layout.login)
public class LoginScreen extends Activity {
    private static final String TAG = LoginScreen.class.getSimpleName();

    @Bean
    PreferenceSaver dao;

    @Bean
    AuthStore authStore;

    @Bean
    MhtConfig conf;

    @Bean
    RestImpl restImpl;

    @RestService
    MhtRestClient rest;

    @ViewById(R.id.login_name)
    EditText loginName;

    @ViewById(R.id.login_password)
    EditText loginPassword;

    @ViewById(R.id.login_button)
    Button loginButton;

    @ViewById(R.id.login_message)
    TextView loginMessage;

    @AfterViews
    void init() {
        Credentials credentials = dao.getCredentials();
        if (StringUtils.isNotBlank(credentials.getLogin()) && StringUtils.isNotBlank(credentials.getPassword())) {
            loginName.setText(credentials.getLogin());
            loginPassword.setText(credentials.getPassword());
            signIn();
        }
    }

    /**
     * A blank field is refused without a request. Otherwise the credentials are stored and the
     * server is asked in the background.
     */
    @Click(R.id.login_button)
    void signIn() {
        String login = loginName.getText().toString();
        String password = loginPassword.getText().toString();
        if (StringUtils.isBlank(login) || StringUtils.isBlank(password)) {
            loginMessage.setText(R.string.login_blank);
            return;
        }
        dao.storeCredentials(new Credentials(login, password));
        // authStore.restore() runs after the store and before startSignIn reads
        // authStore.getLogin() and getPass() for the request.
        authStore.restore();
        // Disabled so a second tap cannot start a parallel sign-in. signInFailed enables it again,
        // and signedIn closes the screen instead.
        loginButton.setEnabled(false);
        loginMessage.setText(R.string.login_progress);
        startSignIn();
    }

    /**
     * HTTP 401 clears the stored credentials; it and any other failure end in signInFailed.
     */
    @Background
    void startSignIn() {
        try {
            // Basic auth, the root URL and the request factory are set on every attempt, so a
            // changed conf.getApiUrl() or new credentials apply on the next sign-in.
            rest.setHttpBasicAuth(authStore.getLogin(), authStore.getPass());
            rest.setRootUrl(conf.getApiUrl());
            rest.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());

            AppInfo appInfo = new AppInfo();
            appInfo.setAppVersion(getAppVersion());
            appInfo.setOs("android " + Build.VERSION.RELEASE);
            appInfo.setDevice(Build.MODEL);
            // The stored reg id is sent as it is, which may be blank before the first
            // registration.
            appInfo.setAndroid(new AndroidInfo(dao.getRegId()));

            UserSettings settings = rest.storeAppInfoAndGetSettings(appInfo);
            conf.setTackingTimeout(settings.getTrackingTimeout());
            conf.parseFeature(settings.getDisabledFeautures());
            conf.storeBatteryUsageConf(settings.getAndroidBatteryUsage());
            // The sender id is saved before registerForPush, which reads it back through
            // dao.getSenderId().
            dao.saveSenderId(settings.getGcmSenderId());

            // Registration stays on this background thread because GoogleCloudMessaging.register
            // is a blocking call.
            if (StringUtils.isBlank(dao.getRegId())) {
                registerForPush();
            }
        } catch (HttpClientErrorException ex) {
            DebugLog.debugMsg(TAG, "Can not sign in", ex);
            // Only 401 clears the stored credentials, so the next launch does not sign in
            // automatically with them. Other HTTP errors keep the credentials.
            if (HttpStatus.UNAUTHORIZED == ex.getStatusCode()) {
                dao.storeCredentials(new Credentials("", ""));
                authStore.restore();
                signInFailed(getString(R.string.login_wrong));
            } else {
                signInFailed(getString(R.string.login_no_server));
            }
            // Returning here skips signedIn, so the screen stays open with the message shown.
            return;
        } catch (Exception ex) {
            // Any other exception, from the request or while applying the settings, shows
            // login_no_server and leaves the credentials stored.
            DebugLog.debugMsg(TAG, "Can not sign in", ex);
            signInFailed(getString(R.string.login_no_server));
            return;
        }
        signedIn();
    }

    /**
     * A failed registration is only logged; the push id is asked for again at the next sign-in.
     */
    private void registerForPush() {
        try {
            String regId = GoogleCloudMessaging.getInstance(this).register(dao.getSenderId());
            dao.saveRegId(regId);
            // The new id is also sent to the server, with null as the second argument.
            restImpl.uppdateUserInfo(new AndroidInfo(regId), null);
        } catch (IOException ex) {
            DebugLog.debugMsg(TAG, "Can not register for push messages", ex);
        }
    }

    private String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.debugMsg(TAG, "Can not read the app version", e);
            // AppInfo then carries a null version.
            return null;
        }
    }

    @UiThread
    void signedIn() {
        startActivity(new Intent(this, TrackingScreen_.class));
        // finish removes the sign-in screen after opening the tracking screen.
        finish();
    }

    @UiThread
    void signInFailed(String message) {
        loginMessage.setText(message);
        loginButton.setEnabled(true);
    }
}
