/*
 * onCreate injects app, controller and preferenceDao, calls the superclass and sets the tracking
 * layout. The setContentView override binds six views, wires trackBtn to startStopTracking and
 * driverStatusBtn to switchDriverStatus, and calls init. The options menu is inflated from
 * main_menu, and a selected item is sent by id to menuSignout, menuFeedback or menuHistory.
 */
package ua.drarefen.mht.ui.tracking.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.ToggleButton;

import ua.drarefen.mht.MHT4Application_;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.ui.tracking.controller.TrackingController_;

/**
 * Subclass of TrackingScreen that injects its beans, sets the layout, binds the views, wires the
 * clicks and the options menu. The manifest and intents name this class.
 */
public final class TrackingScreen_
    extends TrackingScreen
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The beans are in place before TrackingScreen.onCreate runs; the views follow with the
        // layout.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracking);
    }

    private void init_(Bundle savedInstanceState) {
        app = MHT4Application_.getInstance();
        // The controller is built through its getInstance_ from this activity.
        controller = TrackingController_.getInstance_(this);
        preferenceDao = PreferenceSaver_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChanged_();
    }

    /**
     * Binds the @ViewById fields, wires the @Click methods, then runs the @AfterViews method
     * init.
     */
    private void onViewChanged_() {
        trackBtn = ((ToggleButton) findViewById(R.id.tracking_switch_button));
        listView = ((ListView) findViewById(R.id.tracking_list_routes));
        prBar = ((ProgressBar) findViewById(R.id.tracking_list_progress));
        driverStatus = ((TextSwitcher) findViewById(R.id.tracking_driver_status_text));
        driverStatusBtn = ((Button) findViewById(R.id.tracking_driver_status_btn));
        trackingControls = ((LinearLayout) findViewById(R.id.tracking_controls));
        // Each listener is set only when its view exists in the layout, and init is called either
        // way.
        if (trackBtn != null) {
            trackBtn.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    TrackingScreen_.this.startStopTracking();
                }

            }
            );
        }
        if (driverStatusBtn != null) {
            driverStatusBtn.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    TrackingScreen_.this.switchDriverStatus();
                }

            }
            );
        }
        // init runs last so the views it uses are already bound.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        // The superclass result is returned after the items are inflated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first. The three ids are checked only when it has not
        // handled the item.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_logout) {
            // The menu method's own return value decides whether the item counts as handled.
            return menuSignout();
        }
        if (itemId_ == R.id.menu_feedback) {
            return menuFeedback();
        }
        if (itemId_ == R.id.menu_history) {
            return menuHistory();
        }
        // Any other id is left unhandled.
        return false;
    }

}
