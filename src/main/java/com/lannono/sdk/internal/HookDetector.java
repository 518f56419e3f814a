/*
 * Checks in the background whether NumberUtils.echo returns something other than the random number
 * it was given, and if so throws an exception after a random delay. start builds the check, runs
 * it on the io scheduler, observes it on the ui scheduler and adds the subscription to the shared
 * CompositeDisposable. stop clears that subscription, but a throw already posted to the Handler is
 * not cancelled. Exceptions inside the check, and errors in the stream, both turn into false, so a
 * failing check never leads to the throw.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Handler;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import com.lannono.core.AppCore;
import com.lannono.core.util.RxSchedulers;
import com.lannono.core.util.type.BundleExtras;

class HookDetector implements HookCheck {

    private static final String TAG = "com.lannono.sdk.internal.Kb3HV9oBfCubMZM";

    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final RxSchedulers schedulers;

    public HookDetector(Context context, RxSchedulers schedulers) {
        this.context = context;
        this.schedulers = schedulers;
    }

    private Boolean runCheck() throws Exception {
        try {
            return isApplicationHooked();
        } catch (Exception e) {
            if (disposables.isDisposed()) {
                AppCore.logMessage(BundleExtras.ERROR_MESSAGE);
            }
            return Boolean.FALSE;
        }
    }

    private void scheduleCrash() {
        // randomBetween truncates, so the delay falls between 100 and 699 ms.
        int delay = randomBetween(100, 700);
        // new Handler() binds to the calling thread's looper; this runs in handleResult on the ui
        // scheduler's thread, so the exception is thrown there.
        new Handler().postDelayed(HookDetector::crash, delay);
    }

    private static void crash() {
        RuntimeException exception = new RuntimeException();
        // The stack trace is emptied so the thrown exception carries no frames.
        exception.setStackTrace(new StackTraceElement[0]);
        throw exception;
    }

    private Observable<Boolean> createCheck() {
        return Observable.fromCallable(HookDetector.this::runCheck);
    }

    protected CompositeDisposable disposables() {
        return disposables;
    }

    @Override
    public boolean isApplicationHooked() {
        // the helper counts as hooked when its result differs from the value passed in
        int random = randomBetween(1, 50);
        int updated = NumberUtils.echo(random);
        String msg = "isApplicationHooked: "
                + (updated != random);
        return updated != random;
    }

    @Override
    public void start() {
        disposables.add(createCheck()
                .onErrorReturn(HookDetector::onErrorResult)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(this::handleResult, this::logError)
        );
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    private void handleResult(boolean appHooked) {
        if (appHooked) {
            scheduleCrash();
        }
    }

    private void logError(Throwable throwable) {
        String message = (throwable != null && throwable.getMessage() != null) ?
                throwable.getMessage() :
                BundleExtras.ERROR_MESSAGE;
    }

    private static Boolean onErrorResult(Throwable throwable) throws Exception {
        return Boolean.FALSE;
    }

    @SuppressWarnings("SameParameterValue")
    private int randomBetween(double min, double max) {
        // Math.random is in [0, 1), so for example randomBetween(1, 50) yields 1 to 49 after
        // truncation.
        return (int) (Math.random() * (max - min) + min);
    }

}
