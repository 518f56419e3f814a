package com.lannono.core.ui.fragment.dialog;

import com.lannono.core.ui.fragment.BaseParentFragment;

/**
 * Base fragment that observes a {@link ProgressIndicator} for the tag returned by
 * {@link #getProgressDialogTag()} and forwards its callbacks to the base activity.
 */
public abstract class ProgressDisplayingFragment extends BaseParentFragment implements ProgressIndicator.Observer {
    /**
     * Provides the {@link ProgressIndicator} instance.
     */
    private ProgressIndicator getDialogManager() {
        return ProgressIndicator.Factory.getInstance();
    }

    /**
     * Method used to display progress dialog with custom message.
     *
     * @see #stopDisplayingProgressDialog()
     */
    protected final void displayProgressDialog(String message) {
        getDialogManager().show(getProgressDialogTag(), message);
    }

    @Override
    public final void onAddProgressDialog(String tag, String message) {
        // Check if the fragment is in a state where it able to respond to the callback
        if (!isAdded() || isDetached() || isRemoving()) return;

        // Retrieve the BaseActivity and call the base activity listener
        getBaseActivity().onAddProgressDialog(tag, message);
    }

    @Override
    public final void onRemoveProgressDialog(String tag) {
        // Check if the fragment is in a state where it able to respond to the callback
        if (!isAdded() || isDetached() || isRemoving()) return;

        // Retrieve the BaseActivity and call the base activity listener
        getBaseActivity().onRemoveProgressDialog(tag);
    }

    @Override
    public void onResume() {
        super.onResume();

        getBaseActivity()
                .checkProgressDialog(getProgressDialogTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialogManager().subscribe(this, getProgressDialogTag());
    }

    @Override
    public void onStop() {
        getDialogManager().unSubscribe(this, getProgressDialogTag());
        super.onStop();
    }

    @Override
    public void onUpdateMessage(String tag, String message) {
        getBaseActivity().onUpdateMessage(tag, message);
    }

    protected abstract String getProgressDialogTag();

    /**
     * Method used to hide custom progress dialog.
     *
     * @see #displayProgressDialog(String)
     */
    protected final void stopDisplayingProgressDialog() {
        getDialogManager().hide(getProgressDialogTag());
    }
}
