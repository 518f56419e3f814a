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

        ConfigBuilder setSdkId(String sdkId);
        ConfigBuilder setTenantId(String tenantId);
        ConfigBuilder setContext(Context context);
        ConfigBuilder setApiKey(String apiKey);
        ConfigBuilder setPlatform(String platform);
        ConfigBuilder setAppId(String appId);
        DataCollector build();

    }

}
