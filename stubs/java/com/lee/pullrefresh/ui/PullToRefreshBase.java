package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the com.lee.pullrefresh library (not served by any registry): only what this app
 * calls. A one-line "loading" header above the view the subclass creates; a drag down while that
 * view is at its top shows the header and asks the listener to refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setText("正在加载...");
        mHeader.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(0, padding, 0, padding);
        mHeader.setVisibility(GONE);
        addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        mHeader.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mHeader.setVisibility(GONE);
    }

    /** No pull-up footer here, so there is no "no more data" to show. */
    public void setHasMoreData(boolean hasMoreData) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulledDown(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulledDown(ev);
        return true;
    }

    /** True once a drag has gone down by more than the touch slop while the view is at its top. */
    private boolean pulledDown(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop
                && !mRefreshableView.canScrollVertically(-1) && mHeader.getVisibility() != VISIBLE) {
            startPullDownRefresh();
            return true;
        }
        return false;
    }

    private void startPullDownRefresh() {
        mHeader.setVisibility(VISIBLE);
        mRefreshListener.onPullDownToRefresh(this);
    }
}
