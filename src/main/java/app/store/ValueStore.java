/*
 * Declares operations to store, read and clear a map of string key-value pairs.
 */
package app.store;

import java.util.Map;

public interface ValueStore {
    void setValues(Map<String, String> values);
    Map<String, String> getValues();
    void clear();
}
