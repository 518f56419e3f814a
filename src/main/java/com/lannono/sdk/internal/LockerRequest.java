/*
 * Carries two strings and an int as a JSON request model. @Expose marks all three fields for a
 * Gson instance that writes only exposed fields.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;

public class LockerRequest implements JsonModel {

   @Expose
    private String babyAsparagus;
   @Expose
    private int wonderPig;
   @Expose
    private String piano;

    /**
     * The argument order is babyAsparagus, piano, wonderPig, which differs from the field order.
     */
    public LockerRequest( String babyAsparagus,  String piano, int wonderPig) {
        this.babyAsparagus = babyAsparagus;
        this.wonderPig = wonderPig;
        this.piano = piano;
    }
}
