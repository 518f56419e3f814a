package com.lannono.cryptolib.model;

public class Site {
    private final String siteId;
    private final String formId;
    private final String url;
    private final String deviceSessionId;

    public Site(String siteId, String formId, String url, String deviceSessionId) {
        this.siteId = siteId;
        this.formId = formId;
        this.url = url;
        this.deviceSessionId = deviceSessionId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getFormId() {
        return formId;
    }

    public String getUrl() {
        return url;
    }

    public String getDeviceSessionId() {
        return deviceSessionId;
    }
}
