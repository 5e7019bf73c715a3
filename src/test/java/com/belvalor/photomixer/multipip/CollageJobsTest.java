/*
 * Each test walks the real screens: makePhotos writes six solid-colour 120x80 PNGs and lists them
 * through MediaStoreProvider, and open() passes through the template grid and the picker and keeps
 * the editing activity and its template tag. Loading finishes after the click that starts it, so
 * idle() and the polling in assertSlotsShow sleep and pump the looper until results show. Tests
 * read state the screens share statically, such as ImagePickerActivity.mSelectedImages,
 * CollageEditingActivity.selectedUri and CollageEditingActivity.bmp, and reach private members by
 * reflection. Colours are compared after pure(), so JPEG and scaling error don't matter.
 */
package com.belvalor.photomixer.multipip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.multiselect.ImagePickerActivity;
import com.belvalor.photomixer.stickerview.TextSticker;
import com.belvalor.photomixer.ui.MainActivity;
import com.belvalor.photomixer.ui.MainActivityTest.MediaStoreProvider;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.Const;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Each PIP collage job as a user runs it: PIP Collage on the home screen, a template, that many
 * photos picked (photo k in colour k), then the job.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {

    /**
     * Photo k has COLOURS[k]; each channel is 0 or 255, so pure() recovers it exactly.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    /**
     * GRIDS[g - 1] lists the templates for g photos.
     */
    private static final int[] GRIDS = {R.id.grid_collage_1, R.id.grid_collage_2, R.id.grid_collage_3,
            R.id.grid_collage_4, R.id.grid_collage_5, R.id.grid_collage_6};
    /**
     * A template has only some of these: with one photo the photo sits in slot 0, and with more,
     * photo k - 1 sits in slot k, as the tag checks use them.
     */
    private static final int[] SLOTS = {R.id.iv_Image, R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3,
            R.id.iv_Image4, R.id.iv_Image5, R.id.iv_Image6};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SelectCollageActivity select;
    private CollageEditingActivity collage;
    private final List<Uri> photos = new ArrayList<>();
    /** The tag of the template that open() started with. */
    private String template;

    /** The device's photos, as the media store lists them. */
    @Before
    public void makePhotos() throws Exception {
        // The list is static and would otherwise keep the paths of earlier tests.
        MediaStoreProvider.paths.clear();
        for (int colour : COLOURS) {
            // Named by colour, e.g. ffff0000.png for red, so the six files never clash.
            File file = folder.newFile(Integer.toHexString(colour) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaStoreProvider.paths.add(file.getPath());
            // These are plain paths without a scheme; the gallery test turns one back into a file
            // Uri.
            photos.add(Uri.parse(file.getPath()));
        }
        // Registers the provider under the "media" authority, so MediaStore queries made by the
        // picker return these files.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // AsyncTasks then run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Home, PIP Collage, the template at position of the group-photo grid, group photos picked. */
    private void open(int group, int position) throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnCollage).performClick();
        // Kept in a field because later tests read its grids and its menu.
        select = Robolectric.buildActivity(SelectCollageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((GridView) select.findViewById(GRIDS[group - 1])).performItemClick(null, position, position);
        // Choosing a template closes the selection screen.
        assertTrue(select.isFinishing());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        GridView images = picker.findViewById(R.id.gridImages);
        for (int k = 0; k < group; k++) {
            // Done, pressed with fewer than group photos picked, must leave the picker open.
            picker.findViewById(R.id.txtDone).performClick();
            assertFalse("too few photos", picker.isFinishing());
            images.performItemClick(null, k, k);
        }
        picker.findViewById(R.id.txtDone).performClick();
        // With exactly group photos picked, Done closes the picker and starts the editor.
        assertTrue(picker.isFinishing());
        collage = Robolectric.buildActivity(CollageEditingActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // E.g. group 3 and position 2 give "PIPCollage_3_3".
        template = "PIPCollage_" + group + "_" + (position + 1);
        idle();
    }

    private static void idle() throws InterruptedException {
        // The sleep gives background threads real time; idleFor then moves the looper clock on by
        // 200 ms so their posted results run.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Bitmap shown(ImageView view) {
        // Null while a slot shows nothing or shows a drawable that is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private ImageView slot(int k) {
        return collage.findViewById(SLOTS[k]);
    }

    /** The slots show these colours in order, once Picasso has loaded them. */
    private void assertSlotsShow(int... expected) throws InterruptedException {
        int[] colours = {};
        // Up to 100 idle rounds until the colours match; a slot without a bitmap counts as 0, and
        // ids that give null are slots the template lacks.
        for (int i = 0; i < 100 && !Arrays.equals(colours, expected); i++) {
            idle();
            colours = Arrays.stream(SLOTS).mapToObj(id -> (ImageView) collage.findViewById(id)).filter(Objects::nonNull)
                    .mapToInt(slot -> shown(slot) == null ? 0 : pure(shown(slot).getPixel(10, 10))).toArray();
        }
        assertArrayEquals(expected, colours);
    }

    /** The colour a saved JPEG has for a pure colour: each channel 0 or 255. */
    public static int pure(int c) {
        // Each channel above 127 counts as full, e.g. a JPEG red of (251, 2, 3) comes back as
        // Color.RED.
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    /**
     * The background behind the slots: the blurred copy of CollageEditingActivity.bmp. No blur is
     * rendered under Robolectric (stubs/gpu), so the copy has the picture's own colours.
     */
    private Bitmap background() {
        Bitmap shown = shown(collage.findViewById(R.id.iv_Chng_Bg));
        // Shows that the background is a separate bitmap and not bmp itself.
        assertNotSame(CollageEditingActivity.bmp, shown);
        return shown;
    }

    private List<?> stickers() {
        // The sticker view's private list of added stickers.
        return ReflectionHelpers.getField(collage.stickerView, "stickers");
    }

    private void tap(int id) throws InterruptedException {
        collage.findViewById(id).performClick();
        idle();
    }

    /** Taps slot k, runs the slot editor, saves or backs out, and hands its result back. */
    private void editSlot(int k, boolean save) throws InterruptedException {
        slot(k).performClick();
        Intent intent = shadowOf(collage).getNextStartedActivity();
        // Tapping a slot opens ImageEditActivity; its result code is handed back without data, and
        // the edited Uri travels in CollageEditingActivity.selectedUri.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        if (save) {
            editor.findViewById(R.id.txtSave).performClick();
        } else {
            editor.onBackPressed();
        }
        assertTrue(editor.isFinishing());
        shadowOf(collage).receiveResult(intent, shadowOf(editor).getResultCode(), null);
        idle();
    }

    /** Taps the item at position in one of the editor's horizontal strips. */
    private void tapItem(int strip, int position) throws InterruptedException {
        ViewGroup list = collage.findViewById(strip);
        View item = list.getChildAt(position);
        // Targets the item's centre as placed on screen, hence minus the strip's scroll; DOWN and
        // UP 10 ms apart make a tap for the strip's own touch handling.
        float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX(), y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void eachPhotoCountOpensItsTemplateWithThePhotosOverTheBlurredFirst() throws Exception {
        // Pairs of photo count and template position, e.g. {3, 3} opens "PIPCollage_3_4".
        for (int[] t : new int[][]{{1, 8}, {2, 8}, {3, 3}, {4, 6}, {5, 3}, {6, 2}}) {
            open(t[0], t[1]);
            assertNotNull(collage.getFragmentManager().findFragmentByTag("PIPCollage_" + t[0] + "_" + (t[1] + 1)));
            assertSlotsShow(Arrays.copyOf(COLOURS, t[0]));
            // The last photo sits in slot 0 when there is one photo, and otherwise in the slot
            // numbered by the photo count.
            assertEquals(photos.get(t[0] - 1), slot(t[0] == 1 ? 0 : t[0]).getTag());
            // The background's top-left pixel has the first photo's red.
            assertEquals(COLOURS[0], background().getPixel(10, 10));
            // The layout strip offers the templates of the same photo count, with the same pictures.
            AdapterView<?> grid = select.findViewById(GRIDS[t[0] - 1]);
            AdapterView<?> strip = collage.findViewById(R.id.hlv_Collage_1);
            assertEquals(View.VISIBLE, strip.getVisibility());
            // The strip lists the same items as the grid for this photo count.
            assertEquals(grid.getAdapter().getCount(), strip.getAdapter().getCount());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                assertEquals(grid.getAdapter().getItem(i), strip.getAdapter().getItem(i));
            }
        }
    }

    @Test
    public void editedPhotoComesBackIntoItsSlotAndCancelLeavesIt() throws Exception {
        open(2, 0);
        // Backing out leaves slot 1's tag and the picked list as they were.
        editSlot(1, false);
        assertEquals(photos.get(0), slot(1).getTag());
        assertEquals(photos.subList(0, 2), ImagePickerActivity.mSelectedImages);
        // Each saved edit replaces only its own entry, k - 1, with a new Uri of the same colour.
        for (int k = 2; k >= 1; k--) {
            editSlot(k, true);
            Uri edited = CollageEditingActivity.selectedUri;
            assertNotEquals(photos.get(k - 1), edited);
            assertEquals(edited, slot(k).getTag());
            assertEquals(edited, ImagePickerActivity.mSelectedImages.get(k - 1));
            assertEquals(COLOURS[k - 1], pure(shown(slot(k)).getPixel(10, 10)));
        }
    }

    @Test
    public void dragSwapsTwoSlotsAndSurvivesAnEditAndALayoutChange() throws Exception {
        open(3, 0);
        assertSlotsShow(COLOURS[0], COLOURS[1], COLOURS[2]);
        // A long press must start the drag; drop() then delivers it, swapping slots 1 and 3 so
        // red, green, blue become blue, green, red, in the picked list too.
        assertTrue(slot(1).performLongClick());
        drop(1, 3);
        assertSlotsShow(COLOURS[2], COLOURS[1], COLOURS[0]);
        assertEquals(Arrays.asList(photos.get(2), photos.get(1), photos.get(0)), ImagePickerActivity.mSelectedImages);

        // Slot 1 now holds the third photo, and editing it replaces entry 0.
        editSlot(1, true);
        Uri edited = CollageEditingActivity.selectedUri;
        assertEquals(Arrays.asList(edited, photos.get(1), photos.get(0)), ImagePickerActivity.mSelectedImages);
        // Item 4 of the layout strip switches to another three-photo template; the slot order and
        // the edited Uri carry over.
        tapItem(R.id.hlv_Collage_1, 4);
        assertSlotsShow(COLOURS[2], COLOURS[1], COLOURS[0]);
        assertEquals(edited, slot(1).getTag());

        // Every template of two or more photos keeps the picked list in the order of its slots.
        for (int group = 2; group <= 6; group++) {
            int count = ((GridView) select.findViewById(GRIDS[group - 1])).getCount();
            for (int position = 0; position < count; position++) {
                open(group, position);
                // Swaps slots 1 and 2, then edits slot 1, so entry 0 becomes the edited Uri and
                // entry 1 the first photo; the template tag names a failing case.
                drop(1, 2);
                editSlot(1, true);
                List<Uri> expected = new ArrayList<>(photos.subList(0, group));
                expected.set(0, CollageEditingActivity.selectedUri);
                expected.set(1, photos.get(0));
                assertEquals(template, expected, ImagePickerActivity.mSelectedImages);
            }
        }
    }

    /** Drops slot from on slot to, as a drag started by a long press on slot from does. */
    private void drop(int from, int to) throws Exception {
        Object fragment = collage.getFragmentManager().findFragmentByTag(template);
        // Builds the fragment's inner PassObject from the fragment and the source slot, the local
        // state the drop handler reads, and drops it straight on the target.
        Object pass = ReflectionHelpers.callConstructor(Class.forName(fragment.getClass().getName() + "$PassObject"),
                ClassParameter.from(fragment.getClass(), fragment), ClassParameter.from(View.class, slot(from)));
        slot(to).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(pass).build());
    }

    @Test
    public void backgroundFromPresetsAndFromTheGallery() throws Exception {
        open(1, 0);
        // The first tap opens the background panel; the second closes it and tints the icon black
        // with SRC_ATOP.
        tap(R.id.iv_Background);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.llbackground).getVisibility());
        tapItem(R.id.hlv_BackGround, 3);
        // Item 3 of the preset strip is drawable a4.
        assertEquals(BitmapFactory.decodeResource(collage.getResources(), R.drawable.a4).getPixel(10, 10), background().getPixel(10, 10));
        tap(R.id.iv_Background);
        assertEquals(View.GONE, collage.findViewById(R.id.llbackground).getVisibility());
        assertEquals(new PorterDuffColorFilter(collage.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) collage.findViewById(R.id.iv_Background)).getColorFilter());

        tap(R.id.iv_Background);
        tap(R.id.addGallary);
        ShadowActivity.PermissionsRequest asked = shadowOf(collage).getLastRequestedPermission();
        // Code 3 is the gallery's storage request; saving uses 1.
        assertEquals(3, asked.requestCode);
        // Refused with "don't ask again": not asked once more.
        collage.onRequestPermissionsResult(3, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(collage).getLastRequestedPermission());
        // Once the permission is granted, the same button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(R.id.addGallary);
        Intent pick = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The stored path is made into a file Uri, and the third photo's blue becomes the
        // background.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photos.get(2).toString()))));
        assertEquals(COLOURS[2], background().getPixel(10, 10));
    }

    @Test
    public void blurStrengthFollowsTheSlider() throws Exception {
        open(1, 0);
        tap(R.id.iv_Blur);
        SeekBar bar = collage.findViewById(R.id.blurseekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Drawable before = ((ImageView) collage.findViewById(R.id.iv_Chng_Bg)).getDrawable();
        // The highest progress gives a radius of 25, read from the private field.
        bar.setProgress(bar.getMax());
        assertEquals(25f, (float) ReflectionHelpers.getField(collage, "radius"), 0);
        // Each change sets a new drawable, while the colour at (10, 10) stays red.
        assertNotSame(before, ((ImageView) collage.findViewById(R.id.iv_Chng_Bg)).getDrawable());
        assertEquals(COLOURS[0], background().getPixel(10, 10));
    }

    @Test
    public void flipMirrorsTheLayoutAndBack() throws Exception {
        open(2, 0);
        ImageView flip = collage.findViewById(R.id.iv_Flip);
        tap(R.id.iv_Flip);
        // Each tap adds 180 to rotationY, so the second tap gives 360 and not 0, and the icon ends
        // tinted black.
        assertEquals(180, collage.findViewById(R.id.iv_frm).getRotationY(), 0);
        tap(R.id.iv_Flip);
        assertEquals(360, collage.findViewById(R.id.iv_frm).getRotationY(), 0);
        assertEquals(new PorterDuffColorFilter(collage.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP), flip.getColorFilter());
    }

    @Test
    public void stickersPickedInTabsAreAdded() throws Exception {
        open(1, 0);
        tap(R.id.iv_Sticker);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.stickerFullLayout).getVisibility());
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) collage.findViewById(R.id.viewpager)).getAdapter();
        SmartTabLayout tabs = collage.findViewById(R.id.viewpagertab);
        // Picks item 0 of tab 0 and item 19 of tab 9, one sticker from each; they are counted as 2
        // before the check button adds both.
        for (int[] pick : new int[][]{{0, 0}, {9, 19}}) {
            tabs.getTabAt(pick[0]).performClick();
            idle();
            ((GridView) pages.getPage(pick[0]).getView()).performItemClick(null, pick[1], pick[1]);
        }
        assertEquals("2", ((TextView) collage.findViewById(R.id.stickerCount)).getText().toString());
        tap(R.id.stickerCheck);
        assertEquals(2, stickers().size());
        assertEquals(View.GONE, collage.findViewById(R.id.stickerFullLayout).getVisibility());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void textIsAddedAndEditedByDoubleTap() throws Exception {
        open(1, 0);
        // apply is the panel's first child; the tab strip must be on screen, not only set visible.
        View apply = collage.textFullLayout.getChildAt(0), tabs = collage.findViewById(R.id.viewpagertextsticker);
        tap(R.id.iv_Text);
        assertEquals(View.VISIBLE, collage.textFullLayout.getVisibility());
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        collage.addTxtEditText.setText("Hello");
        // Read before applying, because the sticker must keep the colour the field showed.
        int shown = collage.addTxtEditText.getCurrentTextColor();
        apply.performClick();
        assertEquals(View.GONE, collage.textFullLayout.getVisibility());
        TextSticker sticker = (TextSticker) stickers().get(0);
        assertEquals("Hello", sticker.getText());
        assertEquals(shown, sticker.getTextColor());

        // Two taps 100 ms apart at the centre, where the new sticker lies, make a double tap that
        // reopens the panel with its text; applying then changes that sticker instead of adding
        // one.
        float x = collage.stickerView.getWidth() / 2f, y = collage.stickerView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            collage.stickerView.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            collage.stickerView.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
        assertEquals(View.VISIBLE, collage.textFullLayout.getVisibility());
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        assertEquals("Hello", collage.addTxtEditText.getText().toString());
        collage.addTxtEditText.setText("World");
        apply.performClick();
        assertEquals(1, stickers().size());
        assertEquals("World", sticker.getText());
    }

    @Test
    public void saveWritesTheCollageAndOpensShareWithItsPath() throws Exception {
        open(2, 0);
        assertSlotsShow(COLOURS[0], COLOURS[1]);
        tap(R.id.iv_save);
        ShadowActivity.PermissionsRequest asked = shadowOf(collage).getLastRequestedPermission();
        // Code 1 is the save request.
        assertEquals(1, asked.requestCode);
        // Refused with "don't ask again": not asked once more.
        collage.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(collage).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED, and with it the save goes ahead.
        collage.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Const.INT_STOREPATH));
        // The saved picture's longer side is 1000 px.
        assertEquals(1000, Math.max(saved.getWidth(), saved.getHeight()));
        View frame = collage.findViewById(R.id.FlMainFrame);
        // scale maps frame pixels to the saved picture, e.g. a frame 500 wide and a picture 1000
        // wide give 2, so a slot centre at 120 in the frame is read at 240.
        float scale = saved.getWidth() / (float) frame.getWidth();
        int[] at = new int[2], origin = new int[2];
        slot(1).getLocationInWindow(at);
        frame.getLocationInWindow(origin);
        assertEquals(COLOURS[0], pure(saved.getPixel(Math.round((at[0] - origin[0] + slot(1).getWidth() / 2f) * scale),
                Math.round((at[1] - origin[1] + slot(1).getHeight() / 2f) * scale))));
        // Row 2 at mid-width is background, red like the first photo.
        assertEquals(COLOURS[0], pure(saved.getPixel(saved.getWidth() / 2, 2)));
        // Stickers are unlocked again after the save.
        assertFalse(collage.stickerView.isLocked());
    }

    @Test
    public void menuSharesAndOpensTheStore() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnCollage).performClick();
        select = Robolectric.buildActivity(SelectCollageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(select).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is share_string followed by app_link.
        assertEquals(Helper.share_string + Helper.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(select).clickMenuItem(R.id.moreapp);
        // More apps opens acc_link, and rate us opens app_link.
        assertEquals(Uri.parse(Helper.acc_link), shadowOf(select).getNextStartedActivity().getData());
        shadowOf(select).clickMenuItem(R.id.rate_us);
        assertEquals(Uri.parse(Helper.app_link), shadowOf(select).getNextStartedActivity().getData());
    }

    @Test
    public void leavingAsksAndYesFinishes() throws Exception {
        open(1, 0);
        tap(R.id.iv_Back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps the editor open; back then shows the same question, and its Yes finishes the
        // editor.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(collage.getString(R.string.alert_save_image),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(collage.isFinishing());
    }
}
