/*
 * Shows pages built by a holder creator, one per datum, stacked in an inner frame with only the
 * current page visible and a row of indicator dots. setPages must come before setPageIndicator,
 * because the dots are made from the page count and setPages clears them. The timer runnable and a
 * swipe past the touch slop both call turn, which wraps around with a modulo. A page click passes
 * its position to the listener.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * Stand-in for the com.bigkoo.convenientbanner library (not served by any registry): only what
 * this app calls. One page a datum, of which only the current one is visible; a swipe or the
 * turning timer moves to the next page (wrapping), and a row of dots at the bottom marks the
 * current page.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final FrameLayout mPages;
    private final LinearLayout mDots;
    private final int mTouchSlop;
    private int[] mIndicatorIds;
    private int mCurrent;
    private OnItemClickListener mListener;
    private long mTurningTime;
    private float mDownX;
    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            turn(1);
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPages = new FrameLayout(context);
        addView(mPages, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDots = new LinearLayout(context);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator,
            List<T> datas) {
        mPages.removeAllViews();
        mDots.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
            mPages.addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        show(0);
        return this;
    }

    /** page_indicatorId holds the dot of the other pages, then the dot of the current page. */
    public void setPageIndicator(int[] page_indicatorId) {
        mIndicatorIds = page_indicatorId;
        mDots.removeAllViews();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPages.getChildCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, padding, padding, padding);
            mDots.addView(dot);
        }
        show(mCurrent);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    public void startTurning(long autoTurningTime) {
        mTurningTime = autoTurningTime;
        postDelayed(mTurning, autoTurningTime);
    }

    public void stopTurning() {
        removeCallbacks(mTurning);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            turn(ev.getX() < mDownX ? 1 : -1);
        }
        return true;
    }

    /** Moves by step pages, wrapping around; nothing while there are no pages. */
    private void turn(int step) {
        int count = mPages.getChildCount();
        if (count > 0) {
            show((mCurrent + step + count) % count);
        }
    }

    private void show(int page) {
        mCurrent = page;
        for (int i = 0; i < mPages.getChildCount(); i++) {
            mPages.getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(mIndicatorIds[i == page ? 1 : 0]);
        }
    }
}
