/*
 * Lazily creates one shared AuthStore_ per process and fills its inherited dao field with a
 * PreferenceSaver_ built from the application context.
 */
package ua.drarefen.mht.auth;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthStore_
    extends AuthStore
{
    private static AuthStore_ instance_;

    private Context context_;

    private AuthStore_(Context context) {
        context_ = context;
    }

    public static AuthStore_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is removed while the instance is built and put back
            // afterwards, so construction never reports to a caller's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AuthStore_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        dao = PreferenceSaver_.getInstance_(context_);
    }

}
