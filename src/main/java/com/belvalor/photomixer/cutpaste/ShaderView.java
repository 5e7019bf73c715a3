package com.belvalor.photomixer.cutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The magnifier over the cut-out screen: while a finger edits, a circle in the top corner away
 * from the finger shows the layer around the cursor, enlarged, over the current background
 * pattern (Activity_Edit_Eraser.bgCircleBit), with the brush outline. It is not clickable, so
 * touches pass to the views below.
 */
public class ShaderView extends View {

    private Bitmap layer;
    private float x, y, zoom, radius, fingerX;
    private boolean rect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF box = new RectF();

    public ShaderView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shows the layer around (x, y) at zoom; radius 0 draws a cross instead of the brush.
     * fingerX is the finger's screen x.
     */
    public void update(Bitmap layer, float x, float y, float zoom, float radius, boolean rect, float fingerX) {
        this.layer = layer;
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        this.radius = radius;
        this.rect = rect;
        this.fingerX = fingerX;
        invalidate();
    }

    public void hide() {
        layer = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        int size = ImageUtils.dpToPx(getContext(), ImageUtils.CIRCLE_DP);
        int margin = ImageUtils.dpToPx(getContext(), 8);
        int[] location = new int[2];
        getLocationOnScreen(location);
        float left = fingerX - location[0] < getWidth() / 2f ? getWidth() - margin - size : margin;
        box.set(left, margin, left + size, margin + size);
        Path circle = new Path();
        circle.addCircle(box.centerX(), box.centerY(), size / 2f, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(circle);
        if (Activity_Edit_Eraser.bgCircleBit != null) {
            canvas.drawBitmap(Activity_Edit_Eraser.bgCircleBit, null, box, null);
        }
        matrix.setTranslate(-x, -y);
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(box.centerX(), box.centerY());
        canvas.drawBitmap(layer, matrix, null);
        canvas.restore();

        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        float r = radius * zoom;
        if (r == 0) {
            canvas.drawLine(box.centerX() - 6, box.centerY(), box.centerX() + 6, box.centerY(), paint);
            canvas.drawLine(box.centerX(), box.centerY() - 6, box.centerX(), box.centerY() + 6, paint);
        } else if (rect) {
            canvas.drawRect(box.centerX() - r, box.centerY() - r, box.centerX() + r, box.centerY() + r, paint);
        } else {
            canvas.drawCircle(box.centerX(), box.centerY(), r, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(box.centerX(), box.centerY(), size / 2f, paint);
    }
}
