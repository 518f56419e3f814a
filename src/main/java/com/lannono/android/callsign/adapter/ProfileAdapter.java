/*
 * Shows profile rows in a RecyclerView, and each ProfileItem picks its row layout through its view
 * type. RowInflater turns a view type into an inflated holder. Each holder's bind passes itself
 * and its item back to the shared RowBinder, which fills in texts, accessibility descriptions and
 * click handlers. Email rows that need validation get a verify button: a tap shows a spinner and
 * calls the host's ItemActions, and the host later reports the result through setValidated.
 * setValidated records the result in a map that RowBinder also reads and then rebinds every row,
 * as setItems does.
 */
package com.lannono.android.callsign.adapter;

import android.support.v4.util.SimpleArrayMap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannono.app.R;
import com.lannono.core.util.Accessibility;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RowInflater rowInflater;
    private final RowBinder binder;
    private final List<ProfileItem> items = new ArrayList<>();
    /**
     * Verification results keyed by EmailItem, and since EmailItem does not override equals or
     * hashCode, a lookup only matches the same instance. RowBinder is handed this same map object,
     * so a write here is seen there on the next bind.
     */
    private final SimpleArrayMap<ProfileItem.EmailItem, Boolean> validationState = new SimpleArrayMap<>();

    public ProfileAdapter(Context context, ProfileItem.ItemActions actions) {
        this.binder = new RowBinder(actions, validationState, context);
        this.rowInflater = new RowInflater(LayoutInflater.from(context));
    }

    private ProfileItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder subclasses.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        ProfileItem item = items.get(position);
        // The holder calls the RowBinder method for its own row kind and casts the item to match.
        viewHolder.bind(binder, item);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rowInflater.createViewHolder(parent, viewType);
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen until the next call.
     * validationState is left as it is, so entries for items no longer shown stay in the map.
     */
    public void setItems(List<ProfileItem> items1) {
        items.clear();
        items.addAll(items1);
        notifyDataSetChanged();
    }

    /**
     * A result is recorded only when that exact instance (compared with ==) is in the list now,
     * and an item that is not there is ignored and nothing is redrawn. The full rebind that
     * follows lets updateVerifyState switch the row from the spinner to the confirmation or back
     * to the button.
     */
    public void setValidated(ProfileItem.EmailItem item, boolean verified) {
        for (int i = 0, len = items.size(); i < len; i++) {
            if (items.get(i) == item) {
                validationState.put(item, verified);
                notifyDataSetChanged();
                break;
            }
        }
    }

    private interface RowVisitor {
        void bindHeader(HeaderViewHolder holder, ProfileItem.HeaderItem item);

        void bindField(FieldViewHolder holder, ProfileItem.FieldItem item);

        void bindVerify(NeedsValidationViewHolder holder, ProfileItem.EmailItem item);
    }

    static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Implementations cast item to the type their row expects, so an item whose getViewType
         * does not match its class throws ClassCastException here.
         */
        abstract void bind(RowVisitor rowBinder, ProfileItem item);

        static abstract class RowFactory {
            abstract BaseViewHolder createViewHolder(View view);

            abstract int getLayoutRes();
        }
    }

    // Maps each view type to the factory that inflates its row.
    static class RowInflater {
        /**
         * Keyed by ProfileItem view type, and get returns null for a type that was never
         * registered, which then fails at getLayoutRes.
         */
        private final SparseArray<BaseViewHolder.RowFactory> factories = new SparseArray<>();
        private final LayoutInflater inflater;

        RowInflater(LayoutInflater inflater) {
            this.inflater = inflater;
            factories.put(ProfileItem.VIEW_TYPE_NEEDS_VALIDATION, new NeedsValidationViewHolder.NeedsValidationFactory());
            factories.put(ProfileItem.VIEW_TYPE_HEADER, new HeaderViewHolder.HeaderFactory());
            factories.put(ProfileItem.VIEW_TYPE_FIELD, new FieldViewHolder.FieldFactory());
        }

        BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder.RowFactory factory = factories.get(viewType);
            // attachToRoot is false because RecyclerView attaches the row itself, and parent is
            // passed so the layout's root parameters are resolved against it.
            View view = inflater.inflate(factory.getLayoutRes(), parent, false);
            return factory.createViewHolder(view);
        }
    }

    static class RowBinder implements RowVisitor {
        private final ProfileItem.ItemActions actions;
        private final SimpleArrayMap<ProfileItem.EmailItem, Boolean> validationState;
        private final Context context;

        RowBinder(ProfileItem.ItemActions actions, SimpleArrayMap<ProfileItem.EmailItem, Boolean> validationState, Context context) {
            this.actions = actions;
            this.validationState = validationState;
            this.context = context;
        }

        @Override
        public void bindHeader(HeaderViewHolder holder, ProfileItem.HeaderItem item) {
            holder.valueText.setText(item.getDisplayValue());
        }

        @Override
        public void bindField(FieldViewHolder holder, ProfileItem.FieldItem item) {
            // The listener is replaced on every bind, so a recycled row calls the item it shows
            // now and not the one it showed before.
            holder.rowLayout.setOnClickListener(view -> item.onClick());
            holder.valueText.setText(item.getDisplayValue());
            setValidationDescription(holder.valueText, item);
        }

        @Override
        public void bindVerify(final NeedsValidationViewHolder holder, final ProfileItem.EmailItem item) {
            // The verify holder extends the plain field holder, so it first gets the same text,
            // click handler and description.
            bindField(holder, item);
            // The button is wired only when the status is anything other than "VALIDATED", null
            // included.
            if (!"VALIDATED".equals(item.getValidationStatus())) {
                String verifyDescription = context.getString(R.string.profile_field_content_description_verify_button,
                        context.getString(item.getLabelRes()),
                        item.getDisplayValue()
                );
                holder.verifyButton.setContentDescription(verifyDescription);
                holder.verifyButton.setOnClickListener(v -> onVerifyClicked(holder, item, v));
            }

            // Runs on every bind, so each notifyDataSetChanged applies the stored result again and
            // replays the fade-in for verified rows.
            updateVerifyState(holder, item);
        }

        /**
         * The spinner shows at once and stays until setValidated causes a rebind. For example, a
         * tap shows the spinner, the host later calls setValidated(item, false), and the rebind
         * hides the spinner and shows the button again.
         */
        private void onVerifyClicked(final NeedsValidationViewHolder holder, ProfileItem.EmailItem item, View v) {
            holder.showVerifying();
            actions.onVerifyEmailClicked(item);
        }

        private void setValidationDescription(TextView valueText, ProfileItem.FieldItem item) {
            // Names, and any item whose status equals "VALIDATED", get the validated description.
            // Any other value, null included, gets the not-validated one.
            int field_description_res = "VALIDATED".equals(item.getValidationStatus()) ?
                    R.string.profile_field_content_description_validated_field :
                    R.string.profile_field_content_description_not_validated_field;
            valueText.setContentDescription(context.getString(field_description_res,
                    context.getString(item.getLabelRes()),
                    item.getDisplayValue()));
        }

        private void updateVerifyState(final NeedsValidationViewHolder holder, ProfileItem item) {
            // containsKey is checked first because get returns null for a missing key and unboxing
            // that would throw. A missing entry and false both show the button.
            if (validationState.containsKey(item) &&
                    validationState.get(item)) {
                holder.showVerified();
            } else {
                holder.showVerifyButton();
            }
        }
    }

    static class FieldViewHolder extends BaseViewHolder {
        final TextView valueText;
        final View rowLayout;

        FieldViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.profile_row_layout);
            valueText = (TextView) itemView.findViewById(R.id.my_profile_row_value);
        }

        static class FieldFactory extends BaseViewHolder.RowFactory {
            @Override
            BaseViewHolder createViewHolder(View view) {
                return new FieldViewHolder(view);
            }

            @Override
            int getLayoutRes() {
                return R.layout.my_profile_row_validated;
            }
        }

        @Override
        void bind(RowVisitor visitor, ProfileItem item) {
            visitor.bindField(this, (ProfileItem.FieldItem) item);
        }
    }

    static class HeaderViewHolder extends BaseViewHolder {
        final TextView valueText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            valueText = (TextView) itemView.findViewById(R.id.my_profile_row_value);
        }

        static class HeaderFactory extends BaseViewHolder.RowFactory {
            @Override
            BaseViewHolder createViewHolder(View view) {
                return new HeaderViewHolder(view);
            }

            @Override
            int getLayoutRes() {
                return R.layout.my_profile_row_header;
            }
        }

        @Override
        void bind(RowVisitor visitor, ProfileItem item) {
            visitor.bindHeader(this, (ProfileItem.HeaderItem) item);
        }
    }

    static class NeedsValidationViewHolder extends FieldViewHolder {
        final Button verifyButton;
        final TextView verificationSent;
        final ProgressBar progressIndicator;

        NeedsValidationViewHolder(View itemView) {
            super(itemView);
            verifyButton = (Button) itemView.findViewById(R.id.verify_button);
            verificationSent = (TextView) itemView.findViewById(R.id.verification_sent);
            progressIndicator = (ProgressBar) itemView.findViewById(R.id.cs_progress_indicator);
        }

        static class NeedsValidationFactory extends BaseViewHolder.RowFactory {
            @Override
            BaseViewHolder createViewHolder(View view) {
                return new NeedsValidationViewHolder(view);
            }

            @Override
            int getLayoutRes() {
                return R.layout.my_profile_row_validation_needed;
            }
        }

        @Override
        void bind(RowVisitor visitor, ProfileItem item) {
            visitor.bindVerify(this, (ProfileItem.EmailItem) item);
        }

        /**
         * INVISIBLE rather than GONE keeps the button's layout space, so the row does not shift
         * while the spinner shows.
         */
        void showVerifying() {
            verifyButton.setVisibility(View.INVISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);
        }

        void showVerified() {
            // Fades the confirmation in from fully transparent to opaque over 500 ms.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            verificationSent.setVisibility(View.VISIBLE);
            progressIndicator.setVisibility(View.GONE);
            verificationSent.startAnimation(anim);
            Accessibility.requestFocus(verificationSent);
        }

        /**
         * Resets all three views, so a recycled holder that last showed the spinner or the
         * confirmation goes back to its starting look.
         */
        void showVerifyButton() {
            verifyButton.setVisibility(View.VISIBLE);
            verificationSent.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.GONE);
        }
    }
}
