/*
 * Carries a request body together with a header value, both given to the constructor and read
 * through getters.
 */
package com.lannono.cryptolib.model;

public class ChangePinRequest {

    private String body;
    private String headerValue;

    public ChangePinRequest(String body, String headerValue){
        this.body=body;
        this.headerValue=headerValue;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public String getBody() {
        return body;
    }
}
