/*
 * Runs a one-screen photo editor for a single picked image. onCreate binds views, center-crops
 * MainActivity.mImage into a background source (backImage, which is blurred after a second) and
 * shows the uncropped image on top (originalImage, copied into maskImage when a frame mask is on).
 * Each control opens a panel in topMenu, and seekbars and buttons preview into new* fields.
 * saveLayout copies those into old* fields, while closeLayout or Back replays the old* values to
 * undo the preview. Save renders captureLayout, resizes it when it is under 1000 px wide, writes
 * it with ImageOperation.takeScreenshot and opens ShareActivity.
 */
package com.belvalor.photomixer.ui.editor;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.belvalor.photomixer.adapter.ColorAdapter;
import com.belvalor.photomixer.adapter.ControlAdapter;
import com.belvalor.photomixer.adapter.FilterAdapter;
import com.belvalor.photomixer.fragment.Fragment_Sticker;
import com.belvalor.photomixer.fragment.Fragment_Text;
import com.belvalor.photomixer.model.Control;
import com.belvalor.photomixer.model.Mask;
import com.belvalor.photomixer.model.StickerData;
import com.belvalor.photomixer.multipip.TouchImageView;
import com.belvalor.photomixer.stickerview.DrawableSticker;
import com.belvalor.photomixer.stickerview.Sticker;
import com.belvalor.photomixer.stickerview.StickerView;
import com.belvalor.photomixer.stickerview.TextSticker;
import com.belvalor.photomixer.touchlistener.MaskableFrameLayout;
import com.belvalor.photomixer.ui.MainActivity;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.ColorFilterGenerator;
import com.belvalor.photomixer.util.Const;
import com.belvalor.photomixer.util.CustomViewPager;
import com.belvalor.photomixer.util.DataBinder;
import com.belvalor.photomixer.util.ImageOperation;
import com.belvalor.photomixer.util.RecyclerItemClickListener;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity is its own listener for every seekbar, for the control strip (ControlMethod) and
 * for the filter strip (FilterMethod), so each tool's state lives in the fields below.
 */
public class EditorActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, ControlAdapter.ControlCallback, FilterAdapter.FilterCallback {

    Activity activity = this;

    SmartTabLayout viewPagerTab;
    ViewPager viewPager;

    TextView txtSave, contrastT, lightT, hueT, satureT, sharpT, txtRotate, angleTxtSeekbar, zoomTxtSeekbar, flipRT, rotateRT, angleRT, zoomRT, fit_Text, full_Text, original_Text, rightScale, leftScale,
            blurText, txtBlurPercentage, fitTxtSeekbar;

    RecyclerView rvControl, rvFilter, rvBackgroundColor;
    /**
     * Static hand-off slot. The Crop control stores the displayed foreground bitmap here, and
     * onActivityResult pushes any non-null value back into originalImage and maskImage.
     */
    public static Bitmap newBitmap;

    SeekBar angleSeekbar, zoomSeekbar, fitSeekbar, blurSeekbar, lightnessSeekbar, contrastSeekbar, warmthSeekbar, saturationSeekbar, fadeSeekbar;
    ImageView backImage, original_Image, full_Image, fit_Image, left_Image, right_Image, angleRI, zoomRI, blurImageOnOff, lightI, contrastI, hueI, satureI, sharpI, flipRI, rotateRI, blurImageBG;

    MaskableFrameLayout maskLayout;

    PhotoViewAttacher photoViewAttacher;

    LinearLayoutManager llmControl, llmFilter, llmBackgroundColor;

    ArrayList<Integer> backgroundColors = new ArrayList<>();
    ColorAdapter colorAdapter;

    View fitLayout, filterLayout, adjustLayout, rotateLayout, backgroundLayout, blurLayout;

    Animation slide_up, slide_down;

    ControlAdapter controlAdapter;

    RelativeLayout stickerFullLayout, fitLayoutParam, captureLayout, gravityLayout;
    LinearLayout mainLayout, topLayer, topMenu;

    ProgressDialog progressDialog;
    ProgressBar progressBar;
    FilterAdapter filterAdapter;

    /**
     * Pending (new*) and committed (old*) tool state. Defaults match the first screen. Angle 180
     * maps to 0 degrees in setAngle, fit and zoom 100 map to scale 1.0, and mask 90 matches the
     * 0.9 scale set in loadData. Blur 10 matches the first fastblur radius. BGClick 1 is the
     * blurred photo and 2 is a flat colour. FrameSet 1 is no frame and 2 is a mask. currentView
     * picks which set saveLayout and closeLayout act on.
     */
    int newColor = 0, newFilterPosition = 0, newFrameSet = 1, oldFrameSet = 1, newMaskImage = 0, oldMaskImage = 0,
            newProgressFit = 100, oldProgressFit = 100, newProgressBlur = 10, oldProgressBlur = 10, newAngle = 180, oldAngle = 180, newBGClick = 1, oldBGClick = 1,
            newFitClick = 0, oldFitClick = 0, newZoom = 100, oldZoom = 100, newRotateClick = 0, previousFilterPosition = 0, currentView, oldRotateClick = 0, oldColor = 0,
            newProgressMask = 90, oldProgressMask = 90, newProgressAdjust = 5, oldProgressAdjust = 5, newlastAdjustClick = 1, oldlastAdjustClick = 1, oldRotation = 0, lastAction;
    /**
     * Index of the highlighted frame row, held as a string. An empty string highlights no row; any
     * other value must parse as an integer in onBindViewHolder.
     */
    String selectedPositionFrame = "0";
    Bitmap originalBitmap;

    ArrayList<Integer> hueColors = new ArrayList<Integer>();
    ArrayList<Integer> tintColors = new ArrayList<Integer>();

    LinearLayout stickerCross, stickerCheck, textFullLayout;
    StickerView stickerView;
    TextSticker sticker;
    TextView stickerCount, txtFrame, frameTxtSeekbar;
    RecyclerView rvMaskFrame;
    MaskFrameAdapter maskFrameAdapter;
    LinearLayoutManager llmMaskFrame;

    ArrayList<Control> controlArrayList = new ArrayList<>();
    ArrayList<Mask> maskFrameArrayList = new ArrayList<>();
    EditText addTxtEditText;
    InputMethodManager inputMethodManager;
    CustomViewPager viewPagerText;
    private InterstitialAd mInterstitialAd;

    View frameLayout;
    SeekBar maskFrameSeekbar;

    /**
     * Uncropped foreground source. FilterMethod always filters from this bitmap, so filters
     * replace one another instead of stacking.
     */
    Bitmap insidecompressedImageBitmap;
    /**
     * Center-cropped source for the background; blur, background reset and filter previews start
     * from it.
     */
    Bitmap compressedImageBitmap;

    ImageView maskImage, originalImage;
    String savedImgPath;
    /**
     * newBlurBitmap is the latest blurred background. oldBlurBitmap is the background source kept
     * for setOriginalBlurData, and stays null until a blur is committed or a new background image
     * arrives.
     */
    Bitmap newBlurBitmap = null, oldBlurBitmap = null;
    GPUImage gpuImage;
    /**
     * imgPath feeds getImgOrientation for the fit panel. The flip flags only ever hold "correct"
     * or "incorrect", and toggling between them tracks whether the images are mirrored.
     */
    String imgPath = "", newFlip = "correct", oldFlip = "correct";
    /**
     * Text sticker being edited. When it is null, addTextSticker creates a new sticker instead of
     * changing an existing one.
     */
    TextSticker temp_sticker = null;
    private AdView mAdView;

    /**
     * The order matters: bindControls must fill the view fields before loadData and clickEvent use
     * them, openDialog sets the sticker pager that fillStickerData needs, and bindTextStickerView
     * sets textFullLayout, which onPause and onResume read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);

        bindToolbar();

        bindControls();

        loadData();

        clickEvent();

        openDialog();

        TextView watermark = findViewById(R.id.watermark);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MetalMacabre.ttf");
        watermark.setTypeface(typeface);

        // Static flag. Clearing it here makes the first Text panel open reset the text editor to
        // defaults in ControlMethod.
        StickerView.isStickerTouch = false;

        bindTextStickerView();

        mAdView = (AdView) findViewById(R.id.ad_view);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });


        // Fills Const.stickerList with unselected entries so the sticker picker has data.
        new fetchSticker().execute();

        topLayer = (LinearLayout) findViewById(R.id.topLayer);

        // Runs after topLayer has been measured. The listener removes itself first, so resizing
        // captureLayout below does not trigger it again.
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int topLayerHeight = topLayer.getMeasuredHeight();
                int topLayerWidth = topLayer.getMeasuredWidth();

                // Worked example: a 1080 x 1500 px area at density 2.75 gives 392 x 545 dp after
                // the int casts, so the square is 392 dp, which is about 1078 px. The round trip
                // through whole dp can lose a pixel or two.
                int widthDp = (int) (topLayerWidth / (Resources.getSystem().getDisplayMetrics().density));
                int heightDp = (int) (topLayerHeight / (Resources.getSystem().getDisplayMetrics().density));

                // Make the capture area a square sized by the smaller side
                int squareWidthDp, squareHeightDp;
                if (widthDp < heightDp) {
                    squareWidthDp = widthDp;
                    squareHeightDp = widthDp;
                } else {
                    squareWidthDp = heightDp;
                    squareHeightDp = heightDp;
                }

                LinearLayout.LayoutParams frameImageParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, squareWidthDp, activity.getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, squareHeightDp, activity.getResources().getDisplayMetrics()));

                captureLayout.setLayoutParams(frameImageParams);
            }
        });

        // Closing the interstitial and the no-ad path in showInterstitial both end in PassIntent.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                PassIntent();
            }
        });
        LoadInterstitial();

    }

    /**
     * Starts a request only when none is running or ready, so calling it again does not stack ad
     * requests.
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
     * Shows the ad when one is ready; otherwise it calls PassIntent at once, so callers reach the
     * same step either way.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }

    /**
     * The home/up arrow set here is routed to onBackPressed by onOptionsItemSelected.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Photo Editor");
    }

    /**
     * Only looks up views and attaches horizontal layout managers. Adapters and data are set later
     * in loadData.
     */
    private void bindControls() {
        txtSave = findViewById(R.id.txtSave);

        rvControl = findViewById(R.id.rvControl);
        llmControl = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvControl.setLayoutManager(llmControl);

        backImage = findViewById(R.id.backImage);
        originalImage = findViewById(R.id.originalImage);
        captureLayout = findViewById(R.id.captureLayout);

        gravityLayout = findViewById(R.id.gravityLayout);
        maskLayout = findViewById(R.id.maskLayout);

        // The cast requires the layout to supply a TouchImageView for maskImage; any other view
        // type throws ClassCastException here.
        maskImage = (TouchImageView) findViewById(R.id.maskImage);

        topMenu = findViewById(R.id.topMenu);

        fitLayout = findViewById(R.id.fitLayout);
        fitSeekbar = findViewById(R.id.fitSeekbar);
        fitTxtSeekbar = findViewById(R.id.fitTxtSeekbar);
        original_Image = findViewById(R.id.original_Image);
        full_Image = findViewById(R.id.full_Image);
        fit_Image = findViewById(R.id.fit_Image);
        left_Image = findViewById(R.id.left_Image);
        right_Image = findViewById(R.id.right_Image);
        original_Text = findViewById(R.id.original_Text);
        full_Text = findViewById(R.id.full_Text);
        fit_Text = findViewById(R.id.fit_Text);

        rightScale = findViewById(R.id.rightScale);
        leftScale = findViewById(R.id.leftScale);

        fitLayoutParam = findViewById(R.id.fitLayoutParam);

        blurLayout = findViewById(R.id.blurLayout);
        blurText = findViewById(R.id.blurText);
        blurImageOnOff = findViewById(R.id.blurImageOnOff);
        txtBlurPercentage = findViewById(R.id.txtBlurPercentage);
        blurSeekbar = findViewById(R.id.blurSeekbar);

        filterLayout = findViewById(R.id.filterLayout);
        rvFilter = findViewById(R.id.recyclerView_filter);
        llmFilter = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvFilter.setLayoutManager(llmFilter);

        progressBar = findViewById(R.id.progressBar);

        adjustLayout = findViewById(R.id.adjustLayout);
        lightnessSeekbar = findViewById(R.id.lightnessSeekbar);
        contrastSeekbar = findViewById(R.id.contrastSeekbar);
        warmthSeekbar = findViewById(R.id.warmthSeekbar);
        saturationSeekbar = findViewById(R.id.saturationSeekbar);
        fadeSeekbar = findViewById(R.id.fadeSeekbar);
        lightI = findViewById(R.id.lightI);
        contrastI = findViewById(R.id.contrastI);
        hueI = findViewById(R.id.hueI);
        satureI = findViewById(R.id.satureI);
        sharpI = findViewById(R.id.sharpI);

        lightT = findViewById(R.id.lightT);
        contrastT = findViewById(R.id.contrastT);
        hueT = findViewById(R.id.hueT);
        satureT = findViewById(R.id.satureT);
        sharpT = findViewById(R.id.sharpT);

        rotateLayout = findViewById(R.id.rotateLayout);
        zoomSeekbar = findViewById(R.id.zoomSeekbar);
        angleSeekbar = findViewById(R.id.angleSeekbar);
        txtRotate = findViewById(R.id.txtRotate);
        angleTxtSeekbar = findViewById(R.id.angleTxtSeekbar);
        zoomTxtSeekbar = findViewById(R.id.zoomTxtSeekbar);
        flipRI = findViewById(R.id.flipRI);
        rotateRI = findViewById(R.id.rotateRI);
        angleRI = findViewById(R.id.angleRI);
        zoomRI = findViewById(R.id.zoomRI);
        flipRT = findViewById(R.id.flipRT);
        rotateRT = findViewById(R.id.rotateRT);
        angleRT = findViewById(R.id.angleRT);
        zoomRT = findViewById(R.id.zoomRT);

        backgroundLayout = findViewById(R.id.backgroundLayout);
        blurImageBG = findViewById(R.id.blurImageBG);
        rvBackgroundColor = findViewById(R.id.recyclerView_color);
        llmBackgroundColor = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvBackgroundColor.setLayoutManager(llmBackgroundColor);

        stickerCross = findViewById(R.id.stickerCross);

        stickerCount = findViewById(R.id.stickerCount);

        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);

        stickerFullLayout = findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);

        stickerView = findViewById(R.id.sticker_view);

        // The sticker view starts unlocked so stickers can be moved. The save handler locks it
        // only for the time of the capture.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        frameLayout = findViewById(R.id.frameLayout);
        txtFrame = findViewById(R.id.txtFrame);
        frameTxtSeekbar = findViewById(R.id.frameTxtSeekbar);
        maskFrameSeekbar = findViewById(R.id.frameSeekbar);
        stickerCheck = findViewById(R.id.stickerCheck);

        rvMaskFrame = findViewById(R.id.recyclerView_frame);
        llmMaskFrame = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvMaskFrame.setLayoutManager(llmMaskFrame);

    }

    /**
     * Builds the adapters, loads the start image into the three image layers, schedules the first
     * blur and fills the background palette. bindControls must have run first.
     */
    private void loadData() {

        gpuImage = new GPUImage(activity);

        controlArrayList.clear();
        controlArrayList = DataBinder.fetchEditorControlData();
        controlAdapter = new ControlAdapter(activity, controlArrayList, -1);
        rvControl.setAdapter(controlAdapter);

        filterAdapter = new FilterAdapter(activity, DataBinder.fetchFilterData());
        rvFilter.setAdapter(filterAdapter);

        // The first adjust tool shown is lightness, matching the newlastAdjustClick default of 1.
        // In the fit strip the third slot (fit_Image) is lit, which is the slot fitFull
        // highlights.
        changeAdjustLayoutColors(Const.selectedColor, Const.normalColor, Const.normalColor, Const.normalColor, Const.normalColor);
        seekbarVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

        changeFitLayoutColors(Const.normalColor, Const.normalColor, Const.selectedColor, Const.normalColor, Const.normalColor);

        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        topMenu.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        //Frame
        maskLayout.setScaleX(0.9f);
        // Starts the mask at 0.9 scale to match newProgressMask = 90, so the frame seekbar and the
        // view agree before the first drag.
        maskLayout.setScaleY(0.9f);

        // Adds pinch and drag zoom to the foreground image.
        photoViewAttacher = new PhotoViewAttacher(originalImage);

        // Replaces the attacher's double-tap handling with a listener that handles nothing, so
        // double taps no longer trigger the attacher's default zoom.
        photoViewAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        imgPath = Helper.photo_path;

        try {

            if (imgPath != null) {

                Const.selectedImg = imgPath;

                try {
                    compressedImageBitmap = MainActivity.mImage;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The background source is a center crop of the picked image, and the foreground keeps
            // the whole image. Any exception, including a null image, is only logged, which leaves
            // these fields as they were.
            originalBitmap = compressedImageBitmap = ImageOperation.cropCenter(compressedImageBitmap);

            insidecompressedImageBitmap = MainActivity.mImage;

            backImage.setImageBitmap(compressedImageBitmap);


        } catch (NullPointerException ne) {
            ne.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        originalImage.setImageBitmap(insidecompressedImageBitmap);

        // Fires once on the main thread after about one second. It swaps the sharp crop shown in
        // backImage for a radius-10 blur, the same radius as the blur default.
        new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                newBlurBitmap = ImageOperation.fastblur(compressedImageBitmap, 1.0f, 10);

                backImage.setImageBitmap(newBlurBitmap);
            }
        }.start();


        blurSeekbar.setKeyProgressIncrement(1);

        // Fills backgroundColors with 196 colours: 37 hues (0 to 360 in steps of 10) times 3
        // tints, then 37 hues times 2 shades, then 11 greys from black to white.
        HSVColors();
        colorAdapter = new ColorAdapter(activity, backgroundColors);
        rvBackgroundColor.setAdapter(colorAdapter);

        for (int i = 0; i <= 360; i += 10) {
            hueColors.add(HSVColor(i, 1, 1));
        }

        for (int i = 0; i <= 360; i += 10) {

            tintColors.add(HSVColor(i, 0.25f, 1));
            tintColors.add(HSVColor(i, 0.5f, 1));
            tintColors.add(HSVColor(i, 0.75f, 1));

        }


        int[] hueColorArray = new int[hueColors.size()];

        int[] tintColorArray = new int[tintColors.size()];


        for (int i = 0; i < hueColorArray.length; i++) {
            hueColorArray[i] = hueColors.get(i);
        }

        for (int i = 0; i < tintColorArray.length; i++) {
            tintColorArray[i] = tintColors.get(i);
        }

        // The adapter class is inner so its click handler can change frame state and call
        // setFrameOne and setFrameZero directly.
        maskFrameArrayList.clear();
        maskFrameArrayList = DataBinder.fetchMaskableFrames();
        maskFrameAdapter = new MaskFrameAdapter(getApplicationContext(), maskFrameArrayList);
        rvMaskFrame.setAdapter(maskFrameAdapter);

    }

    /**
     * Wires the save button, every seekbar, background colour taps and the two sticker-picker
     * buttons.
     */
    private void clickEvent() {
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sticker view stays locked while its pixels are read and is unlocked again at
                // the end of the handler.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }

                // The drawing cache holds captureLayout as currently drawn, including background,
                // photo, frame and stickers.
                captureLayout.setDrawingCacheEnabled(true);

                Bitmap capture;

                capture = captureLayout.getDrawingCache();

                // Worked examples: an 800 x 800 capture has aspect 1 and is not taller than wide,
                // so it becomes 1000 x 1000 (scale 1.25). A 600 x 900 capture is taller, so it
                // becomes 667 x 1000. A capture already 1000 px wide or more keeps its size.
                final float aspectRatio = (float) capture.getWidth() / capture.getHeight();

                // Small captures are scaled up so that their larger side is 1000 px
                int width = 1000;
                int height;

                if (capture.getWidth() >= 1000) {

                    width = capture.getWidth();
                    height = capture.getHeight();

                } else {

                    if (capture.getWidth() < capture.getHeight()) {

                        width = Math.round(aspectRatio * 1000);

                        height = 1000;

                    } else {

                        height = Math.round(width / aspectRatio);

                    }


                }

                Matrix matrix = new Matrix();
                matrix.postScale((float) width / capture.getWidth(), (float) height / capture.getHeight());
                // Filtering is on for the scaled copy, so upscaled pixels are smoothed, not
                // blocky.
                capture = Bitmap.createBitmap(capture, 0, 0, capture.getWidth(), capture.getHeight(), matrix, true);

                // The returned path is handed to ShareActivity under Const.INT_STOREPATH.
                savedImgPath = ImageOperation.takeScreenshot(activity, capture, getResources().getString(R.string.save_image_name3));


                lastAction = 1;

                startActivity(new Intent(activity, ShareActivity.class)
                        .putExtra(Const.INT_STOREPATH, savedImgPath));

                showInterstitial();

                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                }
            }
        });
        fitSeekbar.setOnSeekBarChangeListener(this);
        blurSeekbar.setOnSeekBarChangeListener(this);
        lightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        warmthSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar.setOnSeekBarChangeListener(this);
        fadeSeekbar.setOnSeekBarChangeListener(this);
        angleSeekbar.setOnSeekBarChangeListener(this);
        zoomSeekbar.setOnSeekBarChangeListener(this);
        maskFrameSeekbar.setOnSeekBarChangeListener(this);

        // A colour tap only sets pending background state (newColor, newBGClick = 2) and previews
        // it. saveLayout makes it permanent through setNewBGData, and closeLayout reverts it
        // through setOriginalBGData.
        rvBackgroundColor.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (oldColor == 0) {
                        backgroundColors.get(position);
                    }

                    newColor = backgroundColors.get(position);
                    newBGClick = 2;

                    setColor(backgroundColors.get(position));

                    colorAdapter.setSelection(position);

                    controlAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        // Adds every entry marked selected in Const.stickerList. Each entry's name (s0, s1, ...)
        // is resolved as a drawable resource, and a name with no such resource throws inside the
        // try, so that entry is logged and skipped. stickerLayout then closes the picker and
        // rebuilds the list, which clears the selections.
        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < Const.stickerList.size(); i++) {
                    if (Const.stickerList.get(i).isSelected()) {

                        try {
                            stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(Const.stickerList.get(i).getName(), "drawable", getPackageName()))));
                            lastAction = 2;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                stickerLayout();

            }
        });

        // Closes the picker without adding anything, with the same reset of count and list as the
        // check button.
        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerLayout();

            }
        });

    }

    /**
     * True only when there is an active network that is connected or connecting; a missing active
     * network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The soft keyboard belongs only to page 0 of the text panel, so it is hidden on pause and
     * shown again on resume only in that state.
     */
    @Override
    protected void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0)
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0)
            Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
        super.onResume();
    }

    /**
     * The toolbar arrow goes through onBackPressed, so it gets the same cancel-panel or
     * confirm-exit behaviour as the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Request 259 replaces the background source with a compressed copy of the file at
     * Helper.photo_path. It is blurred with radius 10 after 500 ms, and the blur switch is forced
     * on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            if (requestCode == 259) {
                // Only the first replacement records the previous background, so cancelling the
                // blur panel later restores from that bitmap.
                if (oldBlurBitmap == null) {
                    oldBlurBitmap = compressedImageBitmap;
                }
                Bitmap b = null;

                try {
                    // Quality 0 is passed to Compressor. An IOException leaves b null, and then
                    // nothing below changes the background.
                    b = new Compressor(activity).setQuality(0).compressToBitmap(new File(Helper.photo_path));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (b != null) {
                    // A new background image turns the blur switch back on if it was off, so the
                    // new image is visible.
                    if (blurText.getText().toString().equals("Off")) {
                        blurText.setText("On");
                        blurSeekbar.setEnabled(true);
                        backImage.setVisibility(View.VISIBLE);
                    }

                    compressedImageBitmap = b;
                    originalBitmap = compressedImageBitmap;

                    backImage.setImageBitmap(compressedImageBitmap);

                    // If the seekbar was not already at 10, this fires onProgressChanged, which
                    // starts its own blur task as well as the timer below.
                    blurSeekbar.setProgress(10);

                    new CountDownTimer(500, 500) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            newProgressBlur = 10;
                            newBlurBitmap = ImageOperation.fastblur(compressedImageBitmap, 1.0f, 10);

                            backImage.setImageBitmap(newBlurBitmap);
                        }
                    }.start();

                }
            }

            // newBitmap is non-null once Crop has been used, so from then on every OK result
            // pushes it into the foreground views, whatever the request code.
            if (newBitmap != null) {
                insidecompressedImageBitmap = newBitmap;
                originalImage.setImageBitmap(newBitmap);
                maskImage.setImageBitmap(newBitmap);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checked in order: with neither full-screen sticker nor text panel showing, an open tool
     * panel is reverted and closed, or else an exit dialog is shown. Otherwise the visible
     * full-screen panel is closed. currentView values 4 to 6 match no case, so nothing is reverted
     * for them.
     */
    @Override
    public void onBackPressed() {
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            if (topMenu.getVisibility() == View.VISIBLE) {
                switch (currentView) {
                    case 0:
                        setOriginalFitData();
                        break;
                    case 1:
                        setOriginalBlurData();
                        break;
                    case 2:
                        setOriginalFilterData();
                        break;
                    case 3:
                        setOriginalAdjustData();
                        break;
                    case 7:
                        setOriginalFrameData();
                        break;
                    case 8:
                        setOriginalBGData();
                        break;
                    case 9:
                        setOriginalRotateData();
                        break;
                }
                topMenu.startAnimation(slide_down);
                topMenu.setVisibility(View.GONE);

            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage(R.string.alert_save_image);
                // Yes finishes without saving; No only dismisses. The dialog cannot be cancelled
                // by tapping outside.
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {

                        finish();
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }

        } else if (stickerFullLayout.getVisibility() == View.VISIBLE) {
            stickerLayout();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            textLayout();
        }
    }

    /**
     * Arguments are colour resource ids, not colour ints, one for each adjust option. Exactly one
     * is usually Const.selectedColor to mark the active tool.
     */
    public void changeAdjustLayoutColors(int lightColor, int contrastColor, int hueColor, int satureColor, int sharpColor) {
        lightI.setColorFilter(ContextCompat.getColor(getApplicationContext(), lightColor));
        lightT.setTextColor(ContextCompat.getColor(getApplicationContext(), lightColor));

        contrastI.setColorFilter(ContextCompat.getColor(getApplicationContext(), contrastColor));
        contrastT.setTextColor(ContextCompat.getColor(getApplicationContext(), contrastColor));

        hueI.setColorFilter(ContextCompat.getColor(getApplicationContext(), hueColor));
        hueT.setTextColor(ContextCompat.getColor(getApplicationContext(), hueColor));

        satureI.setColorFilter(ContextCompat.getColor(getApplicationContext(), satureColor));
        satureT.setTextColor(ContextCompat.getColor(getApplicationContext(), satureColor));

        sharpI.setColorFilter(ContextCompat.getColor(getApplicationContext(), sharpColor));
        sharpT.setTextColor(ContextCompat.getColor(getApplicationContext(), sharpColor));
    }

    /**
     * The warmth seekbar is shown by the hue argument, and the fade seekbar by the sharp argument.
     */
    private void seekbarVisibility(int lightVisibility, int contrastVisibility, int hueVisibility, int satureVisibility, int sharpVisibility) {
        lightnessSeekbar.setVisibility(lightVisibility);
        contrastSeekbar.setVisibility(contrastVisibility);
        warmthSeekbar.setVisibility(hueVisibility);
        saturationSeekbar.setVisibility(satureVisibility);
        fadeSeekbar.setVisibility(sharpVisibility);
    }

    /**
     * Argument order is original, full, fit, left, right. fitCenterCrop lights the original slot,
     * fitCenterInside the full slot and fitFull the fit slot.
     */
    public void changeFitLayoutColors(int originalColor, int fullColor, int fitColor, int leftColor, int rightColor) {
        original_Image.setColorFilter(ContextCompat.getColor(getApplicationContext(), originalColor));
        original_Text.setTextColor(ContextCompat.getColor(getApplicationContext(), originalColor));

        full_Image.setColorFilter(ContextCompat.getColor(getApplicationContext(), fullColor));
        full_Text.setTextColor(ContextCompat.getColor(getApplicationContext(), fullColor));

        fit_Image.setColorFilter(ContextCompat.getColor(getApplicationContext(), fitColor));
        fit_Text.setTextColor(ContextCompat.getColor(getApplicationContext(), fitColor));

        left_Image.setColorFilter(ContextCompat.getColor(getApplicationContext(), leftColor));
        leftScale.setTextColor(ContextCompat.getColor(getApplicationContext(), leftColor));

        right_Image.setColorFilter(ContextCompat.getColor(getApplicationContext(), rightColor));
        rightScale.setTextColor(ContextCompat.getColor(getApplicationContext(), rightColor));
    }

    public void HSVColors() {

        for (int i = 0; i <= 360; i += 10) {

            backgroundColors.add(HSVColor(i, 0.25f, 1));
            backgroundColors.add(HSVColor(i, 0.5f, 1));
            backgroundColors.add(HSVColor(i, 0.75f, 1));

        }

        for (int i = 0; i <= 360; i += 10) {

            backgroundColors.add(HSVColor(i, 1, 0.5f));
            backgroundColors.add(HSVColor(i, 1, 0.75f));

        }

        for (int i = 0; i <= 10; i++) {
            backgroundColors.add(HSVColor(0, 0, i / 10f));
        }

    }

    /**
     * Opaque colour from hue in degrees and saturation and value in 0 to 1, for example (0, 1, 1)
     * is pure red.
     */
    public int HSVColor(float h, float s, float v) {

        return Color.HSVToColor(0xFF, new float[]{h, s, v});

    }

    /**
     * No-frame mode: the plain gravity layout is shown and the frame scale seekbar is swapped for
     * its text label.
     */
    private void setFrameZero() {
        visibleLayout(0);

        txtFrame.setVisibility(View.VISIBLE);

        frameTxtSeekbar.setVisibility(View.GONE);

        maskFrameSeekbar.setVisibility(View.GONE);
    }

    /**
     * Copies whatever the foreground currently shows, with filter and flip already applied, into
     * maskImage before masking. The foreground drawable must be a BitmapDrawable or the cast
     * throws.
     */
    private void setFrameOne(int maskNo) {

        Drawable d = originalImage.getDrawable();
        maskImage.setImageBitmap(((BitmapDrawable) d.getCurrent()).getBitmap());

        maskLayout.setMask(maskNo);
        visibleLayout(1);

        txtFrame.setVisibility(View.GONE);

        frameTxtSeekbar.setVisibility(View.VISIBLE);

        maskFrameSeekbar.setVisibility(View.VISIBLE);
    }


    /**
     * Mode 0 shows the plain layout and 1 the masked one. Any other mode leaves both views
     * unchanged.
     */
    public void visibleLayout(int mode) {
        switch (mode) {
            case 0:
                maskLayout.setVisibility(View.GONE);
                gravityLayout.setVisibility(View.VISIBLE);
                break;

            case 1:
                maskLayout.setVisibility(View.VISIBLE);
                gravityLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Closes the sticker picker, zeroes the shown and static counts and rebuilds the sticker list,
     * which clears every selection.
     */
    public void stickerLayout() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        stickerCount.setText("0");
        Const.stickerValue = 0;
        new fetchSticker().execute();
    }

    public void stickerCounting(String value) {
        stickerCount.setText(value);
    }

    /**
     * Builds the text editor panel: a tab strip over four pages that all host Fragment_Text. Swipe
     * paging is turned off, so only tab taps change pages. It starts on page 1, and page 0 is the
     * only one that shows the keyboard.
     */
    private void bindTextStickerView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        addTxtEditText = findViewById(R.id.addTxtEditText);

        textFullLayout = findViewById(R.id.textFullLayout);

        ViewGroup demotab = findViewById(R.id.tabTextSticker);
        LayoutInflater factory = LayoutInflater.from(this);
        demotab.addView(factory.inflate(R.layout.viewpager_text_sticker, demotab, false));

        viewPagerText = findViewById(R.id.viewPagerTextSticker);

        SmartTabLayout viewPagerTabTextSticker = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);

        viewPagerText.setPagingEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTabTextSticker.getContext());
        viewPagerTabTextSticker.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabIcon = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ImageView customImage = tabIcon.findViewById(R.id.imgIcon);
                switch (position) {
                    case 0:
                        customImage.setImageResource(R.drawable.btn_keyboard);
                        break;
                    case 1:
                        customImage.setImageResource(R.drawable.btn_font_style);
                        break;
                    case 2:
                        customImage.setImageResource(R.drawable.btn_font_color);
                        break;
                    case 3:
                        customImage.setImageResource(R.drawable.btn_font_adjust);
                        break;
                    default:
                        // The tab provider covers positions 0 to 3 only, so it must stay in step
                        // with the four pages added below.
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return tabIcon;
            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(activity);

        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));


        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);

        viewPagerText.setAdapter(adapter);

        viewPagerTabTextSticker.setViewPager(viewPagerText);
        viewPagerText.setCurrentItem(1, true);

        viewPagerText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            // Dropping the reference to a deleted text sticker makes the next Add create a new
            // sticker instead of editing the removed one.
            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    temp_sticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            // Loads the tapped text sticker's text, typeface, colour and alpha into the editor and
            // opens the panel. Since temp_sticker is now set, the next addTextSticker edits this
            // sticker in place.
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                if (sticker instanceof TextSticker) {

                    temp_sticker = (TextSticker) sticker;

                    textFullLayout.setVisibility(View.VISIBLE);
                    addTxtEditText.setText(temp_sticker.getText().toString());
                    addTxtEditText.setTypeface(temp_sticker.getTypeface());
                    addTxtEditText.setTextColor(temp_sticker.getTextColor());
                    addTxtEditText.getPaint().setAlpha(temp_sticker.getAlpha());

                    viewPagerText.setCurrentItem(1, true);

                }
            }
        });

    }

    /**
     * Shows the picker over the main layout with ten pages, one for each tab icon set up in
     * openDialog, which must have run first. A fresh adapter is built on every opening.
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

    /**
     * Rebuilds the shared Const.stickerList. The list is cleared on the main thread first, then
     * 392 unselected entries named s0 to s391 are added in the background.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            for (int i = 0; i <= 391; i++) {
                try {
                    Const.stickerList.add(new StickerData("s" + i, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            Const.stickerList.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Only sets up the sticker picker's tab strip and pager fields. Pages are attached later by
     * fillStickerData. Positions 10 and above throw, matching its ten pages.
     */
    private void openDialog() {

        ViewGroup demotab = (ViewGroup) findViewById(R.id.tab);
        LayoutInflater factory = LayoutInflater.from(this);
        demotab.addView(factory.inflate(R.layout.demo_custom_tab_icons, demotab, false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView tabIcon = (ImageView) inflater.inflate(R.layout.custom_tab_iconc, container, false);
                switch (position) {
                    case 0:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return tabIcon;
            }
        });

    }

    /**
     * Hides the keyboard if it was showing (page 0), closes the panel and puts it back on page 1,
     * so the next opening starts without the keyboard.
     */
    public void textLayout() {

        if (viewPagerText.getCurrentItem() == 0)
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        textFullLayout.setVisibility(View.GONE);
        viewPagerText.setCurrentItem(1, true);
    }

    /**
     * Applies the editor to a text sticker. With temp_sticker set, that sticker is restyled;
     * otherwise a new one is created, added and kept as temp_sticker. Empty text changes no
     * sticker, but the panel is still closed at the end.
     */
    public void addTextSticker(View view) {

        String text;

        View viewBG = findViewById(R.id.viewBG);

        text = addTxtEditText.getText().toString();

        // viewBG is sized to the edit text so the tiled background can be drawn at the text box
        // size. Both sizes must be non-zero, since createBitmap and createScaledBitmap throw on a
        // zero width or height.
        int sbox_width = addTxtEditText.getMeasuredWidth();
        int sbox_height = addTxtEditText.getMeasuredHeight();

        android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        rlp.height = sbox_height;
        rlp.width = sbox_width;

        viewBG.setLayoutParams(rlp);

        viewBG.requestLayout();

        Drawable drawable = null;


        if (!addTxtEditText.getText().toString().equals("")) {
            if (temp_sticker != null) {

                temp_sticker.setText(text);

                temp_sticker.setTypeface(addTxtEditText.getTypeface());

                temp_sticker.setTextColor(addTxtEditText.getCurrentTextColor());


                // Without a text background (bgStatus false) the sticker gets the transparent
                // drawable.
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                // currentBg 0 tints the stroke_rect shape with bgColor, draws it at its intrinsic
                // size (at least 1 x 1) and scales it to the text box. Any other value reads
                // bgColor as a drawable resource id and tiles it.
                if (Fragment_Text.bgStatus) {
                    if (Fragment_Text.currentBg == 0) {
                        Drawable d = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        d.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));

                        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth() <= 0 ? 1 : d.getIntrinsicWidth(), d.getIntrinsicHeight() <= 0 ? 1 : d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        d.draw(canvas);

                        bitmap = Bitmap.createScaledBitmap(bitmap, sbox_width, sbox_height, true);

                        // Percent to alpha, for example opacityBGProgress 60 gives round(153.0) =
                        // 153.
                        int alpha = Math.round(Fragment_Text.opacityBGProgress / 100.0f * 255);

                        drawable = new BitmapDrawable(getResources(), bitmap);

                        drawable.setAlpha(alpha);
                    } else {


                        Drawable drawableBG = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));

                        ((BitmapDrawable) drawableBG).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        viewBG.setBackgroundDrawable(drawableBG);

                        Bitmap bitmap = Bitmap.createBitmap(sbox_width, sbox_height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // Lays viewBG out at its current bounds so draw() paints the tiled
                        // background into the bitmap without waiting for a layout pass.
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(canvas);

                        int alpha = Math.round(Fragment_Text.opacityBGProgress / 100.0f * 255);

                        drawable = new BitmapDrawable(getResources(), bitmap);

                        drawable.setAlpha(alpha);
                    }
                }

                temp_sticker.setDrawable(drawable);

                // Shadow, alpha and size are reapplied on every edit. resizeText runs last so it
                // sees the final text and typeface.
                temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);

                temp_sticker.setAlpha(addTxtEditText.getPaint().getAlpha());

                temp_sticker.resizeText();
                stickerView.invalidate();

            } else {

                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);

                if (Fragment_Text.bgStatus) {
                    if (Fragment_Text.currentBg == 0) {

                        Drawable d = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        d.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));

                        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth() <= 0 ? 1 : d.getIntrinsicWidth(), d.getIntrinsicHeight() <= 0 ? 1 : d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        d.draw(canvas);

                        bitmap = Bitmap.createScaledBitmap(bitmap, sbox_width, sbox_height, true);

                        int alpha = Math.round(Fragment_Text.opacityBGProgress / 100.0f * 255);

                        drawable = new BitmapDrawable(getResources(), bitmap);

                        drawable.setAlpha(alpha);
                    } else {
                        Drawable drawableBG = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));

                        ((BitmapDrawable) drawableBG).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        viewBG.setBackgroundDrawable(drawableBG);

                        Bitmap bitmap = Bitmap.createBitmap(sbox_width, sbox_height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(canvas);

                        int alpha = Math.round(Fragment_Text.opacityBGProgress / 100.0f * 255);

                        drawable = new BitmapDrawable(getResources(), bitmap);

                        drawable.setAlpha(alpha);
                    }

                }

                // Text is set before resizeText so the size is worked out for it. Typeface,
                // shadow, colour and alpha are applied after the sticker is added.
                sticker = new TextSticker(getApplicationContext());

                sticker.setDrawable(drawable);

                sticker.setText(text);

                sticker.resizeText();


                stickerView.addSticker(sticker);

                temp_sticker = sticker;

                if (Fragment_Text.fontTypeface != null) {
                    temp_sticker.setTypeface(Fragment_Text.fontTypeface);
                }

                temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);

                // Only a currentColor of 0 applies txtColor; any other value leaves the sticker's
                // default text colour.
                if (Fragment_Text.currentColor == 0) {
                    temp_sticker.setTextColor(Fragment_Text.txtColor);
                }

                // Opacity percent to alpha, for example 100 gives 255 and 50 gives 128.
                temp_sticker.setAlpha(Math.round(Fragment_Text.opacityTxtProgress / 100.0f * 255));
                stickerView.invalidate();

            }

            // Tells ControlMethod not to reset the editor the next time the Text panel opens.
            StickerView.isStickerTouch = true;

            // viewBG goes back to wrap_content once it has been used as a drawing surface.
            viewBG.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewBG.requestLayout();

        }

        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            if (viewPagerText.getCurrentItem() == 0)
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
            viewPagerText.setCurrentItem(1);
        }

    }

    /**
     * Argument order is fit, blur, filter, adjust, frame, background, rotate, where frame comes
     * before background. The panel slides in each time it is called.
     */
    public void changeVisibleView(int fitVisibility, int blurVisibility, int filterVisibility, int adjustVisibility, int frameVisibility, int backgroundVisibility, int rotateVisibility) {
        topMenu.startAnimation(slide_up);
        topMenu.setVisibility(View.VISIBLE);
        fitLayout.setVisibility(fitVisibility);
        blurLayout.setVisibility(blurVisibility);
        filterLayout.setVisibility(filterVisibility);
        adjustLayout.setVisibility(adjustVisibility);

        rotateLayout.setVisibility(rotateVisibility);
        backgroundLayout.setVisibility(backgroundVisibility);
        frameLayout.setVisibility(frameVisibility);
    }

    /**
     * Reads only the image bounds, without decoding pixels. It returns 1 for landscape and 0 for
     * portrait or square. An unreadable file reports -1 for both sides, which compares equal and
     * gives 0.
     */
    public int getImgOrientation(String filePath) {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmOptions);

        int imgHeight = bmOptions.outHeight;
        int imgWidth = bmOptions.outWidth;


        if (imgHeight > imgWidth) {
            return 0;
        } else if (imgHeight < imgWidth) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * The bitmap is cleared so the background colour shows as a flat fill.
     */
    public void setColor(int color) {
        backImage.setVisibility(View.VISIBLE);
        backImage.invalidate();
        backImage.setImageBitmap(null);
        backImage.setBackgroundColor(color);
    }

    /**
     * Each fit button lights its slot, records a mode code in newFitClick (1 crop, 2 inside, 3
     * full, 4 top/left, 5 bottom/right) and previews it. setNewFitData commits the code and
     * setOriginalFitData reverts it.
     */
    public void fitCenterCrop(View v) {
        changeFitLayoutColors(Const.selectedColor, Const.normalColor, Const.normalColor, Const.normalColor, Const.normalColor);
        newFitClick = 1;
        centerFit();

        lastAction = 3;
    }

    public void fitFull(View v) {
        changeFitLayoutColors(Const.normalColor, Const.normalColor, Const.selectedColor, Const.normalColor, Const.normalColor);
        newFitClick = 3;
        fullFit();
    }

    public void fitCenterInside(View v) {
        changeFitLayoutColors(Const.normalColor, Const.selectedColor, Const.normalColor, Const.normalColor, Const.normalColor);
        newFitClick = 2;
        centerInsideFit();
    }

    public void fitTop(View v) {
        changeFitLayoutColors(Const.normalColor, Const.normalColor, Const.normalColor, Const.selectedColor, Const.normalColor);
        newFitClick = 4;
        topFit();
    }

    public void fitBottom(View v) {
        changeFitLayoutColors(Const.normalColor, Const.normalColor, Const.normalColor, Const.normalColor, Const.selectedColor);
        newFitClick = 5;
        bottomFit();
    }

    /**
     * Discards pending edits by replaying the committed old* values for the open panel. The frame
     * panel (7) also restores the background. Values 4 to 6 revert nothing.
     */
    public void closeLayout(View v) {

        switch (currentView) {
            case 0:
                setOriginalFitData();
                break;
            case 1:
                setOriginalBlurData();
                break;
            case 2:
                setOriginalFilterData();
                break;
            case 3:
                setOriginalAdjustData();
                break;
            case 7:
                setOriginalFrameData();
                setOriginalBGData();
                break;
            case 8:
                setOriginalBGData();
                break;
            case 9:
                setOriginalRotateData();
                break;
        }

        topMenu.startAnimation(slide_down);
        topMenu.setVisibility(View.GONE);
    }

    /**
     * The On/Off state lives only in blurText's label. Off hides the background image and freezes
     * the blur seekbar.
     */
    public void blurGone(View v) {
        if (blurText.getText().equals("On")) {
            blurText.setText("Off");
            blurSeekbar.setEnabled(false);
            backImage.setVisibility(View.GONE);
        } else {
            blurText.setText("On");
            blurSeekbar.setEnabled(true);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    public void brightnessBtn(View v) {
        changeAdjustLayoutColors(Const.selectedColor, Const.normalColor, Const.normalColor, Const.normalColor, Const.normalColor);
        newlastAdjustClick = 1;
        seekbarVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

        lastAction = 5;

    }

    public void contrastBtn(View v) {
        changeAdjustLayoutColors(Const.normalColor, Const.selectedColor, Const.normalColor, Const.normalColor, Const.normalColor);
        newlastAdjustClick = 2;
        seekbarVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    public void warmthBtn(View v) {
        changeAdjustLayoutColors(Const.normalColor, Const.normalColor, Const.selectedColor, Const.normalColor, Const.normalColor);
        newlastAdjustClick = 3;
        seekbarVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
    }

    public void saturationBtn(View v) {
        changeAdjustLayoutColors(Const.normalColor, Const.normalColor, Const.normalColor, Const.selectedColor, Const.normalColor);
        newlastAdjustClick = 4;
        seekbarVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    public void fadeBtn(View v) {

        changeAdjustLayoutColors(Const.normalColor, Const.normalColor, Const.normalColor, Const.normalColor, Const.selectedColor);

        newlastAdjustClick = 5;
        seekbarVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);

    }

    /**
     * Chooses the blurred photo as the pending background and previews it.
     */
    public void originalBlurImage(View v) {
        newBGClick = 1;
        setBG();
    }


    /**
     * Toggles the pending mirror state and mirrors at once. flipLayout undoes itself, so a second
     * press restores the image.
     */
    public void flipBtn(View v) {

        lastAction = 6;

        changeRotateColors(Const.selectedColor, Const.normalColor, Const.normalColor, Const.normalColor);
        if (newFlip.equals("correct")) {
            newFlip = "incorrect";
        } else {
            newFlip = "correct";
        }
        flipLayout();
        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        txtRotate.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    public void rotationBtn(View v) {
        changeRotateColors(Const.normalColor, Const.selectedColor, Const.normalColor, Const.normalColor);
        // Adds 90 degrees to the background's current rotation and applies that to all three
        // layers, for example 270 becomes 360. The value is not wrapped to below 360.
        setRot((int) backImage.getRotation() + 90);
        // oldRotateClick is seeded only while it is still 0, so the first rotate mode used is also
        // the one cancelling restores.
        if (oldRotateClick == 0) {
            oldRotateClick = 1;
        }
        newRotateClick = 1;
        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        txtRotate.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    public void angleBtn(View v) {
        changeRotateColors(Const.normalColor, Const.normalColor, Const.selectedColor, Const.normalColor);
        try {
            if (oldRotateClick == 0) {
                oldRotateClick = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        newRotateClick = 2;
        angleTxtSeekbar.setVisibility(View.VISIBLE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        txtRotate.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.VISIBLE);
    }

    public void zoomBtn(View v) {
        changeRotateColors(Const.normalColor, Const.normalColor, Const.normalColor, Const.selectedColor);
        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.VISIBLE);
        txtRotate.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.VISIBLE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Argument order is flip, rotate, angle, zoom; arguments are colour resource ids.
     */
    public void changeRotateColors(int flipColor, int rotateColor, int angleColor, int zoomColor) {
        flipRI.setColorFilter(ContextCompat.getColor(getApplicationContext(), flipColor));
        flipRT.setTextColor(ContextCompat.getColor(getApplicationContext(), flipColor));

        rotateRI.setColorFilter(ContextCompat.getColor(getApplicationContext(), rotateColor));
        rotateRT.setTextColor(ContextCompat.getColor(getApplicationContext(), rotateColor));

        angleRI.setColorFilter(ContextCompat.getColor(getApplicationContext(), angleColor));
        angleRT.setTextColor(ContextCompat.getColor(getApplicationContext(), angleColor));

        zoomRI.setColorFilter(ContextCompat.getColor(getApplicationContext(), zoomColor));
        zoomRT.setTextColor(ContextCompat.getColor(getApplicationContext(), zoomColor));
    }

    /**
     * Mode 0 means no fit was ever committed and is treated like full fit. The committed scale is
     * then reapplied over the layout's reset to 100.
     */
    public void setOriginalFitData() {
        switch (oldFitClick) {
            case 0:
                fullFit();
                break;
            case 1:
                centerFit();
                break;
            case 2:
                centerInsideFit();
                break;
            case 3:
                fullFit();
                break;
            case 4:
                topFit();
                break;
            case 5:
                bottomFit();
                break;
        }
        setFit(oldProgressFit);
        fitSeekbar.setProgress(oldProgressFit);
    }

    /**
     * Scales only above 10 and shows the offset from 100 halved. For example 140 gives scale 1.4
     * and label 20, 60 gives 0.6 and -20, and 8 leaves the scale as it was with label -46.
     */
    private void setFit(int progress) {
        if (progress > 10) {
            float f = progress / 100f;
            originalImage.setScaleX(f);
            originalImage.setScaleY(f);
        }
        fitTxtSeekbar.setText(String.valueOf((progress - 100) / 2));
    }

    /**
     * Centres the photo at its own size over a visible background. setProgress(100) also resets
     * newProgressFit through onProgressChanged whenever the value changes.
     */
    private void fullFit() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fitLayoutParam.setGravity(Gravity.CENTER);
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gravityLayout.setGravity(Gravity.CENTER);
        visibleLayout(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Fills the area and hides the background image; otherwise the same as centerInsideFit.
     */
    private void centerFit() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fitLayoutParam.setGravity(Gravity.CENTER);
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gravityLayout.setGravity(Gravity.CENTER);
        visibleLayout(0);
        backImage.setVisibility(View.GONE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    private void centerInsideFit() {
        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fitLayoutParam.setGravity(Gravity.CENTER);
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gravityLayout.setGravity(Gravity.CENTER);
        visibleLayout(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Portrait or square images align to the left edge and landscape ones to the top, matching the
     * Left and Right or Top and Bottom labels set in ControlMethod.
     */
    private void topFit() {

        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getImgOrientation(imgPath) == 0) {
            fitLayoutParam.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            fitLayoutParam.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            gravityLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        visibleLayout(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Mirror of topFit: right edge for portrait or square images, bottom edge for landscape ones.
     */
    private void bottomFit() {

        fitLayoutParam.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getImgOrientation(imgPath) == 0) {
            fitLayoutParam.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            fitLayoutParam.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            gravityLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        gravityLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        visibleLayout(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");

    }

    /**
     * Reblurs from the saved background source when there is one, or else from the current crop.
     */
    public void setOriginalBlurData() {
        if (oldBlurBitmap != null) {
            blurringImage(oldProgressBlur, oldBlurBitmap);
        } else {
            blurringImage(oldProgressBlur, compressedImageBitmap);
        }
        blurSeekbar.setProgress(oldProgressBlur);
    }

    /**
     * Radius 0 shows the source itself through the current GPU filter and records it as
     * newBlurBitmap. Any other radius starts a background blur task, so every seekbar step starts
     * its own task.
     */
    private void blurringImage(int progress, Bitmap bit) {
        txtBlurPercentage.setText(String.valueOf(progress));
        if (progress == 0) {
            try {
                backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(bit));
                newBlurBitmap = bit;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                new blurEffect(progress, bit).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        originalBitmap = bit;
    }

    /**
     * Blurs on a worker thread while a non-cancelable progress dialog is shown. The result is
     * filtered on the main thread with the shared gpuImage, so the background keeps the current
     * filter.
     */
    public class blurEffect extends AsyncTask<String, Void, Void> {
        int progress;
        Bitmap blurred;
        Bitmap bit;

        public blurEffect(int progress, Bitmap bit) {
            this.progress = progress;
            this.bit = bit;
        }

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            blurred = ImageOperation.fastblur(bit, 1.0f, progress);
            newBlurBitmap = blurred;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurred));
            backImage.invalidate();
            Const.dismissWithCheck(progressDialog);
        }

    }

    /**
     * Reapplies the last committed filter and moves the highlight back to it.
     */
    public void setOriginalFilterData() {
        filterAdapter.setSelection(previousFilterPosition);
        FilterMethod(previousFilterPosition);
    }


    /**
     * Reapplies the committed value for the committed adjust kind only.
     */
    public void setOriginalAdjustData() {

        switch (oldlastAdjustClick) {
            case 1:
                lightnessImage(oldProgressAdjust);
                break;
            case 2:
                contrastImage(oldProgressAdjust);
                break;
            case 3:
                warmthImage(oldProgressAdjust);
                break;
            case 4:
                saturationImage(oldProgressAdjust);
                break;
            case 5:
                fadeImage(oldProgressAdjust);
                break;
        }

    }


    /**
     * Each adjust helper sends the same value to the foreground, mask and background views so all
     * three layers stay matched.
     */
    private void lightnessImage(int progress) {
        ColorFilterGenerator.adjustBrightness(originalImage, progress);
        ColorFilterGenerator.adjustBrightness(maskImage, progress);
        ColorFilterGenerator.adjustBrightness(backImage, progress);
    }

    private void contrastImage(int progress) {
        ColorFilterGenerator.adjustContrast(originalImage, progress);
        ColorFilterGenerator.adjustContrast(maskImage, progress);
        ColorFilterGenerator.adjustContrast(backImage, progress);
    }

    private void warmthImage(int progress) {
        ColorFilterGenerator.adjustHue(originalImage, progress);
        ColorFilterGenerator.adjustHue(maskImage, progress);
        ColorFilterGenerator.adjustHue(backImage, progress);
    }

    private void saturationImage(int progress) {
        ColorFilterGenerator.adjustSaturation(originalImage, progress);
        ColorFilterGenerator.adjustSaturation(maskImage, progress);
        ColorFilterGenerator.adjustSaturation(backImage, progress);
    }

    /**
     * Fade is brightness with the sign flipped, for example 30 becomes -30.
     */
    private void fadeImage(int progress) {
        progress = -progress;
        ColorFilterGenerator.adjustBrightness(originalImage, progress);
        ColorFilterGenerator.adjustBrightness(maskImage, progress);
        ColorFilterGenerator.adjustBrightness(backImage, progress);

    }

    /**
     * Committed frame mode 1 removes the mask, and mode 2 restores the committed mask and its
     * scale.
     */
    public void setOriginalFrameData() {

        switch (oldFrameSet) {
            case 1:
                setFrameZero();
                break;
            case 2:
                setFrameOne(oldMaskImage);
                setMaskFrame(oldProgressMask);
        }

    }

    /**
     * Scales the mask only above 10 and labels the offset from 50, for example 90 gives scale 0.9
     * and label 40.
     */
    private void setMaskFrame(int progress) {
        if (progress > 10) {
            float f = progress / 100f;
            maskLayout.setScaleY(f);
            maskLayout.setScaleX(f);
        }
        frameTxtSeekbar.setText(String.valueOf(progress - 50));
    }

    /**
     * Background mode 1 restores the blurred photo and 2 the committed flat colour.
     */
    public void setOriginalBGData() {

        switch (oldBGClick) {
            case 1:
                setBG();
                break;
            case 2:
                setColor(oldColor);
                break;
        }

    }

    /**
     * The blur radius comes from txtBlurPercentage's label, which blurringImage keeps up to date.
     * The label must hold an integer, since Integer.parseInt is outside the try blocks. This blur
     * runs on the main thread.
     */
    public void setBG() {

        lastAction = 7;

        backImage.setVisibility(View.VISIBLE);
        int progress = Integer.parseInt(txtBlurPercentage.getText().toString());
        if (progress == 0) {


            try {
                backImage.setImageBitmap(compressedImageBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            try {

                backImage.setImageBitmap(ImageOperation.fastblur(compressedImageBitmap, 1.0f, progress));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        backImage.invalidate();
    }

    /**
     * Mirrors back when the pending flip differs from the committed one, restores the committed
     * rotate or angle, then applies the fit scale and the committed zoom. Zoom runs last, so its
     * scale is the one left on originalImage.
     */
    public void setOriginalRotateData() {
        if (oldFlip.equals("correct")) {
            if (newFlip.equals("incorrect")) {
                flipLayout();
                newFlip = "correct";
            }
        } else if (oldFlip.equals("incorrect")) {
            if (newFlip.equals("correct")) {
                flipLayout();
                newFlip = "incorrect";
            }
        }

        switch (oldRotateClick) {
            case 1:
                setRot(oldRotation);
                break;
            case 2:
                setAngle(oldAngle);
                break;
        }

        setFit(newProgressFit);
        setZoom(oldZoom);

    }

    /**
     * Mirrors what is shown and the stored bitmaps separately, so later filters, fits and blurs
     * start from the mirrored sources. Calling it twice restores the original orientation.
     */
    public void flipLayout() {
        Drawable d = originalImage.getDrawable();
        maskImage.setImageBitmap(flip((BitmapDrawable) d.getCurrent()));
        originalImage.setImageBitmap(flip((BitmapDrawable) d.getCurrent()));
        Drawable backImgdrawable = backImage.getDrawable();
        // flip gives null when the drawable holds no bitmap, and then backImage is left as it is.
        if (flip((BitmapDrawable) backImgdrawable.getCurrent()) != null) {
            backImage.setImageBitmap(flip((BitmapDrawable) backImgdrawable.getCurrent()));
        }

        // The stored sources are mirrored too, so later blur, filter and background resets start
        // from the flipped images.
        originalBitmap = flipBitmap(originalBitmap);
        insidecompressedImageBitmap = flipBitmap(insidecompressedImageBitmap);
        compressedImageBitmap = flipBitmap(compressedImageBitmap);
        if (newBlurBitmap != null) {
            newBlurBitmap = flipBitmap(newBlurBitmap);
        }
        if (oldBlurBitmap != null) {
            oldBlurBitmap = flipBitmap(oldBlurBitmap);
        }
    }

    /**
     * Mirrors horizontally with a -1 x scale into a new bitmap, or returns null when the drawable
     * holds no bitmap.
     */
    public Bitmap flip(BitmapDrawable d) {
        Bitmap bmp;
        Matrix m = new Matrix();
        m.preScale(-1, 1);

        bmp = d.getBitmap();

        if (bmp == null) {
            return null;
        } else {
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
        }
        return bmp;
    }

    /**
     * Same horizontal mirror as flip, for a plain bitmap; the result is a new bitmap.
     */
    public Bitmap flipBitmap(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        return bitmap;
    }

    /**
     * Sets an absolute rotation in degrees on all three layers.
     */
    public void setRot(int progress) {
        maskImage.setRotation(progress);
        originalImage.setRotation(progress);
        backImage.setRotation(progress);
    }

    /**
     * The seekbar centre 180 maps to 0 degrees, for example 225 gives 45 and 90 gives -90. Only
     * the foreground and mask turn; the background keeps its rotation.
     */
    private void setAngle(int progress) {
        int degrees = progress - 180;
        originalImage.setRotation(degrees);
        maskImage.setRotation(degrees);
        angleTxtSeekbar.setText(String.valueOf(degrees));
    }

    /**
     * Scales the foreground and mask only above 10 and labels the offset halved, for example 150
     * gives 1.5 and label 25.
     */
    private void setZoom(int progress) {
        if (progress > 10) {
            float f = progress / 100f;
            originalImage.setScaleY(f);
            originalImage.setScaleX(f);
            maskImage.setScaleY(f);
            maskImage.setScaleX(f);
        }
        zoomTxtSeekbar.setText(String.valueOf((progress - 100) / 2));
    }

    /**
     * Commits the pending edits of the open panel into the old* fields, then slides the panel
     * away.
     */
    public void saveLayout(View v) {

        switch (currentView) {
            case 0:
                setNewFitData();
                break;
            case 1:
                setNewBlurData();
                break;
            case 2:
                setNewFilterData();
                break;
            case 3:
                setNewAdjustData();
                break;
            case 7:
                setNewFrameData();
                break;
            case 8:
                setNewBGData();
                break;
            case 9:
                setNewRotateData();
                break;
        }

        topMenu.startAnimation(slide_down);
        topMenu.setVisibility(View.GONE);

    }

    /**
     * A newFitClick of 0 matches no case, so the layout is left as is and only the scale is
     * committed.
     */
    public void setNewFitData() {
        oldProgressFit = newProgressFit;
        oldFitClick = newFitClick;
        switch (newFitClick) {
            case 1:
                centerFit();
                break;
            case 2:
                centerInsideFit();
                break;
            case 3:
                fullFit();
                break;
            case 4:
                topFit();
                break;
            case 5:
                bottomFit();
                break;
        }
        setFit(oldProgressFit);
        fitSeekbar.setProgress(oldProgressFit);
    }

    /**
     * Commits only after a blur has produced a bitmap. The current crop becomes the restore
     * source, and the blur is rerun only when the radius changed.
     */
    public void setNewBlurData() {
        if (newBlurBitmap != null) {
            oldBlurBitmap = compressedImageBitmap;
            if (oldProgressBlur != newProgressBlur) {
                oldProgressBlur = newProgressBlur;
                blurringImage(newProgressBlur, compressedImageBitmap);
                blurSeekbar.setProgress(oldProgressBlur);
            }
        }
    }

    /**
     * Makes the previewed filter the one that cancelling later returns to.
     */
    public void setNewFilterData() {
        previousFilterPosition = newFilterPosition;
        filterAdapter.setSelection(newFilterPosition);
        FilterMethod(newFilterPosition);
    }

    /**
     * Commits the active adjust kind and value, reapplies it and moves its seekbar to match.
     */
    public void setNewAdjustData() {
        oldProgressAdjust = newProgressAdjust;
        oldlastAdjustClick = newlastAdjustClick;
        switch (newlastAdjustClick) {
            case 1:
                lightnessImage(oldProgressAdjust);
                lightnessSeekbar.setProgress(oldProgressAdjust);
                break;
            case 2:
                contrastImage(oldProgressAdjust);
                contrastSeekbar.setProgress(oldProgressAdjust);
                break;
            case 3:
                warmthImage(oldProgressAdjust);
                warmthSeekbar.setProgress(oldProgressAdjust);
                break;
            case 4:
                saturationImage(oldProgressAdjust);
                saturationSeekbar.setProgress(oldProgressAdjust);
                break;
            case 5:
                fadeImage(oldProgressAdjust);
                fadeSeekbar.setProgress(oldProgressAdjust);
                break;
        }
    }

    /**
     * Commits mode, mask and scale. For a mask it reapplies them and syncs the frame seekbar.
     */
    public void setNewFrameData() {


        oldFrameSet = newFrameSet;
        oldMaskImage = newMaskImage;
        oldProgressMask = newProgressMask;

        switch (newFrameSet) {
            case 1:
                setFrameZero();
                break;
            case 2:
                setFrameOne(oldMaskImage);
                setMaskFrame(oldProgressMask);
                maskFrameSeekbar.setProgress(oldProgressMask);
        }
    }

    /**
     * Commits the background mode and colour, then redraws the chosen background.
     */
    public void setNewBGData() {
        oldBGClick = newBGClick;
        oldColor = newColor;
        switch (newBGClick) {
            case 1:
                setBG();
                break;
            case 2:
                setColor(oldColor);
                break;
        }
    }

    /**
     * Commits flip, mode, angle and zoom. In rotate mode the current rotation is read back from
     * backImage, since rotationBtn stores no number.
     */
    public void setNewRotateData() {
        oldFlip = newFlip;
        oldRotateClick = newRotateClick;
        oldAngle = newAngle;
        switch (newRotateClick) {
            case 1:
                oldRotation = (int) backImage.getRotation();

                break;
            case 2:
                setAngle(oldAngle);
                angleSeekbar.setProgress(oldAngle);
                break;
        }

        oldZoom = newZoom;
        setFit(newProgressFit);

        setZoom(oldZoom);
        zoomSeekbar.setProgress(oldZoom);
    }

    /**
     * Also runs for setProgress calls made elsewhere, so those calls update the matching new*
     * field as well as the view. All five adjust seekbars share newProgressAdjust.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.blurSeekbar:
                newProgressBlur = progress;

                blurringImage(progress, compressedImageBitmap);

                break;

            case R.id.fitSeekbar:
                newProgressFit = progress;
                setFit(progress);
                break;

            case R.id.zoomSeekbar:
                newZoom = progress;
                setZoom(progress);
                break;

            case R.id.angleSeekbar:
                newAngle = progress;
                setAngle(progress);
                break;

            case R.id.lightnessSeekbar:
                newProgressAdjust = progress;
                lightnessImage(progress);
                break;
            case R.id.contrastSeekbar:
                newProgressAdjust = progress;
                contrastImage(progress);
                break;
            case R.id.warmthSeekbar:
                newProgressAdjust = progress;
                warmthImage(progress);
                break;
            case R.id.saturationSeekbar:
                newProgressAdjust = progress;
                saturationImage(progress);
                break;
            case R.id.fadeSeekbar:
                newProgressAdjust = progress;
                fadeImage(progress);
                break;

            case R.id.frameSeekbar:

                newProgressMask = progress;
                setMaskFrame(progress);

                break;

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Frame strip whose rows read and set the activity's frame fields directly. Row 0 is the
     * no-frame choice.
     */
    public class MaskFrameAdapter extends RecyclerView.Adapter<MaskFrameAdapter.ViewHolder> {

        ArrayList<Mask> list;
        Context context;

        public MaskFrameAdapter(Context context, ArrayList<Mask> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_mask_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // An empty selection lights no row; otherwise only the row whose index equals the
            // parsed selection is lit.
            if (selectedPositionFrame.equals("")) {
                try {
                    holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), Const.normalColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                if (position == (Integer.parseInt(selectedPositionFrame))) {
                    try {
                        holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), Const.selectedColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), Const.normalColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Rows are never recycled, so each row keeps the size and click handler set for its
            // own position.
            holder.setIsRecyclable(false);

            // The first row's icon is forced to 50 x 50 px.
            if (position == (0)) {
                try {
                    android.view.ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.height = 50;
                    params.width = 50;
                    holder.imageView.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.imageView.setImageResource(list.get(position).getThumb());

            holder.border.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole strip is rebound so the highlight moves to the tapped row.
                    selectedPositionFrame = String.valueOf(position);
                    notifyDataSetChanged();

                    if (position == 0) {
                        newFrameSet = 1;
                        setFrameZero();
                    } else {

                        newFrameSet = 2;

                        // The first mask picked also seeds oldMaskImage, so the committed mask is
                        // never 0 once a mask has been chosen.
                        if (oldMaskImage == 0) {
                            oldMaskImage = list.get(position).getImage();
                        }

                        newMaskImage = list.get(position).getImage();

                        setFrameOne(list.get(position).getImage());

                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            LinearLayout border;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                border = itemView.findViewById(R.id.border);

            }
        }
    }

    /**
     * Dispatches on the control's display name, so each case label must match the names from
     * DataBinder.fetchEditorControlData. Panel tools set currentView to the code used by
     * saveLayout, closeLayout and onBackPressed.
     */
    @Override
    public void ControlMethod(int position) {
        String value = controlArrayList.get(position).getName();

        switch (value) {
            case "Fit":
                currentView = 0;
                changeVisibleView(Const.viewVisible, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone);

                // The outer fit buttons read Left and Right for portrait or square images and Top
                // and Bottom for landscape ones, matching topFit and bottomFit.
                if (getImgOrientation(imgPath) == 0) {

                    left_Image.setImageResource(R.drawable.fit_left_btn);
                    right_Image.setImageResource(R.drawable.fit_right_btn);
                    leftScale.setText("Left");
                    rightScale.setText("Right");
                } else {
                    left_Image.setImageResource(R.drawable.fit_top_btn);
                    right_Image.setImageResource(R.drawable.fit_bottom_btn);
                    leftScale.setText("Top");
                    rightScale.setText("Bottom");
                }

                break;
            case "Blur BG":
                currentView = 1;
                changeVisibleView(Const.viewGone, Const.viewVisible, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone);
                break;
            case "Filter":
                lastAction = 10;
                currentView = 2;
                changeVisibleView(Const.viewGone, Const.viewGone, Const.viewVisible, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone);
                break;
            case "Adjust":
                lastAction = 11;
                currentView = 3;
                changeVisibleView(Const.viewGone, Const.viewGone, Const.viewGone, Const.viewVisible, Const.viewGone, Const.viewGone, Const.viewGone);
                break;
            case "Crop":
                topMenu.setVisibility(View.GONE);
                // Hands the displayed foreground bitmap to onActivityResult through the static
                // newBitmap.
                newBitmap = ((BitmapDrawable) originalImage.getDrawable().getCurrent()).getBitmap();
                break;

            case "Sticker":
                currentView = 5;
                fillStickerData();
                break;

            case "Text":
                currentView = 6;
                textFullLayout.setVisibility(View.VISIBLE);


                // Until a text sticker has been added, opening Text resets the editor and forgets
                // any sticker being edited.
                if (!StickerView.isStickerTouch) {
                    Fragment_Text.setDefaultValues(addTxtEditText, activity);
                    temp_sticker = null;
                }
                break;

            case "Frame":
                lastAction = 8;
                currentView = 7;
                changeVisibleView(Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewVisible, Const.viewGone, Const.viewGone);
                break;

            case "Background":
                lastAction = 9;
                currentView = 8;
                changeVisibleView(Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewVisible, Const.viewGone);
                break;

            case "Rotate":
                currentView = 9;
                changeVisibleView(Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewGone, Const.viewVisible);
                break;

        }
    }

    /**
     * Sets the filter on the shared gpuImage, where it stays for later blur results too. It
     * renders the foreground from the unfiltered source, copies that into maskImage and filters
     * the blurred background if there is one, or else the crop.
     */
    @Override
    public void FilterMethod(int position) {
        newFilterPosition = position;

        gpuImage.setFilter(DataBinder.applyFilter(activity, position));
        originalImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(insidecompressedImageBitmap));
        maskImage.setImageBitmap(((BitmapDrawable) originalImage.getDrawable()).getBitmap());
        if (newBlurBitmap != null) {
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(newBlurBitmap));
        } else {
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(compressedImageBitmap));
        }
    }

}
