/*
 * Shows a teaching guide image in a dialog and closes it when the user presses a band near the
 * bottom of the image. onCreate builds a FrameLayout holding one View whose background is the
 * guide drawable. The View is as wide as the screen minus 30dp and keeps a fixed aspect ratio. The
 * frame's touch listener maps the band into raw screen coordinates. A press inside it dismisses
 * the dialog and commits a preference flag.
 */
package com.drametro.swift.teacher.content.box;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.drametro.core.common.utils.DensityUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;

/**
 * 上课引导图
 */
public class TeachGuideDialog extends Dialog {
    /**
     * This key and value are committed once the guide is closed through the band. Nothing in this
     * class reads them.
     */
    private static final String KEY_NEED_GUID = "KEY_NEED_GUID";
    private static final String VALUE_NEED_GUID = "VALUE_NEED_GUID";


    public TeachGuideDialog(final Context context) {
        super(context, R.style.teach_guide);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frame = new FrameLayout(getContext());
        final View view = new View(getContext());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int scr_width = dm.widthPixels;

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);


        int width = scr_width - DensityUtils.dip2px(getContext(), 30);
        // Height follows the image's aspect ratio. If dip2px turns 30dp into 90px on a 1080px
        // screen, width is 990 and height is (int)(990 * 1.4448276) = 1430.
        int height = (int) (width * 1.4448276f);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.drawable.guide);
        int padding = DensityUtils.dip2px(getContext(), 15);

        frame.addView(view);
        // 15dp of padding on each side adds up to the 30dp taken off the width, so the centered
        // image fits inside the padded frame.
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.parseColor("#0a000000"));

        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // getRawX and getRawY are screen coordinates, so the image top below is shifted by
                // the visible frame's top to compare in the same space.
                float x = event.getRawX();
                float y = event.getRawY();
                Rect rect = new Rect();
                v.getWindowVisibleDisplayFrame(rect);

                int width = v.getMeasuredWidth();

                int rectTop = rect.top;

                int imageHeight = view.getMeasuredHeight();

                int imageTop = view.getTop() + rectTop;

                // touch area of the close button near the bottom of the guide image
                RectF rectF = new RectF(0.119f * width, 0.881f * imageHeight + imageTop,
                        0.88f * width, 0.964f * imageHeight + imageTop);

                // Example: with frame width 1080 and image height 1430, the band spans x 128.52 to
                // 950.4 and sits 1259.83 to 1378.52 px below the image top. Only ACTION_DOWN is
                // checked, so the dialog closes on the press itself rather than on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rectF.contains(x, y)) {
                        dismiss();
                        // The flag is written only for a press inside the band, after dismiss.
                        AppCtx.getInstance().commitSharedPreferences(KEY_NEED_GUID, VALUE_NEED_GUID);
                    }
                }
                // Returning true consumes every touch, so presses outside the band do nothing.
                return true;
            }
        });

        setContentView(frame);
    }


}
