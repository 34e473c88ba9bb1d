/*
 * Drives a pull-to-refresh list. init wires in the list view and two listeners, and pull-down and
 * pull-up gestures record a start time before calling the refresh or load-more listener. The stop
 * and finish methods later close the spinner, waiting out whatever is left of a minimum display
 * time counted from that start. After each finish the mode is switched so that pulling up is
 * offered only while the rows overflow the screen. A hasMore flag turns later pull-ups into
 * immediate stops under no-more footer labels. init must run first, since every other method uses
 * the list view.
 */
package app.map;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullRefreshController implements PullToRefreshBase.OnRefreshListener2<ListView>{

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    private PullToRefreshListView listView;
    /**
     * Wall-clock milliseconds of the last pull, used to work out how much of a minimum display
     * time remains.
     */
    private long lastRefreshTime;
    private LoadMoreListener loadMoreListener;
    private RefreshListener refreshListener;
    /**
     * Cleared by stopLoadingAfter when it receives false; set back to true by finishRefreshAfter,
     * which also restores the normal footer labels.
     */
    private boolean hasMore = true;

    /**
     * Default minimum time in milliseconds that a spinner stays shown, used by finishRefresh and
     * stopLoadingDelayed.
     */
    public static final long DELAY_MS = 1000;

    @Inject
    public PullRefreshController() {

    }

    private void startRefreshing() {
        listView.setRefreshing();
        // setRefreshing only shows the header; the refresh a pull would start is started here.
        onPullDownToRefresh(listView);
    }

    private void finishRefreshing() {
        listView.onRefreshComplete();
        updateRefreshMode();
    }

    /**
     * Compares visible rows to all rows, with footers removed from both, e.g. first 0, last 9,
     * count 21 and one footer gives 9 visible of 20 items, so it is overflowing.
     */
    private boolean isListOverflowing() {
        ListView absListView = listView.getRefreshableView();
        int firstVisiablePosition = absListView.getFirstVisiblePosition();
        int lastVisiablePosition = absListView.getLastVisiblePosition();
        lastVisiablePosition -= absListView.getFooterViewsCount();
        int numOfItems = absListView.getCount();
        numOfItems -= absListView.getFooterViewsCount();
        if ((lastVisiablePosition - firstVisiablePosition + 1) < numOfItems) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches only between BOTH and PULL_FROM_START, so any other mode set elsewhere is left
     * untouched.
     */
    private void updateRefreshMode() {
        if (!isListOverflowing() && listView.getMode() == PullToRefreshBase.Mode.BOTH) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (isListOverflowing() && listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    public void setHeaderLabels() {
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新");
    }

    public void finishRefreshAfter(long lag) {
        long now = currentTime();
        long elapsed = now - lastRefreshTime;
        // Subtracts the time already spent since the pull, e.g. lag 1000 with 300 elapsed waits
        // 700 ms; a zero or negative result runs the task at once.
        long delay = lag - elapsed;
        listView.getRefreshableView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefreshing();
                setFooterLabels();
                hasMore = true;
            }
        }, delay <= 0 ? 0 : delay);
    }

    public void init(PullToRefreshListView listView, RefreshListener refreshListener, LoadMoreListener loadMoreListener) {
        this.listView = listView;
        this.refreshListener = refreshListener;
        this.loadMoreListener = loadMoreListener;
        this.listView.setOnRefreshListener(this);
        this.listView.setScrollingWhileRefreshingEnabled(true);
        setHeaderLabels();
        setFooterLabels();
    }

    public void stopLoading(final boolean hasMore) {
        stopLoadingAfter(hasMore, 0);
    }

    public void stopLoadingAfter(final boolean hasMore, long lag) {
        long now = currentTime();
        long elapsed = now - lastRefreshTime;
        long delay = lag - elapsed;
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The labels change only on the first switch to no-more, so repeated stops with
                // false do not rewrite them.
                if (!hasMore) {
                    if (PullRefreshController.this.hasMore) {
                        PullRefreshController.this.hasMore = false;
                        setNoMoreLabels();
                    }
                }
                finishRefreshing();
            }
        }, delay <= 0 ? 0 : delay);
    }

    public void setFooterLabels() {
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载");
    }

    public void stopLoadingDelayed(final boolean hasMore) {
        stopLoadingAfter(hasMore, DELAY_MS);
    }

    public void setNoMoreLabels() {
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("没有更多的数据了...");
        endLabels.setRefreshingLabel("没有更多的数据了...");
        endLabels.setReleaseLabel("没有更多的数据了...");
    }

    /**
     * Drops pull-up for now, then after 300 ms shows the header and starts a refresh as if the
     * user had pulled down.
     */
    public void resetMode() {
        if (listView.getMode() == PullToRefreshBase.Mode.BOTH) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, 300);
    }

    public void finishRefresh() {
        finishRefreshAfter(DELAY_MS);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
        lastRefreshTime = currentTime();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
        lastRefreshTime = currentTime();
        if (loadMoreListener != null) {
            if (hasMore) {
                loadMoreListener.onLoadMore();
            } else {
                // With no more data, the load-more listener is skipped and the footer spinner
                // closes almost at once, because lastRefreshTime was just set.
                stopLoading(hasMore);
            }
        }
    }


}
