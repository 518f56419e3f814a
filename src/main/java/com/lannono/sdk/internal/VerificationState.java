/*
 * Source-retained annotation whose constants mark an unset verification state (-1) and no state
 * (0).
 */
package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerificationState {
    public static final int NONE = 0;
    public static final int UNSET = -1;
}
