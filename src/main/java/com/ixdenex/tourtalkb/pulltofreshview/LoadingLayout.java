/*
 * A strip of fixed height whose centred hint text follows its state. setState changes the text
 * through the subclass's getHintText, and onPull fades the text in while the strip is pulled into
 * view.
 */
package com.ixdenex.tourtalkb.pulltofreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 刷新/加载布局: a fixed-height strip that shows a hint text for its state.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private static final int CONTENT_HEIGHT_DP = 50;

    private final TextView mHintView;
    /**
     * Starts as NONE so that the constructor's setState(RESET) counts as a change and sets the
     * first hint.
     */
    private State mState = State.NONE;

    public LoadingLayout(Context context) {
        super(context);
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, getContentSize()));
        setState(State.RESET);
    }

    /**
     * 状态对应的提示文字
     */
    protected abstract int getHintText(State state);

    @Override
    public void onPull(float scaleOfLayout) {
        // The hint fades in while the layout is pulled into sight.
        mHintView.setAlpha(Math.min(1f, scaleOfLayout));
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        if (mState != state) {
            mState = state;
            mHintView.setText(getHintText(state));
            // During PULL_TO_REFRESH the alpha is left to onPull; every other new state shows the
            // hint fully opaque.
            if (state != State.PULL_TO_REFRESH) {
                mHintView.setAlpha(1f);
            }
        }
    }

    @Override
    public int getContentSize() {
        // 50 dp in pixels, cut to an int: density 2.0 gives 100 and density 1.5 gives 75.
        return (int) (CONTENT_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }
}
