/*
 * Drives a transaction-detail view for one activity item. load shows the item at once and then
 * fetches its request information through SdkClient, with this presenter as the callback. A
 * non-null result is stored and displayed. A null result or an error hides progress and shows the
 * error state, whose retry button calls sendRequest again.
 */
package com.lannono.android.callsign.navigation.activityfeed;

import android.view.View;

import sdk.core.api.SdkClient;
import app.callbacks.GenericCallback;

import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.android.callsign.ui.view.detail.TransactionDetailView;
import com.lannono.sdk.model.RequestInformation;

public class RequestPresenter implements NoticeContract, GenericCallback<RequestInformation> {

    final View.OnClickListener clickListener = new RequestClickListener();
    private final TransactionDetailView view;
    private final CallsignActivityItem item;
    /**
     * Stays null until a non-null result arrives, and keeps the last good result after a failed
     * retry.
     */
    private RequestInformation information;

    public RequestPresenter(TransactionDetailView view, CallsignActivityItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void load() {
        view.setRetryClickListener(clickListener);
        view.showItem(item);
        sendRequest();
    }

    public RequestInformation getInformation() {
        return information;
    }

    /**
     * Each call, including a retry, shows progress again before the request. The site ID and
     * action URI of the item identify the request.
     */
    void sendRequest() {
        view.showProgress();
        SdkClient.getRequestInformation(item.getSiteId(), item.getActionUri(), this);
    }

    @Override
    public void onSuccess(RequestInformation information) {
        if (information != null) {
            this.information = information;
            showInformation(information);
        } else {
            showFailure();
        }
    }

    private void showInformation(RequestInformation information) {
        view.hideProgress();
        view.showRequestInformation(information);
    }

    public void showFailure() {
        view.hideProgress();
        view.showError();
    }

    @Override
    public void onError() {
        showFailure();
    }

    @Override
    public void onStart() {
        showFailure();
    }

    private class RequestClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendRequest();
        }
    }
}
