/*
 * Contract for recording screen views and named events with string parameters; its Builder only
 * records whether logging is switched on.
 */
package com.lannono.core.helper.analytics;

import java.util.Map;

public interface AnalyticsProvider {
    void trackScreen(Screen screen);

    void trackEvent(String event, Map<String, String> params);

    class Builder {
        private boolean mIsLogEnabled = false;
        private final boolean mIsAnalyticsEnabled = false;

        // region Builder

        public Builder() {
        }

        /**
         * Returns the same builder so calls can be chained; logging stays off unless this is
         * called.
         */
        public AnalyticsProvider.Builder enableLog() {
            mIsLogEnabled = true;

            return this;
        }

        // endregion

        // region Accessors

        public boolean isLogEnabled() {
            return mIsLogEnabled;
        }

        // endregion
    }
}
