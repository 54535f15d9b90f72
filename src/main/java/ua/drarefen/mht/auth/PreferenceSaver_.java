/*
 * Builds a fresh PreferenceSaver_ on every getInstance_ call and fills its app field from
 * MHT4Application_.getInstance(); rebind swaps the stored context and repeats that lookup.
 */
package ua.drarefen.mht.auth;

import android.content.Context;

import ua.drarefen.mht.MHT4Application_;

public final class PreferenceSaver_
    extends PreferenceSaver
{
    private Context context_;

    private PreferenceSaver_(Context context) {
        context_ = context;
        init_();
    }

    public static PreferenceSaver_ getInstance_(Context context) {
        return new PreferenceSaver_(context);
    }

    private void init_() {
        app = MHT4Application_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
