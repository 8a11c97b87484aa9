package android.drametro.core.common.widgets.blur;

import android.content.Context;
import android.drametro.core.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for backgrounds: a bitmap given to it is shown blurred, and the whole view is
 * dimmed by a dark layer so that content on top stays readable.
 */
public class BlurAndDimView extends ImageView {

    /** The bitmap is shrunk by this factor and stretched back, which blurs it. */
    static final int BLUR_FACTOR = 8;

    private final int mDimColor;

    public BlurAndDimView(Context context) {
        this(context, null);
    }

    public BlurAndDimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurAndDimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimColor = getResources().getColor(R.color.core_dim);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(blur(bm));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mDimColor);
    }

    private static Bitmap blur(Bitmap source) {
        if (source == null || source.getWidth() < BLUR_FACTOR || source.getHeight() < BLUR_FACTOR) {
            return source;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, source.getWidth() / BLUR_FACTOR,
                source.getHeight() / BLUR_FACTOR, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != blurred && small != source) {
            small.recycle();
        }
        return blurred;
    }
}
