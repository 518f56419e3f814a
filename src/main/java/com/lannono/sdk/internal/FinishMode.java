/*
 * Source-retained annotation grouping the integer finish-mode values, with -1 as the unset marker
 * and the key under which the mode is passed.
 */
package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FinishMode {

    int FINISH_NONE = 0;

    int FINISH_ACTIVITY = 1;

    int FINISH_ALL = 2;

    int FINISH_UNSET = -1;

    String FINISH_MODE_KEY = "FINISH_MODE";

}
