package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {

    private final Task task;

    public interface Task {
        void execute();
    }

    public LooperThread(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        Looper.prepare();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                LooperThread.this.task.execute();
                handler.removeCallbacks(this);
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
            }
        });
        Looper.loop();
    }
}
