/*
 * Hosts the background-removal editor: after a one-second delay it tiles a checkerboard behind the
 * work area and loads the picture on a worker thread. The picture is fitted to the view, padded
 * with a transparent border and handed to a DrawView, with a green-tinted overlay and a ShaderView
 * built once the import dialog closes. Toolbar clicks switch the DrawView mode (0 zoom, 1 erase, 2
 * auto, 3 lasso, 4 restore) and show the seekbars for that mode, whose positions map to DrawView
 * values by fixed offsets. Saving undoes the padding and scaling, masks the kept original with the
 * result, stores it in Helper.bmp and opens Paste_Photo_Activity. Public static fields expose the
 * fitted size, the shader, the circle background and the background step.
 */
package com.belvalor.photomixer.cutpaste;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multitouch.MultiTouchListener;

/**
 * Acts as the single click listener for every button registered in initUI, so onClick dispatches
 * on the view id.
 */
public class Activity_Edit_Eraser extends AppCompatActivity implements View.OnClickListener {

    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Holds the DrawView result while save resizes, crops and rescales it; onDestroy recycles it
     * and sets it back to null.
     */
    public static Bitmap bitmap;
    private DrawView dv;
    /**
     * editBitmap is the padded, view-sized image given to the DrawView and is recycled in
     * setImageBitmap; orgBitmap is a mutable copy of the fitted image before padding, kept for the
     * green layer, the shader and the final mask.
     */
    private Bitmap editBitmap = null, orgBitmap;
    private ImageButton save_btn, undo_btn, redo_btn, btn_up, zoom_btn, back_btn;

    private SeekBar offset_seekbar, offset_seekbar1, offset_seekbar2;
    private SeekBar threshold_seekbar, radius_seekbar;
    private LinearLayout lay_offset_seek, lay_threshold_seek, lay_lasso_cut;

    private RelativeLayout rel_down, zoom_btn_rel, auto_btn_rel, lasso_btn_rel, restore_btn_rel, erase_btn_rel, rel_down_btns;
    private ImageButton auto_btn, lasso_btn, erase_btn, restore_btn;
    private View[] btnArr = new View[5];
    private View[] btnArr1 = new View[5];
    private RelativeLayout rel_up_btns, main_rel, outside_cut_lay, inside_cut_lay, rel_seek_container;
    private LinearLayout rel_instr;

    private RelativeLayout offset_seekbar_lay;
    TextView headertext;
    TextView txt_auto1, txt_lasso1, txt_erase1, txt_restore1, txt_zoom1, txt_undo, txt_redo;
    TextView txt_auto, txt_lasso, txt_erase, txt_restore, txt_zoom;
    /**
     * Loaded once in onCreate; scale_anim is the pulse reused for every tutorial highlight and the
     * inside/outside cut hints.
     */
    private Animation animSlideUp, animSlideDown, scale_anim;
    private ImageButton btn_brush, btn_bg;
    public static Uri selectedImageUri;
    public static InterstitialAd mInterstitialAd;
    /**
     * When true, import uses the bundled demo image, completed actions drive the tutorial through
     * actionCompleted, and the button panel refuses to slide down.
     */
    private boolean isTutOpen = false;

    private ShaderView shaderView;
    /**
     * Circle bitmap made from whichever tile is showing; changeBG rebuilds it on every step so it
     * matches tbg_img.
     */
    public static Bitmap bgCircleBit;
    /**
     * Size of the fitted image before the transparent border is added; save and
     * getGreenLayerBitmap rebuild the padded size from these as padding + size + padding.
     */
    public static int orgBitWidth, orgBitHeight;
    /**
     * Untinted padded original at view size, repeated in both directions; assigned as a side
     * effect of getGreenLayerBitmap.
     */
    public static BitmapShader originalShader;
    private ImageView tbg_img, greenLayerView;
    /**
     * The changeBG step that runs next, cycling 1 to 6 and back to 1.
     */
    public static int curBgType = 1;
    /**
     * Written by the import worker thread and read by the dialog's dismiss listener on the UI
     * thread to choose between an error toast and building the editor.
     */
    private boolean importFailed = false;
    /**
     * Area the image must fit into: full screen width, and screen height less 120dp for the
     * toolbars.
     */
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        scale_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim);
        initUI();
        txt_auto1 = (TextView) findViewById(R.id.txt_auto1);
        txt_lasso1 = (TextView) findViewById(R.id.txt_lasso1);
        txt_erase1 = (TextView) findViewById(R.id.txt_erase1);
        txt_restore1 = (TextView) findViewById(R.id.txt_restore1);
        txt_zoom1 = (TextView) findViewById(R.id.txt_zoom1);
        txt_auto = (TextView) findViewById(R.id.txt_auto);
        txt_lasso = (TextView) findViewById(R.id.txt_lasso);
        txt_erase = (TextView) findViewById(R.id.txt_erase);
        txt_restore = (TextView) findViewById(R.id.txt_restore);
        txt_zoom = (TextView) findViewById(R.id.txt_zoom);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1920 px tall screen at density 3 loses 120dp = 360 px, leaving 1560 px.
        height = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 120);
        width = displayMetrics.widthPixels;

        // The screen starts on tbg1 with tbg2 on the button, which is changeBG's step 2.
        curBgType = 2;
        // Defers tiling and import by 1000 ms after creation. The intent's data only ends up in
        // selectedImageUri; the pixels are read from Helper.uri.
        main_rel.postDelayed(new Runnable() {
            @Override
            public void run() {
                tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg1, width, height));
                bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg1);
                importImageFromUri(getIntent().getData());
            }
        }, 1000);

        // Until a mode is chosen, touches on main_rel pan and scale it, the same as zoom mode.
        main_rel.setOnTouchListener(new MultiTouchListener());

        // When an ad is closed the listener calls PassIntent, whose body is empty, and requests a
        // new ad so one can be ready for the next save.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
                LoadInterstitial();
            }
        });
        LoadInterstitial();
    }

    public static void PassIntent() {
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls never stack requests;
     * mInterstitialAd must be non-null here.
     */
    public static void LoadInterstitial() {
        if (!mInterstitialAd.isLoading()
                && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the ad only if it has finished loading; otherwise it falls through to PassIntent. Save
     * calls this right after starting Paste_Photo_Activity.
     */
    public static void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }

    /**
     * init ui
     */
    private void initUI() {
        // Binds every view and wires the listeners; it must run before any seekbar or button field
        // is used, which is why onCreate calls it straight after setContentView.
        rel_instr = (LinearLayout) findViewById(R.id.rel_instr);
        offset_seekbar_lay = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
        rel_seek_container = (RelativeLayout) findViewById(R.id.rel_seek_container);
        auto_btn_rel = (RelativeLayout) findViewById(R.id.auto_btn_rel);
        erase_btn_rel = (RelativeLayout) findViewById(R.id.erase_btn_rel);
        restore_btn_rel = (RelativeLayout) findViewById(R.id.restore_btn_rel);
        lasso_btn_rel = (RelativeLayout) findViewById(R.id.lasso_btn_rel);
        zoom_btn_rel = (RelativeLayout) findViewById(R.id.zoom_btn_rel);
        headertext = (TextView) findViewById(R.id.headertext);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        lay_threshold_seek = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = (LinearLayout) findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = (LinearLayout) findViewById(R.id.lay_lasso_cut);
        inside_cut_lay = (RelativeLayout) findViewById(R.id.inside_cut_lay);
        outside_cut_lay = (RelativeLayout) findViewById(R.id.outside_cut_lay);
        undo_btn = (ImageButton) findViewById(R.id.btn_undo);
        redo_btn = (ImageButton) findViewById(R.id.btn_redo);
        btn_up = (ImageButton) findViewById(R.id.btn_up);
        rel_up_btns = (RelativeLayout) findViewById(R.id.rel_up_btns);
        rel_down_btns = (RelativeLayout) findViewById(R.id.rel_down_btns);
        rel_down = (RelativeLayout) findViewById(R.id.rel_down);
        auto_btn = (ImageButton) findViewById(R.id.auto_btn);
        erase_btn = (ImageButton) findViewById(R.id.erase_btn);
        restore_btn = (ImageButton) findViewById(R.id.restore_btn);
        lasso_btn = (ImageButton) findViewById(R.id.lasso_btn);
        zoom_btn = (ImageButton) findViewById(R.id.zoom_btn);

        back_btn = (ImageButton) findViewById(R.id.btn_back);
        save_btn = (ImageButton) findViewById(R.id.save_image_btn);
        btn_bg = (ImageButton) findViewById(R.id.btn_bg);
        btn_brush = (ImageButton) findViewById(R.id.btn_brush);

        tbg_img = (ImageView) findViewById(R.id.tbg_img);

        txt_undo = (TextView) findViewById(R.id.txt_undo);
        txt_redo = (TextView) findViewById(R.id.txt_redo);

        btn_up.setOnClickListener(this);
        rel_down.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        undo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        // Undo and redo start disabled; the DrawView's UndoRedoListener turns them on through
        // setBGDrawable once history exists.
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);
        save_btn.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
        erase_btn.setOnClickListener(this);
        auto_btn.setOnClickListener(this);
        lasso_btn.setOnClickListener(this);
        restore_btn.setOnClickListener(this);
        zoom_btn.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);

        btnArr[0] = findViewById(R.id.auto_btn_lay);
        btnArr[1] = findViewById(R.id.erase_btn_lay);
        btnArr[2] = findViewById(R.id.restore_btn_lay);
        btnArr[3] = findViewById(R.id.lasso_btn_lay);
        btnArr[4] = findViewById(R.id.zoom_btn_lay);

        btnArr1[0] = findViewById(R.id.auto_btn_lay1);
        btnArr1[1] = findViewById(R.id.erase_btn_lay1);
        btnArr1[2] = findViewById(R.id.restore_btn_lay1);
        btnArr1[3] = findViewById(R.id.lasso_btn_lay1);
        btnArr1[4] = findViewById(R.id.zoom_btn_lay1);

        offset_seekbar = (SeekBar) findViewById(R.id.offset_seekbar);
        offset_seekbar1 = (SeekBar) findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = (SeekBar) findViewById(R.id.offset_seekbar2);
        // One listener serves all three offset seekbars (manual/restore panel, auto panel, lasso
        // panel), so moving any of them writes the same DrawView offset.
        OffsetSeekBarListener offsetSeekBarListener = new OffsetSeekBarListener();
        offset_seekbar.setOnSeekBarChangeListener(offsetSeekBarListener);
        offset_seekbar1.setOnSeekBarChangeListener(offsetSeekBarListener);
        offset_seekbar2.setOnSeekBarChangeListener(offsetSeekBarListener);

        radius_seekbar = (SeekBar) findViewById(R.id.radius_seekbar);
        radius_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (dv != null) {
                            // Radius is progress + 2, so it never drops below 2; the progress of
                            // 18 set in setImageBitmap gives a radius of 20.
                            dv.setRadius(progress + 2);
                            dv.invalidate();
                        }
                    }
                });


        threshold_seekbar = (SeekBar) findViewById(R.id.threshold_seekbar);
        threshold_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The threshold is applied only when the finger is lifted, not on every
                        // progress step. A setProgress call from code does not fire this callback,
                        // so the 20 set in setImageBitmap (threshold 30) reaches the DrawView only
                        // after the user drags the bar.
                        if (dv != null) {
                            dv.setThreshold(seekBar.getProgress() + 10);
                            dv.updateThreshHold();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Until import finishes there is no DrawView, so every click except back just shows a
        // warning; this is also why the cases below can call dv without a null check.
        if (dv == null && v.getId() != R.id.btn_back) {
            Toast.makeText(Activity_Edit_Eraser.this,
                    getResources().getString(R.string.import_img_warning),
                    Toast.LENGTH_LONG).show();
            return;
        }
        int eleId = v.getId();
        switch (eleId) {
            case R.id.btn_brush:
                if (dv != null) {
                    // Toggles between round and square brush; the button then shows the icon of
                    // the shape a further click would switch to.
                    if (dv.isRectBrushEnable()) {
                        dv.enableRectBrush(false);
                        dv.invalidate();
                        btn_brush.setBackgroundResource(R.drawable.ic_square);
                    } else {
                        dv.enableRectBrush(true);
                        btn_brush.setBackgroundResource(R.drawable.ic_circle);
                        dv.invalidate();
                    }
                }
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.save_image_btn:
                // Save path: a null result means there is nothing to keep, so the screen closes
                // instead.
                bitmap = dv.getFinalBitmap();
                if (bitmap != null) {
                    // Undoes the import's fitting. Example with padding 84 px and a 600x400 fitted
                    // image: the result is resized to 768x568, cropped at (84,84) to 600x400, then
                    // scaled to exactly 600x400.
                    int padding = ImageUtils.dpToPx(this, 42);
                    bitmap = ImageUtils.resizeBitmap(bitmap, padding + orgBitWidth + padding, padding + orgBitHeight
                            + padding);
                    bitmap = Bitmap.createBitmap(bitmap, padding, padding, bitmap.getWidth() - (padding + padding), bitmap.getHeight()
                            - (padding + padding));
                    bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth, orgBitHeight, true);
                    // The cut-out is applied as a mask over the full-quality orgBitmap rather than
                    // used directly, and the masked result goes to Helper.bmp for the paste
                    // screen.
                    Helper.bmp = ImageUtils.bitmapmasking(orgBitmap, bitmap);
                    Intent intent = new Intent(Activity_Edit_Eraser.this, Paste_Photo_Activity.class);
                    startActivity(intent);
                    showInterstitial();
                } else {
                    finish();
                }


                break;
            case R.id.btn_bg: {
                changeBG();
            }
            break;
            case R.id.btn_undo:
                // The dialog cannot be cancelled; the worker posts undoChange to the UI thread,
                // where DrawView must be touched, then sleeps 500 ms so the dialog stays up for
                // about half a second before it is dismissed.
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                break;
            case R.id.btn_redo:
                // Same pattern as undo, but for redoChange.
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                break;
            // Each mode case lists three ids for the same mode: the button, its wrapper and the
            // panel entry. It resets every icon and label before highlighting its own, and
            // detaches main_rel's gesture listener so touches reach the DrawView. The panel closes
            // unless the click came from the panel entry.
            case R.id.auto_btn_lay1:
            case R.id.auto_btn_rel:
            case R.id.auto_btn:
                setSelected(R.id.auto_btn_lay);
                setClickUnSelected();
                auto_btn.setImageResource(R.drawable.ic_slated_auto);
                txt_auto1.setTextColor(getResources().getColor(R.color.select_new));
                txt_auto.setTextColor(getResources().getColor(R.color.select_new));
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(2);
                dv.invalidate();
                if (eleId != R.id.auto_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.lasso_btn_rel:
            case R.id.lasso_btn_lay1:
            case R.id.lasso_btn:
                // Lasso reveals the offset bar; it is hidden again when the DrawView reports
                // completed action 5.
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                setSelected(R.id.lasso_btn_lay);
                setClickUnSelected();
                lasso_btn.setImageResource(R.drawable.ic_slated_extract);
                txt_lasso1.setTextColor(getResources().getColor(R.color.select_new));
                txt_lasso.setTextColor(getResources().getColor(R.color.select_new));
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(3);
                dv.invalidate();
                if (eleId != R.id.lasso_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.erase_btn_rel:
            case R.id.erase_btn_lay1:
            case R.id.erase_btn:
                setSelected(R.id.erase_btn_lay);
                setClickUnSelected();
                erase_btn.setImageResource(R.drawable.ic_slated_manual);
                txt_erase1.setTextColor(getResources().getColor(R.color.select_new));
                txt_erase.setTextColor(getResources().getColor(R.color.select_new));
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                // Manual erase is mode 1; setSelected has already synced the offset bar from the
                // DrawView.
                dv.setMODE(1);
                dv.invalidate();
                if (eleId != R.id.erase_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.restore_btn_rel:
            case R.id.restore_btn_lay1:
            case R.id.restore_btn:
                setSelected(R.id.restore_btn_lay);
                setClickUnSelected();
                restore_btn.setImageResource(R.drawable.ic_slated_restore);
                txt_restore1.setTextColor(getResources().getColor(R.color.select_new));
                txt_restore.setTextColor(getResources().getColor(R.color.select_new));
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                // Restore is mode 4; setSelected also makes the green layer visible so the erased
                // parts of the original can be seen.
                dv.setMODE(4);
                dv.invalidate();
                if (eleId != R.id.restore_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.zoom_btn_lay1:
            case R.id.zoom_btn:
            case R.id.zoom_btn_rel:
                // Zoom switches off touch clearing and reattaches a MultiTouchListener so
                // two-finger gestures move and scale main_rel instead of painting; it is mode 0.
                Toast.makeText(Activity_Edit_Eraser.this, "Zoom And Move For Using To Fingers", Toast.LENGTH_SHORT).show();
                dv.enableTouchClear(false);
                main_rel.setOnTouchListener(new MultiTouchListener());
                setSelected(R.id.zoom_btn_lay);
                setClickUnSelected();
                zoom_btn.setImageResource(R.drawable.ic_slated_zoom);
                txt_zoom1.setTextColor(getResources().getColor(R.color.select_new));
                txt_zoom.setTextColor(getResources().getColor(R.color.select_new));
                dv.setMODE(0);
                dv.invalidate();
                if (eleId != R.id.zoom_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.outside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                // Sets which side of the lasso the DrawView cuts and stops the pulse that
                // completed action 5 starts on both choices.
                dv.enableInsideCut(false);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.inside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                dv.enableInsideCut(true);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.btn_up:
                showButtonsLayout(true);
                break;
            case R.id.rel_down:
                showButtonsLayout(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each call shows the tile named by the current step and advances the step; steps 1 to 5 show
     * tbg1 to tbg5 and step 6 shows tbg before wrapping to 1. The button always shows the tile the
     * following click will display. Example: at step 2 it tiles tbg2, puts tbg3 on the button and
     * moves to step 3.
     */
    private void changeBG() {

        if (curBgType == 1) {
            curBgType = 2;
            // The old tile is cleared before the new one is set in every branch, so the view is
            // not holding the previous bitmap while the next one is set.
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg1, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg2);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg1);
        } else if (curBgType == 2) {
            curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg2, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg3);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg2);
        } else if (curBgType == 3) {
            curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg3, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg4);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg3);
        } else if (curBgType == 4) {
            curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg4, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg5);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg4);
        } else if (curBgType == 5) {
            curBgType = 6;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg5, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg5);
        } else if (curBgType == 6) {
            curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg1);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg);
        }
    }


    /**
     * show buttons layout
     *
     * @param isShow true slides the button panel up, false slides it down
     */
    private void showButtonsLayout(boolean isShow) {
        // Opens only when the panel is GONE, so a repeated open does not restart the animation.
        if (isShow) {
            if (rel_up_btns.getVisibility() == View.GONE) {
                rel_up_btns.setVisibility(View.VISIBLE);
                rel_up_btns.startAnimation(animSlideUp);
                animSlideUp.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The small row of buttons is hidden only after the panel has finished
                        // sliding up.
                        rel_down_btns.setVisibility(View.INVISIBLE);
                    }
                });

            }
        } else if (!isTutOpen) {
            // Closing is skipped entirely while the tutorial runs. The small row reappears as the
            // slide starts and the panel becomes GONE when it ends, which is the state the open
            // branch checks for.
            rel_up_btns.startAnimation(animSlideDown);
            animSlideDown.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    rel_down_btns.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rel_up_btns.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * import image from this uri and set bitmap to custom imageview
     *
     * @param data uri of the image to import
     */
    private void importImageFromUri(Uri data) {
        // The dialog blocks interaction while a worker thread decodes and fits the image. The
        // result is used from the dismiss listener, which runs on the UI thread only after the
        // worker dismisses the dialog.
        selectedImageUri = data;
        importFailed = false;
        final ProgressDialog progress = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        progress.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (isTutOpen) {
                        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_img);
                        editBitmap = ImageUtils.resizeBitmap(editBitmap, Activity_Edit_Eraser.this.width, Activity_Edit_Eraser.this.height);
                    } else {
                        // Decodes the full bitmap from Helper.uri through the content resolver; a
                        // failure here lands in the catch below.
                        editBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Helper.uri);
                        StringBuilder sb = new StringBuilder();
                        sb.append(editBitmap.getWidth());
                        sb.append(" ");
                        sb.append(width);
                        sb.append(" Resizing Image ");
                        // Inside this block the image already fits, so the first two tests at the
                        // next step are false and the picture is swapped for
                        // Helper.bmpSavedPicture only when it is smaller in both dimensions.
                        // Example: a 500x300 picture in a 1080x1560 area is swapped.
                        if (editBitmap.getWidth() <= Activity_Edit_Eraser.this.width && editBitmap.getHeight() <= Activity_Edit_Eraser.this.height) {
                            sb.append(false);
                            sb.append(" ");
                            sb.append(editBitmap.getHeight());
                            sb.append(" ");
                            sb.append(height);
                            Log.i("texting", sb.toString());
                            if (editBitmap.getWidth() > width || editBitmap.getHeight() > height || editBitmap.getWidth() < width && editBitmap.getHeight() < height) {
                                editBitmap = Helper.bmpSavedPicture;
                            }
                        }
                        sb.append(true);
                        sb.append(" ");
                        sb.append(editBitmap.getHeight());
                        sb.append(" ");
                        sb.append(height);
                        Log.i("texting", sb.toString());

                        // Fits the image to the view area before the copy and padding below.
                        editBitmap = ImageUtils.resizeBitmap(editBitmap, Activity_Edit_Eraser.this.width, Activity_Edit_Eraser.this.height);
                    }
                    if (editBitmap == null) {
                        importFailed = true;
                    } else {
                        // The copy is made before padding, so orgBitmap and
                        // orgBitWidth/orgBitHeight describe the image without its border.
                        orgBitmap = editBitmap.copy(editBitmap.getConfig(), true);

                        int padding = ImageUtils.dpToPx(Activity_Edit_Eraser.this, 42);
                        // Example: a 600x400 image with padding 84 px becomes 768x568, with the
                        // picture drawn at (84,84).
                        orgBitWidth = editBitmap.getWidth();
                        orgBitHeight = editBitmap.getHeight();
                        // surround the image with a transparent border of the padding size
                        Bitmap paddedBitmap = Bitmap.createBitmap(padding + editBitmap.getWidth() + padding, padding + editBitmap.getHeight() + padding,
                                editBitmap.getConfig());
                        Canvas c = new Canvas(paddedBitmap);
                        c.drawColor(Color.TRANSPARENT);
                        c.drawBitmap(editBitmap, padding, padding, null);
                        editBitmap = paddedBitmap;

                        // The padded image is left untouched only when it fits and touches at
                        // least one edge. Anything larger, or smaller in both directions, is
                        // resized to the view area. Example: 768x568 in 1080x1560 is smaller in
                        // both directions, so it is resized.
                        if (editBitmap.getWidth() > width || editBitmap.getHeight() > height || editBitmap.getWidth() < width
                                && editBitmap.getHeight() < height) {
                            editBitmap = ImageUtils.resizeBitmap(editBitmap, Activity_Edit_Eraser.this.width, Activity_Edit_Eraser.this.height);
                        }
                    }
                    // Keeps the dialog up for at least one more second after loading.
                    Thread.sleep(1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                    importFailed = true;
                    progress.dismiss();
                }
                progress.dismiss();
            }
        }).start();

        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A failed import shows a toast and closes the screen; otherwise the editor views
                // are built.
                if (importFailed) {
                    Toast.makeText(Activity_Edit_Eraser.this,
                            getResources().getString(R.string.import_error),
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    setImageBitmap();
                }
            }
        });
    }

    /**
     * set bitmap to custom imageview
     */
    private void setImageBitmap() {
        // Builds the editor around editBitmap. It runs only from the import dialog's dismiss
        // listener, after editBitmap and orgBitmap have been prepared.
        dv = new DrawView(this);
        greenLayerView = new ImageView(this);

        dv.setImageBitmap(editBitmap);
        // The green layer is drawn from orgBitmap; editBitmap only supplies its config. This call
        // also sets originalShader.
        greenLayerView.setImageBitmap(getGreenLayerBitmap(editBitmap));

        dv.enableTouchClear(false);
        dv.setMODE(0);
        dv.invalidate();
        // These calls go through the listeners: offset 225 - 150 = 75 and radius 18 + 2 = 20. The
        // threshold listener reacts only to touch release, so the threshold is not sent.
        offset_seekbar.setProgress(225);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);
        RelativeLayout parent_lay = (RelativeLayout) findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent_lay.getLayoutParams();

        // The ShaderView fills the parent layout, sits outside main_rel and is handed to the
        // DrawView.
        shaderView = new ShaderView(this);
        shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parent_lay.addView(shaderView);

        dv.setShaderView(shaderView);

        // Clears anything from an earlier import and resets main_rel's scale, so the new image
        // starts unzoomed.
        main_rel.removeAllViews();
        main_rel.setScaleX(1);
        main_rel.setScaleY(1);

        // The green layer is added first, so it lies under the DrawView.
        main_rel.addView(greenLayerView);
        main_rel.addView(dv);

        parent_lay.setLayoutParams(layoutParams);

        dv.invalidate();
        // The tint stays hidden until restore mode is selected.
        greenLayerView.setVisibility(View.GONE);


        // The DrawView reports history changes here; each one swaps the icon between its active
        // and greyed version, sets the enabled state and shows the count.
        dv.setUndoRedoListener(new DrawView.UndoRedoListener() {

            @Override
            public void enableUndo(final boolean isEnable, final int count) {
                if (isEnable) {
                    setBGDrawable(txt_undo, count, undo_btn, R.drawable.ic_undo, isEnable);

                } else {
                    setBGDrawable(txt_undo, count, undo_btn, R.drawable.ic_undo_1, isEnable);
                }

            }

            @Override
            public void enableRedo(final boolean isEnable, final int count) {
                if (isEnable) {
                    setBGDrawable(txt_redo, count, redo_btn, R.drawable.ic_redo, isEnable);
                } else {
                    setBGDrawable(txt_redo, count, redo_btn, R.drawable.ic_redo_1, isEnable);
                }

            }
        });

        // Recycled once it has been handed to the DrawView and used for the green layer's config.
        editBitmap.recycle();

        // Both listeners hide the seekbar container on action 0 and show it on action 1. The
        // tutorial listener forwards completed actions to actionCompleted, while the normal one
        // only hides the offset bar after action 5.
        if (isTutOpen) {
            dv.setActionListener(new DrawView.ActionListener() {

                @Override
                public void onActionCompleted(int actionNo) {
                    actionCompleted(actionNo);
                }

                @Override
                public void onAction(final int actionNo) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (actionNo == 0) {
                                rel_seek_container.setVisibility(View.GONE);
                            }
                            if (actionNo == 1) {
                                rel_seek_container.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        } else {
            dv.setActionListener(new DrawView.ActionListener() {

                @Override
                public void onActionCompleted(final int actionNo) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (actionNo == 5) {
                                offset_seekbar_lay.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onAction(final int actionNo) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (actionNo == 0) {
                                rel_seek_container.setVisibility(View.GONE);
                            }
                            if (actionNo == 1) {
                                rel_seek_container.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

            });
        }
    }

    /**
     * Runs on the UI thread and walks the tutorial forward. Each completed action pulses the next
     * tool and enables it, disabling the one just used: 2 unlocks lasso, 3 erase, 1 restore and 4
     * zoom. Completed action 5 shows the instructions and pulses the inside/outside cut choices.
     */
    private void actionCompleted(final int actionNo) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (actionNo == 2) {
                    lasso_btn_rel.startAnimation(scale_anim);
                    lasso_btn.setEnabled(true);
                    auto_btn.setEnabled(false);
                }
                if (actionNo == 1) {
                    restore_btn_rel.startAnimation(scale_anim);
                    restore_btn.setEnabled(true);
                    erase_btn.setEnabled(false);
                }
                if (actionNo == 4) {
                    zoom_btn_rel.startAnimation(scale_anim);
                    zoom_btn.setEnabled(true);
                    restore_btn.setEnabled(false);
                }

                if (actionNo == 3) {
                    rel_instr.setVisibility(View.GONE);
                    outside_cut_lay.clearAnimation();
                    inside_cut_lay.clearAnimation();
                    erase_btn_rel.startAnimation(scale_anim);
                    erase_btn.setEnabled(true);
                    lasso_btn.setEnabled(false);
                }
                if (actionNo == 5) {
                    rel_instr.setVisibility(View.VISIBLE);
                    outside_cut_lay.startAnimation(scale_anim);
                    inside_cut_lay.startAnimation(scale_anim);
                    offset_seekbar_lay.setVisibility(View.GONE);
                    zoom_btn.clearAnimation();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from any thread, then sets the icon, enabled
     * state and the count text together.
     */
    public void setBGDrawable(final TextView txt, final int count, final ImageView imageView, final int resId, final boolean isEnable) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                imageView.setBackgroundResource(resId);
                imageView.setEnabled(isEnable);
                txt.setText(String.valueOf(count));

            }
        });
    }

    /**
     * Returns the original at view size with a translucent green tint (alpha 80) over the image
     * area only, leaving the transparent border untinted. As a side effect it sets
     * originalShader to the untinted version at the same size. The argument is used only for its
     * config.
     */
    public Bitmap getGreenLayerBitmap(Bitmap bitmap) {
        Paint p = new Paint();
        p.setColor(Color.GREEN);
        p.setAlpha(80);

        // Example with padding 84 px and a 600x400 original: both bitmaps are 768x568 before being
        // resized to the view area, and the tint covers only (84,84) to (684,484).
        int padding = ImageUtils.dpToPx(this, 42);
        Bitmap greenLayer = Bitmap.createBitmap(padding + orgBitWidth + padding, padding + orgBitHeight + padding,
                bitmap.getConfig());
        Canvas c = new Canvas(greenLayer);
        c.drawColor(Color.TRANSPARENT);
        c.drawBitmap(orgBitmap, padding, padding, null);
        c.drawRect(padding, padding, padding + orgBitWidth, padding + orgBitHeight, p);

        Bitmap shaderBitmap = Bitmap.createBitmap(padding + orgBitWidth + padding, padding + orgBitHeight + padding,
                bitmap.getConfig());
        Canvas c1 = new Canvas(shaderBitmap);
        c1.drawColor(Color.TRANSPARENT);
        c1.drawBitmap(orgBitmap, padding, padding, null);
        // Resized to the same view size as the returned layer, so the shader lines up with what
        // the DrawView shows.
        originalShader = new BitmapShader(ImageUtils.resizeBitmap(shaderBitmap, width, height), Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);

        return ImageUtils.resizeBitmap(greenLayer, width, height);
    }


    /**
     * Puts every tool icon and both rows of labels back to the unselected look; the mode cases
     * call it before highlighting their own tool.
     */
    void setClickUnSelected() {
        auto_btn.setImageResource(R.drawable.ic_auto);
        lasso_btn.setImageResource(R.drawable.ic_extract);
        erase_btn.setImageResource(R.drawable.ic_manual);
        restore_btn.setImageResource(R.drawable.ic_restore);

        zoom_btn.setImageResource(R.drawable.ic_zoom);

        txt_auto1.setTextColor(getResources().getColor(R.color.white));
        txt_lasso1.setTextColor(getResources().getColor(R.color.white));
        txt_erase1.setTextColor(getResources().getColor(R.color.white));
        txt_restore1.setTextColor(getResources().getColor(R.color.white));
        txt_zoom1.setTextColor(getResources().getColor(R.color.white));
        txt_auto.setTextColor(getResources().getColor(R.color.white));
        txt_lasso.setTextColor(getResources().getColor(R.color.white));
        txt_erase.setTextColor(getResources().getColor(R.color.white));
        txt_restore.setTextColor(getResources().getColor(R.color.white));
        txt_zoom.setTextColor(getResources().getColor(R.color.white));


    }

    /**
     * Shows the option panel for the chosen tool and sets its bar to the DrawView's current offset
     * + 150, the reverse of the listener's progress - 150. Example: an offset of 75 puts the bar
     * at 225. Zoom shows no panel and leaves the bars alone.
     */
    public void setSelected(int mode) {
        if (mode == R.id.erase_btn_lay) {
            offset_seekbar.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText("Manual Background Remove");
        }
        if (mode == R.id.auto_btn_lay) {
            offset_seekbar1.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.VISIBLE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText("Auto Remove Background");
        }
        if (mode == R.id.lasso_btn_lay) {
            offset_seekbar2.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.VISIBLE);
            headertext.setText(getResources().getString(R.string.lasso));
        }
        if (mode == R.id.restore_btn_lay) {
            offset_seekbar.setProgress(dv.getOffset() + 150);

            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.restore));

        }
        if (mode == R.id.zoom_btn_lay) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.zoom));

        }


        // The green tint is visible only in restore mode.
        if (mode == R.id.restore_btn_lay) {
            greenLayerView.setVisibility(View.VISIBLE);
        } else {
            greenLayerView.setVisibility(View.GONE);
        }
        // For every mode except zoom, the DrawView receives main_rel's current scale so its
        // drawing matches the zoom level reached while panning.
        if (mode != R.id.zoom_btn_lay) {
            dv.updateOnScale(main_rel.getScaleX());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bitmaps still held; the static bitmap is also set to null so no later read
        // gets a recycled bitmap.
        if (editBitmap != null) {
            editBitmap.recycle();
            editBitmap = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        mInterstitialAd = null;
        try {
            // dv is null when import failed or never finished, which the NullPointerException
            // catch absorbs; otherwise any DrawView progress dialog still showing is closed.
            if (!isFinishing() && dv.pd != null && dv.pd.isShowing()) {
                dv.pd.dismiss();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    /**
     * offset seekbar listener class
     */
    class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        public OffsetSeekBarListener() {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Offset is progress - 150, so bar positions 0 to 150 give negative offsets. Example: 225
         * gives 75 and 0 gives -150; nothing happens before the DrawView exists.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (dv != null) {
                dv.setOffset(progress - 150);
                dv.invalidate();
            }
        }
    }
}
