/*
 * Generated subclass. onCreate injects restImpl, calls the superclass and then sets the layout,
 * and the setContentView override binds the views and calls init. This order means restImpl exists
 * before init builds the adapter. loadPage and addPage are overridden to move the work onto a
 * background thread and back onto the main thread.
 */
package ua.drarefen.mht.ui.history;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.rest.RestImpl_;

/**
 * Subclass of HistoryScreen that injects RestImpl, sets the layout, binds the views, reads pages
 * in the background and adds them on the main thread.
 */
public final class HistoryScreen_
    extends HistoryScreen
{

    /**
     * Handler on the main looper. addPage posts through it so the list and views change on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because init is reached from onViewChanged_ and hands
        // restImpl to the adapter.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
    }

    private void init_(Bundle savedInstanceState) {
        restImpl = RestImpl_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChanged_();
    }

    /**
     * Binds the @ViewById fields, then runs the @AfterViews method init.
     */
    private void onViewChanged_() {
        listView = ((ListView) findViewById(R.id.history_list));
        emptyView = ((TextView) findViewById(R.id.history_empty));
        progress = ((ProgressBar) findViewById(R.id.history_progress));
        // init runs each time setContentView is called, not only once.
        init();
    }

    public void addPage(final List<RouteDto> data, final int limit) {
        handler_.post(new Runnable() {


            public void run() {
                // The super call reaches HistoryScreen.addPage directly, so the work is not posted
                // a second time.
                HistoryScreen_.super.addPage(data, limit);
            }

        }
        );
    }

    public void loadPage(final int offset, final int limit) {
        // The fetch runs off the main thread. A throwable goes to the default uncaught-exception
        // handler, and addPage is not reached for that page.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HistoryScreen_.super.loadPage(offset, limit);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
