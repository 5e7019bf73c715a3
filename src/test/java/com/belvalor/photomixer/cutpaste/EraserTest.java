/*
 * Drives the cut-paste eraser through the app's own flow: start() opens the home screen, answers
 * the picker with a generated photo, builds the eraser from the intent that follows and waits for
 * its DrawView. Touches are given in photo units (0..100 across), and at() turns them into pixels
 * of the DrawView's layer. Results are read as the alpha of the layer's final bitmap at the same
 * points. Work the eraser finishes later is awaited with waitFor and settle, which pump the main
 * looper. The last test follows the cut-out through Helper.bmp into the paste screen and reads
 * back the saved JPEG.
 */
package com.belvalor.photomixer.cutpaste;

import static com.belvalor.photomixer.multipip.CollageJobsTest.pure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.ui.MainActivity;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each channel is 0xD0, close to white yet apart from it, and the threshold steps of the
     * auto-erase test depend on that gap.
     */
    private static final int GREY = 0xFFD0D0D0;
    /**
     * Both are set by start(), and dv only when start waits, so any test that uses dv calls
     * start(true).
     */
    private Activity_Edit_Eraser eraser;
    private DrawView dv;

    /**
     * A 100x80 photo: white, a grey band along the top (rows 0-7), a red square 30..70 x 20..60.
     */
    private Uri photo(String name) throws Exception {
        // The photo is 100 wide, so one photo unit is one pixel here; at() rescales by orgBitWidth
        // / 100 for whatever size the eraser loads.
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(GREY);
        canvas.drawRect(0, 0, 100, 8, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(30, 20, 70, 60, paint);
        // newFile fails if the name already exists in this test's folder, so start runs once per
        // test.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Home screen, Cut Paste, the photo picked; the eraser is created, and with wait its image
     * imported, with the brush offset set to 0.
     */
    private void start(boolean wait) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnCutPaste).performClick();
        ShadowActivity shadow = shadowOf(main);
        // getNextStartedActivity pops the picker intent and receiveResult answers it with the
        // photo; the home screen then starts the eraser, which the next line takes.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo("photo.png")));
        eraser = Robolectric.buildActivity(Activity_Edit_Eraser.class, shadow.getNextStartedActivity()).setup().get();
        if (wait) {
            // Advances the looper clock by a second so delayed posts of the eraser's setup run
            // before polling starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            final RelativeLayout mainRel = eraser.findViewById(R.id.main_rel);
            // Child 1 of main_rel appears once the image is imported and is the DrawView; child 0
            // is what restore mode shows.
            waitFor(() -> mainRel.getChildCount() == 2);
            dv = (DrawView) mainRel.getChildAt(1);
            // Progress 150 is offset 0, and the brush test's 200 gives 50, so the offset is the
            // progress minus 150.
            seek(R.id.offset_seekbar, 150);
        }
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Waits at most 200 rounds, each a 20 ms sleep plus a looper idle; the final assertTrue
        // turns a timeout into a failure instead of a silent pass.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Waits for the DrawView's auto removal to finish. */
    private void settle() throws Exception {
        // Done when the progress dialog was never created or has been dismissed.
        waitFor(() -> dv.pd == null || !dv.pd.isShowing());
    }

    private void click(int id) {
        eraser.findViewById(id).performClick();
    }

    private void seek(int id, int progress) {
        ((SeekBar) eraser.findViewById(id)).setProgress(progress);
    }

    private String text(int id) {
        return ((TextView) eraser.findViewById(id)).getText().toString();
    }

    /** Layer x and y of a point of the photo. */
    private float[] at(float x, float y) {
        // org turns photo units into pixels of the original bitmap, pad is the 42 dp border on
        // each side, and k scales that padded width to the final bitmap; the same k serves for y.
        // E.g. orgBitWidth 200, pad 42 and a final width of 284 give org 2 and k 1, so (10, 40)
        // maps to (62, 122).
        float org = Activity_Edit_Eraser.orgBitWidth / 100f;
        int pad = ImageUtils.dpToPx(eraser, 42);
        float k = dv.getFinalBitmap().getWidth() / (float) (Activity_Edit_Eraser.orgBitWidth + 2 * pad);
        return new float[]{(pad + x * org) * k, (pad + y * org) * k};
    }

    /** A finger down on the first layer point, through the others, up on the last. */
    private void touchLayer(float... xy) {
        // All events share one down time and event time; only their order matters to the view.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            dv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // A single pair gives DOWN then UP on one point, which is a tap.
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** The same on photo points. */
    private void touch(float... xy) {
        float[] layer = new float[xy.length];
        for (int i = 0; i < xy.length; i += 2) {
            float[] p = at(xy[i], xy[i + 1]);
            layer[i] = p[0];
            layer[i + 1] = p[1];
        }
        touchLayer(layer);
    }

    private int pixelAt(float x, float y) {
        // Truncates the coordinates to whole pixels.
        return dv.getFinalBitmap().getPixel((int) x, (int) y);
    }

    private int alpha(float x, float y) {
        float[] p = at(x, y);
        return Color.alpha(pixelAt(p[0], p[1]));
    }

    @Test
    public void toolBeforeTheImageWarns() throws Exception {
        // Without waiting the image is not imported yet, so the tool only shows the warning toast.
        start(false);
        click(R.id.auto_btn);
        assertEquals(eraser.getString(R.string.import_img_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoEraseClearsTheBackgroundColourAroundTheTap() throws Exception {
        start(true);
        click(R.id.auto_btn_lay1);
        // Taps white to the left of the red square.
        touch(10, 40);
        settle();
        assertEquals(0, alpha(10, 40));
        // (90, 75) is also cleared though far from the tap, while the red centre stays.
        assertEquals(0, alpha(90, 75));
        assertEquals(255, alpha(50, 40));
        // the grey band differs by 47, over the threshold of 30
        assertEquals(255, alpha(50, 3));
        // setProgress does not call onStopTrackingTouch, so the test calls it; the rerun with the
        // wider threshold takes in the grey band, keeps the red, and leaves the undo count at 1
        // instead of adding a step.
        SeekBar threshold = eraser.findViewById(R.id.threshold_seekbar);
        threshold.setProgress(50);
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        settle();
        assertEquals(0, alpha(50, 3));
        assertEquals(255, alpha(50, 40));
        assertEquals("1", text(R.id.txt_undo));
    }

    @Test
    public void manualEraseClearsAlongTheDrag() throws Exception {
        start(true);
        click(R.id.erase_btn_rel);
        // Drags along row 70, in the white below the red square's rows 20..60.
        touch(10, 70, 90, 70);
        assertEquals(0, alpha(10, 70));
        assertEquals(0, alpha(50, 70));
        assertEquals(0, alpha(90, 70));
        // Points 20 units away from the stroke keep full alpha.
        assertEquals(255, alpha(50, 50));
        assertEquals(255, alpha(10, 40));
    }

    @Test
    public void lassoCutsOutsideThenInside() throws Exception {
        start(true);
        click(R.id.lasso_btn_lay1);
        View offsetBar = eraser.findViewById(R.id.offset_seekbar_lay);
        // A loop around the red square (25..75 by 15..65); while a path waits for a cut choice,
        // the offset bar is hidden.
        touch(25, 15, 75, 15, 75, 65, 25, 65);
        assertEquals(View.GONE, offsetBar.getVisibility());
        click(R.id.outside_cut_lay);
        assertEquals(View.VISIBLE, offsetBar.getVisibility());
        // The outside cut clears everything beyond the loop, including the grey band at (50, 5).
        assertEquals(0, alpha(10, 40));
        assertEquals(0, alpha(50, 5));
        assertEquals(255, alpha(50, 40));
        // A smaller loop inside the red square; the inside cut clears its middle, while (33, 23),
        // red but outside this loop, keeps alpha 255.
        touch(40, 30, 60, 30, 60, 50, 40, 50);
        click(R.id.inside_cut_lay);
        assertEquals(0, alpha(50, 40));
        assertEquals(255, alpha(33, 23));
    }

    @Test
    public void restorePaintsTheOriginalBack() throws Exception {
        start(true);
        // Read before any edit, so the restore is checked against the original pixel.
        float[] p = at(50, 70);
        int before = pixelAt(p[0], p[1]);
        click(R.id.erase_btn);
        touch(10, 70, 90, 70);
        assertEquals(0, alpha(50, 70));
        click(R.id.restore_btn_lay1);
        assertEquals(View.VISIBLE, ((RelativeLayout) eraser.findViewById(R.id.main_rel)).getChildAt(0).getVisibility());
        // Restoring 30..70 brings (50, 70) back exactly but not (10, 70), which the first stroke
        // erased.
        touch(30, 70, 70, 70);
        assertEquals(before, pixelAt(p[0], p[1]));
        assertEquals(0, alpha(10, 70));
    }

    @Test
    public void undoAndRedoStepThroughTheEdits() throws Exception {
        start(true);
        click(R.id.auto_btn);
        touch(10, 40);
        settle();
        click(R.id.erase_btn);
        // A vertical stroke through the red square makes the second undo step.
        touch(50, 30, 50, 50);
        assertEquals("2", text(R.id.txt_undo));
        assertEquals(0, alpha(50, 40));
        assertFalse(eraser.findViewById(R.id.btn_redo).isEnabled());

        // Undo completes later, so the count text is awaited; undo and redo counts go from 2/0 to
        // 1/1 and 0/2, then back to 1/1 after redo.
        click(R.id.btn_undo);
        waitFor(() -> text(R.id.txt_undo).equals("1"));
        assertEquals("1", text(R.id.txt_redo));
        // Undoing the stroke gives back (50, 40) while the auto erase stays.
        assertEquals(255, alpha(50, 40));
        assertEquals(0, alpha(10, 40));

        click(R.id.btn_undo);
        waitFor(() -> text(R.id.txt_undo).equals("0"));
        assertEquals("2", text(R.id.txt_redo));
        // With both steps undone the background returns and undo is disabled.
        assertEquals(255, alpha(10, 40));
        assertFalse(eraser.findViewById(R.id.btn_undo).isEnabled());

        click(R.id.btn_redo);
        waitFor(() -> text(R.id.txt_redo).equals("1"));
        assertEquals("1", text(R.id.txt_undo));
        // Redo replays the older step, the auto erase, and not the stroke.
        assertEquals(0, alpha(10, 40));
        assertEquals(255, alpha(50, 40));
    }

    @Test
    public void brushSizeOffsetAndShapeChangeWhatIsErased() throws Exception {
        start(true);
        click(R.id.erase_btn_lay1);
        // radius 20, round
        touchLayer(90, 60);
        // These touches are in layer pixels: (102, 60) is 12 px from the centre and cleared, while
        // (107, 77) lies 17 px off on both axes, about 24 px away, outside the round brush.
        assertEquals(0, Color.alpha(pixelAt(102, 60)));
        assertEquals(255, Color.alpha(pixelAt(107, 77)));
        // square
        click(R.id.btn_brush);
        touchLayer(90, 170);
        // The same 17, 17 offset falls inside a square brush of half side 20.
        assertEquals(0, Color.alpha(pixelAt(107, 187)));
        // radius 6
        seek(R.id.radius_seekbar, 4);
        touchLayer(200, 60);
        assertEquals(0, Color.alpha(pixelAt(200, 60)));
        // A point 12 px away now lies outside the brush.
        assertEquals(255, Color.alpha(pixelAt(212, 60)));
        // offset 50: the brush works 50 px above the finger
        seek(R.id.offset_seekbar, 200);
        touchLayer(200, 200);
        // The finger's own point keeps its alpha.
        assertEquals(255, Color.alpha(pixelAt(200, 200)));
        assertEquals(0, Color.alpha(pixelAt(200, 150)));
    }

    @Test
    public void backgroundPatternCycles() throws Exception {
        start(true);
        ImageView bg = eraser.findViewById(R.id.tbg_img);
        // The starting pattern, then six clicks through tbg2..tbg5 and tbg and back to tbg1, which
        // shows that the cycle wraps.
        int[] patterns = {R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5,
                R.drawable.tbg, R.drawable.tbg1};
        for (int i = 0; i < patterns.length; i++) {
            if (i > 0) {
                click(R.id.btn_bg);
            }
            // The pixel at (8, 8) of the decoded resource stands for the pattern.
            int expected = BitmapFactory.decodeResource(eraser.getResources(), patterns[i]).getPixel(8, 8);
            assertEquals("step " + i, expected, ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(8, 8));
        }
    }

    @Test
    public void doneHandsTheCutOutToThePasteScreenWhichSaves() throws Exception {
        start(true);
        click(R.id.auto_btn);
        touch(10, 40);
        settle();
        click(R.id.save_image_btn);
        Intent paste = shadowOf(eraser).getNextStartedActivity();
        assertEquals(Paste_Photo_Activity.class.getName(), paste.getComponent().getClassName());
        // Helper.bmp carries the cut-out at the original size, orgBitWidth by orgBitHeight.
        Bitmap cut = Helper.bmp;
        int w = Activity_Edit_Eraser.orgBitWidth;
        assertEquals(w, cut.getWidth());
        assertEquals(Activity_Edit_Eraser.orgBitHeight, cut.getHeight());
        // s turns photo units into cut-out pixels, e.g. width 200 gives s 2 and (10, 40) becomes
        // (20, 80).
        float s = w / 100f;
        assertEquals(0, Color.alpha(cut.getPixel((int) (10 * s), (int) (40 * s))));
        assertEquals(Color.RED, cut.getPixel((int) (50 * s), (int) (40 * s)));

        Paste_Photo_Activity activity = Robolectric.buildActivity(Paste_Photo_Activity.class, paste).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The paste screen asks for a background picture at once.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File background = folder.newFile("background.png");
        Bitmap blue = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(background)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(background)));
        activity.findViewById(R.id.btn_save).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Const.INT_STOREPATH));
        View cutout = activity.findViewById(R.id.iv_cutout);
        // A tenth of the way across, the cut-out is the white erased earlier, so the blue
        // background shows; the middle is the red square, and pure() absorbs JPEG error.
        int y = cutout.getTop() + cutout.getHeight() / 2;
        assertEquals(Color.BLUE, pure(saved.getPixel(cutout.getLeft() + cutout.getWidth() / 10, y)));
        assertEquals(Color.RED, pure(saved.getPixel(cutout.getLeft() + cutout.getWidth() / 2, y)));
    }
}
