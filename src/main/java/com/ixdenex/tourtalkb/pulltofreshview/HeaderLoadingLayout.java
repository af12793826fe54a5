/*
 * Supplies the header's hint strings for the ready-to-release and refreshing states.
 */
package com.ixdenex.tourtalkb.pulltofreshview;

import android.content.Context;

import com.ixdenex.tourtalkb.R;

/**
 * 下拉刷新的头部
 */
public class HeaderLoadingLayout extends LoadingLayout {

    public HeaderLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected int getHintText(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                return R.string.pull_to_refresh_header_hint_ready;
            case REFRESHING:
                return R.string.pull_to_refresh_header_hint_loading;
            // Every other state, NO_MORE_DATA included, shows the normal pull-down hint, since the
            // header has no end-of-data text.
            default:
                return R.string.pull_to_refresh_header_hint_normal;
        }
    }
}
