package app.callbacks;

import java.util.Map;

public interface MapCallback {

    void onMapLoaded(Map<String, String> result);
    void onError(String message);

}
