/*
 * getBroadcastsReceiver must return the same object on every call, because onDestroy unregisters
 * whatever it returns then. Both getters are first called during onCreate, so what they return
 * must already exist at that point.
 */
package ua.drarefen.mht.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Activity that receives the app broadcasts it names for as long as it exists: the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
public abstract class BaseActionActivity extends Activity {

    public abstract IntentFilter getBroadcastsIntent();

    public abstract BroadcastReceiver getBroadcastsReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration starts after super.onCreate, and it is called through the subclass
        // getters.
        registerReceiver(getBroadcastsReceiver(), getBroadcastsIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(getBroadcastsReceiver());
    }
}
