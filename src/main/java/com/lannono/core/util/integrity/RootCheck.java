/*
 * Contract for a root check that runs synchronously with an int result or asynchronously through a
 * DetectionListener, and can be cancelled.
 */
package com.lannono.core.util.integrity;

import com.lannono.sdk.internal.DetectionListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RootCheck {
    int isRooted();

    void isRooted(DetectionListener listener);

    String getName(int code);

    void cancel();

    /**
     * Lists the allowed int results, 0 to 10; with SOURCE retention it is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RootCheckResult {
        int RESULT_ZERO = 0;
        int RESULT_ONE = 1;
        int RESULT_TWO = 2;
        int RESULT_THREE = 3;
        int RESULT_FOUR = 4;
        int RESULT_FIVE = 5;
        int RESULT_SIX = 6;
        int RESULT_SEVEN = 7;
        int RESULT_EIGHT = 8;
        int RESULT_NINE = 9;
        int RESULT_TEN = 10;
    }
}
