/*
 * Opens HistoryScreen_ and checks its paging. The first read asks for 10 routes; selecting the
 * last row asks for the next 10 from offset 10; the server's 12 routes make that a 2-row page,
 * after which no further request goes out. A refused read is handled like an empty page: the empty
 * text shows and the list is hidden.
 */
package ua.drarefen.mht.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.R;
import ua.drarefen.mht.auth.AuthStore_;
import ua.drarefen.mht.auth.PreferenceSaver_;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.ui.history.HistoryScreen_;

/** JOBS 9: past routes a page at a time. */
public class HistoryScreenTest extends AppTestBase {

    private HistoryScreen_ open() {
        return Robolectric.buildActivity(HistoryScreen_.class).setup().get();
    }

    // JOBS 9: the first page of 10, the next at the list's end, none after the short page.
    @Test
    public void listsHistoryPageByPageUntilShortPage() throws Exception {
        signedIn();
        HistoryScreen_ screen = open();
        ListView list = (ListView) screen.findViewById(R.id.history_list);
        await("the first page", () -> list.getAdapter().getCount() == 10);
        // Row 9 is the last of the first page, and selecting it triggers the read at offset 10.
        list.setSelection(9);
        await("the second page", () -> list.getAdapter().getCount() == 12);
        // Row 11 ends the short page; the looper is drained so any further load would already
        // appear in the request list checked below.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.history_progress).getVisibility());
        assertEquals(Arrays.asList("GET /v1/diary/history?offset=0&limit=10",
                "GET /v1/diary/history?offset=10&limit=10"), server.requests());
        assertEquals(View.GONE, screen.findViewById(R.id.history_empty).getVisibility());
    }

    // JOBS 9: a failed read counts as an empty page: the empty text shows.
    @Test
    public void failedReadShowsEmptyText() throws Exception {
        signedIn();
        // The password no longer matches, so the history read is refused.
        PreferenceSaver_.getInstance_(app).storeCredentials(new Credentials("driver1", "wrong"));
        AuthStore_.getInstance_(app).restore();
        HistoryScreen_ screen = open();
        await("the empty text", () -> screen.findViewById(R.id.history_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.history_list).getVisibility());
    }
}
