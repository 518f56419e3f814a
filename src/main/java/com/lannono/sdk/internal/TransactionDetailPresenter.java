package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.util.Accessibility;

/**
 * Drives the swipe card of a transaction: shows the merchant, description, details and logo, and turns a finished
 * swipe into the next step of the approval.
 */
public class TransactionDetailPresenter {

    public interface TransactionDetailView {
        void notifyStep();

        void setDetails(String details);

        void showCard();

        void showInfoButton();

        void hideCard();

        void setMerchant(String merchant);

        void hideDetails();

        void loadLogo(String logo);

        void enableInfo();

        void hideInfoButton();

        void onInfoRequested();

        void setLogo(String logo);

        void showInfoDialog();

        void onLogRequested();

        void setDescription(String description);

        void disableInfo();
    }

    private final TransactionDetailView view;
    private final EnvironmentalDataManager environmentalDataManager;
    private final NetworkHelper networkHelper;
    private final ApiClient apiClient;
    private final Accessibility accessibility;
    private final SystemHelper systemHelper;
    private Transaction transaction;
    private boolean swiped;

    public TransactionDetailPresenter(TransactionDetailView view, EnvironmentalDataManager environmentalDataManager,
                                      NetworkHelper networkHelper, ApiClient apiClient, Accessibility accessibility,
                                      SystemHelper systemHelper) {
        this.view = view;
        this.environmentalDataManager = environmentalDataManager;
        this.networkHelper = networkHelper;
        this.apiClient = apiClient;
        this.accessibility = accessibility;
        this.systemHelper = systemHelper;
    }

    public void loadTransaction(Transaction transaction) {
        this.transaction = transaction;
        if (transaction == null) {
            view.hideCard();
            return;
        }
        PaymentDetails authority = transaction.getAuthority();
        if (authority != null) {
            view.setMerchant(authority.getMerchant());
            view.setDescription(authority.getDescription());
            if (TextUtils.isEmpty(authority.getDetail())) {
                view.hideDetails();
            } else {
                view.setDetails(authority.getDetail());
            }
        }
        String logo = transaction.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            if (logo.startsWith(CipherSpec.PREFIX_BASE64_ENCODED_IMAGE)) {
                view.loadLogo(logo);
            } else {
                view.setLogo(logo);
            }
        }
        reset();
    }

    /** Shows the card again, ready for a new swipe. */
    public void reset() {
        swiped = false;
        view.showCard();
        if (accessibility.isAccessibilityModeEnabled()) {
            view.hideInfoButton();
        } else {
            view.showInfoButton();
        }
        view.enableInfo();
    }

    public void onTapped() {
        view.showInfoDialog();
    }

    public void onInfoClicked() {
        view.onInfoRequested();
    }

    public void onTouchDown() {
        view.disableInfo();
    }

    public void onSwipeComplete() {
        if (swiped) {
            return;
        }
        swiped = true;
        view.hideCard();
        view.notifyStep();
    }

    public void onSwipeNotFinished() {
        view.enableInfo();
    }

    public void onPause() {
        view.disableInfo();
    }

    public void onResume() {
        if (!swiped) {
            view.enableInfo();
        }
    }
}
