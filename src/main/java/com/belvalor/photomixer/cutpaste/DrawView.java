/*
 * Touches become Step records in layer pixel coordinates, and each brush stroke is stamped onto
 * the layer as it is drawn, using the same routine that later replays it, so the live result and a
 * rebuilt one match. An auto removal is computed on a background thread and installed through
 * post. A lasso is held until enableInsideCut picks its side. Finished steps go to done; undo
 * moves them to undone and rebuilds from original, redo re-applies one step to the current layer,
 * and each change to either list is reported to the UndoRedoListener. During a touch the
 * ShaderView is fed the layer and cursor, and it is hidden on release.
 */
package com.belvalor.photomixer.cutpaste;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.belvalor.photomixer.R;

import java.util.ArrayList;

/**
 * The editable layer of the cut-out screen: a copy of the image it is given, in which the tools
 * clear pixels or paint the original back. Modes: 0 zoom (no edit), 1 manual erase, 2 auto,
 * 3 lasso, 4 restore. Every finished edit is kept as a step; undo rebuilds the layer from the
 * original by replaying the steps left, so no bitmap copies are held.
 */
public class DrawView extends View {

    /**
     * After each change to the history, it receives whether undo and redo are possible and how
     * many steps each list holds.
     */
    public interface UndoRedoListener {
        void enableUndo(boolean isEnable, int count);

        void enableRedo(boolean isEnable, int count);
    }

    /**
     * onAction: 0 when a finger goes down, 1 when it goes up. onActionCompleted: the mode of a
     * finished edit, or 5 when a lasso is closed and waits for enableInsideCut.
     */
    public interface ActionListener {
        void onActionCompleted(int actionNo);

        void onAction(int actionNo);
    }

    /**
     * Shown while an auto removal runs off the UI thread.
     */
    public ProgressDialog pd;

    /**
     * One edit: a brush stroke (modes 1, 4) or a lasso (3) through points, or an auto removal (2)
     * at the first point.
     */
    private static class Step {
        final int mode;
        /**
         * Radius is in layer pixels, fixed when the touch starts, so a later zoom does not change
         * a replayed stroke.
         */
        final float radius;
        final boolean rect;
        final ArrayList<PointF> points = new ArrayList<>();
        /**
         * threshold is read only for mode 2, and inside only for mode 3, where it is set when the
         * lasso is confirmed.
         */
        int threshold;
        boolean inside;

        Step(int mode, float radius, boolean rect) {
            this.mode = mode;
            this.radius = radius;
            this.rect = rect;
        }
    }

    /**
     * original is never drawn on after setImageBitmap and is the starting point of every replay;
     * layer is what is shown and edited, through layerCanvas.
     */
    private Bitmap original, layer;
    private Canvas layerCanvas;
    /**
     * done holds applied steps oldest first, and replaying them in order over original reproduces
     * layer; undone is a stack whose last entry is the next redo.
     */
    private final ArrayList<Step> done = new ArrayList<>();
    private final ArrayList<Step> undone = new ArrayList<>();
    /**
     * current is the stroke or lasso under the finger, null between touches and in auto mode;
     * pendingLasso is a closed lasso not yet applied.
     */
    private Step current, pendingLasso;
    /**
     * radius and offset are screen pixels, divided by scale when used; threshold is the largest
     * per-channel difference, on the 0 to 255 scale, that auto removal clears.
     */
    private int mode, radius = 20, offset = 75, threshold = 30;
    private float scale = 1, cursorX, cursorY;
    /**
     * touching decides both whether the cursor is drawn and whether the magnifier is shown or
     * hidden.
     */
    private boolean touchClear, rectBrush, touching;
    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    /**
     * Outlines the cursor and the lasso; its width is reset in every onDraw.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
    }

    /**
     * Takes a copy of the bitmap: the caller may recycle its own.
     */
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The layer gets its own copy, because edits draw into it while original must stay
        // untouched for replay.
        setLayer(original.copy(Bitmap.Config.ARGB_8888, true));
        done.clear();
        undone.clear();
        // Needed because onMeasure sizes the view to the layer.
        requestLayout();
    }

    private void setLayer(Bitmap bitmap) {
        layer = bitmap;
        layerCanvas = new Canvas(bitmap);
        invalidate();
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void enableRectBrush(boolean enable) {
        rectBrush = enable;
    }

    /**
     * The zoom of the parent: radius and offset are screen sizes, so they shrink in the layer as
     * the parent grows.
     */
    public void updateOnScale(float scale) {
        this.scale = scale;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * A copy of the edited layer, erased parts transparent.
     */
    public Bitmap getFinalBitmap() {
        // A copy, so later edits do not change a bitmap already handed out; null before any image
        // is set.
        return layer == null ? null : layer.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Applies the closed lasso: true clears inside the path, false clears everything outside it.
     */
    public void enableInsideCut(boolean inside) {
        // Nothing happens unless a lasso closed with more than two points is still waiting, i.e.
        // it has not been dropped by undo or a new touch.
        if (pendingLasso == null) {
            return;
        }
        pendingLasso.inside = inside;
        // The lasso is drawn onto the layer, then recorded, which empties the redo list, and only
        // then are listeners told of mode 3.
        apply(pendingLasso, layer);
        addStep(pendingLasso);
        pendingLasso = null;
        invalidate();
        completed(3);
    }

    /**
     * Runs the last auto removal again with the current threshold.
     */
    public void updateThreshHold() {
        // This only acts when the newest step is an auto removal; otherwise the new threshold is
        // used on the next tap.
        if (!done.isEmpty() && done.get(done.size() - 1).mode == 2) {
            Step last = done.get(done.size() - 1);
            // The step is changed in place and the layer rebuilt from original, so the new
            // threshold replaces the old removal instead of clearing more on top of it; the redo
            // list is left as it is.
            last.threshold = threshold;
            runAuto(last, true);
        }
    }

    public void undoChange() {
        if (done.isEmpty()) {
            return;
        }
        undone.add(done.remove(done.size() - 1));
        // A closed lasso waiting for its side is not in the history, so it is dropped.
        pendingLasso = null;
        // A fresh copy of original gets every remaining step applied, so the cost of undo grows
        // with the number of steps.
        setLayer(replay());
        notifyUndoRedo();
    }

    public void redoChange() {
        if (undone.isEmpty()) {
            return;
        }
        Step step = undone.remove(undone.size() - 1);
        // One step is drawn onto the current layer instead of replaying, which relies on the layer
        // already equalling the replay of done.
        apply(step, layer);
        done.add(step);
        invalidate();
        notifyUndoRedo();
    }

    private void addStep(Step step) {
        done.add(step);
        // Any new step ends the redo chain.
        undone.clear();
        notifyUndoRedo();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(!done.isEmpty(), done.size());
            undoRedoListener.enableRedo(!undone.isEmpty(), undone.size());
        }
    }

    private void completed(int actionNo) {
        if (actionListener != null) {
            actionListener.onActionCompleted(actionNo);
        }
    }

    private Bitmap replay() {
        // Each replay starts from a fresh mutable copy, so original is never changed.
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        for (Step step : done) {
            apply(step, bitmap);
        }
        return bitmap;
    }

    /**
     * Auto removal behind pd: on a copy of the layer, or on a rebuild when the step is already
     * in the history with a new threshold.
     */
    private void runAuto(final Step step, final boolean rebuild) {
        pd = ProgressDialog.show(getContext(), "", getContext().getString(R.string.eraser_please_wait), true);
        // A new removal works on a copy of the layer, so the view keeps drawing the unchanged
        // layer until the result is swapped in; a rebuild needs no copy because replay makes its
        // own.
        final Bitmap base = rebuild ? null : layer.copy(Bitmap.Config.ARGB_8888, true);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap result;
                if (rebuild) {
                    result = replay();
                } else {
                    apply(step, base);
                    result = base;
                }
                // post runs the rest on the UI thread, where the layer, the history, the dialog
                // and the listeners are changed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLayer(result);
                        if (!rebuild) {
                            // Only a new removal is recorded; a rebuild has already changed the
                            // step that is in done.
                            addStep(step);
                        }
                        pd.dismiss();
                        completed(2);
                    }
                });
            }
        }).start();
    }

    private static void apply(Step step, Bitmap bitmap) {
        if (step.mode == 2) {
            // Only the first point is used, as the seed, truncated to whole pixels.
            PointF p = step.points.get(0);
            clearRegion(bitmap, (int) p.x, (int) p.y, step.threshold);
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        if (step.mode == 3) {
            // The path is closed for filling, although onDraw shows it open while it is being
            // drawn.
            Path path = lassoPath(step, true);
            // WINDING fills the enclosed area and INVERSE_WINDING fills everything else, both with
            // the clearing paint.
            path.setFillType(step.inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
            canvas.drawPath(path, brushPaint(3));
        } else {
            // Stamped from index 0: the same stamps that addPoint drew live, one segment at a
            // time.
            stroke(canvas, brushPaint(step.mode), step, 0);
        }
    }

    private static Path lassoPath(Step step, boolean close) {
        Path path = new Path();
        for (int i = 0; i < step.points.size(); i++) {
            PointF p = step.points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    /**
     * Clearing for the erasers, the original through Activity_Edit_Eraser.originalShader for
     * restore.
     */
    private static Paint brushPaint(int mode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mode == 4) {
            paint.setShader(Activity_Edit_Eraser.originalShader);
            // SRC replaces the covered pixels, alpha included, with the shader's, so cleared
            // pixels come back.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            // CLEAR makes covered pixels fully transparent, whatever their colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Stamps the brush along the stroke from point index from, a stamp every half radius.
     */
    private static void stroke(Canvas canvas, Paint paint, Step step, int from) {
        float r = step.radius;
        for (int i = from; i < step.points.size(); i++) {
            PointF b = step.points.get(i);
            PointF a = i == 0 ? b : step.points.get(i - 1);
            // The spacing is half the radius, at least 1 pixel. With r 20, a segment from (0,0) to
            // (25,0) gives n = ceil(25/10) = 3 and stamps at x 8.33, 16.67 and 25.
            int n = (int) Math.ceil(Math.hypot(b.x - a.x, b.y - a.y) / Math.max(1, r / 2));
            // At the first point a equals b, n is 0 and one stamp is drawn. Later segments start
            // at k 1 because k 0 is the previous point, which is already stamped.
            for (int k = i == 0 ? 0 : 1; k <= n; k++) {
                float x = n == 0 ? b.x : a.x + (b.x - a.x) * k / n;
                float y = n == 0 ? b.y : a.y + (b.y - a.y) * k / n;
                // rect stamps squares of side 2r centred on the point.
                if (step.rect) {
                    canvas.drawRect(x - r, y - r, x + r, y + r, paint);
                } else {
                    canvas.drawCircle(x, y, r, paint);
                }
            }
        }
    }

    /**
     * Clears the visible pixels joined to (x, y) whose colour differs from its colour by at
     * most threshold in each channel.
     */
    private static void clearRegion(Bitmap bitmap, int x, int y, int threshold) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A seed outside the bitmap clears nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // Transparent pixels are never a seed and are never crossed, so a region stops at areas
        // already erased.
        if (Color.alpha(seed) == 0) {
            return;
        }
        // A pixel is made transparent before it is pushed, and only visible pixels are pushed, so
        // each pixel enters the stack at most once and w*h entries always suffice.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        pixels[y * w + x] = Color.TRANSPARENT;
        while (top > 0) {
            int i = stack[--top];
            int px = i % w, py = i / w;
            // Four neighbours; -1 marks a side beyond the edge, so the fill never wraps from the
            // end of one row into the next.
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, py > 0 ? i - w : -1, py < h - 1 ? i + w : -1};
            for (int j : next) {
                // A -1 index reads as colour 0, whose alpha is 0, so it is skipped.
                int c = j < 0 ? 0 : pixels[j];
                // Neighbours are compared with the seed colour, not with each other, so a gradient
                // is followed only while it stays within threshold of the seed. With seed red 200
                // and threshold 30, red 225 is cleared but 235 stops the fill.
                if (Color.alpha(c) != 0 && Math.abs(Color.red(c) - Color.red(seed)) <= threshold
                        && Math.abs(Color.green(c) - Color.green(seed)) <= threshold
                        && Math.abs(Color.blue(c) - Color.blue(seed)) <= threshold) {
                    pixels[j] = Color.TRANSPARENT;
                    stack[top++] = j;
                }
            }
        }
        // The pixels are written back once, after the whole fill.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layer == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // One view pixel per layer pixel, so event coordinates serve as layer coordinates
            // without conversion.
            setMeasuredDimension(layer.getWidth(), layer.getHeight());
        }
    }

    /**
     * Edits at a cursor drawn offset pixels (on screen) above the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to other handlers when editing is off, in mode 0, or
        // before an image is set.
        if (!touchClear || mode == 0 || layer == null) {
            return false;
        }
        cursorX = event.getX();
        // Offset 75 at scale 2.5 puts the cursor 30 layer pixels above the finger.
        cursorY = event.getY() - offset / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
                // Auto mode records nothing until the finger lifts, and a new touch in another
                // mode drops any waiting lasso.
                if (mode != 2) {
                    // The brush size is fixed in layer pixels at touch-down: radius 20 at scale 2
                    // gives 10.
                    current = new Step(mode, radius / scale, rectBrush);
                    pendingLasso = null;
                    addPoint();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    addPoint();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
                // A cancelled gesture runs no auto removal; the seed is the cursor position where
                // the finger lifted.
                if (mode == 2 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Step step = new Step(2, 0, false);
                    step.points.add(new PointF(cursorX, cursorY));
                    step.threshold = threshold;
                    runAuto(step, false);
                } else if (mode == 3) {
                    // A lasso of fewer than three points is discarded without notice.
                    if (current != null && current.points.size() > 2) {
                        pendingLasso = current;
                        completed(5);
                    }
                } else if (current != null) {
                    // Brush strokes are already on the layer, so finishing only records the step.
                    addStep(current);
                    completed(mode);
                }
                current = null;
                break;
            default:
                break;
        }
        if (shaderView != null) {
            if (touching) {
                // The magnifier shows twice the screen zoom; brush modes pass their layer radius
                // for the outline, and other modes pass 0 for a cross.
                shaderView.update(layer, cursorX, cursorY, 2 * scale, mode == 1 || mode == 4 ? radius / scale : 0,
                        rectBrush, event.getRawX());
            } else {
                shaderView.hide();
            }
        }
        invalidate();
        return true;
    }

    private void addPoint() {
        current.points.add(new PointF(cursorX, cursorY));
        // Lassos are not drawn into the layer while being drawn; brush modes stamp only the newest
        // segment.
        if (mode != 3) {
            stroke(layerCanvas, brushPaint(mode), current, current.points.size() - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        canvas.drawBitmap(layer, 0, 0, null);
        // The width is divided by scale so the outline stays about 2 screen pixels wide at any
        // zoom.
        linePaint.setStrokeWidth(2 / scale);
        // A lasso being drawn takes precedence over a waiting one, and only the waiting one is
        // drawn closed.
        Step lasso = current != null && current.mode == 3 ? current : pendingLasso;
        if (lasso != null) {
            canvas.drawPath(lassoPath(lasso, lasso == pendingLasso), linePaint);
        }
        if (touching) {
            // Brush modes outline the real brush size; other modes show a small circle of 4/scale.
            float r = mode == 1 || mode == 4 ? radius / scale : 4 / scale;
            if (rectBrush && (mode == 1 || mode == 4)) {
                canvas.drawRect(cursorX - r, cursorY - r, cursorX + r, cursorY + r, linePaint);
            } else {
                canvas.drawCircle(cursorX, cursorY, r, linePaint);
            }
        }
    }
}
