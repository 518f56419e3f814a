/*
 * Connects the update screen's update button and contact support view to an UpdateV4Listener.
 * Listeners are bound in the constructor, so the activity's layout must already be set when this
 * is created. Each tap forwards to the matching listener method.
 */
package com.lannono.android.callsign.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannono.app.R;

public class UpdateV4View {

    private final Button updateButton;
    private final TextView contactSupportView;
    private final UpdateV4Listener listener;

    public UpdateV4View(final Activity activity,
                        final UpdateV4Listener updateV4Listener) {
        listener = updateV4Listener;
        updateButton = activity.findViewById(R.id.update_v4_button);
        contactSupportView = activity.findViewById(R.id.update_v4_contact_support);
        bindListeners();
    }

    /**
     * The returned listener only forwards to onContactSupportClicked; the view keeps no other
     * state.
     */
    private View.OnClickListener createContactSupportListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContactSupportClicked();
            }
        };
    }

    private View.OnClickListener createUpdateListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdateClicked();
            }
        };
    }

    private void bindListeners() {
        updateButton.setOnClickListener(createUpdateListener());
        contactSupportView.setOnClickListener(createContactSupportListener());
    }

    public interface UpdateV4Listener {
        void onUpdateClicked();

        void onContactSupportClicked();
    }
}
