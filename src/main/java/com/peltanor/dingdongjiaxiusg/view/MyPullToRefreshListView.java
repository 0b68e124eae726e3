/*
 * Grows a header text view as the finger drags down at the top of the list; releasing past a
 * threshold resets page to 1 and calls pullDownfresh. When scrolling stops with the last data row
 * in view, page is incremented and pullUpfresh is called. The isRefreshing and isLoading flags
 * block more paging until the caller calls onRefreshComplete.
 */
package com.peltanor.dingdongjiaxiusg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;

/**
 * ListView with pull-down refresh (drag down at the top, then release) and pull-up paging
 * (scrolling to the last row loads the next page while page < totalPageCount). The view keeps the
 * page counter; callers set the total and call onRefreshComplete when a load ends.
 */
public class MyPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Both callbacks fire after page is updated, so handlers read getPage(): it is 1 for
     * pullDownfresh and the next page for pullUpfresh.
     */
    public interface PullRefresh {
        void pullUpfresh();

        void pullDownfresh();
    }

    private PullRefresh pullRefresh;
    private int page = 1;
    /**
     * Starts at 1, so paging stays off until the caller sets the real total.
     */
    private int totalPageCount = 1;

    private TextView headerText;
    private View footerContent;
    private int pullDistance;
    private float startY = -1;
    private boolean pulling;
    /**
     * Half of the finger's travel since startY, in pixels; -1 in startY means no drag is being
     * tracked.
     */
    private int pullOffset;
    private boolean isRefreshing;
    private boolean isLoading;

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels: at density 3.0 that is 180 px of header, reached after 360 px of finger
        // travel.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(getResources().getColor(R.color.fontContent));
        // The text view starts at height 0, so the header stays invisible until setHeaderHeight
        // grows it.
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.view_pull_refresh_footer, this, false);
        footerContent = footer.findViewById(R.id.pull_footer_content);
        footerContent.setVisibility(GONE);
        addFooterView(footer, null, false);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(this);
    }

    public void setPullRefreshHandle(PullRefresh pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public void initPageAndTotalPage() {
        page = 1;
        totalPageCount = 1;
    }

    public int getPage() {
        return page;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Ends a pull-down refresh or a pull-up load.
     */
    public void onRefreshComplete() {
        // Must follow every pullDownfresh or pullUpfresh, since onScrollStateChanged does nothing
        // while either flag is set.
        isRefreshing = false;
        isLoading = false;
        footerContent.setVisibility(GONE);
        setHeaderHeight(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled at dispatch so the gesture is seen even when a row consumes it; every event
        // still goes to super, so the list scrolls as usual.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the list reaches the top, startY follows the finger, so the pull is
                // measured from where the top was reached; this also covers a missed ACTION_DOWN.
                if (startY < 0 || !isAtTop()) {
                    startY = ev.getY();
                    break;
                }
                pullOffset = (int) ((ev.getY() - startY) / 2);
                if (pullOffset > 0) {
                    pulling = true;
                    if (isRefreshing) {
                        setHeaderHeight(Math.max(pullOffset, pullDistance));
                    } else {
                        setHeaderHeight(pullOffset);
                        headerText.setText(pullOffset >= pullDistance ? "释放刷新" : "下拉刷新");
                    }
                } else if (pulling) {
                    setHeaderHeight(isRefreshing ? pullDistance : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // pullOffset holds the last move's value; reaching the threshold calls
                    // startRefresh, and so pullDownfresh, even while a refresh is already running.
                    if (pullOffset >= pullDistance) {
                        startRefresh();
                    } else {
                        setHeaderHeight(isRefreshing ? pullDistance : 0);
                    }
                }
                startY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        isRefreshing = true;
        // A refresh replaces a pending page load: the load flag and the footer are cleared.
        isLoading = false;
        footerContent.setVisibility(GONE);
        setHeaderHeight(pullDistance);
        headerText.setText(R.string.loading);
        page = 1;
        if (pullRefresh != null) {
            pullRefresh.pullDownfresh();
        }
    }

    private boolean isAtTop() {
        // Position 0 is the header, so this is true only when the header's top sits at or below
        // the top padding.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerText.getLayoutParams();
        // Skips setLayoutParams, and the relayout it triggers, when the height is unchanged, which
        // happens often during a drag.
        if (lp.height != height) {
            lp.height = height;
            headerText.setLayoutParams(lp);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || isLoading || isRefreshing || pullRefresh == null) {
            return;
        }
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // With one header, ten rows and one footer, getCount() is 12, so the last data row is
        // position 12-1-1=10; on page 3 of 3 nothing loads.
        if (dataCount > 0 && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()
                && page < totalPageCount) {
            page++;
            isLoading = true;
            footerContent.setVisibility(VISIBLE);
            pullRefresh.pullUpfresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
