/*
 * Checks that none of the given arguments is null and throws IllegalStateException that names
 * every null position.
 */
package com.lannono.sdk.internal;

import java.util.AbstractCollection;
import java.util.ArrayList;

public class ArgumentValidator {
    public static void validateNotNull(Object... args) throws IllegalStateException {
        if (args == null) {
            throw new IllegalStateException("Passed array with values is null");
        }
        AbstractCollection<Integer> wrongValuesIndex = new ArrayList<>();
        // validateNotNull(a, null, c, null) collects [1, 3], so the message reads "Values at
        // indexes [1, 3] are null".
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                wrongValuesIndex.add(i);
            }
        }
        if (!wrongValuesIndex.isEmpty()) {
            throw new IllegalStateException(new StringBuilder().append("Values at indexes ").append(wrongValuesIndex.toString()).append(" are null").toString());
        }
    }
}
