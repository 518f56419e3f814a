package app.callbacks;

import java.util.ArrayList;

public interface ListCallback extends BaseCallback {

    void onSuccess(ArrayList<String> list);

}
