/*
 * Pages sideways through the adapter's views, keeping loaded only the positions from
 * currentPosition minus mSideBuffer to currentPosition plus mSideBuffer, clamped to the adapter's
 * range. setAdapter, setSelection, setmSideBuffer and any data change all go through loadViews,
 * which rebuilds that window and tells the indicator. onLayout then places the children one width
 * apart and scrolls so the current one fills the view. A drag scrolls the content, and on release
 * it either moves one position or snaps back. Auto flow posts flowTask on the handler, which steps
 * forward every timeSpan and reposts itself until it is removed.
 */
package com.brilevio.easyparking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.valtelix.ifox.easyparking.R;

import java.util.ArrayList;

/**
 * Shows the views of its adapter one at a time, side by side: a swipe goes to the next or the
 * previous one, and after startAutoFlow the next one comes on its own every time span. Only the
 * shown view and the side buffer on each side of it are loaded. An endless adapter (a count of
 * Integer.MAX_VALUE) cycles through as many views as the side buffer, and that is the count its
 * indicator shows.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Set by setAdapter, which also moves the data observer from the old adapter to this one.
     */
    private Adapter adapter;
    /**
     * Positions kept loaded on each side of the current one; comes from the sidebuffer attribute,
     * default 2.
     */
    private int mSideBuffer;
    /**
     * Adapter position shown; loadViews clamps it into 0..count-1 before using it.
     */
    private int currentPosition;
    /**
     * Adapter position of the first loaded child, so a position's child index is position minus
     * firstPosition.
     */
    private int firstPosition;
    /**
     * Loaded children in position order, the same order in which they are added as children;
     * onLayout and getSelectedView rely on that.
     */
    private final ArrayList<View> loadedViews = new ArrayList<View>();
    private FlowScrollListener indicator;
    /**
     * Milliseconds before each auto step; flowTask reads it on every repost, so a change applies
     * from the next step on.
     */
    private long timeSpan = 3000;
    /**
     * Bound to the looper of the thread that builds the view.
     */
    private final Handler handler = new Handler();
    /**
     * A horizontal move larger than this many pixels turns a touch into a drag.
     */
    private final int touchSlop;
    private float lastMotionX;
    private boolean dragging;

    /**
     * Any change in the adapter's data reloads the window around the current position.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadViews();
        }
    };

    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && currentPosition + 1 < adapter.getCount()) {
                setSelection(currentPosition + 1);
            }
            // Reposts even when the last position is reached, so the loop only ends through
            // removeCallbacks in startAutoFlow or onDetachedFromWindow.
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
        mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // Registered before loading so that changes made from here on reload the views.
        adapter.registerDataSetObserver(dataObserver);
        // A new adapter always starts at its first item.
        currentPosition = 0;
        loadViews();
    }

    public void setmSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer;
        loadViews();
    }

    public void setFlowIndicator(FlowScrollListener indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlow() {
        // Removing first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(flowTask);
        handler.postDelayed(flowTask, timeSpan);
    }

    /**
     * How many distinct views the flow shows.
     */
    public int getViewsCount() {
        if (adapter == null) {
            return 0;
        }
        // For example, an endless adapter with a side buffer of 2 gives 2, and an adapter of 5
        // items gives 5.
        return adapter.getCount() == Integer.MAX_VALUE ? mSideBuffer : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // For example, with currentPosition 5 and a buffer of 2, firstPosition is 3 and the index
        // is 2. When nothing is loaded, the index is not below the size of 0, so the result is
        // null.
        int index = currentPosition - firstPosition;
        return index < loadedViews.size() ? loadedViews.get(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    @Override
    public void setSelection(int position) {
        currentPosition = position;
        loadViews();
    }

    /**
     * Loads the shown view and the side buffer around it, handing the views that drop out back
     * to the adapter to reuse.
     */
    private void loadViews() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // The old children are kept aside to be passed to the adapter as convertView.
        ArrayList<View> recycled = new ArrayList<View>(loadedViews);
        // The in-layout variants skip a layout request per change; one requestLayout follows at
        // the end.
        removeAllViewsInLayout();
        loadedViews.clear();
        if (count == 0) {
            requestLayout();
            return;
        }
        // For example, position 9 with 5 items becomes 4.
        currentPosition = Math.max(0, Math.min(currentPosition, count - 1));
        firstPosition = Math.max(0, currentPosition - mSideBuffer);
        // Long arithmetic keeps currentPosition plus mSideBuffer from overflowing near
        // Integer.MAX_VALUE. For example, 5 items at position 4 with a buffer of 2 load positions
        // 2 to 4.
        int last = (int) Math.min((long) count - 1, (long) currentPosition + mSideBuffer);
        for (int position = firstPosition; position <= last; position++) {
            // Old views are handed out in their old order, whatever position they held before.
            View convertView = recycled.isEmpty() ? null : recycled.remove(0);
            View child = adapter.getView(position, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Without params, a child gets one that fills the view both ways.
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            loadedViews.add(child);
        }
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onSwitched(getSelectedView(), currentPosition);
        }
    }

    private int pageOffset() {
        // The scroll x that shows the current child; for example, firstPosition 3, currentPosition
        // 5 and a width of 480 give 960.
        return (currentPosition - firstPosition) * getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is forced to exactly this view's size, so every page fills it.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i is placed at i widths. Together with the scroll below, this puts the current
            // child in view.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Redone on every layout, so that after loadViews moves firstPosition the shown page still
        // lines up.
        scrollTo(pageOffset(), 0);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            // Relative to the shown view, so the indicator need not know what is loaded.
            indicator.onScrolled(h - pageOffset(), v, oldh - pageOffset(), oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down event is only recorded and not taken, so children still get taps.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionX = event.getX();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - lastMotionX) > touchSlop) {
            dragging = true;
        }
        // From the first move past the slop, the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which scrolls toward the next page.
                scrollBy((int) (lastMotionX - event.getX()), 0);
                lastMotionX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a width of 480, a third is 160. A move of 200 goes to the next page, -200
                // to the previous one, and 100 snaps back.
                int moved = getScrollX() - pageOffset();
                if (moved > getWidth() / 3 && currentPosition + 1 < adapter.getCount()) {
                    setSelection(currentPosition + 1);
                } else if (moved < -getWidth() / 3 && currentPosition > 0) {
                    setSelection(currentPosition - 1);
                } else {
                    scrollTo(pageOffset(), 0);
                }
                return true;
        }
        // Other actions get the default handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto flow so the handler no longer posts steps for a view that is gone.
        handler.removeCallbacks(flowTask);
    }

    /**
     * Told each time another view is shown.
     */
    public interface FlowListener {
        void onSwitched(View view, int position);
    }
}
