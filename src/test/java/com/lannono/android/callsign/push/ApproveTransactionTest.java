package com.lannono.android.callsign.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.sdk.internal.TransactionActivity;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A transaction pushed to a registered user: the token, the notification, the card, the PIN, the approval. */
@RunWith(RobolectricTestRunner.class)
public class ApproveTransactionTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void approveWithPin() throws Exception {
        Screens.signApp();
        MainActivity main = DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Screens.settle(5);
        assertTrue(running.backend().getRequestLog().toString(),
                running.backend().getRequestLog().contains("PUT /api/app/token 200"));

        String txId = running.backend().sendTransaction("alice7", "Acme Books", "Order 1234", "2 books, $42.00", true, false);
        TransactionActivity card = open();
        String screen = Screens.describe(card);
        assertTrue(screen, screen.contains("Acme Books\nOrder 1234\n"));
        assertEquals("PENDING", running.backend().getTransactionStatus(txId));

        swipe(card);
        Screens.typePin(card, DetailsForm.PIN);
        Screens.settle(10);
        assertEquals("APPROVED", running.backend().getTransactionStatus(txId));
        // The answer sent an AUTHENTICATING event with this run's swipe and PIN touches.
        JsonObject event = running.backend().getCollectionEvents().get(running.backend().getCollectionEvents().size() - 1);
        assertEquals("AUTHENTICATING", event.getAsJsonObject("collectionEventMetadata").get("transactionType").getAsString());
        JsonObject behavior = event.getAsJsonObject("mobileBehavior");
        assertTrue(event.toString(), behavior.getAsJsonObject("swipeEvent").getAsJsonArray("touchData").size() > 1);
        assertTrue(event.toString(), behavior.getAsJsonObject("pinEvent").getAsJsonArray("touchData").size() >= 4);

        // The feed, pulled down, shows the answered transaction.
        SwipeRefreshLayout layout = main.findViewById(R.id.activity_feed_swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Screens.settle(10);
        screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Acme Books\nAcme Books\n"));
    }

    /** A finger swipes the card from its middle to the right edge. */
    public static void swipe(TransactionActivity card) throws InterruptedException {
        View layout = card.findViewById(R.id.swipe_card_layout);
        View root = card.getWindow().getDecorView();
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        float y = at[1] + layout.getHeight() / 2f;
        float x = at[0] + layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE,
                    x + i * layout.getWidth() / 20f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, at[0] + layout.getWidth(), y, 0));
        Screens.settle(10);
    }

    /** The push starts the messaging service as the system does; the notification it shows opens the card. */
    public static TransactionActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(notifications).getAllNotifications().size();
        Intent push = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CallsignMessagingService.class, push).create().startCommand(0, 1);
        Screens.settle(10);
        assertEquals(shown + 1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(shown);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        TransactionActivity card = Robolectric.buildActivity(TransactionActivity.class, opened).setup().get();
        Screens.settle(10);
        return card;
    }
}
