package com.belvalor.photomixer.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.belvalor.photomixer.R;

/**
 * A text sticker: a background drawable whose intrinsic size is the box, and text centred in it
 * at the largest size that fits the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private Drawable drawable;
    private String text = "";
    StaticLayout layout;

    public TextSticker(Context context) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 64, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.WHITE);
        drawable = ContextCompat.getDrawable(context, R.drawable.transparent_background);
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * Sets the font and fits the text to the box again, since another font takes another size.
     */
    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return resizeText();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    /**
     * The text colour, with the alpha set by setAlpha.
     */
    public int getTextColor() {
        return textPaint.getColor();
    }

    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    public int getAlpha() {
        return textPaint.getAlpha();
    }

    public TextSticker setTextShadowColor(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    /**
     * Takes the largest text size, from 64sp down to 6sp, at which the wrapped text is no taller
     * than the box.
     */
    public TextSticker resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        layout = makeLayout();
        while (layout.getHeight() > getHeight() && size > minTextSize) {
            size = Math.max(minTextSize, size - 1);
            textPaint.setTextSize(size);
            layout = makeLayout();
        }
        return this;
    }

    private StaticLayout makeLayout() {
        return new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        if (layout != null) {
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
    }
}
