/*
 * Each call to build copies the two rate arrays and requests a redraw. onDraw then draws three
 * horizontal guide lines and both series inside the padding, last week first, so this week's line
 * lies on top. Both series share one x scale: the longer array sets the number of slots, at least
 * 2, spread evenly from the left edge to the right. Paints are set up once in init from colour
 * resources, with widths in dp scaled by the screen density.
 */
package android.drametro.core.common.widgets.chart;

import android.content.Context;
import android.drametro.core.R;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line chart of a week's daily attendance rates (0 to 1, one value per day, Sunday first), this
 * week against last week. Rates outside 0..1 are drawn at the nearest bound.
 */
public class RollCallChartView extends View {

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLastPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty arrays mean no data, and drawLine skips them; after build the fields are never null.
     */
    private float[] mCurrentWeekRates = new float[0];
    private float[] mLastWeekRates = new float[0];

    public RollCallChartView(Context context) {
        super(context);
        init();
    }

    public RollCallChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RollCallChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mAxisPaint.setColor(getResources().getColor(R.color.core_chart_axis));
        mAxisPaint.setStrokeWidth(density);
        setupLine(mCurrentPaint, R.color.core_chart_current_week, 2f * density);
        setupLine(mLastPaint, R.color.core_chart_last_week, 2f * density);
    }

    private void setupLine(Paint paint, int colorRes, float width) {
        paint.setColor(getResources().getColor(colorRes));
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Sets the two weeks' rates (null counts as no data) and redraws. */
    public void build(float[] currentWeekRates, float[] lastWeekRates) {
        // The copies keep later changes to the caller's arrays from showing up without a new build
        // call.
        mCurrentWeekRates = currentWeekRates == null ? new float[0] : currentWeekRates.clone();
        mLastWeekRates = lastWeekRates == null ? new float[0] : lastWeekRates.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // lines at 0%, 50% and 100%
        for (int i = 0; i <= 2; i++) {
            float y = top + height * i / 2f;
            canvas.drawLine(left, y, left + width, y, mAxisPaint);
        }
        // For example, 7 current and 5 last-week values give 7 slots, so both lines step by
        // width/6 and the shorter one ends at the fifth slot. The floor of 2 keeps slots - 1 from
        // being zero when only one value exists.
        int slots = Math.max(Math.max(mCurrentWeekRates.length, mLastWeekRates.length), 2);
        drawLine(canvas, mLastWeekRates, slots, left, top, width, height, mLastPaint);
        drawLine(canvas, mCurrentWeekRates, slots, left, top, width, height, mCurrentPaint);
    }

    private static void drawLine(Canvas canvas, float[] rates, int slots, float left, float top,
                                 float width, float height, Paint paint) {
        if (rates.length == 0) {
            return;
        }
        Path path = new Path();
        // Dots have a radius of 1.5 times the stroke width, so the 2dp lines get 3dp dots.
        float dot = paint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < rates.length; i++) {
            float rate = Math.max(0f, Math.min(1f, rates[i]));
            float x = left + width * i / (slots - 1);
            // A rate of 1 maps to the top guide line and 0 to the bottom one; for example, 0.75
            // with a height of 200 gives y = top + 50.
            float y = top + height * (1f - rate);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // One paint both fills the dots and strokes the path, so its style is switched for
            // each dot and restored before the path is drawn.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, dot, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawPath(path, paint);
    }
}
