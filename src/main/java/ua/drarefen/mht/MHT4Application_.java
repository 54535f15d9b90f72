/*
 * Subclass the manifest runs as the application: it publishes itself in a static field and fills
 * the three beans before the parent's onCreate uses them.
 */
package ua.drarefen.mht;

import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.config.MhtConfig_;

public final class MHT4Application_
    extends MHT4Application
{
    /**
     * Null until onCreate; assigned once per process.
     */
    private static MHT4Application INSTANCE_;

    /**
     * The running application, set in onCreate before the beans are filled.
     */
    public static MHT4Application getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // The beans read the application through getInstance, so it is set first.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        dao = PreferenceSaver_.getInstance_(this);
        authStore = AuthStore_.getInstance_(this);
        conf = MhtConfig_.getInstance_(this);
    }

}
