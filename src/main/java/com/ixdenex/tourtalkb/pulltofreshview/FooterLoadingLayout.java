/*
 * Supplies the footer's hint strings: one each for ready-to-release, loading and no more data.
 */
package com.ixdenex.tourtalkb.pulltofreshview;

import android.content.Context;

import com.ixdenex.tourtalkb.R;

/**
 * 上拉加载更多的底部
 */
public class FooterLoadingLayout extends LoadingLayout {

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected int getHintText(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                return R.string.pull_to_refresh_footer_hint_ready;
            case REFRESHING:
                return R.string.pull_to_refresh_footer_hint_loading;
            case NO_MORE_DATA:
                return R.string.pull_to_refresh_no_more_data;
            // Every other state, RESET and PULL_TO_REFRESH among them, gets the normal pull-up
            // hint.
            default:
                return R.string.pull_to_refresh_footer_hint_normal;
        }
    }
}
