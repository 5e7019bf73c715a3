/*
 * Builds one child per adapter item and lays the children out left to right, each centred
 * vertically, with dividerWidth pixels between neighbours. Scrolling changes the view's scroll
 * offset and never moves the children. The DataSetObserver only sets dataChanged and requests
 * layout; onLayout then rebuilds the children from the adapter and records contentWidth, which
 * clamp uses to keep scrolling inside the row.
 */
package com.belvalor.photomixer.multipip.multiselect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.belvalor.photomixer.Styleable;

/**
 * Shows the adapter's items in one row that scrolls sideways; a tap on an item fires the item
 * click listener. Of Styleable.HorizontalListView it reads android:divider (drawn between items)
 * and dividerWidth; View itself reads android:fadingEdgeLength and android:requiresFadingEdge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Drawable divider;
    private final int dividerWidth;
    /**
     * Right edge of the last child, so the row's width without a trailing divider; set in onLayout
     * and read by clamp.
     */
    private int contentWidth;
    private boolean dataChanged;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.HorizontalListView);
        divider = a.getDrawable(1);
        // Without an explicit width, the divider's intrinsic width is used, floored at 0 because a
        // drawable with no intrinsic width reports -1; with no divider the gap is 0.
        dividerWidth = a.getDimensionPixelSize(3, divider != null ? Math.max(0, divider.getIntrinsicWidth()) : 0);
        a.recycle();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector go on to report onScroll and
                // onSingleTapUp for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last position minus the current one, so moving the finger 10
                // pixels left raises the scroll by 10 and reveals items further right.
                scrollTo(clamp(getScrollX() + Math.round(distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the tap into row coordinates, the ones the
                // children were laid out in; the child index serves as the adapter position
                // because onLayout adds one child per position, in order.
                int x = Math.round(e.getX()) + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    private int clamp(int scrollX) {
        // A row narrower than the view, say 300 wide in a 500 wide view, gives max(0, min(x,
        // -200)) = 0, so it cannot scroll.
        return Math.max(0, Math.min(scrollX, contentWidth - getWidth()));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        scrollTo(0, 0);
        // Forces the first build of children at the next layout, since no change notification has
        // arrived yet.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int childTop = (height - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // With widths 50 and 70 and a 4-pixel divider, the children span 0..50 and 54..124, x ends
        // at 128 and contentWidth is 124; the scroll is clamped again because the row may have
        // shrunk.
        contentWidth = x - dividerWidth;
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // One divider per gap, starting at each child's right edge, drawn after the children so it
        // lies over them.
        for (int i = 0; divider != null && i + 1 < getChildCount(); i++) {
            int x = getChildAt(i).getRight();
            divider.setBounds(x, 0, x + dividerWidth, getHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
