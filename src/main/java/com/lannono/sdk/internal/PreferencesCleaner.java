/*
 * Wipes stored preferences in two passes. Each of the first six BasePreferences objects is reset
 * and cleared, then three fixed shared-preference XML files under the app's data folder are cut to
 * zero length.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import com.lannono.core.persistence.BasePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Utility class that clears preferences and empties their files.
 */
public class PreferencesCleaner {

    private static String EMPTY_STRING = "";

    private static void clearDefaultFiles(Context context) {
        truncateFile(context,
                NotificationKeys.PREFS_NAME);
        truncateFile(context,
                "TransactionPreferences");
        truncateFile(context,
                "PushNotificationPreferences");
    }

    /**
     * Resets and clears the first six given preferences, then empties the default preference files.
     */
    public static void resetPreferences(
            Context context,
            BasePreferences... basePreferences) {

        // Only indices 0 to 5 are used: fewer than six arguments throws
        // ArrayIndexOutOfBoundsException, and arguments beyond the sixth are ignored.
        for (int i = 0; i < 6; i++) {
            basePreferences[i].reset();
            basePreferences[i].clear();
        }
        // Runs only after every reset and clear call has returned.
        clearDefaultFiles(context);
    }

    private static void truncateFile(Context context, String fileName) {
        File file = new File("/data/data/" + context.getPackageName() +
                "/shared_prefs/" + fileName + ".xml");
        OutputStream out = null;
        try {
            // Opening a FileOutputStream already truncates the file and writing the empty string
            // adds no bytes. IOExceptions are swallowed, so a missing folder or unwritable file
            // fails without any signal to the caller.
            out = new FileOutputStream(file);
            out.write(EMPTY_STRING.getBytes());
            out.close();
        } catch (java.io.IOException e) {
            String exceptionMessage = e.getMessage();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException e) {
                    String exceptionMessage = e.getMessage();
                }
            }
        }
    }
}
