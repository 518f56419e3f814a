package com.lannono.android.callsign.ui.activity.feed;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.detail.OtherDetailActivity;
import com.lannono.android.callsign.ui.activity.detail.TransactionDetailActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.backend.CallsignBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity feed of a registered user: the newest page from the backend, newest first; a transaction opens its
 * details and a notice its HTML; pull to refresh picks up a new activity; scrolling to the end loads the older
 * page; with the backend gone the kept items stay and the refresh reports its error.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

    private static final long HOUR = 3600_000L;

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void feedListsOpensRefreshesAndPages() throws Exception {
        CallsignBackend backend = running.backend();
        long now = System.currentTimeMillis();
        backend.addTransaction("alice7", "tx_approved", "Payment to Shop", now - HOUR / 2, "APPROVED",
                "shop.example.com", "A payment of 20 USD");
        for (int i = 1; i <= 24; i++) {
            backend.addNotice("alice7", "Notice " + i, now - i * HOUR, "<p>Notice " + i + " text</p>");
        }
        MainActivity main = DetailsForm.registerAndOpenMain(backend, "alice7");
        Screens.settle(10);
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(20, list.getCount());
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Payment to Shop\nshop.example.com\n30 min. ago\nNotice 1\n1 hr. ago\nNotice 2\n"));

        ActivityController<? extends Activity> transaction = openDetail(main, list, 0, TransactionDetailActivity.class);
        screen = Screens.describe(transaction.get());
        assertTrue(screen, screen.contains("Approved\nshop.example.com\nA payment of 20 USD\n"));
        goBack(main, transaction);
        ActivityController<? extends Activity> notice = openDetail(main, list, 1, OtherDetailActivity.class);
        WebView webView = notice.get().findViewById(R.id.activity_web_view);
        assertEquals("<p>Notice 1 text</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        goBack(main, notice);

        backend.addNotice("alice7", "Notice 0", now, "<p>Notice 0</p>");
        pullToRefresh(main);
        assertEquals(21, list.getCount());
        assertTrue(Screens.describe(main).contains("Notice 0\n"));

        list.setSelection(list.getCount() - 1);
        Screens.settle(10);
        assertEquals(26, list.getCount());

        backend.stop();
        pullToRefresh(main);
        screen = Screens.describe(main);
        assertEquals(26, list.getCount());
        assertTrue(screen, screen.contains("No internet connection."));
    }

    /** Taps the row: the main screen goes to the background behind the detail screen that it starts. */
    private static ActivityController<? extends Activity> openDetail(MainActivity main, ListView list, int row,
                                                                     Class<? extends Activity> expected) throws Exception {
        Screens.tap(list.getChildAt(row));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        ActivityController<? extends Activity> detail = Robolectric.buildActivity(expected, intent).setup();
        instrumentation.callActivityOnStop(main);
        Screens.settle(10);
        return detail;
    }

    /** Back from the detail screen to the main screen. */
    private static void goBack(MainActivity main, ActivityController<? extends Activity> detail) throws Exception {
        detail.pause();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        detail.stop().destroy();
        Screens.settle(5);
    }

    /** Pulls the list down: the layout calls the feed's refresh listener. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.activity_feed_swipe_refresh_layout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Screens.settle(10);
    }
}
