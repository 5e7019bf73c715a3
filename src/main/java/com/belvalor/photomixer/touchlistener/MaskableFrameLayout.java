package com.belvalor.photomixer.touchlistener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvalor.photomixer.Styleable;

/**
 * A FrameLayout whose children show through the mask drawable's alpha: the mask, stretched to the
 * view's bounds, is drawn over them with PorterDuff DST_IN (DST_OUT keeps the other part) in a
 * layer of their own, so what lies under the layout is kept. The mask bitmap is built at draw time,
 * as setMask may be called before the layout has a size.
 */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mask;
    private Bitmap maskBitmap;
    private final Paint paint = new Paint();

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MaskableLayout);
        try {
            mask = a.getDrawable(1);
            paint.setXfermode(new PorterDuffXfermode(a.getInt(2, 0) == 1 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
            paint.setAntiAlias(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }
    }

    public void setMask(int resId) {
        mask = getContext().getDrawable(resId);
        maskBitmap = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(new Canvas(maskBitmap));
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.restoreToCount(layer);
    }
}
