/*
 * Routes one VoidResult to its next step. Parameters go to the submitter. Otherwise a payload goes
 * to the response handler's success path together with its metadata, and otherwise the error goes
 * to its failure path.
 */
package com.lannono.sdk.internal;

import io.reactivex.functions.Consumer;

class ResultConsumer2 implements Consumer<VoidResult> {

    final TransactionProfilingController profilingController;
    final ParamSubmitter paramSubmitter;
    final LockerRetryRequest responseHandler;

    ResultConsumer2(TransactionProfilingController profilingController,
                   ParamSubmitter paramSubmitter,
                   LockerRetryRequest responseHandler) {
        this.profilingController = profilingController;
        this.paramSubmitter = paramSubmitter;
        this.responseHandler = responseHandler;
    }

    @Override
    public void accept(VoidResult result) throws Exception {
        // Params win over a payload when both are set, and exactly one branch runs for each
        // result.
        if(result.getParams() != null) {
            paramSubmitter.submit(result.getParams());
        }

        else if (result.getPayload() != null){
            responseHandler.onSuccess(result.getPayload(),result.getMetadata());
        }

        else {
            responseHandler.onFailure(result.getError());
        }

    }

}
