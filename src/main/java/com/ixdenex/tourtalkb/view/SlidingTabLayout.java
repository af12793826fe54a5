/*
 * Builds a horizontally scrolling row of equal-width text tabs from the pager's adapter and keeps
 * the row in step with the pager both ways. A tap on a tab changes the page, and a page change
 * marks its tab and scrolls to it. The marking itself is done by the adapter through TabItemName,
 * and resetOther restores the default colour of every tab.
 */
package com.ixdenex.tourtalkb.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏: one tab per page, named and marked by the pager's adapter
 * (TabItemName); a tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Implemented by the pager's adapter.
	 */
	public interface TabItemName {

		String getTabName(int position);

		/** 标记选中的标签 */
		void setSelectedTextViewColor(TextView view);
	}

	private final LinearLayout mTabStrip;
	private ViewPager mViewPager;
	private ColorStateList mDefaultTextColors;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mTabStrip.removeAllViews();
		// The pager must already have an adapter that implements TabItemName, or this cast fails.
		TabItemName names = (TabItemName) viewPager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(names.getTabName(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mDefaultTextColors = tab.getTextColors();
			// A width of 0 with weight 1 splits the strip evenly; for example, four tabs each take
			// a quarter.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the page already showing, because no page-change event fires for it.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		// getChildAt returns null for a position that has no tab, and that position is then
		// ignored.
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			((TabItemName) mViewPager.getAdapter()).setSelectedTextViewColor((TextView) tab);
			// Scrolls so that the tab's left edge lines up with the view's left edge.
			smoothScrollTo(tab.getLeft(), 0);
		}
	}

	/**
	 * 恢复所有标签的默认颜色
	 */
	public void resetOther() {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			((TextView) mTabStrip.getChildAt(i)).setTextColor(mDefaultTextColors);
		}
	}
}
