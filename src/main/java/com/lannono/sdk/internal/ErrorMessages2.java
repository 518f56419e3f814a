/*
 * Groups user-facing error message strings as constants in an annotation type. SOURCE retention
 * drops the annotation at compile time, while the constants stay usable as compile-time strings.
 */
package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constant error messages.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorMessages2 {

    String KEY_REFRESH = "Key refresh";

    String ERROR_GETTING_KEY = "Error getting key";

    String VERIFICATION_NEEDED = "Verification needed to continue";

    String UNAUTHORIZED = "Unauthorized";

    String UPGRADE_REQUIRED = "Please upgrade your application";

    String DEACTIVATED = "Your Trustmark has been deactivated from this device";

}
