/*
 * Posts a stored code and message to a ResultController when run, delivering them only if the
 * controller reports ready and otherwise notifying it that it was not ready.
 */
package com.lannono.sdk.internal;

class ActionRunnable implements Runnable {

    final ResultController controller;
    final int code;
    final String message;

    ActionRunnable(ResultController controller, int code, String message) {
        this.controller = controller;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if(controller.isReady()) {
            controller.deliverResult(code, message);
        } else {
            controller.onNotReady();
        }
    }
}
