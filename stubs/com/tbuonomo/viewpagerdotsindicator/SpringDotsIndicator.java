/*
 * Replacement for SpringDotsIndicator of com.tbuonomo:viewpagerdotsindicator, whose served
 * versions need androidx instead of the support library this app uses: one dot per page of the
 * pager, the current one selected and coloured, following page changes.
 */
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SpringDotsIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_CURRENT = Color.parseColor("#1565C0");
    private static final int COLOR_OTHER = Color.parseColor("#BDBDBD");

    public SpringDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? COLOR_CURRENT : COLOR_OTHER);
        }
    }

    /**
     * Scrolling moves nothing here, and the colours change only on onPageSelected, unlike the
     * library's indicator, whose dot follows the scroll with a spring motion.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
