/*
 * Runs each photo editor tool end to end in EditorActivity, reached through the home screen's
 * Photo Editor entry and a picked PNG. The @Before step calls open, which builds that photo and
 * the editor. Small helpers tap a tool by its position in the control strip, press panel buttons,
 * and confirm or dismiss a tool through the top menu. Each helper idles the main looper afterwards
 * so posted work has run. Tests read view state directly and reach private fields, such as the
 * sticker list and the GPU filter, by reflection.
 */
package com.belvalor.photomixer.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.stickerview.DrawableSticker;
import com.belvalor.photomixer.stickerview.TextSticker;
import com.belvalor.photomixer.ui.MainActivity;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.Const;
import com.belvalor.photomixer.util.DataBinder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each editor job as a user runs it: Photo Editor on the home screen, a photo picked (red left
 * half, blue right half, landscape), then the job's tool from the strip.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private EditorActivity editor;

    @Before
    public void openFromHome() throws Exception {
        open(120, 80);
    }

    private void open(int width, int height) throws Exception {
        File file = folder.newFile();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Only the right half is overwritten: for 120x80 the array holds 60*80 = 4800 pixels,
        // written with stride 60 from x = 60, so columns 60 to 119 of every row turn blue.
        int[] blue = new int[width / 2 * height];
        Arrays.fill(blue, Color.BLUE);
        photo.setPixels(blue, 0, width / 2, width / 2, 0, width / 2, height);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Makes AsyncTasks run at once on the calling thread, so images produced in the background
        // are ready by the time a click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static field, reset so that a value set by an earlier test in the same process does
        // not carry into this one.
        Const.stickerValue = 0;
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnEditor).performClick();
        ShadowActivity shadow = shadowOf(home);
        // The home screen first starts a chooser; answering it with the file Uri makes the home
        // screen start the editor, whose Intent the next line takes and launches.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        editor = Robolectric.buildActivity(EditorActivity.class, shadow.getNextStartedActivity()).setup().get();
        // A full second lets delayed work posted during the editor's startup run before the first
        // tool is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The item at position in a horizontal list, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        // RecyclerView binds only rows near the visible area, so without the scroll and a layout
        // pass the holder lookup returns null for far positions.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tool(int position) {
        // Strip positions as the tests use them: 0 fit, 1 blur, 2 filter, 3 adjust, 4 sticker, 5
        // text, 6 frame, 7 background, 8 rotate.
        item(editor.rvControl, position).findViewById(R.id.rlControlItem).performClick();
        idle();
    }

    /** The panel button that holds the view with this id. */
    private void press(int id) {
        ((View) editor.findViewById(id).getParent()).performClick();
        // The click goes to the parent because the id names a view inside a panel button; idling
        // afterwards lets the layout and posted work from that press run.
        idle();
    }

    /**
     * The top menu's first child holds the controls; index 2 confirms the tool, and the tests
     * expect its changes to be kept afterwards.
     */
    private void done() {
        ((ViewGroup) editor.topMenu.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    /**
     * Index 0 dismisses the tool; tests expect the state saved at the last done() to come back.
     */
    private void cancel() {
        ((ViewGroup) editor.topMenu.getChildAt(0)).getChildAt(0).performClick();
        idle();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static float[] matrix(ImageView view) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    private static void setProgress(SeekBar bar, int progress) {
        bar.setProgress(progress);
        idle();
    }

    private List<?> stickers() {
        return ReflectionHelpers.getField(editor.stickerView, "stickers");
    }

    /** Where the photo is drawn in the window. */
    private int[] photoAt() {
        // Idles first so that a layout pass queued by the last press has moved the photo before
        // its window position is read.
        idle();
        int[] at = new int[2];
        editor.originalImage.getLocationInWindow(at);
        return at;
    }

    @Test
    public void fitModesAndSizeKeepOrRestore() throws Exception {
        tool(0);
        assertEquals(View.VISIBLE, editor.fitLayout.getVisibility());
        assertEquals("Top", editor.leftScale.getText().toString());
        press(R.id.original_Image);
        assertEquals(View.GONE, editor.backImage.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, editor.gravityLayout.getLayoutParams().width);
        press(R.id.full_Image);
        assertEquals(View.VISIBLE, editor.backImage.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, editor.gravityLayout.getLayoutParams().width);
        press(R.id.left_Image);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, editor.fitLayoutParam.getGravity());
        press(R.id.right_Image);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, editor.fitLayoutParam.getGravity());
        press(R.id.fit_Image);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, editor.gravityLayout.getLayoutParams().width);
        setProgress(editor.fitSeekbar, 150);
        // The scale is the progress over 100, so 150 gives 1.5.
        assertEquals(1.5f, editor.originalImage.getScaleX(), 0);
        assertEquals("25", editor.fitTxtSeekbar.getText().toString());
        done();
        assertEquals(View.GONE, editor.topMenu.getVisibility());
        assertEquals(1.5f, editor.originalImage.getScaleX(), 0);

        tool(0);
        press(R.id.original_Image);
        setProgress(editor.fitSeekbar, 60);
        // Cancel drops the Original mode and the 60 setting and brings back the fit mode, the 1.5
        // scale and the progress 150 saved at the last done().
        cancel();
        assertEquals(View.VISIBLE, editor.backImage.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, editor.gravityLayout.getLayoutParams().width);
        assertEquals(1.5f, editor.originalImage.getScaleX(), 0);
        assertEquals(150, editor.fitSeekbar.getProgress());

        // The side modes move the photo to the start/top and end/bottom of the square.
        for (int[] size : new int[][]{{120, 80}, {80, 120}}) {
            // Reopens the editor in a fresh activity with a landscape photo and then a portrait
            // one.
            open(size[0], size[1]);
            tool(0);
            press(R.id.fit_Image);
            // Index 1 of a window location is y and index 0 is x. A landscape photo leaves free
            // room above and below it in the square, so its side modes move it vertically. A
            // portrait photo moves sideways.
            int side = size[0] > size[1] ? 1 : 0, fit = photoAt()[side];
            press(R.id.left_Image);
            int start = photoAt()[side];
            press(R.id.right_Image);
            assertTrue(start < fit && fit < photoAt()[side]);
        }
    }

    @Test
    public void blurSwitchesAndKeepsItsRadius() {
        tool(1);
        assertEquals(View.VISIBLE, editor.blurLayout.getVisibility());
        done();
        // A pixel holding both red and blue shows that the two halves have been mixed by the blur.
        int first = shown(editor.backImage).getPixel(35, 40);
        assertTrue(Color.red(first) > 0 && Color.blue(first) > 0);
        tool(1);
        press(R.id.blurText);
        // The blurText label toggles the blur: Off disables the seekbar and hides the background,
        // and a second press shows it again.
        assertEquals("Off", editor.blurText.getText().toString());
        assertFalse(editor.blurSeekbar.isEnabled());
        assertEquals(View.GONE, editor.backImage.getVisibility());
        press(R.id.blurText);
        assertEquals(View.VISIBLE, editor.backImage.getVisibility());

        setProgress(editor.blurSeekbar, 0);
        // Radius 0 leaves the unblurred photo, pure red at this point, while radius 20 mixes blue
        // into it.
        assertEquals(Color.RED, shown(editor.backImage).getPixel(30, 40));
        setProgress(editor.blurSeekbar, 20);
        int preview = shown(editor.backImage).getPixel(30, 40);
        assertTrue(Color.red(preview) > 0 && Color.blue(preview) > 0);
        done();
        // done() keeps the preview exactly, so the confirmed background equals what the seekbar
        // showed.
        assertEquals(preview, shown(editor.backImage).getPixel(30, 40));

        tool(1);
        setProgress(editor.blurSeekbar, 5);
        // Cancelling a change to 5 brings back the radius-20 label and the same pixel; a later
        // done() with no change keeps them too.
        cancel();
        assertEquals("20", editor.txtBlurPercentage.getText().toString());
        assertEquals(preview, shown(editor.backImage).getPixel(30, 40));
        tool(1);
        done();
        assertEquals("20", editor.txtBlurPercentage.getText().toString());
        assertEquals(preview, shown(editor.backImage).getPixel(30, 40));
    }

    @Test
    public void eachFilterIsSetOnGpuImage() {
        tool(2);
        Object last = null;
        // Positions 0 to 20 of the filter list; each tap must put on the GPU image a filter of the
        // class that DataBinder.applyFilter returns for that position.
        for (int i = 0; i < 21; i++) {
            item(editor.rvFilter, i).findViewById(R.id.imgFilter).performClick();
            Object filter = ReflectionHelpers.getField(editor.gpuImage, "filter");
            assertEquals(DataBinder.applyFilter(editor, i).getClass(), filter.getClass());
            assertNotSame(last, filter);
            last = filter;
            Bitmap preview = shown(editor.originalImage);
            // The preview is a new bitmap, not the picked photo, and the mask view shows that very
            // same bitmap object.
            assertNotSame(MainActivity.mImage, preview);
            assertSame(preview, shown(editor.maskImage));
        }
        done();
        tool(2);
        item(editor.rvFilter, 4).findViewById(R.id.imgFilter).performClick();
        cancel();
        // After done() on the last filter, picking position 4 and then cancelling leaves a filter
        // of the last one's class.
        assertEquals(last.getClass(), ReflectionHelpers.getField(editor.gpuImage, "filter").getClass());
    }

    @Test
    public void adjustChangesTheColourFilter() {
        tool(3);
        // Buttons and bars pair up by index, for example R.id.hueI with the warmth bar and
        // R.id.sharpI with the fade bar.
        int[] buttons = {R.id.lightI, R.id.contrastI, R.id.hueI, R.id.satureI, R.id.sharpI};
        SeekBar[] bars = {editor.lightnessSeekbar, editor.contrastSeekbar, editor.warmthSeekbar,
                editor.saturationSeekbar, editor.fadeSeekbar};
        float[] identity = new ColorMatrix().getArray();
        for (int k = 0; k < 5; k++) {
            press(buttons[k]);
            assertEquals(View.VISIBLE, bars[k].getVisibility());
            setProgress(bars[k], 40);
            float[] m = matrix(editor.originalImage);
            assertFalse(Arrays.equals(identity, m));
            // All three image views must carry an equal colour matrix, so an adjustment applies to
            // the photo, the masked copy and the background alike.
            assertTrue(Arrays.equals(m, matrix(editor.maskImage)));
            assertTrue(Arrays.equals(m, matrix(editor.backImage)));
        }
        float[] fade = matrix(editor.originalImage);
        // getArray gives the row-major 4x5 matrix, so index 4 is the added offset of the red row;
        // with all five bars at 40 it is expected to be -40.
        assertEquals(-40, fade[4], 0);
        done();
        tool(3);
        press(R.id.lightI);
        setProgress(editor.lightnessSeekbar, 80);
        // Cancelling the lightness change to 80 must restore the whole matrix saved at done().
        cancel();
        assertTrue(Arrays.equals(fade, matrix(editor.originalImage)));
    }

    @Test
    public void stickersPickedInTabsAreAddedUpToTen() {
        tool(4);
        assertEquals(View.VISIBLE, editor.stickerFullLayout.getVisibility());
        assertEquals(View.GONE, editor.mainLayout.getVisibility());
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) editor.viewPager.getAdapter();
        SmartTabLayout tabs = editor.viewPagerTab;
        // Pairs of tab and grid position: five picks from tab 0 and six from tab 9, so the
        // eleventh is one past the limit of ten.
        int[][] picks = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {9, 0}, {9, 1}, {9, 2}, {9, 3}, {9, 19}, {9, 5}};
        for (int[] pick : picks) {
            tabs.getTabAt(pick[0]).performClick();
            idle();
            ((GridView) pages.getPage(pick[0]).getView()).performItemClick(null, pick[1], pick[1]);
        }
        assertEquals("Can't select more than 10 sticker.", ShadowToast.getTextOfLatestToast());
        assertEquals("10", editor.stickerCount.getText().toString());
        // The check button adds the picked stickers to the sticker view, closes the panel and
        // resets the count to 0.
        editor.stickerCheck.performClick();
        idle();
        assertEquals(10, stickers().size());
        assertEquals(View.GONE, editor.stickerFullLayout.getVisibility());
        assertEquals("0", editor.stickerCount.getText().toString());
    }

    @Test
    public void textIsAddedAndEditedByDoubleTap() {
        // The text panel's first child applies the text; tool(5) opens the panel, and its tab
        // strip must then be on screen.
        View apply = editor.textFullLayout.getChildAt(0);
        SmartTabLayout tabs = editor.findViewById(R.id.viewpagertextsticker);
        tool(5);
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        // Applying with an empty box adds no sticker but still closes the panel.
        apply.performClick();
        assertEquals(0, stickers().size());
        assertEquals(View.GONE, editor.textFullLayout.getVisibility());

        tool(5);
        editor.addTxtEditText.setText("Hello");
        ((GridView) editor.findViewById(R.id.fontGrid)).performItemClick(null, 7, 7);
        tabs.getTabAt(2).performClick();
        idle();
        // Read before tapping, so the expected colour is the one the colour grid holds at position
        // 6.
        int red = DataBinder.fetchTextStickerColor().get(6);
        ((GridView) editor.findViewById(R.id.colorGrid)).performItemClick(null, 6, 6);
        tabs.getTabAt(3).performClick();
        idle();
        setProgress((SeekBar) editor.findViewById(R.id.txtOpacitySeek), 50);
        ((GridView) editor.findViewById(R.id.bgColorGrid)).performItemClick(null, 1, 1);
        setProgress((SeekBar) editor.findViewById(R.id.shadowSeek), 4);
        apply.performClick();
        assertEquals(1, stickers().size());
        TextSticker sticker = (TextSticker) stickers().get(0);
        assertEquals("Hello", sticker.getText());
        assertSame(Typeface.MONOSPACE, sticker.getTypeface());
        // Opacity 50 is expected to put alpha 128 on the picked colour's RGB. 128 << 24 is
        // evaluated before the |, giving 0x80000000, a negative int that holds only the alpha
        // byte.
        assertEquals((red & 0xFFFFFF) | 128 << 24, sticker.getTextColor());
        assertEquals(editor.addTxtEditText.getMeasuredWidth(), sticker.getWidth());
        Bitmap plate = ((BitmapDrawable) ReflectionHelpers.getField(sticker, "drawable")).getBitmap();
        // Background colour 1 paints the sticker's plate (its private drawable) black, and shadow
        // progress 4 gives a shadow radius of 4.
        assertEquals(Color.BLACK, plate.getPixel(2, 2));
        assertEquals(4, ((Paint) ReflectionHelpers.getField(sticker, "textPaint")).getShadowLayerRadius(), 0);

        float x = editor.stickerView.getWidth() / 2f, y = editor.stickerView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the middle of the view, where the new sticker is
        // expected to be, form a double tap that reopens the text panel with the sticker's text.
        for (long at : new long[]{t, t + 100}) {
            editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
        assertEquals(View.VISIBLE, editor.textFullLayout.getVisibility());
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        assertEquals("Hello", editor.addTxtEditText.getText().toString());
        editor.addTxtEditText.setText("World");
        // Applying while the sticker is open edits it in place, leaving one sticker with the new
        // text.
        apply.performClick();
        assertEquals(1, stickers().size());
        assertEquals("World", sticker.getText());

        // A tap off the sticker, then a new text in the colour the edit box starts with.
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 1, 1, 0));
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 1, 1, 0));
        tool(5);
        editor.addTxtEditText.setText("Plain");
        // Read before applying, because with no colour picked the sticker must take the colour the
        // box shows.
        int shown = editor.addTxtEditText.getCurrentTextColor();
        apply.performClick();
        assertEquals(shown, ((TextSticker) stickers().get(1)).getTextColor());
    }

    @Test
    public void frameMasksThePhotoAndScales() {
        tool(6);
        assertEquals(View.VISIBLE, editor.frameLayout.getVisibility());
        // Frame 3 replaces the gravity layout with the mask layout, which shows the same bitmap as
        // the photo view.
        item(editor.rvMaskFrame, 3).findViewById(R.id.border).performClick();
        assertEquals(View.VISIBLE, editor.maskLayout.getVisibility());
        assertEquals(View.GONE, editor.gravityLayout.getVisibility());
        assertSame(shown(editor.originalImage), shown(editor.maskImage));
        assertNotNull(ReflectionHelpers.getField(editor.maskLayout, "mask"));
        // Idling lays out the mask layout so it has a size before it is drawn into a bitmap of
        // that size.
        idle();
        Bitmap framed = Bitmap.createBitmap(editor.maskLayout.getWidth(), editor.maskLayout.getHeight(), Bitmap.Config.ARGB_8888);
        editor.maskLayout.draw(new Canvas(framed));
        // frame 3 is a diamond: the photo (red on the left) shows inside it and not in its corners
        assertEquals(Color.RED, framed.getPixel(framed.getWidth() / 3, framed.getHeight() / 2));
        // Alpha 0 at (8, 8) means nothing at all is drawn in the corner, since the new bitmap
        // starts fully transparent.
        assertEquals(0, Color.alpha(framed.getPixel(8, 8)));
        cancel();
        assertEquals(View.GONE, editor.maskLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.gravityLayout.getVisibility());

        tool(6);
        item(editor.rvMaskFrame, 3).findViewById(R.id.border).performClick();
        setProgress(editor.maskFrameSeekbar, 70);
        // Progress 70 scales the whole mask layout to 0.7; done() keeps that scale and leaves the
        // mask shown.
        assertEquals(0.7f, editor.maskLayout.getScaleX(), 0.001);
        assertEquals("20", editor.frameTxtSeekbar.getText().toString());
        done();
        assertEquals(View.VISIBLE, editor.maskLayout.getVisibility());
        assertEquals(0.7f, editor.maskLayout.getScaleX(), 0.001);
    }

    @Test
    public void backgroundIsAColourOrTheBlurredPhoto() {
        tool(7);
        assertEquals(View.VISIBLE, editor.backgroundLayout.getVisibility());
        int last = editor.backgroundColors.size() - 1;
        View swatch = item(editor.rvBackgroundColor, last);
        // getLeft and getTop are relative to the list, so x and y are the swatch's centre in the
        // list's own coordinates, which the dispatched touch events use.
        float x = swatch.getLeft() + swatch.getWidth() / 2f, y = swatch.getTop() + swatch.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        editor.rvBackgroundColor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.rvBackgroundColor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // A colour background clears the image and sets the colour as the view's background; for
        // the last swatch that colour is white.
        assertNull(shown(editor.backImage));
        assertEquals(Color.WHITE, ((ColorDrawable) editor.backImage.getBackground()).getColor());
        done();

        tool(7);
        // The blur option puts back the blurred photo; cancelling restores the white from the last
        // done().
        editor.findViewById(R.id.blurImageBG).performClick();
        int blurred = shown(editor.backImage).getPixel(35, 40);
        assertTrue(Color.red(blurred) > 0 && Color.blue(blurred) > 0);
        cancel();
        assertNull(shown(editor.backImage));
        assertEquals(Color.WHITE, ((ColorDrawable) editor.backImage.getBackground()).getColor());
    }

    @Test
    public void rotateFlipsTurnsAndZooms() {
        tool(8);
        press(R.id.flipRI);
        // After a horizontal flip, the left edge at (10, 40) shows the right half's blue in both
        // the photo and the background.
        assertEquals(Color.BLUE, shown(editor.originalImage).getPixel(10, 40));
        assertEquals(Color.BLUE, shown(editor.backImage).getPixel(10, 40));
        press(R.id.rotateRI);
        assertEquals(90, editor.backImage.getRotation(), 0);
        assertEquals(90, editor.originalImage.getRotation(), 0);
        press(R.id.angleRI);
        assertEquals(View.VISIBLE, editor.angleSeekbar.getVisibility());
        // Progress 210 is expected to turn the photo and the mask view to 30 degrees, replacing
        // the 90 set by the rotate button.
        setProgress(editor.angleSeekbar, 210);
        assertEquals(30, editor.originalImage.getRotation(), 0);
        assertEquals(30, editor.maskImage.getRotation(), 0);
        press(R.id.zoomRI);
        setProgress(editor.zoomSeekbar, 150);
        assertEquals(1.5f, editor.originalImage.getScaleX(), 0);
        assertEquals(1.5f, editor.maskImage.getScaleX(), 0);
        done();
        assertEquals(30, editor.originalImage.getRotation(), 0);
        assertEquals(1.5f, editor.originalImage.getScaleX(), 0);

        tool(8);
        press(R.id.flipRI);
        // A second flip brings red back, and cancel returns to the flipped blue saved at done().
        assertEquals(Color.RED, shown(editor.originalImage).getPixel(10, 40));
        cancel();
        assertEquals(Color.BLUE, shown(editor.originalImage).getPixel(10, 40));

        // The background is drawn again from the flipped photo.
        tool(1);
        // With radius 0 the pixel is the photo's own colour, so blue here shows the background was
        // rebuilt from the flipped photo.
        setProgress(editor.blurSeekbar, 0);
        assertEquals(Color.BLUE, shown(editor.backImage).getPixel(10, 40));
    }

    @Test
    public void saveWritesTheSquareWithStickersAndOpensShare() {
        // The test expects this 40x40 green sticker to cover the centre of the saved picture, so
        // the saved file must include the sticker layer.
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        editor.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(editor.getResources(), green)));
        idle();
        editor.txtSave.performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved file's path in INT_STOREPATH; the file must be a
        // 1000x1000 square.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Const.INT_STOREPATH));
        assertEquals(1000, saved.getWidth());
        assertEquals(1000, saved.getHeight());
        int centre = saved.getPixel(500, 500);
        // Loose bounds accept a blended or rescaled green while rejecting the red or blue photo
        // beneath the sticker.
        assertTrue(Color.green(centre) > 200 && Color.red(centre) < 50 && Color.blue(centre) < 50);
        assertFalse(editor.stickerView.isLocked());
    }

    @Test
    public void leavingAsksAndYesFinishes() {
        tool(0);
        // The first back press only closes the open tool and shows no dialog. The second asks
        // whether to save, and its positive button finishes the activity.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.topMenu.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.alert_save_image),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
