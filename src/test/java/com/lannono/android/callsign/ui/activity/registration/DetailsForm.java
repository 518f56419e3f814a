package com.lannono.android.callsign.ui.activity.registration;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannono.android.callsign.Screens;
import com.lannono.app.R;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.model.CountryCode;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The registration's details form, as the registration tests reach it. */
final class DetailsForm {

    private DetailsForm() {
    }

    /** Starts the app (which prepares the SDK), opens the form for the callsign and picks the United States. */
    static RegisterProfileEnterDetailsActivity openForUnitedStates(String callsign) throws InterruptedException {
        Robolectric.buildActivity(InitialActivity.class).setup();
        Screens.settle(10);
        Intent intent = new Intent().putExtra(BundleExtras.EXTRA_MESSAGE, callsign);
        RegisterProfileEnterDetailsActivity details =
                Robolectric.buildActivity(RegisterProfileEnterDetailsActivity.class, intent).setup().get();
        Screens.settle(5);
        Spinner countries = details.findViewById(R.id.phone_number_country_spinner);
        countries.setSelection(2);
        Screens.settle(2);
        assertEquals("US", ((CountryCode) countries.getSelectedItem()).getIso());
        return details;
    }

    static void fill(RegisterProfileEnterDetailsActivity activity, int id, String text) throws InterruptedException {
        ((EditText) activity.findViewById(id)).setText(text);
        Screens.settle(2);
    }
}
