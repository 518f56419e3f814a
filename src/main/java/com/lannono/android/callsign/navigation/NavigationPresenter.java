/*
 * Tracks which navigation menu item is selected and drives a NavigationView through open,
 * highlight, close and notification-cancel calls. The selection defaults to the activity menu and
 * is saved to or restored from a Bundle under "SelectedMenuId". Menu switches are accepted only
 * between onResume and onPause, while onStart and onResume both check the view's intent for a push
 * notification to cancel. Back from any other menu returns to the activity menu; back on the
 * activity menu clears the server locker key held by CryptoLibrary and closes the view.
 */
package com.lannono.android.callsign.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;

import com.lannono.app.R;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.cryptolib.CryptoLibrary;

public class NavigationPresenter
{
    public interface NavigationView
    {
        void close();

        void openMenu(@IdRes int menuId);

        void updateMenuAppearance(@IdRes int previous, @IdRes int current);

        void cancelNotification(int notificationId);

        Intent getNotificationIntent();
    }

    private boolean resumed;
    private @IdRes int selectedMenuId = R.id.navigation_activity;
    private final NavigationView view;

    public NavigationPresenter(NavigationView view)
    {
        this.view = view;
    }

    private void handleNotificationIntent()
    {
        Intent intent = view.getNotificationIntent();
        // Only intents flagged for processing are handled; a missing id reads as -1, and any id of
        // 0 or below is ignored.
        if(intent.getBooleanExtra(BundleExtras.PROCESS_NOTIFICATION, false))
        {
            int notificationId = intent.getIntExtra(BundleExtras.ID_PUSH_NOTIFICATION, -1);

            // Cancel push notification.
            if (notificationId > 0)
            {
                dismissNotification(notificationId);
            }
        }
    }

    private void dismissNotification(int notificationId)
    {
        // The processing flag is cleared on the view's intent before cancelling, so if the view
        // returns that same intent, the second check (onStart then onResume) skips it.
        view.getNotificationIntent().putExtra(BundleExtras.PROCESS_NOTIFICATION, false);
        view.cancelNotification(notificationId);
    }

    public void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
        {
            view.openMenu(R.id.navigation_activity);
        }
        else
        {
            @IdRes int menuId = savedInstanceState.getInt("SelectedMenuId");
            selectedMenuId = menuId;

            // On restore, the view moves the highlight from the default activity item to the saved
            // one; openMenu is not called here.
            view.updateMenuAppearance(R.id.navigation_activity, menuId);
        }
    }

    public void saveState(Bundle outState)
    {
        outState.putInt("SelectedMenuId", selectedMenuId);
    }

    public void onBackPressed()
    {
        if (selectedMenuId == R.id.navigation_activity)
        {
            CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
            cryptoLibrary.getKeyStorage().clearServerLockerKey();

            view.close();
        }
        else
        {
            selectMenu(R.id.navigation_activity);
        }
    }

    public void selectMenu(@IdRes int selectedMenuId)
    {
        // Menu changes are only applied while resumed.
        if(!resumed)
        {
            return;
        }

        if (selectedMenuId == this.selectedMenuId)
        {
            // If the item is the currently selected item, do nothing.
            return;
        }

        @IdRes int previousMenuId = this.selectedMenuId;

        view.updateMenuAppearance(previousMenuId, selectedMenuId);

        view.openMenu(selectedMenuId);

        // Stored only after the view calls, so updateMenuAppearance receives the old id as the
        // previous one.
        this.selectedMenuId = selectedMenuId;
    }

    public void onStart()
    {
        handleNotificationIntent();
    }

    public void onResume()
    {
        resumed = true;
        handleNotificationIntent();
    }

    public void onPause()
    {
        resumed = false;
    }
}
