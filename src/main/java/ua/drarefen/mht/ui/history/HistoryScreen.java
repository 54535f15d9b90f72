/*
 * init builds the adapter over the routes list, sets a scroll listener and asks for the first
 * page. loadNextPage is guarded by loading and lastPage, and it starts loadPage, which fetches
 * from the offset routes.size(). addPage appends the rows, sets lastPage and clears loading. The
 * generated subclass runs loadPage on a background thread and addPage on the UI thread.
 */
package ua.drarefen.mht.ui.history;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.HistoryRoutes;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.rest.RestImpl;
import ua.drarefen.mht.ui.tracking.controller.RouteListController;

/**
 * The driver's past routes, a page at a time: the next page is read when the list is scrolled to
 * its end, until a page comes back shorter than asked.
 */
@EActivity(R.layout.history)
public class HistoryScreen extends Activity {

    /**
     * Rows asked for per request. With 10, the offsets go 0, 10, 20, and so on.
     */
    static final int PAGE_SIZE = 10;

    @Bean
    RestImpl restImpl;

    @ViewById(R.id.history_list)
    ListView listView;

    @ViewById(R.id.history_empty)
    TextView emptyView;

    @ViewById(R.id.history_progress)
    ProgressBar progress;

    /**
     * The adapter holds the same list, so appending here and then calling notifyDataSetChanged
     * shows the new rows.
     */
    private final List<RouteDto> routes = new ArrayList<RouteDto>();
    private RouteListController adapter;
    private boolean loading;
    private boolean lastPage;

    @AfterViews
    void init() {
        adapter = new RouteListController(this, routes, restImpl);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last visible row is the last row. For example, with
                // first 5 and 5 visible out of 10 rows, 10 >= 10. An empty list also matches,
                // since 0 >= 0, and loadNextPage's guard stops a repeat request.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    /**
     * Does nothing while a page is being read or after the last one.
     */
    void loadNextPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        progress.setVisibility(View.VISIBLE);
        // The offset is the number of rows already held, so each page starts right after the last
        // one.
        loadPage(routes.size(), PAGE_SIZE);
    }

    @Background
    void loadPage(int offset, int limit) {
        HistoryRoutes page = restImpl.getHistoryRoutes(offset, limit);
        addPage(page.getData(), limit);
    }

    @UiThread
    void addPage(List<RouteDto> data, int limit) {
        progress.setVisibility(View.GONE);
        routes.addAll(data);
        // With limit 10, a page of 7 rows sets lastPage and no more requests are made. A full page
        // of 10 leads to one more request, which may come back empty.
        lastPage = data.size() < limit;
        adapter.notifyDataSetChanged();
        // The empty view is shown only when no route has been received at all. Rows are only ever
        // added, so it is never switched back.
        if (routes.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        loading = false;
    }
}
