package app.core;

import android.content.Context;

import com.lannono.sdk.internal.EnvironmentalDataManager;

public interface DataCollector {

    EnvironmentalDataManager getEnvironmentalDataManager();
    void collect(String inputData);
    void collect();

    void startLocationUpdates();
    void stopLocationUpdates();

    interface ConfigBuilder {

        ConfigBuilder setBaseUrl(String url);
        ConfigBuilder setMinervaBaseUrl(String url);
        ConfigBuilder setContext(Context context);
        ConfigBuilder setAppCore(String core);
        ConfigBuilder setSharedPreferences(String prefs);
        ConfigBuilder setHqSiteId(String siteId);
        DataCollector build();

    }

}
