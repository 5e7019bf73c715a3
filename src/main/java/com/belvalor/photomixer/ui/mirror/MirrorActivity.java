/*
 * Shows one photo as a mirrored composition and lets the user decorate and save it. The image from
 * MainActivity.mImage is placed in two panes, four panes or shaped panes as flipped copies,
 * filtered on the GPU, and overlaid with drawable and text stickers. MirrorAdapter and
 * FilterAdapter call back into MirrorMethod and FilterMethod, and the nested ThreeDEffectAdapter
 * drives the shaped panes. These share the fields bitmap, gpuBitmap, pos, positionMirror,
 * shownMirrorLayout and shapePos. onCreate must bind the views before any listener or callback
 * runs, and the Next button captures the square captureLayout and passes the saved file path to
 * ShareActivity.
 */
package com.belvalor.photomixer.ui.mirror;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.adapter.FilterAdapter;
import com.belvalor.photomixer.adapter.MirrorAdapter;
import com.belvalor.photomixer.fragment.Fragment_Sticker;
import com.belvalor.photomixer.fragment.Fragment_Text;
import com.belvalor.photomixer.model.Filter;
import com.belvalor.photomixer.model.Mirror;
import com.belvalor.photomixer.model.StickerData;
import com.belvalor.photomixer.model.ThreeDEffect;
import com.belvalor.photomixer.multipip.TouchImageView;
import com.belvalor.photomixer.stickerview.DrawableSticker;
import com.belvalor.photomixer.stickerview.Sticker;
import com.belvalor.photomixer.stickerview.StickerView;
import com.belvalor.photomixer.stickerview.TextSticker;
import com.belvalor.photomixer.ui.MainActivity;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.CompressImage;
import com.belvalor.photomixer.util.Const;
import com.belvalor.photomixer.util.CustomViewPager;
import com.belvalor.photomixer.util.DataBinder;
import com.belvalor.photomixer.util.ImageOperation;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Implements both adapter callbacks, so a tap on a mirror thumbnail reaches MirrorMethod and a tap
 * on a filter thumbnail reaches FilterMethod.
 */
public class MirrorActivity extends AppCompatActivity implements MirrorAdapter.MirrorCallback, FilterAdapter.FilterCallback {
    /**
     * Path taken from Helper.photo_path; ThreeDEffectAdapter reloads a compressed bitmap from it
     * each time a shaped effect is picked.
     */
    String imgPath;
    ImageView imgFilter, imgMirror, imgText, imgSticker;
    TextView txtFilter, txtMirror, txtText, txtSticker;
    Activity activity = this;
    /**
     * Side of the square capture area in dp, worked out once the first layout pass has run.
     */
    int cap_width;
    /**
     * shownMirrorLayout records which mirror container is shown (0 is the two-pane
     * mainFrameLayout, 1 is the four-pane mainLayout1), pos holds the layout code last passed to
     * changeImageMirror, positionMirror holds the adapter index last passed to MirrorMethod, and
     * flag must be 0 for a new filter to re-apply the current mirror.
     */
    int cap_height, three_visible = 0,
            top_width, top_height, flag = 0, pos = 0, shownMirrorLayout = 0, position3D = 0, positionMirror = 0,
            selection3DId = 1;
    LinearLayout mainFrameLayout, topLayer, captureLayout, mainLayout1, btnSticker, btnText, btnFilter, btnMirror, layout_mirror, layout_mirror_3d, layout_mirror_filter, shapeLayout;
    ImageView shapeImageView;
    LinearLayout.LayoutParams layoutParams;
    MirrorAdapter mirrorAdapter;
    ArrayList<Filter> filterArrayList = new ArrayList<>();
    private TouchImageView shapeImageView3;
    private TouchImageView shapeImageView4;
    boolean firstTime = true;
    /**
     * bitmap is the working source for every mirror layout, and several layout codes replace it
     * with a flipped copy. MirrorMethod resets it to MainActivity.mImage, or to gpuBitmap, the last
     * filtered output, once that is set.
     */
    Bitmap bitmap, gpuBitmap;
    RecyclerView recyclerViewMirror, recyclerViewMirrorFilter, recyclerViewMirror3D;
    TextView toolbarTitle, txtNext;
    Toolbar toolbar;
    GPUImageView gpuImageView;
    /**
     * The four panes of the four-pane layout, filled in the order of paneIds, so index 0 is the
     * view with id imageView3 and index 3 is the one with imageView6.
     */
    TouchImageView[] imgViewArray = new TouchImageView[4];
    TouchImageView shapeImageView1, shapeImageView2;
    TouchImageView imageView1, imageView2;
    LinearLayout mainLayout, stickerCheck, stickerCross;
    RelativeLayout stickerFullLayout;
    TextView stickerCount;
    RelativeLayout borderRelative;
    /**
     * Index of the chosen shaped effect, held as a string; the empty string means that no item has
     * a border yet.
     */
    String selectedEffect = "";
    /**
     * Set to 1, 3 or 5 by the mirror, sticker and filter buttons.
     */
    public static int selectedTab;
    int click;
    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    StickerView stickerView;
    private boolean isInFront = false;
    CustomViewPager viewPagerText;
    LinearLayout textFullLayout;
    EditText addTxtEditText;
    InputMethodManager inputMethodManager;
    /**
     * The text sticker most recently created by addTextSticker.
     */
    TextSticker sticker;
    ArrayList<Mirror> mirrorArrayList = new ArrayList<>();
    /**
     * Order matters: the four-pane listeners number the panes by their index here plus 3.
     */
    int[] paneIds = new int[]{
            R.id.imageView3,
            R.id.imageView4,
            R.id.imageView5,
            R.id.imageView6,
    };
    /**
     * The text sticker that the editor currently changes. While it is null, the next
     * addTextSticker creates a new sticker, and a double tap or a new sticker sets it.
     */
    TextSticker temp_sticker = null;
    /**
     * Stays 0 in the two-shape effect, which makes the shape listeners sync only views 1 and 2.
     * Any other value turns on four-way syncing.
     */
    int shapePos = 0;
    String savedImgPath;
    private AdView mAdView;

    public enum Direction {
        VERTICAL, HORIZONTAL
    }

    /**
     * Returns a new bitmap of the same size drawn through a matrix that negates one axis. VERTICAL
     * maps y to -y, so the image turns upside down, and HORIZONTAL maps x to -x, so it becomes a
     * left-right mirror image. A null direction matches neither branch and returns the input
     * itself, not a copy. Flipping twice on different axes, as some layout codes do, gives a
     * 180-degree rotation.
     */
    public static Bitmap flip(Bitmap bitmap, Direction direction) {
        Matrix matrix = new Matrix();
        if (direction == Direction.VERTICAL) {
            try {
                matrix.preScale(1.0f, -1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (direction == Direction.HORIZONTAL) {
            try {
                matrix.preScale(-1.0f, 1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return bitmap;
        }
        // Filtering is on (true), but since the scale is plus or minus 1 the output keeps the
        // source width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bind steps must run in this order: clickEvent attaches listeners to views that
        // bindControls finds, and bindTextStickerView sets a listener on the stickerView found
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        bindToolbar();
        bindControls();
        clickEvent();
        // Fills Const.stickerList in the background so the sticker picker and the check button
        // have entries to read.
        new fetchSticker().execute();

        TextView watermark = findViewById(R.id.watermark);
        watermark.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MetalMacabre.ttf"));
        // Starts with the Mirror tab tinted in the selected color and the other tabs in white.
        changeAdjustLayoutColors(Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite);
        // The size of topLayer is known only after layout, so the capture area is sized in a
        // one-shot global-layout callback.
        ViewTreeObserver viewTreeObserver = topLayer.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed at once so that later layout passes, including the one set off by
                // setLayoutParams below, do not size the capture area again.
                topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Converts the measured pixels to dp with the system density and keeps the smaller
                // side, then converts back with the activity's metrics. For example, a 1080 x 1500
                // px layer at density 2.625 is 411 x 571 dp, so the capture area becomes 411 dp
                // square, which is 1078 px after truncation.
                top_width = (int) (topLayer.getMeasuredWidth()
                        / Resources.getSystem().getDisplayMetrics().density);
                top_height = (int) (topLayer.getMeasuredHeight()
                        / Resources.getSystem().getDisplayMetrics().density);
                if (top_width < top_height) {
                    cap_width = top_width;
                    cap_height = top_width;
                } else {
                    cap_width = top_height;
                    cap_height = top_height;
                }
                int iwidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, cap_width, activity.getResources()
                                .getDisplayMetrics());
                int iheight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, cap_height, activity.getResources()
                                .getDisplayMetrics());

                layoutParams = new LinearLayout.LayoutParams(
                        iwidth, iheight);
                captureLayout.setLayoutParams(layoutParams);
            }
        });
        // Sets up the tab icons for the sticker pager; fillStickerData later needs the viewPager
        // and viewPagerTab found here.
        openDialog();
        // Clears the shared flag so the first press of the text button resets the editor to its
        // defaults.
        StickerView.isStickerTouch = false;
        bindTextStickerView();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));

        // When the ad is dismissed, control goes to PassIntent, the same method showInterstitial
        // calls when no ad is ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
            }
        });
        LoadInterstitial();
    }

    private InterstitialAd mInterstitialAd;

    /**
     * Sends a request only when none is in flight and no ad is cached, so calling this again does
     * not stack requests.
     */
    private void LoadInterstitial() {

        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void PassIntent() {
    }

    /**
     * Either shows the cached ad, in which case onAdClosed calls PassIntent later, or calls
     * PassIntent right away. Each path reaches PassIntent once.
     */
    private void showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

            // Show the ad if it's ready
            mInterstitialAd.show();
        } else {

            PassIntent();
        }

    }

    /**
     * True only when an active network exists and reports connected or connecting; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private void bindToolbar() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is cleared so that only the custom toolbar_title text, set below,
        // is shown.
        getSupportActionBar().setTitle("");
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Mirror Photo");
    }

    private void bindControls() {
        txtNext = findViewById(R.id.txtNext);

        mirrorArrayList.clear();
        filterArrayList.clear();
        // The lists are replaced by what DataBinder returns, so the clear calls above only affect
        // the old list objects.
        mirrorArrayList = DataBinder.fetchMirrorData();
        filterArrayList = DataBinder.fetchFilterData();

        btnSticker = (LinearLayout) findViewById(R.id.btnSticker);
        btnText = (LinearLayout) findViewById(R.id.btnText);
        btnFilter = (LinearLayout) findViewById(R.id.btnFilter);
        btnMirror = (LinearLayout) findViewById(R.id.btnMirror);

        imgSticker = (ImageView) findViewById(R.id.imgSticker);
        imgText = (ImageView) findViewById(R.id.imgText);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        imgMirror = (ImageView) findViewById(R.id.imgMirror);

        txtSticker = (TextView) findViewById(R.id.txtSticker);
        txtText = (TextView) findViewById(R.id.txtText);
        txtFilter = (TextView) findViewById(R.id.txtFilter);
        txtMirror = (TextView) findViewById(R.id.txtMirror);
        mainFrameLayout = (LinearLayout) findViewById(R.id.mainFrameLayout);
        topLayer = (LinearLayout) findViewById(R.id.topLayer);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        mainLayout1 = (LinearLayout) findViewById(R.id.mainLayout1);
        borderRelative = findViewById(R.id.borderRelative);
        shapeLayout = findViewById(R.id.shapeLayout);
        shapeImageView = findViewById(R.id.shapeImageView);
        shapeImageView1 = findViewById(R.id.shapeImageView1);
        shapeImageView2 = findViewById(R.id.shapeImageView2);
        shapeImageView3 = findViewById(R.id.shapeImageView3);
        shapeImageView4 = findViewById(R.id.shapeImageView4);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        // Fills imgViewArray index by index from paneIds; a paneIds array longer than 4 would
        // overflow imgViewArray.
        for (int j = 0; j < paneIds.length; j++)
            imgViewArray[j] = (TouchImageView) findViewById(paneIds[j]);

        layout_mirror = (LinearLayout) findViewById(R.id.layout_mirror);
        layout_mirror_3d = (LinearLayout) findViewById(R.id.layout_mirror_3d);
        layout_mirror_filter = (LinearLayout) findViewById(R.id.layout_mirror_filter);
        recyclerViewMirror = (RecyclerView) findViewById(R.id.recyclerViewMirror);
        recyclerViewMirror3D = (RecyclerView) findViewById(R.id.recyclerViewMirror3D);
        recyclerViewMirrorFilter = (RecyclerView) findViewById(R.id.recyclerViewMirrorFilter);

        // A LayoutManager can belong to only one RecyclerView, so each list gets its own
        // horizontal manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        recyclerViewMirror.setLayoutManager(linearLayoutManager);
        recyclerViewMirror3D.setLayoutManager(linearLayoutManager2);
        recyclerViewMirrorFilter.setLayoutManager(linearLayoutManager3);

        mirrorAdapter = new MirrorAdapter(activity, mirrorArrayList);
        recyclerViewMirror.setAdapter(mirrorAdapter);

        recyclerViewMirrorFilter.setAdapter(new FilterAdapter(activity, filterArrayList));

        // Starts in the two-pane layout with only imageView1 showing the plain photo until a
        // mirror layout is picked.
        shownMirrorLayout = 0;
        mainFrameLayout.setVisibility(View.VISIBLE);
        mainLayout1.setVisibility(View.GONE);
        imgPath = Helper.photo_path;
        // The working bitmap is the static image that MainActivity left behind; no copy is made
        // here.
        bitmap = MainActivity.mImage;
        imageView2.setVisibility(View.GONE);
        imageView1.setImageBitmap(bitmap);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);

        // The GPU view gets the same unfiltered bitmap, so each filter starts from the original
        // photo and not from an earlier filtered or flipped result.
        gpuImageView.setImage(bitmap);

        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCount = (TextView) findViewById(R.id.stickerCount);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.WHITE);
        // Unlocked so stickers can be moved at once, and constrained to the view bounds.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Only the mirror thumbnail panel is visible at first; the 3D and filter panels stay gone.
        changeVisibility(Const.visibleLayout, Const.goneLayout, Const.goneLayout);
    }

    private void clickEvent() {
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the sticker view while the capture is taken and unlocks it after the share
                // screen is started, so the layer can't be changed in between.
                if (!stickerView.isLocked())
                    stickerView.setLocked(true);

                // Renders captureLayout, which holds the photo panes and stickers, into its
                // drawing cache bitmap.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap b = captureLayout.getDrawingCache();

                int newWidth = 0;
                int newHeight = 0;

                // Scales the capture up so its width reaches 1000 px, or its height does when the
                // capture is taller than wide; captures already 1000 px wide or more are left at
                // their size. Examples: 700 x 900 gives ratio 0.778 and becomes 778 x 1000; an 800
                // x 800 square capture becomes 1000 x 1000.
                float bitmapratio = (float) b.getWidth() / (float) b.getHeight();

                int height = 1000;

                if (b.getWidth() >= 1000) {
                    newWidth = b.getWidth();
                    newHeight = b.getHeight();
                } else if (b.getWidth() < b.getHeight()) {
                    height = 1000;
                    newHeight = Math.round(height);
                    newWidth = Math.round(height * bitmapratio);
                } else {
                    height = 1000;
                    newWidth = Math.round(height);
                    newHeight = Math.round(height / bitmapratio);
                }


                Matrix m = new Matrix();
                // The scale factors are new size over old size per axis, so for 800 to 1000 both
                // factors are 1.25.
                m.postScale((float) newWidth / b.getWidth(),
                        (float) newHeight / b.getHeight());
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        m, true);

                // Saves the scaled bitmap under the configured file name and sends the returned
                // path to ShareActivity under Const.INT_STOREPATH.
                savedImgPath = ImageOperation.takeScreenshot(activity, b, getResources().getString(R.string.save_image_name2));
                Intent shareintent = new Intent(activity, ShareActivity.class);
                shareintent.putExtra(Const.INT_STOREPATH, savedImgPath);
                startActivity(shareintent);
                // Called after the share screen has started, so any interstitial appears over it.
                showInterstitial();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                if (stickerView.isLocked())
                    stickerView.setLocked(false);
            }
        });

        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes over the whole shared list, which holds 392 entries named "s0" to "s391"
                // once fetchSticker has run. Each selected entry's name is resolved
                // as a drawable resource and added as a DrawableSticker. The catch is per entry,
                // so one name that fails to resolve does not stop the rest.
                for (int i = 0; i < Const.stickerList.size(); i++) {
                    if (Const.stickerList.get(i).isSelected()) {
                        try {
                            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(Const.stickerList.get(i).getName(), "drawable", getPackageName()));

                            stickerView.addSticker(new DrawableSticker(drawable));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Closes the picker and rebuilds the list, which clears every selection for the
                // next visit.
                stickerLayout();
            }
        });
        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker without adding anything; the same reset of count and list
                // applies.
                stickerLayout();
            }
        });
        btnMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the mirror panel and hides the shaped panes, then restores whichever
                // mirror container shownMirrorLayout records: 0 for two panes, 1 for four.
                selectedTab = 1;
                StickerView.isStickerTouch = false;
                // Resetting flag to 0 lets a later filter re-apply the current mirror layout.
                flag = 0;
                changeAdjustLayoutColors(Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite);
                changeVisibility(Const.visibleLayout, Const.goneLayout, Const.goneLayout);
                shapeImageView.setVisibility(View.GONE);
                shapeLayout.setVisibility(View.GONE);
                if (shownMirrorLayout == 0) {
                    try {
                        mainFrameLayout.setVisibility(View.VISIBLE);
                        mainLayout1.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shownMirrorLayout == 1) {
                    try {
                        mainFrameLayout.setVisibility(View.GONE);
                        mainLayout1.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only the filter thumbnail panel; the image views shown stay as they are.
                selectedTab = 5;
                changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite);
                changeVisibility(Const.goneLayout, Const.goneLayout, Const.visibleLayout);
            }
        });
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                StickerView.isStickerTouch = false;
                changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.selectedColor);
                // Opens the full-screen sticker picker and builds a new pager adapter for it.
                fillStickerData();
            }
        });
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the text editor. If no text sticker has been applied since the flag was
                // last cleared, the editor is reset to defaults and temp_sticker is cleared so the
                // next apply makes a new sticker. Otherwise temp_sticker is kept and the next
                // apply edits it.
                textFullLayout.setVisibility(View.VISIBLE);
                changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.selectedColor, Const.normalColorwhite);
                if (!StickerView.isStickerTouch) {
                    try {
                        Fragment_Text.setDefaultValues(addTxtEditText, activity);
                        temp_sticker = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        shapeImageView1.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // With four shapes showing (shapePos not 0), the pan or zoom of view 1 is copied
                // to views 2, 3 and 4, passing source and target numbers, and the method returns.
                // In the two-shape case, or when one of the listed errors is caught, it falls
                // through and syncs only view 2.
                if (shapePos != 0) {
                    try {
                        shapeImageView2.setShapeImagePosition1(shapeImageView1, 1, 2);
                        shapeImageView3.setShapeImagePosition1(shapeImageView1, 1, 3);
                        shapeImageView4.setShapeImagePosition1(shapeImageView1, 1, 4);
                        return;
                    } catch (OutOfMemoryError ome) {
                        ome.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ae) {
                        ae.printStackTrace();
                    } catch (ActivityNotFoundException ne) {
                        ne.printStackTrace();
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (StackOverflowError soe) {
                        soe.printStackTrace();
                    } catch (IllegalArgumentException ae) {
                        ae.printStackTrace();
                    }
                }
                shapeImageView2.setShapeImagePosition(shapeImageView1);
            }
        });
        shapeImageView2.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // Same as the listener for view 1 with the roles of views 1 and 2 swapped.
                if (shapePos != 0) {
                    try {
                        shapeImageView1.setShapeImagePosition1(shapeImageView2, 2, 1);
                        shapeImageView3.setShapeImagePosition1(shapeImageView2, 2, 3);
                        shapeImageView4.setShapeImagePosition1(shapeImageView2, 2, 4);
                        return;
                    } catch (OutOfMemoryError ome) {
                        ome.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ae) {
                        ae.printStackTrace();
                    } catch (ActivityNotFoundException ne) {
                        ne.printStackTrace();
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (StackOverflowError soe) {
                        soe.printStackTrace();
                    } catch (IllegalArgumentException ae) {
                        ae.printStackTrace();
                    }
                }
                shapeImageView1.setShapeImagePosition(shapeImageView2);

            }
        });
        shapeImageView3.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // Views 3 and 4 are only visible in the four-shape effect, so they always sync the
                // other three.
                shapeImageView1.setShapeImagePosition1(shapeImageView3, 3, 1);
                shapeImageView2.setShapeImagePosition1(shapeImageView3, 3, 2);
                shapeImageView4.setShapeImagePosition1(shapeImageView3, 3, 4);
            }
        });
        shapeImageView4.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                shapeImageView1.setShapeImagePosition1(shapeImageView4, 4, 1);
                shapeImageView2.setShapeImagePosition1(shapeImageView4, 4, 2);
                shapeImageView3.setShapeImagePosition1(shapeImageView4, 4, 3);

            }
        });
        imageView1.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // Once a mirror layout is chosen (pos not 0), moving one pane moves the other. pos
                // is passed so the partner pane can mirror the motion to match how its copy was
                // flipped.
                if (pos != 0) {
                    try {
                        imageView2.setImagePosition(imageView1, pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        imageView2.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (pos != 0) {
                    try {
                        imageView1.setImagePosition(imageView2, pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Each of the four panes, when moved, updates the other three. paneIndex fixes the index
        // for its listener, and pane numbers go to setImagePosition1 offset by 3, so they run from
        // 3 to 6.
        for (int i = 0; i < imgViewArray.length; i++) {

            final int paneIndex = i;
            imgViewArray[i]
                    .setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                        @Override
                        public void onMove() {
                            for (int j = 0; j < imgViewArray.length; j++) {
                                if (paneIndex != j) {
                                    imgViewArray[j].setImagePosition1(imgViewArray[paneIndex], pos, paneIndex + 3, j + 3);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Sets the mirror, 3D and filter panels to the given visibility values, which callers take
     * from Const.visibleLayout and Const.goneLayout.
     */
    private void changeVisibility(int visible, int three_visible, int filter_visible) {
        layout_mirror.setVisibility(visible);
        layout_mirror_3d.setVisibility(three_visible);
        layout_mirror_filter.setVisibility(filter_visible);
    }

    /**
     * Hides the main controls, shows the picker, and attaches a new adapter with ten
     * Fragment_Sticker pages told apart by title. The tab provider in openDialog throws for any
     * position above 9, so the page count must stay at ten or fewer.
     */
    public void fillStickerData() {
        stickerFullLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Sticker1", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker2", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker3", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker4", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker5", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker6", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker7", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker8", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker9", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker10", Fragment_Sticker.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }

    private void openDialog() {
        ViewGroup tabSticker = (ViewGroup) findViewById(R.id.tab);
        // Inflates the custom tab layout into R.id.tab before looking up the pager and its tab
        // strip.
        tabSticker.addView(LayoutInflater.from(MirrorActivity.this).inflate(R.layout.demo_custom_tab_icons, tabSticker, false));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        // Each pager position gets its own icon. Any position outside 0 to 9 throws
        // IllegalStateException when its tab is built.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_iconc, container, false);
                switch (position) {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return icon;
            }
        });
    }

    /**
     * Writes the given text into the sticker count label.
     */
    public void stickerCounting(String num) {

        stickerCount.setText(num);

    }

    /**
     * Closes the sticker picker, zeroes both the shown count and Const.stickerValue, and starts
     * fetchSticker again. That clears and refills the shared list with unselected entries, so
     * earlier selections are lost.
     */
    public void stickerLayout() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        stickerCount.setText("0");
        Const.stickerValue = 0;
        new fetchSticker().execute();
    }

    private void bindTextStickerView() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        addTxtEditText = findViewById(R.id.addTxtEditText);
        textFullLayout = findViewById(R.id.textFullLayout);

        ViewGroup tabTextSticker = (ViewGroup) findViewById(R.id.tabTextSticker);
        // Inflates the text-tool pager into its container. Swiping is turned off, so pages change
        // only through tab taps and setCurrentItem.
        tabTextSticker.addView(LayoutInflater.from(MirrorActivity.this).inflate(R.layout.viewpager_text_sticker, tabTextSticker, false));
        viewPagerText = findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout viewPagerTabText = findViewById(R.id.viewpagertextsticker);

        viewPagerText.setPagingEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTabText.getContext());

        viewPagerTabText.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                View tab = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);

                ImageView imgIcon = tab.findViewById(R.id.imgIcon);

                switch (position) {
                    case 0:
                        imgIcon.setImageResource(R.drawable.btn_keyboard);
                        break;
                    case 1:
                        imgIcon.setImageResource(R.drawable.btn_font_style);
                        break;
                    case 2:
                        imgIcon.setImageResource(R.drawable.btn_font_color);
                        break;
                    case 3:
                        imgIcon.setImageResource(R.drawable.btn_font_adjust);
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tab;
            }
        });
        // Four pages of the same Fragment_Text, one per tab icon (keyboard, font style, font
        // color, adjust); the tab provider throws above position 3.
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        viewPagerText.setAdapter(adapter);
        viewPagerTabText.setViewPager(viewPagerText);
        // Opens on page 1 so the keyboard stays hidden until the keyboard tab (page 0) is chosen.
        viewPagerText.setCurrentItem(1, true);
        viewPagerText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the typing page: going to it shows the soft keyboard and any other
                // page hides it.
                if (position == 0) {
                    Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
                } else {
                    Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only text stickers respond here; the tapped sticker goes to replace and the view
                // is redrawn.
                if (sticker instanceof TextSticker) {
                    //***************Text Sticker**********************
                    try {
                        stickerView.replace(sticker);
                        stickerView.invalidate();
                    } catch (OutOfMemoryError ome) {
                        ome.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ae) {
                        ae.printStackTrace();
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (StackOverflowError soe) {
                        soe.printStackTrace();
                    } catch (IllegalArgumentException ae) {
                        ae.printStackTrace();
                    }
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // When a text sticker is deleted, temp_sticker is cleared so the next apply makes
                // a new sticker rather than editing the deleted one.
                if (sticker instanceof TextSticker) {
                    try {
                        temp_sticker = null;
                        stickerView.invalidate();
                    } catch (OutOfMemoryError ome) {
                        ome.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ae) {
                        ae.printStackTrace();
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (StackOverflowError soe) {
                        soe.printStackTrace();
                    } catch (IllegalArgumentException ae) {
                        ae.printStackTrace();
                    }
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Loads the text, typeface, color and alpha of the double-tapped text sticker into
                // the edit box and opens the editor on page 1. temp_sticker points at the sticker,
                // so the next apply edits it in place.
                if (sticker instanceof TextSticker) {
                    //***************Text Sticker**********************
                    try {
                        temp_sticker = (TextSticker) sticker;
                        textFullLayout.setVisibility(View.VISIBLE);
                        addTxtEditText.setText(temp_sticker.getText().toString());
                        addTxtEditText.setTypeface(temp_sticker.getTypeface());
                        addTxtEditText.setTextColor(temp_sticker.getTextColor());
                        addTxtEditText.getPaint().setAlpha(temp_sticker.getAlpha());
                        viewPagerText.setCurrentItem(1, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Applies the editor to the canvas. Text that isn't empty either edits temp_sticker or creates
     * and adds a new TextSticker, with a background built from the static Fragment_Text settings.
     * In every case the editor then closes.
     */
    public void addTextSticker(View v) {
        View view = findViewById(R.id.viewBG);

        String text = addTxtEditText.getText().toString();

        // The edit box's measured size gives the size of the background bitmap, and viewBG is
        // sized to match so it can be drawn into a bitmap of the same size.
        int width = addTxtEditText.getMeasuredWidth();
        int height = addTxtEditText.getMeasuredHeight();


        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams1.height = height;
        layoutParams1.width = width;
        view.setLayoutParams(layoutParams1);
        view.requestLayout();

        Drawable bitmapDrawable = null;

        // Empty text skips all sticker work; the editor still closes below.
        if (!addTxtEditText.getText().toString().equals("")) {

            try {
                // Edit branch: copies the text, the typeface and the current text color from the
                // edit box into the existing sticker.
                if (temp_sticker != null) {
                    //**************Edit Text Sticker**************************
                    temp_sticker.setText(text);
                    temp_sticker.setTypeface(addTxtEditText.getTypeface());
                    temp_sticker.setTextColor(addTxtEditText.getCurrentTextColor());

                    // The transparent drawable is the default background and stays when bgStatus
                    // is false or building a background fails.
                    bitmapDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                    if (Fragment_Text.bgStatus) {//Set Background Drawable which is selected or colored
                        try {
                            // currentBg 0 means a solid background. stroke_rect is tinted with a
                            // LightingColorFilter that uses bgColor both as multiplier and as
                            // added color, and is drawn at its intrinsic size, at least 1 x 1 px,
                            // because createBitmap rejects a zero size. The result is then scaled
                            // to the edit box's size.
                            if (Fragment_Text.currentBg == 0) {
                                Drawable d = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                d.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
                                int iw = d.getIntrinsicWidth();
                                int w = iw > 0 ? iw : 1;
                                int ih = d.getIntrinsicHeight();
                                int h = ih > 0 ? ih : 1;
                                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                d.draw(canvas);
                                bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
                                // Opacity is a percentage mapped to 0 to 255; for example 50 gives
                                // round(127.5) = 128.
                                bitmapDrawable.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                            } else {
                                // Any other currentBg treats bgColor as a drawable resource id: it
                                // is tiled as viewBG's background and viewBG is drawn into a
                                // bitmap of the edit box's size. A width or height of 0 makes
                                // createBitmap throw IllegalArgumentException, which is caught,
                                // leaving the transparent background.
                                BitmapDrawable tileDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
                                tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                view.setBackgroundDrawable(tileDrawable);

                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                                view.draw(canvas);
                                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                bitmapDrawable.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                            }
                        } catch (OutOfMemoryError ome) {
                            ome.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException ae) {
                            ae.printStackTrace();
                        } catch (ActivityNotFoundException ne) {
                            ne.printStackTrace();
                        } catch (Resources.NotFoundException nfe) {
                            nfe.printStackTrace();
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        } catch (StackOverflowError soe) {
                            soe.printStackTrace();
                        } catch (IllegalArgumentException ae) {
                            ae.printStackTrace();
                        }
                    }
                    // The drawable serves as the sticker's background and padding
                    temp_sticker.setDrawable(bitmapDrawable);
                    // Shadow settings come from the static Fragment_Text fields, and alpha from
                    // the edit box paint, which the double-tap handler set from the sticker.
                    temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                    temp_sticker.setAlpha(addTxtEditText.getPaint().getAlpha());
                    // resizeText runs after the text and typeface are set so the sticker is sized
                    // for them.
                    temp_sticker.resizeText();
                    stickerView.invalidate();
                } else {
                    //***********New Text Sticker**********
                    bitmapDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                    if (Fragment_Text.bgStatus) {//Set Background Drawable which is selected or colored
                        try {
                            if (Fragment_Text.currentBg == 0) {
                                Drawable d = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                d.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
                                int iw = d.getIntrinsicWidth();
                                int w = iw > 0 ? iw : 1;
                                int ih = d.getIntrinsicHeight();
                                int h = ih > 0 ? ih : 1;
                                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                d.draw(canvas);
                                bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
                                bitmapDrawable.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                            } else {
                                BitmapDrawable tileDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
                                tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                view.setBackgroundDrawable(tileDrawable);

                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                                view.draw(canvas);
                                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                bitmapDrawable.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                            }
                        } catch (OutOfMemoryError ome) {
                            ome.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException ae) {
                            ae.printStackTrace();
                        } catch (ActivityNotFoundException ne) {
                            ne.printStackTrace();
                        } catch (Resources.NotFoundException nfe) {
                            nfe.printStackTrace();
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        } catch (StackOverflowError soe) {
                            soe.printStackTrace();
                        } catch (IllegalArgumentException ae) {
                            ae.printStackTrace();
                        }
                    }
                    // The sticker is created and added before its typeface, shadow, color and
                    // alpha are set; temp_sticker then points at it, so the next apply edits it.
                    sticker = new TextSticker(getApplicationContext());
                    // The drawable serves as the sticker's background and padding
                    sticker.setDrawable(bitmapDrawable);
                    sticker.setText(text);
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                    temp_sticker = sticker;
                    //Set text font type, shadow and color
                    if (Fragment_Text.fontTypeface != null) {
                        temp_sticker.setTypeface(Fragment_Text.fontTypeface);
                    }
                    temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                    // The color from Fragment_Text.txtColor is used only when currentColor is 0;
                    // otherwise the sticker keeps its default text color.
                    if (Fragment_Text.currentColor == 0) {
                        temp_sticker.setTextColor(Fragment_Text.txtColor);
                    }
                    // Text opacity uses the same percentage-to-0..255 mapping as the background.
                    temp_sticker.setAlpha(Math.round((Fragment_Text.opacityTxtProgress / 100f) * 255f));
                    stickerView.invalidate();

                }
                // Marks that a text sticker has been applied, so the next press of the text button
                // keeps temp_sticker rather than resetting the editor.
                StickerView.isStickerTouch = true;
                // Returns viewBG to wrap-content size after it was stretched to the edit box's
                // size for drawing.
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
            } catch (OutOfMemoryError ome) {
                ome.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ae) {
                ae.printStackTrace();
            } catch (ActivityNotFoundException ne) {
                ne.printStackTrace();
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (StackOverflowError soe) {
                soe.printStackTrace();
            } catch (IllegalArgumentException ae) {
                ae.printStackTrace();
            }
        }
        // Closes the editor, hides the keyboard when the typing page is showing, and returns the
        // pager to page 1 for next time.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            try {
                textFullLayout.setVisibility(View.GONE);
                if (viewPagerText.getCurrentItem() == 0) {
                    Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
                }
                viewPagerText.setCurrentItem(1);
            } catch (OutOfMemoryError ome) {
                ome.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ae) {
                ae.printStackTrace();
            } catch (ActivityNotFoundException ne) {
                ne.printStackTrace();
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (StackOverflowError soe) {
                soe.printStackTrace();
            } catch (IllegalArgumentException ae) {
                ae.printStackTrace();
            }
        }
    }

    /**
     * Closes the text editor without applying: hides the keyboard if page 0 is showing and returns
     * to page 1.
     */
    public void textLayout() {
        if (viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        viewPagerText.setCurrentItem(1, true);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden on pause only while the editor is open on the typing page, and
        // onResume shows it again under the same condition.
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        super.onPause();
        isInFront = false;
    }

    @Override
    protected void onResume() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        super.onResume();
        isInFront = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // With no overlay open, back asks before leaving without saving. The dialog can't be
        // cancelled, so the user must pick Yes or No. With an overlay open, back closes the
        // sticker picker first, or else the text editor, and stays on the screen.
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit without save changes?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right,
                            R.anim.anim_slide_out_right);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            if (stickerFullLayout.getVisibility() == View.VISIBLE) {
                stickerLayout();
            } else if (textFullLayout.getVisibility() == View.VISIBLE) {
                textLayout();
            }
        }

    }

    @Override
    public void MirrorMethod(int index) {
        // Stored so FilterMethod can re-apply this layout after a new filter.
        positionMirror = index;
        bitmap = MainActivity.mImage;
        // Once a filter has run, layouts are built from the filtered image.
        if (gpuBitmap != null)
            bitmap = gpuBitmap;
        // Model position 0 means a single plain image: the second pane is hidden, pos is cleared
        // so the pane listeners stop syncing, and imageView1 shows the source. Any other position
        // shows imageView2.
        if (mirrorArrayList.get(index).getPosition() != 0) {
            try {
                imageView2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                imageView2.setVisibility(View.GONE);
                this.pos = 0;
                imageView1.setImageBitmap(bitmap);
                imageView1.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A dimen of 4 switches to the four-pane container and records shownMirrorLayout = 1. A
        // dimen of 2 switches to the two-pane container, records shownMirrorLayout = 0 and takes the
        // orientation from the model. Any other dimen leaves the containers as they are.
        if (mirrorArrayList.get(index).getDimen() == 4) {
            try {
                mainFrameLayout.setVisibility(View.GONE);
                mainLayout1.setVisibility(View.VISIBLE);
                shownMirrorLayout = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mirrorArrayList.get(index).getDimen() == 2) {
            try {
                mainFrameLayout.setVisibility(View.VISIBLE);
                mainLayout1.setVisibility(View.GONE);
                shownMirrorLayout = 0;
                mainFrameLayout.setOrientation(mirrorArrayList.get(index).getOrientation());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        changeImageMirror(mirrorArrayList.get(index).getPosition(), mirrorArrayList.get(index).getDimen());
    }

    /**
     * Fills the panes for layout code pos. With dimen 2 only imageView1 and imageView2 are set and
     * the method returns. Otherwise, or if one of the listed errors is caught in the two-pane
     * block, the four-pane codes are tried. Codes 4, 11, 12, 5, 6, 7 and 8 replace the shared
     * bitmap field with a flipped copy, which MirrorMethod resets before the next layout.
     */
    public void changeImageMirror(int pos, int dimen) {
        this.pos = pos;
        if (dimen == 2) {
            try {
                // Code 1: original in pane 1 and left-right mirror in pane 2. Code 2 swaps them.
                // Code 3: original over an upside-down copy.
                if (pos == 1) {
                    try {
                        imageView1.setImageBitmap(bitmap);
                        imageView2.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pos == 2) {
                    try {
                        imageView1.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                        imageView2.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pos == 3) {
                    try {
                        imageView1.setImageBitmap(bitmap);
                        imageView2.setImageBitmap(flip(bitmap, Direction.VERTICAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pos == 4) {
                    // Code 4: original in pane 2 and upside-down copy in pane 1; the field bitmap
                    // keeps the upside-down copy.
                    try {
                        imageView2.setImageBitmap(bitmap);
                        bitmap = flip(bitmap, Direction.VERTICAL);
                        imageView1.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pos == 9 || pos == 10) {
                    try {
                        imageView1.setImageBitmap(bitmap);
                        imageView2.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pos == 11) {
                    try {
                        imageView1.setImageBitmap(bitmap);
                        bitmap = flip(bitmap, Direction.HORIZONTAL);
                        imageView2.setImageBitmap(flip(bitmap, Direction.VERTICAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pos == 12) {
                    try {
                        imageView1.setImageBitmap(bitmap);
                        bitmap = flip(bitmap, Direction.VERTICAL);
                        imageView2.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A code that matches none of the branches, such as 0, changes nothing but still
                // invalidates both panes.
                imageView1.invalidate();
                imageView2.invalidate();
                return;
            } catch (OutOfMemoryError ome) {
                ome.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ae) {
                ae.printStackTrace();
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (StackOverflowError soe) {
                soe.printStackTrace();
            } catch (IllegalArgumentException ae) {
                ae.printStackTrace();
            }
        }
        // Code 5: pane 0 original, pane 1 left-right mirror, pane 2 upside down, pane 3 turned 180
        // degrees. Codes 6, 7 and 8 place the original in panes 1, 2 and 3 in turn, with the same
        // pattern of flips moved around it.
        if (pos == 5) {
            try {
                imgViewArray[0].setImageBitmap(bitmap);
                imgViewArray[1].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                bitmap = flip(bitmap, Direction.VERTICAL);
                imgViewArray[2].setImageBitmap(bitmap);
                imgViewArray[3].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 6) {
            try {
                imgViewArray[1].setImageBitmap(bitmap);
                imgViewArray[3].setImageBitmap(flip(bitmap, Direction.VERTICAL));

                bitmap = flip(bitmap, Direction.HORIZONTAL);
                imgViewArray[0].setImageBitmap(bitmap);
                imgViewArray[2].setImageBitmap(flip(bitmap, Direction.VERTICAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 7) {

            imgViewArray[2].setImageBitmap(bitmap);

            imgViewArray[3].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));

            bitmap = flip(bitmap, Direction.VERTICAL);
            imgViewArray[0].setImageBitmap(bitmap);

            imgViewArray[1].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));

        } else if (pos == 8) {
            try {
                imgViewArray[3].setImageBitmap(bitmap);
                imgViewArray[1].setImageBitmap(flip(bitmap, Direction.VERTICAL));

                bitmap = flip(bitmap, Direction.HORIZONTAL);
                imgViewArray[2].setImageBitmap(bitmap);

                imgViewArray[0].setImageBitmap(flip(bitmap, Direction.VERTICAL));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 13) {
            try {
                imgViewArray[3].setImageBitmap(bitmap);
                imgViewArray[1].setImageBitmap(bitmap);

                imgViewArray[2].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));

                imgViewArray[0].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 14) {
            try {
                imgViewArray[0].setImageBitmap(bitmap);
                imgViewArray[3].setImageBitmap(bitmap);

                imgViewArray[1].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));

                imgViewArray[2].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 15) {
            try {
                imgViewArray[1].setImageBitmap(bitmap);
                imgViewArray[2].setImageBitmap(bitmap);

                imgViewArray[0].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));

                imgViewArray[3].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 16) {
            try {
                imgViewArray[0].setImageBitmap(bitmap);
                imgViewArray[1].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));

                imgViewArray[2].setImageBitmap(bitmap);

                imgViewArray[3].setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All four panes are invalidated even when pos matched no branch.
        imgViewArray[0].invalidate();
        imgViewArray[1].invalidate();
        imgViewArray[2].invalidate();
        imgViewArray[3].invalidate();
    }

    @Override
    public void FilterMethod(int pos) {
        // The filter is applied to the GPU view, which holds the original photo, so filters
        // replace one another rather than stack.
        gpuImageView.setFilter(DataBinder.applyFilter(activity, pos));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { // runs 100 ms later, once the filter has been applied
                // The filtered result becomes both gpuBitmap and the working bitmap. With flag at
                // 0, the last mirror layout is rebuilt from it so the panes show the filter.
                gpuBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                bitmap = gpuBitmap;
                if (flag == 0)
                    MirrorMethod(positionMirror);

            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns without passing the result on to super.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each argument is a color resource id resolved through ContextCompat. Callers pass
     * Const.selectedColor for the active tab and Const.normalColorwhite for the rest, and the
     * mirror, filter, text and sticker icons and labels are tinted to match.
     */
    public void changeAdjustLayoutColors(int mirrorColor, int three_d_color, int filterColor, int textColor, int stickerColor) {
        imgMirror.setColorFilter(ContextCompat.getColor(getApplicationContext(), mirrorColor));
        txtMirror.setTextColor(ContextCompat.getColor(getApplicationContext(), mirrorColor));
        imgFilter.setColorFilter(ContextCompat.getColor(getApplicationContext(), filterColor));
        txtFilter.setTextColor(ContextCompat.getColor(getApplicationContext(), filterColor));
        imgText.setColorFilter(ContextCompat.getColor(getApplicationContext(), textColor));
        txtText.setTextColor(ContextCompat.getColor(getApplicationContext(), textColor));
        imgSticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), stickerColor));
        txtSticker.setTextColor(ContextCompat.getColor(getApplicationContext(), stickerColor));
    }

    /**
     * Inner adapter for the shaped effects. It reads and writes the activity's fields directly
     * (selectedEffect, bitmap, shapePos and the shape views).
     */
    public class ThreeDEffectAdapter extends RecyclerView.Adapter<ThreeDEffectAdapter.ViewHolder> {
        ArrayList<ThreeDEffect> threeDEffectArrayList;
        Context context;

        public ThreeDEffectAdapter(Context context, ArrayList<ThreeDEffect> threeDEffectArrayList) {
            this.threeDEffectArrayList = threeDEffectArrayList;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_mirrorc, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.imageView.setImageDrawable(threeDEffectArrayList.get(position).getImage());
            holder.title.setText(threeDEffectArrayList.get(position).getTitle());
            // The border marks the item whose index equals selectedEffect. The empty string means
            // no item is selected, which avoids parsing an empty number.
            if (selectedEffect.equals("")) {
                try {
                    holder.border.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (position == Integer.parseInt(selectedEffect)) {
                    try {
                        holder.border.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    holder.border.setVisibility(View.GONE);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped index and refreshes every row so the border moves. The
                    // photo is reloaded compressed from imgPath, so shaped effects start from the
                    // file on disk and not from any filtered or flipped bitmap.
                    selectedEffect = String.valueOf(position);
                    notifyDataSetChanged();
                    bitmap = CompressImage.getCompressedBitmap(imgPath);

                    // Both mirror containers are hidden so only the shape layout shows, and the
                    // mask is the drawable named "shape" plus the model's shape value.
                    three_visible = 1;
                    mainFrameLayout.setVisibility(View.GONE);
                    mainLayout1.setVisibility(View.GONE);
                    shapeImageView.setImageResource(getResources().getIdentifier("shape" + threeDEffectArrayList.get(position).getShape(), "drawable", getPackageName()));
                    changeImage(threeDEffectArrayList.get(position).getPosition(), threeDEffectArrayList.get(position).getDimen());
                }
            });
        }

        /**
         * A dimen of 2 gives two shape views with the weight sum at 2; any other dimen gives four
         * with the weight sum at 4. An even position puts the left-right mirror first, for example
         * position 4 gives mirror then original, and an odd position puts the original first.
         */
        private void changeImage(int position, int dimen) {
            if (dimen == 2) {
                try {
                    // Clearing shapePos makes the shape listeners sync only views 1 and 2.
                    shapePos = 0;
                    shapeLayout.setWeightSum(2);
                    shapeImageView3.setVisibility(View.GONE);
                    shapeImageView4.setVisibility(View.GONE);
                    if (position % 2 == 0) {
                        try {
                            shapeImageView1.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                            shapeImageView2.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        shapeImageView1.setImageBitmap(bitmap);
                        shapeImageView2.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                    }
                    shapeImageView1.invalidate();
                    shapeImageView2.invalidate();
                    return;
                } catch (OutOfMemoryError ome) {
                    ome.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                } catch (ActivityNotFoundException ne) {
                    ne.printStackTrace();
                } catch (Resources.NotFoundException nfe) {
                    nfe.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (StackOverflowError soe) {
                    soe.printStackTrace();
                } catch (IllegalArgumentException ae) {
                    ae.printStackTrace();
                }
            }
            // Four-shape mode stores the position in shapePos to turn on four-way syncing. A
            // position of 0 here leaves shapePos at 0, so views 1 and 2 fall back to pairwise
            // syncing.
            shapePos = position;
            shapeLayout.setWeightSum(4);
            shapeImageView3.setVisibility(View.VISIBLE);
            shapeImageView4.setVisibility(View.VISIBLE);
            if (position % 2 == 0) {
                try {
                    shapeImageView1.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                    shapeImageView2.setImageBitmap(bitmap);
                    shapeImageView3.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                    shapeImageView4.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    shapeImageView1.setImageBitmap(bitmap);
                    shapeImageView2.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                    shapeImageView3.setImageBitmap(bitmap);
                    shapeImageView4.setImageBitmap(flip(bitmap, Direction.HORIZONTAL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shapeImageView1.invalidate();
            shapeImageView2.invalidate();
            shapeImageView3.invalidate();
            shapeImageView4.invalidate();
        }

        @Override
        public int getItemCount() {
            return threeDEffectArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, border;
            TextView title;

            /**
             * Binds the thumbnail, its title and the selection border from the item layout.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                title = (TextView) itemView.findViewById(R.id.title);
                border = (ImageView) itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * Rebuilds the shared sticker list. onPreExecute clears it on the main thread before the
     * background step refills it, so readers see an empty or partly filled list until the task
     * ends.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            Const.stickerList.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(String[] param) {
            // Adds 392 unselected entries named "s0" to "s391"; stickerCheck resolves these names
            // as drawable resource names.
            int i = 0;
            while (i <= 391) {
                try {
                    Const.stickerList.add(new StickerData("s" + i, false));
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
