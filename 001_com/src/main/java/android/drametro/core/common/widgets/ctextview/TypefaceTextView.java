package android.drametro.core.common.widgets.ctextview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's icon font, so that the icon strings show as glyphs. The font is
 * the asset {@value #ICON_FONT_ASSET}; without it the default typeface is used.
 */
public class TypefaceTextView extends TextView {

    static final String ICON_FONT_ASSET = "fonts/iconfont.ttf";

    private static Typeface sIconTypeface;
    private static boolean sIconTypefaceLoaded;

    public TypefaceTextView(Context context) {
        super(context);
        init(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            setTypeface(iconTypeface(context));
        }
    }

    /**
     * The icon font, loaded once; Typeface.DEFAULT when the app has no such asset.
     */
    public static synchronized Typeface iconTypeface(Context context) {
        if (!sIconTypefaceLoaded) {
            sIconTypefaceLoaded = true;
            AssetManager assets = context.getApplicationContext() != null
                    ? context.getApplicationContext().getAssets() : context.getAssets();
            try {
                assets.open(ICON_FONT_ASSET).close();
                sIconTypeface = Typeface.createFromAsset(assets, ICON_FONT_ASSET);
            } catch (Exception e) {
                sIconTypeface = null;
            }
        }
        return sIconTypeface != null ? sIconTypeface : Typeface.DEFAULT;
    }
}
