/*
 * RxJava mapping Function that places a HashMap of string pairs into a new VoidResult through
 * setValues; apply simply delegates to toResult, so both return the same kind of result.
 */
package com.lannono.sdk.internal;

import io.reactivex.functions.Function;

import java.util.HashMap;

class ProfilingResultHandler implements Function<HashMap<String, String>, VoidResult> {
    final TransactionProfilingController controller;

    ProfilingResultHandler(TransactionProfilingController controller) {
        this.controller = controller;
    }

    @Override
    public VoidResult apply(HashMap<String, String> hashMap) throws Exception {
        return toResult(hashMap);
    }

    public VoidResult toResult(HashMap<String, String> hashMap) {
        VoidResult result = new VoidResult();
        result.setValues(hashMap);
        return result;
    }

}
