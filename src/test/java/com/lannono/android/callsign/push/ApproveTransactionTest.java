package com.lannono.android.callsign.push;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.sdk.internal.TransactionActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A transaction pushed to a registered user: the token, the notification, the card, the PIN, the approval. At xxhdpi,
 * where a dp is three pixels.
 */
@Config(qualifiers = "xxhdpi")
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

        // The card's own view asks for the location; the user allows it in the system's dialog.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        shadowOf((LocationManager) card.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Screens.tap(Screens.findText(card.getWindow().getDecorView(), "Allow location", Button.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle(5);

        View swiped = card.findViewById(R.id.swipe_card_layout);
        float density = card.getResources().getDisplayMetrics().density;
        swipe(card, 0.25f, 0.1f);
        swipe(card, 0.75f, 0.5f);
        View key = Screens.findText(card.getWindow().getDecorView(), "1", Button.class);
        Screens.typePin(card, DetailsForm.PIN);
        Screens.settle(10);
        assertEquals("APPROVED", running.backend().getTransactionStatus(txId));
        // The answer sent an AUTHENTICATING event with the location and this run's swipe and PIN touches, each where
        // it was made: the swipes' in dp from the card's corner (a short one high up, then the whole one lower down),
        // the PIN's from its key's.
        JsonObject event = running.backend().getCollectionEvents().get(running.backend().getCollectionEvents().size() - 1);
        assertEquals("AUTHENTICATING", event.getAsJsonObject("collectionEventMetadata").get("transactionType").getAsString());
        assertEquals(event.toString(), 51.5, event.getAsJsonObject("geoLocation").get("latitude").getAsDouble(), 1e-6);
        JsonObject behavior = event.getAsJsonObject("mobileBehavior");
        JsonArray swipes = behavior.getAsJsonObject("swipeEvent").getAsJsonArray("touchData");
        assertTouch(swipes.get(0), swiped.getWidth() / 2f / density, swiped.getHeight() * 0.25f / density);
        assertTouch(swipes.get(11), swiped.getWidth() / 2f / density, swiped.getHeight() * 0.75f / density);
        JsonArray pin = behavior.getAsJsonObject("pinEvent").getAsJsonArray("touchData");
        assertTouch(pin.get(0), key.getWidth() * 0.2f / density, key.getHeight() * 0.2f / density);
        assertTouch(pin.get(2), key.getWidth() * 0.4f / density, key.getHeight() * 0.4f / density);

        // The feed, pulled down, shows the answered transaction.
        SwipeRefreshLayout layout = main.findViewById(R.id.activity_feed_swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Screens.settle(10);
        screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Acme Books\nAcme Books\n"));
    }

    private static void assertTouch(JsonElement touch, float x, float y) {
        assertEquals(touch.toString(), x, touch.getAsJsonObject().get("x").getAsFloat(), 0.01f);
        assertEquals(touch.toString(), y, touch.getAsJsonObject().get("y").getAsFloat(), 0.01f);
    }

    /** A finger swipes the card from its middle to the right edge. */
    public static void swipe(TransactionActivity card) throws InterruptedException {
        swipe(card, 0.5f, 0.5f);
    }

    /** A finger moves from the card's middle, at this share of its height, right by this share of its width. */
    static void swipe(TransactionActivity card, float down, float right) throws InterruptedException {
        View layout = card.findViewById(R.id.swipe_card_layout);
        View root = card.getWindow().getDecorView();
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        float y = at[1] + layout.getHeight() * down;
        float x = at[0] + layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        Screens.assertUncovered(layout);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE,
                    x + i * layout.getWidth() * right / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP,
                x + layout.getWidth() * right, y, 0));
        Screens.settle(10);
    }

    /** The push starts the messaging service as the system does; the notification it shows opens the card. */
    public static TransactionActivity open() throws InterruptedException {
        return openCard().get();
    }

    static ActivityController<TransactionActivity> openCard() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        Intent push = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CallsignMessagingService.class, push).create().startCommand(0, 1);
        Screens.settle(10);
        List<Notification> now = shadowOf(notifications).getAllNotifications();
        assertEquals(shown.size() + 1, now.size());
        // The new one: the shadow lists the notifications in the order of its hash map, not in the order shown.
        now.removeAll(shown);
        Notification notification = now.get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<TransactionActivity> card = Robolectric.buildActivity(TransactionActivity.class, opened).setup();
        Screens.settle(10);
        return card;
    }
}
