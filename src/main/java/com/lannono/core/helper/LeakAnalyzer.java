/*
 * Contract for a leak checker: initialised with the Application, then given objects to watch.
 */
package com.lannono.core.helper;

import android.app.Application;
import android.content.Context;

public interface LeakAnalyzer {

    void init(final Application application);

    boolean isInAnalyzerProcess(final Context context);

    void watch(final Object object);
}
