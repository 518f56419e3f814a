/*
 * Swipeable card that shows a merchant, description, details and logo, and reports swipe outcomes
 * to a SwipeCardLayoutListener. init takes a GestureSampler from the session and builds a
 * SwipeCardController over a TouchState and a ShapeRenderer. onLayout then measures window
 * positions, feeds them to the sampler and controller, and snaps the card to its resting place.
 * Outside accessibility mode the layout intercepts touches, except those on the info button, and
 * hands them to the controller, which drives the card through the CardView callbacks. In
 * accessibility mode touches reach the children and are only passed to the renderer, and clicking
 * the card counts as a completed swipe.
 */
package com.lannono.core.ui.widget.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.DrawableRes;
import app.ids.IdRes;
import app.ids.LayoutRes;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.lannono.core.util.Accessibility;
import com.lannono.core.util.UiUtils;
import com.lannono.core.util.transformation.CircleTransform;
import com.lannono.sdk.internal.EnvironmentalDataManager;
import com.lannono.sdk.internal.GestureSampler;
import com.lannono.sdk.internal.ShapeRenderer;
import com.lannono.sdk.internal.SwipeCardController;
import com.lannono.sdk.internal.TouchState;

public class SwipeCardLayout extends FrameLayout implements SwipeCardController.CardView, View.OnClickListener {

    /**
     * Shared duration for both card animations.
     */
    private static final long ANIMATION_DURATION_MS = 300L;

    private Context mContext;

    /**
     * Read once when the views are built; later changes to accessibility settings are not picked
     * up by this instance.
     */
    private boolean mIsAccessibilityEnabled;

    private int[] mLayoutLocationInWindow;
    private TextView mDescriptionView;
    private TextView mDetailsView;
    private View mDivider;
    private View mCallsignPowered;
    private View mCard;
    private TextView mMerchantView;
    private ImageView mImageLogo;

    private View mInfoButton;
    /**
     * Info button bounds in window coordinates. They are refreshed on each changed layout and
     * tested against raw touch coordinates.
     */
    private Rect mInfoButtonLocationInWindow;
    private int[] mInfoButtonPositionInWindow;

    private SwipeCardController mSwipeCardLayoutPresenter;

    private GestureSampler mTouchDataModel;

    /**
     * The card's edges from the last changed layout; the resting animation returns the card to
     * this left and top.
     */
    private Rect mRestingBoundary;

    private SwipeCardLayoutListener mListener;

    public interface SwipeCardLayoutListener {

        void onInfoClicked();

        void onSwipeComplete();

        void onSwipeNotFinished();

        void onTouchedDown();
    }

    /**
     * One-shot layout listener that limits the details text to the number of whole lines that fit
     * its height.
     */
    static class AdjustDetailsViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final TextView mDetailsView;

        AdjustDetailsViewLayoutListener(final TextView detailsView) {

            mDetailsView = detailsView;
        }

        private int getAvailableHeight(final TextView detailsView) {

            final int allPaddings = detailsView.getExtendedPaddingTop() + detailsView.getExtendedPaddingBottom();

            return detailsView.getHeight() - allPaddings;
        }

        @Override
        public void onGlobalLayout() {

            if (mDetailsView != null) {

                // Removed first so the limit is computed only once. setMaxLines causes another
                // layout, which would otherwise call back in here.
                UiUtils.removeOnGlobalLayoutListener(mDetailsView, this);

                final int availableHeight = getAvailableHeight(mDetailsView);

                final int lineHeight = mDetailsView.getLineHeight();

                // we are making content in text view adjust
                final int fittingMaxLines = availableHeight / lineHeight;
                // Integer division drops any partial line. For example, 100 px of space with 24 px
                // lines gives 4 lines, and the rest is cut off with an ellipsis.
                mDetailsView.setMaxLines(fittingMaxLines);
                mDetailsView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    public SwipeCardLayout(Context context) {
        super(context);

        initViews(context);
    }

    public SwipeCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public SwipeCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Makes the details text to fill all available space, by truncating using ellipsize
     * if there are more lines than can be displayed
     */
    private void adjustDetailsView(final TextView detailsView) {

        // Null or empty details skip the listener, so the view gets no line limit.
        if (detailsView != null && !TextUtils.isEmpty(detailsView.getText())) {
            detailsView.getViewTreeObserver().addOnGlobalLayoutListener(new AdjustDetailsViewLayoutListener(detailsView));
        }
    }

    private void initViewLocationArrays() {

        mLayoutLocationInWindow = new int[2];

        mInfoButtonPositionInWindow = new int[2];
        mInfoButtonLocationInWindow = new Rect();
    }

    private void initViews(final Context context) {
        mContext = context;

        // Inflation must come first, because every lookup below searches the inflated children.
        SwipeCardLayout.inflate(context, LayoutRes.swipe_card_layout, this);

        mCallsignPowered = findViewById(IdRes.callsign_powered);
        mCard = findViewById(IdRes.card);
        mImageLogo = (ImageView) findViewById(IdRes.image_logo);
        mMerchantView = (TextView) findViewById(IdRes.merchant);
        mDescriptionView = (TextView) findViewById(IdRes.description);
        mDetailsView = (TextView) findViewById(IdRes.details);
        mDivider = findViewById(IdRes.divider);
        mInfoButton = findViewById(IdRes.info_button);

        mInfoButton.setOnClickListener(this);

        initViewLocationArrays();

        Accessibility accessibility = new Accessibility(context);
        mIsAccessibilityEnabled = accessibility.isAccessibilityModeEnabled();
    }

    /**
     * Raw event coordinates are compared with the window rectangle. A hidden info button never
     * counts as touched.
     */
    private boolean isTouchedOnInfoButton(final MotionEvent event) {
        return mInfoButton.getVisibility() == View.VISIBLE
                && mInfoButtonLocationInWindow.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void manageInfoButton() {
        if (mIsAccessibilityEnabled) {
            mInfoButton.setVisibility(View.GONE);
        } else {
            mInfoButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateViewModel(int right, int bottom) {
        mTouchDataModel.setDensity(UiUtils.getDensity(mContext));
        mTouchDataModel.setRight(right);
        mTouchDataModel.setBottom(bottom);
        mTouchDataModel.setOffsetX(mLayoutLocationInWindow[0]);
        mTouchDataModel.setOffsetY(mLayoutLocationInWindow[1]);
    }

    @Override
    public void animateCardToRestingState() {
        // Returns position and rotation to the resting bounds, then moves accessibility focus to
        // the card.
        mCard.animate().x(mRestingBoundary.left)
                .y(mRestingBoundary.top)
                .rotation(0f)
                .setDuration(ANIMATION_DURATION_MS)
                .start();

        Accessibility.requestFocus(mCard);
    }

    @Override
    public void animateCardToX(final int xPosition) {
        // Only x changes; y and rotation are set to their current values.
        mCard.animate().x(xPosition)
                .y(mCard.getY())
                .rotation(mCard.getRotation())
                .setDuration(ANIMATION_DURATION_MS)
                .start();
    }

    /**
     * Removes the details text view together with the divider view
     */
    public void hideDetails() {
        mDetailsView.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }

    /**
     * Must run before the first changed layout and before any touch, because onLayout and the
     * touch handlers use the boundary, sampler and controller created here.
     */
    public void init(EnvironmentalDataManager callsignSession) {
        final TouchState touchState = new TouchState();

        mTouchDataModel = callsignSession.getSampler();

        mRestingBoundary = new Rect();

        final ShapeRenderer shapeRenderer = new ShapeRenderer(touchState, callsignSession);

        mSwipeCardLayoutPresenter = new SwipeCardController(this, touchState, shapeRenderer);

        if (mIsAccessibilityEnabled) {
            // In accessibility mode a click on the card replaces the swipe gesture; see onClick.
            mCard.setOnClickListener(this);
        }
    }

    @Override
    public void moveCardToX(float xPosition) {
        mCard.setX(xPosition);
    }

    @Override
    public void notifyOnActionDown() {
        if (mListener != null) {
            mListener.onTouchedDown();
        }
    }

    @Override
    public void notifyOnSwipeComplete() {
        if (mListener != null) {
            mListener.onSwipeComplete();
        }
    }

    @Override
    public void notifyOnSwipeIncomplete() {
        if (mListener != null) {
            mListener.onSwipeNotFinished();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Both actions are dropped while no listener is set. A click on the card reports
        // onSwipeComplete directly, without going through the controller.
        if (mListener != null) {
            if (id == IdRes.info_button) {
                mListener.onInfoClicked();
            } else if (id == IdRes.card) {
                mListener.onSwipeComplete();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (mIsAccessibilityEnabled) {
            mSwipeCardLayoutPresenter.dispatchToRenderer(event.getActionMasked(), event.getRawX(), event.getRawY(), event.getX(), event.getY(), event.getTouchMajor(), event.getTouchMinor(), event.getSize());
            // Returning false lets the children receive the events; the controller only passes
            // them to its renderer.
            return false;
        } else {

            // Intercepting every other touch sends the gesture to onTouchEvent, while touches on
            // the info button are left for its click listener.
            return !isTouchedOnInfoButton(event);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a changed layout refreshes the measured positions, so an unchanged relayout keeps
        // the previous values.
        if (changed) {
            manageInfoButton();

            //capture bounds of the card's resting location
            mRestingBoundary.set(mCard.getLeft(), mCard.getTop(), mCard.getRight(), mCard.getBottom());

            getLocationInWindow(mLayoutLocationInWindow);

            //capture location of the info button in the window
            mInfoButton.getLocationInWindow(mInfoButtonPositionInWindow);
            // The rect is built from the top-left position plus the size. A 48 by 48 button at
            // (40, 100) gives (40, 100, 88, 148).
            mInfoButtonLocationInWindow.set(mInfoButtonPositionInWindow[0],
                    mInfoButtonPositionInWindow[1],
                    mInfoButtonPositionInWindow[0] + mInfoButton.getWidth(),
                    mInfoButtonPositionInWindow[1] + mInfoButton.getHeight());

            updateViewModel(right, bottom);

            // right is in parent coordinates, while width and height are this layout's own size.
            mSwipeCardLayoutPresenter.configure(mLayoutLocationInWindow,
                    this.getWidth(),
                    this.getHeight(),
                    right,
                    mRestingBoundary.left,
                    mRestingBoundary.bottom);

            adjustDetailsView(mDetailsView);

            // Snaps the card back after every changed layout and discards any drag position in
            // progress.
            animateCardToRestingState();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mIsAccessibilityEnabled) {
            // In accessibility mode normal click handling applies. Otherwise the controller's
            // return value decides whether the event was consumed.
            return super.onTouchEvent(event);
        } else {
            return mSwipeCardLayoutPresenter.handleTouch(
                    event.getPointerCount(),
                    event.getActionMasked(),
                    event.getRawX(),
                    event.getRawY(),
                    event.getX(),
                    event.getY(),
                    event.getTouchMajor(),
                    event.getTouchMinor(),
                    event.getSize());
        }
    }

    public void reset() {
        animateCardToRestingState();
    }

    @Override
    public void rotateCard(float angle) {
        mCard.setRotation(angle);
    }

    public void setDescription(final String description) {
        mDescriptionView.setText(description);
    }

    public void setDetails(final String details) {
        mDetailsView.setText(details);
    }

    public void setListener(final SwipeCardLayoutListener listener) {
        mListener = listener;
    }

    public void setLogo(final BitmapDrawable logo) {
        // A null drawable leaves the current logo in place.
        if (logo != null) {
            Bitmap imageBitmap = logo.getBitmap();
            CircleTransform transformation = new CircleTransform();

            imageBitmap = transformation.transform(imageBitmap);

            mImageLogo.setImageBitmap(imageBitmap);
        }
    }

    public void setLogo(final String url) {
        // Picasso loads the image asynchronously and crops it to a circle, showing the default
        // logo if loading fails.
        final RequestCreator requestCreator = Picasso.with(mImageLogo.getContext()).load(url);
        requestCreator.transform(new CircleTransform());
        requestCreator.error(DrawableRes.default_logo);
        requestCreator.into(mImageLogo);
    }

    public void setMerchant(final String merchant) {
        mMerchantView.setText(merchant);
    }

    public void showCallsignPowered() {
        mCallsignPowered.setVisibility(View.VISIBLE);
    }
}
