/*
 * Layout view that inflates a location permission prompt into itself and forwards taps on its
 * allow button to the hosting context, which must implement LocationPermissionViewCallback.
 */
package com.lannono.android.callsign.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lannono.app.R;

public class LocationPermissionView extends RelativeLayout {

    public LocationPermissionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupAllowButton();
    }

    public LocationPermissionView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAllowButton();
    }

    /**
     * Casts the view's context to the callback; any other context throws IllegalStateException, so
     * the view fails at construction rather than on the first tap.
     */
    private LocationPermissionViewCallback getCallback(Context context) {

        final LocationPermissionViewCallback callback;
        if (context instanceof LocationPermissionViewCallback) {
            callback = (LocationPermissionViewCallback) context;
        } else {
            throw new IllegalStateException("This view must be used in an Activity implementing LocationPermissionViewCallback");
        }
        return callback;
    }

    private void setupAllowButton() {

        // The callback is resolved before inflating, so a wrong host fails before any child views
        // are added.
        final LocationPermissionViewCallback callback = getCallback(getContext());
        final View rootView = inflate(getContext(), R.layout.cs_location_permission_view, this);
        final Button button = rootView.findViewById(R.id.cs_location_permission_allow_location_button);
        button.setOnClickListener(v -> callback.onAllowLocationClicked());
    }

    public interface LocationPermissionViewCallback {

        void onAllowLocationClicked();
    }
}
