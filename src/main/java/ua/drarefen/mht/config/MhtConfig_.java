/*
 * Lazily creates the one shared MhtConfig_, points its context field at the MHT4Application_
 * instance and runs initProperties, so the properties resource is read only on the first
 * getInstance_ call.
 */
package ua.drarefen.mht.config;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import ua.drarefen.mht.MHT4Application_;

public final class MhtConfig_
    extends MhtConfig
{
    private static MhtConfig_ instance_;

    private Context context_;

    private MhtConfig_(Context context) {
        context_ = context;
    }

    public static MhtConfig_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MhtConfig_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // context must be set before initProperties runs, because that method opens the raw
        // resource through it.
        context = MHT4Application_.getInstance();
        initProperties();
    }

}
