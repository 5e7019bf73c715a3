/*
 * Runs the mirror screen as a user reaches it: the home screen's Mirror entry and a picked 80x80
 * photo with one colour per quadrant. Tests render the square capture layout into a bitmap and
 * turn sampled colours into letters, so each layout, copy and flip reads as a short string.
 * Another test pinches and drags one pane and compares its partners' image matrices against it.
 * The rest check filters, stickers, text, saving and the leave dialog.
 */
package com.belvalor.photomixer.ui.mirror;

import static com.belvalor.photomixer.TouchEvents.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.TouchImageView;
import com.belvalor.photomixer.stickerview.TextSticker;
import com.belvalor.photomixer.ui.MainActivity;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.Const;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MirrorJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Quadrant colours in the order top-left, top-right, bottom-left, bottom-right.
     */
    private static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private MirrorActivity mirror;

    /**
     * Opens the mirror screen from the home screen's Mirror entry with a photo that has a colour per
     * quadrant, so a copy's top-left tells it: B (the photo) red, H green, V blue, R (turned) yellow.
     */
    @Before
    public void openFromHome() throws Exception {
        File file = folder.newFile("photo.png");
        int[] pixels = new int[80 * 80];
        for (int i = 0; i < pixels.length; i++) {
            // 3200 pixels are 40 rows of 80, so i / 3200 is the row half and i % 80 / 40 the
            // column half; for example i = 3240 is row 40, column 40, giving index 1*2 + 1 = 3,
            // yellow.
            pixels[i] = QUADRANTS[i / 3200 * 2 + i % 80 / 40];
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 80, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnMirror).performClick();
        ShadowActivity shadow = shadowOf(home);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        mirror = Robolectric.buildActivity(MirrorActivity.class, shadow.getNextStartedActivity()).setup().get();
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tapItem(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle(0);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle(0);
    }

    private static Bitmap render(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** The letters that the capture shows at the given points, in eighths of its side. */
    private String look(int... eighths) {
        Bitmap b = render(mirror.captureLayout);
        // Points are in eighths of the capture, so with two columns or rows, 1 and 5 each fall one
        // eighth into the first and second half.
        int side = b.getWidth() / 8;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < eighths.length; i += 2) {
            int c = b.getPixel(eighths[i] * side, eighths[i + 1] * side);
            // Any other colour, such as a blended edge or an empty background, reads as '?' and so
            // fails the comparison.
            s.append(c == Color.RED ? 'B' : c == Color.GREEN ? 'H' : c == Color.BLUE ? 'V' : c == Color.YELLOW ? 'R' : '?');
        }
        return s.toString();
    }

    private static void drag(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 0, x, y);
        // Two moves of 10 px up and left leave the pointer 20 px from where it started, and the up
        // is sent at that last point.
        touch(view, MotionEvent.ACTION_MOVE, 10, x - 10, y - 10);
        touch(view, MotionEvent.ACTION_MOVE, 20, x - 20, y - 20);
        touch(view, MotionEvent.ACTION_UP, 30, x - 20, y - 20);
    }

    /** The zoom and the bitmap point at the middle of the pane, as fractions of the (square) bitmap. */
    private static float[] position(TouchImageView pane) {
        float[] m = new float[9];
        pane.getImageMatrix().getValues(m);
        // m[0] is the x scale and m[2], m[5] the translation, so side is the drawn width of the
        // square bitmap. For example, a 400x400 pane showing an 80 px bitmap at scale 5 with m[2]
        // = -100 gives side 400, zoom 1 and an x fraction of (200 + 100) / 400 = 0.75.
        float side = pane.getDrawable().getIntrinsicWidth() * m[0];
        return new float[]{side / Math.max(pane.getWidth(), pane.getHeight()),
                (pane.getWidth() / 2f - m[2]) / side, (pane.getHeight() / 2f - m[5]) / side};
    }

    /** dst shows the same zoom as the moved src, its position mirrored on the given axes. */
    private static void assertFollows(TouchImageView src, TouchImageView dst, boolean mirrorX, boolean mirrorY) {
        float[] s = position(src), d = position(dst);
        // The source must be off centre, since 0.5 mirrors to itself and the x check would then
        // pass even if the partner had not followed.
        assertNotEquals(0.5f, s[1], 0.01f);
        assertEquals(s[0], d[0], 0.01f);
        assertEquals(mirrorX ? 1 - s[1] : s[1], d[1], 0.01f);
        assertEquals(mirrorY ? 1 - s[2] : s[2], d[2], 0.01f);
    }

    @Test
    public void eachLayoutShowsItsPanes() {
        assertEquals(mirror.captureLayout.getWidth(), mirror.captureLayout.getHeight());
        // Side by side "|", stacked "/", else one pane or the 2x2 grid; in order, layouts 5, 7, 9,
        // 12 and 13 follow a flipping one, so they show that each starts from the photo again.
        String[] table = {"B", "B|H", "H|B", "B/V", "V/B", "BHVR", "HBRV", "VRBH", "RVHB", "B|B", "B/B",
                "B|R", "B/R", "HBHB", "BHHB", "HBBH", "BHBH"};
        for (int i = 0; i < table.length; i++) {
            tapItem(mirror.recyclerViewMirror, i, R.id.border);
            String t = table[i];
            // Four letters read one point, one eighth in, in each quarter of the 2x2 grid, row by
            // row.
            if (t.length() == 4) {
                assertEquals(t, look(1, 1, 5, 1, 1, 5, 5, 5));
            } else if (t.length() == 1) {
                assertEquals(t, look(2, 2));
                assertFalse(mirror.imageView2.isShown());
            } else {
                boolean stacked = t.charAt(1) == '/';
                assertEquals(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, mirror.mainFrameLayout.getOrientation());
                // A two-pane layout must use the orientation that matches its separator, and it is
                // read at one point in each pane.
                assertEquals(t.replaceAll("[|/]", ""), stacked ? look(2, 1, 2, 5) : look(1, 2, 5, 2));
            }
        }
    }

    @Test
    public void movingOrZoomingAPaneMovesItsPartners() {
        // Layout 5 is the 2x2 grid B H / V R.
        tapItem(mirror.recyclerViewMirror, 5, R.id.border);
        TouchImageView[] panes = mirror.imgViewArray;
        float y = panes[0].getHeight() / 2f;
        // The pointer index goes above ACTION_POINTER_INDEX_SHIFT, so the second finger's down and
        // up carry index 1 in the action.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(panes[0], MotionEvent.ACTION_DOWN, 0, -200, y);
        // The fingers start 500 px apart and end 1100 px apart, spreading out to zoom in; the
        // first finger's x is negative, off the pane's left edge.
        touch(panes[0], MotionEvent.ACTION_POINTER_DOWN | 1 << second, 10, -200, y, 300, y);
        touch(panes[0], MotionEvent.ACTION_MOVE, 20, -300, y, 400, y);
        touch(panes[0], MotionEvent.ACTION_MOVE, 30, -500, y, 600, y);
        touch(panes[0], MotionEvent.ACTION_POINTER_UP | 1 << second, 40, -500, y, 600, y);
        touch(panes[0], MotionEvent.ACTION_UP, 50, -500, y);
        assertTrue(position(panes[0])[0] > 1.4f);
        drag(panes[0], 60, 60);
        // B H / V R: the right column is mirrored left-right, the bottom row upside down.
        assertFollows(panes[0], panes[1], true, false);
        assertFollows(panes[0], panes[2], false, true);
        assertFollows(panes[0], panes[3], true, true);
        // Layout 1 is B|H; dragging its second pane must move the first, mirrored left to right.
        tapItem(mirror.recyclerViewMirror, 1, R.id.border);
        drag(mirror.imageView2, 60, 60);
        assertFollows(mirror.imageView2, mirror.imageView1, true, false);
    }

    @Test
    public void eachFilterIsSetAndThePanesAreRebuiltFromItsResult() {
        String[] kinds = {"GPUImageFilter", "IF1977Filter", "IFBrannanFilter", "IFEarlybirdFilter",
                "IFInkwellFilter", "IFSierraFilter", "IFToasterFilter", "IFXprollFilter"};
        tapItem(mirror.recyclerViewMirror, 1, R.id.border);
        mirror.findViewById(R.id.btnFilter).performClick();
        idle(0);
        assertTrue(mirror.recyclerViewMirrorFilter.isShown());
        // The GPU stand-in hands back a copy of the image set on the view, so a new colour there
        // stands for each filter's rendered result.
        Bitmap result = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 21; i++) {
            result.eraseColor(Color.rgb(10 * i, 128, 255));
            mirror.gpuImageView.setImage(result);
            tapItem(mirror.recyclerViewMirrorFilter, i, R.id.imgFilter);
            // Positions 0 to 7 each have their own filter class, and every later position uses a
            // lookup filter.
            assertEquals(i < 8 ? kinds[i] : "GPUImageLookupFilter", mirror.gpuImageView.getFilter().getClass().getSimpleName());
            // Idling 100 ms lets the panes be rebuilt from the filtered result before the capture
            // is drawn.
            idle(100);
            Bitmap shown = render(mirror.captureLayout);
            int side = shown.getWidth();
            // (side/8, side/4) and (5*side/8, side/4) lie in the left and right panes, so both
            // must show the filter's result colour.
            assertEquals(Color.rgb(10 * i, 128, 255), shown.getPixel(side / 8, side / 4));
            assertEquals(Color.rgb(10 * i, 128, 255), shown.getPixel(side * 5 / 8, side / 4));
        }
    }

    @Test
    public void pickedStickerIsDrawnOverThePanes() {
        mirror.findViewById(R.id.btnSticker).performClick();
        idle(0);
        assertTrue(mirror.stickerFullLayout.isShown());
        // Tab 9's item 19 is expected to be the R.drawable.s391 sticker that the pixel check below
        // reads.
        mirror.viewPager.setCurrentItem(9);
        idle(0);
        AdapterView<?> grid = ((FragmentPagerItemAdapter) mirror.viewPager.getAdapter()).getPage(9).getView().findViewById(R.id.gridView);
        grid.performItemClick(null, 19, 19);
        assertEquals("1", mirror.stickerCount.getText().toString());
        int x = mirror.stickerView.getWidth() / 2 - 10, y = mirror.stickerView.getHeight() / 2 - 10;
        int before = render(mirror.stickerView).getPixel(x, y);
        mirror.stickerCheck.performClick();
        idle(0);
        assertFalse(mirror.stickerFullLayout.isShown());
        int sticker = BitmapFactory.decodeResource(mirror.getResources(), R.drawable.s391).getPixel(38, 38);
        // The sticker's pixel at (38, 38) must differ from what the view showed before, so
        // equality afterwards proves the sticker was drawn there.
        assertNotEquals(before, sticker);
        assertEquals(sticker, render(mirror.stickerView).getPixel(x, y));
    }

    @Test
    public void typedTextBecomesAStickerThatADoubleTapOpensAgain() {
        View tabs = mirror.findViewById(R.id.viewpagertextsticker);
        mirror.findViewById(R.id.btnText).performClick();
        idle(0);
        assertTrue(mirror.textFullLayout.isShown());
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        mirror.addTxtEditText.setText("Mirror");
        // Read before applying, because a text with no colour chosen must take the colour the box
        // shows.
        int shown = mirror.addTxtEditText.getCurrentTextColor();
        mirror.textFullLayout.getChildAt(0).performClick();
        idle(0);
        assertFalse(mirror.textFullLayout.isShown());
        List<?> stickers = ReflectionHelpers.getField(mirror.stickerView, "stickers");
        assertEquals(shown, ((TextSticker) stickers.get(0)).getTextColor());
        // Cleared so the reopened panel's text can come only from the sticker.
        mirror.addTxtEditText.setText("");
        float x = mirror.stickerView.getWidth() / 2f, y = mirror.stickerView.getHeight() / 2f;
        // Taps at t = 0 and t = 100, each 50 ms long, at the middle of the sticker view form a
        // double tap on the new sticker.
        for (int t = 0; t < 200; t += 100) {
            touch(mirror.stickerView, MotionEvent.ACTION_DOWN, t, x, y);
            touch(mirror.stickerView, MotionEvent.ACTION_UP, t + 50, x, y);
        }
        idle(0);
        assertTrue(mirror.textFullLayout.isShown());
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        assertEquals("Mirror", mirror.addTxtEditText.getText().toString());
    }

    @Test
    public void nextSavesTheSquarePictureAndOpensShare() {
        mirror.txtNext.performClick();
        Intent share = shadowOf(mirror).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Const.INT_STOREPATH));
        assertEquals(1000, saved.getWidth());
        assertEquals(1000, saved.getHeight());
        int c = saved.getPixel(250, 250);
        // (250, 250) is in the top-left quarter of the saved square, which is expected to show
        // red, the photo's top-left colour.
        assertTrue(Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
    }

    @Test
    public void leavingAsksAndYesFinishes() {
        // Tapping the toolbar's home item opens the dialog without finishing the activity; the
        // positive button then finishes it.
        shadowOf(mirror).clickMenuItem(android.R.id.home);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(mirror.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(mirror.isFinishing());
    }
}
