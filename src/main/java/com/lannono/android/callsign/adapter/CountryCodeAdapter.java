/*
 * Backs a phone-prefix spinner with a list of CountryCode entries and picks a default country for
 * the device. The collapsed view shows only the prefix. The drop-down row shows the name, the
 * prefix and a flag drawable looked up by ISO code. detectCountryIso prefers the SIM country and
 * falls back to the configuration locale, and indexOfIso turns that code into a list position.
 * ViewFinder caches child views in each row's tag so that repeated binds skip findViewById.
 */
package com.lannono.android.callsign.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannono.app.R;
import com.lannono.sdk.model.CountryCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodeAdapter extends BaseAdapter {

    /**
     * Starts empty; nothing is shown until replaceCountries is called.
     */
    private final List<CountryCode> countries = new ArrayList<>();
    private final LayoutInflater inflater;
    private final TelephonyManager telephonyManager;
    private final String packageName;
    private final Resources resources;

    public CountryCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Returns the SIM country uppercased when the SIM reports one. Otherwise it uses the
     * configuration locale's country, or "" when neither is available.
     */
    public String detectCountryIso() {
        String detectedIso = "";
        String iso = "";
        if (telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                Locale locale = configuration.locale;
                if (locale != null) {
                    detectedIso = locale.getCountry();
                }
            }
        } else {
            detectedIso = iso.toUpperCase();
        }
        return detectedIso;
    }

    public int detectCountryPosition() {
        return indexOfIso(detectCountryIso());
    }

    @Override
    public CountryCode getItem(int position) {
        return countries.get(position);
    }

    /**
     * Compares codes exactly, so case matters. Any code that is not found, including "", yields 0,
     * which selects the first country.
     */
    public int indexOfIso(String iso) {
        for(int i = 0; i < getCount(); i++) {
            if(getItem(i).getIso().equals(iso)) {
                return i;
            }
        }
        return 0;
    }

    public void replaceCountries(List<CountryCode> list) {
        countries.clear();
        countries.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CountryCode countryCode = countries.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.phone_country_spinner_dropdown_view, parent, false);
        }
        ViewFinder.<TextView>findChild(convertView, R.id.country_flag_row_name)
                .setText(countryCode.getName());
        ViewFinder.<TextView>findChild(convertView, R.id.country_flag_row_prefix)
                .setText(countryCode.getPrefix());
        // Builds a drawable name from the lowercased ISO, e.g. "GB" → "flag_gb". getIdentifier
        // returns 0 when no such drawable exists, which triggers the unknown_flag fallback.
        int flagResource = resources.getIdentifier("flag_" + countryCode.getIso().toLowerCase(), "drawable", packageName);
        if (flagResource == 0) {
            flagResource = resources.getIdentifier("unknown_flag", "drawable", packageName);
        }
        ViewFinder.<ImageView>findChild(convertView, R.id.country_flag_row_image)
                .setImageResource(flagResource);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null) {
            convertView = inflater.inflate(R.layout.phone_country_spinner_view, parent, false);
        }
        ViewFinder.<TextView>findChild(convertView, R.id.phone_spinner_view)
                .setText(getItem(position).getPrefix());
        return convertView;
    }

    /**
     * Stores a SparseArray of child views keyed by resource ID in the row's tag. The row's tag
     * must therefore be either unset or such a SparseArray. The first lookup of an ID calls
     * findViewById, and later lookups hit the cache.
     */
    public static class ViewFinder {
        public static <T extends View> T findChild(View view, int resId) {
            SparseArray<View> cache = (SparseArray<View>) view.getTag();
            if (cache == null) {
                cache = new SparseArray<>();
                view.setTag(cache);
            }
            View child = cache.get(resId);
            if (child == null) {
                child = view.findViewById(resId);
                cache.put(resId, child);
            }
            return (T) child;
        }
    }
}
