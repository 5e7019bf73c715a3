/*
 * Text view that replaces its typeface with the icon font file bundled in the app's assets, so
 * text set on it is drawn with that font's glyphs.
 */
package com.belvalor.photomixer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {

    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.textColor
    };

    public MetaFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontFromAttributes(attrs);
    }

    public MetaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontFromAttributes(attrs);
    }

    public MetaFont(Context context) {
        super(context);
        applyFontFromAttributes(null);
    }

    /**
     * Applies the asset font only when the view is inflated with attributes. The code-only
     * constructor passes null, so views built that way keep the default typeface. The font is
     * loaded from assets again on every call.
     */
    private void applyFontFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "materialdesignicons-webfont.ttf"));
            a.recycle();
        }

    }

}
