/*
 * Draws a row of dots whose count comes from the attached ViewFlow, which reports to it through
 * setViewFlow, onScrolled and onSwitched. Each draw paints every dot with the inactive paint, then
 * paints the active dot at the selected position plus the scroll fraction, so it slides between
 * dots during a drag. Measuring follows the dot count, so a change in the number of views triggers
 * a new layout. With fadeOut above zero, every switch shows the row again and restarts a delayed
 * hide.
 */
package com.brilevio.easyparking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valtelix.ifox.easyparking.R;

/**
 * A row of dots, one for each view of its ViewFlow, the active one following the flow as it is
 * scrolled and switched. With fadeOut set, the dots hide that many milliseconds after a switch.
 */
public class CircleFlowIndicator extends View implements FlowScrollListener {

    /**
     * These are the int values of the activeType and inactiveType attributes; any value other than
     * STYLE_FILL gives a stroked dot.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float activeRadius;
    private final float circleSeparation;
    private final boolean centered;
    private final int fadeOut;
    private ViewFlow viewFlow;
    private int scrollOffset;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dimension attributes come back in pixels, so the defaults are scaled by density to
        // match. At density 2 the default radius is 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        setUpPaint(activePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
                a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
        setUpPaint(inactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
                a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
        radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
        activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
        // This is read after radius, so its default follows a radius set in XML. A radius of 8 px
        // gives a separation of 24 px.
        circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3 * radius);
        centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
        fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
        // The TypedArray is returned to the pool once every attribute has been read.
        a.recycle();
    }

    private void setUpPaint(Paint paint, int color, int style) {
        paint.setColor(color);
        paint.setStyle(style == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    /**
     * Returns 0 before any flow is attached, which makes onDraw draw nothing and onMeasure reserve
     * no dot width.
     */
    private int dotCount() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        if (count == 0) {
            return;
        }
        // This x is the center of the first dot. Offsetting by the larger radius keeps a bigger
        // active dot from being clipped at the padding edge.
        float left = getPaddingLeft() + Math.max(radius, activeRadius);
        if (centered) {
            // Adds half the free width. For a width of 200 with no padding, 4 dots and a
            // separation of 24, this adds (200 - 96) / 2 = 52.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * circleSeparation) / 2;
        }
        float top = getPaddingTop() + Math.max(radius, activeRadius);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * circleSeparation, top, radius, inactivePaint);
        }
        // The modulo wraps positions past the last dot: position 5 with 4 dots lands on dot 1.
        float active = viewFlow.getSelectedItemPosition() % count;
        // Skipped while the flow has no width, since dividing by zero would give infinity or NaN.
        if (viewFlow.getWidth() > 0) {
            // The scroll offset becomes a fraction of one dot step: 360 on a 720-wide flow adds
            // 0.5, which draws the active dot halfway to the next.
            active += (float) scrollOffset / viewFlow.getWidth();
        }
        canvas.drawCircle(left + active * circleSeparation, top, activeRadius, activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The diameter of the larger circle, so neither paint is clipped.
        float diameter = 2 * Math.max(radius, activeRadius);
        // Each dot takes one separation, plus one diameter for the ends: 4 dots, a separation of
        // 24 and a radius of 8 give 96 + 16 = 112 px before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + dotCount() * circleSeparation + diameter);
        int height = (int) (getPaddingTop() + getPaddingBottom() + diameter + 1);
        // resolveSize keeps the wanted size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        // The measured width depends on the new flow's view count, so the view is measured again,
        // not only redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // Only the horizontal offset is kept; vertical scrolling does not move the dots.
        scrollOffset = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        // Resets the fraction so the active dot snaps exactly onto the new position.
        scrollOffset = 0;
        setVisibility(VISIBLE);
        if (fadeOut > 0) {
            // Drops a pending hide first, so quick switches restart the countdown instead of
            // hiding early.
            removeCallbacks(hideTask);
            postDelayed(hideTask, fadeOut);
        }
        // The view count may have changed with the switch, which changes the measured width.
        requestLayout();
        invalidate();
    }
}
