package app.callbacks;

import java.util.List;

public interface StringListCallback {

    void onStringsLoaded(List<String> result);
    void onError();

}
