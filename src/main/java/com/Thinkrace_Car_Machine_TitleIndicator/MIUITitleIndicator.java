/*
 * A horizontal LinearLayout that builds one equal-width TextView tab per pager page and keeps the
 * selected tab in step with the pager. setViewPager registers this view as the pager's page-change
 * listener and builds the tabs. onPageSelected and tab taps both end in select, which marks one
 * child selected and redraws. dispatchDraw paints the underline over the children after they are
 * drawn. The text size, paddings and text colour are read only while tabs are built, so their
 * setters must run before setViewPager. The underline colour and offset are read on every draw.
 */
package com.Thinkrace_Car_Machine_TitleIndicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one title per page, taken from the pager's adapter. The tab of
 * the page on screen is selected (its text takes the selected colour) and underlined; a tap on a
 * tab shows its page.
 */
public class MIUITitleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private float mTextSize = 16;
    private int mItemPaddingTop;
    private int mItemPaddingBottom;
    private int mItemUnderColor = Color.WHITE;
    private ColorStateList mTextColor;
    /** Distance in px from the bottom edge to the underline. */
    private float mVerticalOffset;
    /**
     * Index of the underlined tab; if it is past the last child, no underline is drawn.
     */
    private int mSelectedPosition;
    private final Paint mUnderPaint = new Paint();

    public MIUITitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /** Text size of the tabs, in sp. */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setItemPaddingTop(int paddingTop) {
        mItemPaddingTop = paddingTop;
    }

    public void setItemPaddingBottom(int paddingBottom) {
        mItemPaddingBottom = paddingBottom;
    }

    public void setItemUnderColor(int color) {
        mItemUnderColor = color;
    }

    /** A colour state list resource: its selected state colours the tab on screen. */
    public void setTextColorResId(int resId) {
        mTextColor = getResources().getColorStateList(resId);
    }

    public void setVerticalOffset(float verticalOffset) {
        mVerticalOffset = verticalOffset;
    }

    /** Builds the tabs from the pager's current adapter; may be called again with a new adapter. */
    public void setViewPager(ViewPager viewPager) {
        // The old pager stops calling this indicator, so a replaced pager can no longer change the
        // selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Old tabs are dropped first, so calling again with a new adapter gives exactly one tab
        // per page.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives no tabs; select then only records the position, and
        // nothing is underlined.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            // Only top and bottom padding, in px; the width comes from the weight below.
            tab.setPadding(0, mItemPaddingTop, 0, mItemPaddingBottom);
            if (mTextColor != null) {
                tab.setTextColor(mTextColor);
            }
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally: four tabs on a 1080 px row get 270 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // setSelected drives the selected state of the colour state list set on the tabs.
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(mSelectedPosition);
        if (tab == null) {
            return;
        }
        mUnderPaint.setColor(mItemUnderColor);
        // 3 dp thick, which is 6 px on a density-2 screen.
        float thickness = 3 * getResources().getDisplayMetrics().density;
        float bottom = getHeight() - mVerticalOffset;
        // The underline covers the middle half of the tab: a 270 px tab is inset 67.5 px on each
        // side, leaving 135 px.
        float inset = tab.getWidth() / 4f;
        // It ends mVerticalOffset px above the bottom edge and rises by its thickness.
        canvas.drawRect(tab.getLeft() + inset, bottom - thickness, tab.getRight() - inset, bottom, mUnderPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selection jumps when a page is selected; onPageScrolled does nothing, so the
        // underline does not follow the finger during a swipe.
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
