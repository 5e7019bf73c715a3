/*
 * Builds the collage editing screen. It places one layout fragment into iv_frm, chosen by the
 * shared SelectCollageActivity.CollageNumber key, and draws a blurred copy of the source bitmap
 * bmp behind it; the user can then add drawable and text stickers through StickerView. onCreate
 * binds views first, then fills the layout strip from the picker's selection count, builds the
 * background strip and both tabbed panels, and blurs the first selected photo. Header taps go
 * through onClick, where boolean flags decide whether a tap opens or closes that tool's panel.
 * Saving captures FlMainFrame, scales it, stores it through ImageOperation and starts
 * ShareActivity with the path. Several static fields (fl_Main, bmp, select, iv_Chng_Bg) are shared
 * with other classes in the package.
 */
package com.belvalor.photomixer.multipip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.fragment.Fragment_Sticker;
import com.belvalor.photomixer.fragment.Fragment_Text;
import com.belvalor.photomixer.model.StickerData;
import com.belvalor.photomixer.multipip.multiselect.ImagePickerActivity;
import com.belvalor.photomixer.multipip.multiselect.view.HorizontalListView;
import com.belvalor.photomixer.stickerview.DrawableSticker;
import com.belvalor.photomixer.stickerview.Sticker;
import com.belvalor.photomixer.stickerview.StickerView;
import com.belvalor.photomixer.stickerview.TextSticker;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.Const;
import com.belvalor.photomixer.util.CustomViewPager;
import com.belvalor.photomixer.util.ImageOperation;

import java.io.IOException;
import java.util.ArrayList;

public class CollageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CollageEditingActivity";

    /**
     * Bound in Bind; a background strip tap clears its background resource before the new blurred
     * backdrop is shown.
     */
    public static LinearLayout fl_Main;
    /**
     * Unblurred source for the backdrop. It is replaced by the first selected photo, a
     * background-strip resource or a gallery pick, and the blur seek bar re-blurs whatever it
     * holds at that moment.
     */
    public static Bitmap bmp;
    public static String SelectedImg;
    public static Uri selectedUri;
    /**
     * Shows the output of createBlurBitmap; every backdrop change and seek bar move replaces its
     * bitmap.
     */
    public static ImageView iv_Chng_Bg;
    /**
     * Raw list of selected image paths. AllFragmentCall points it at
     * ImagePickerActivity.mSelectedImages, and onCreate reads element 0 as a file path, so the
     * picker must hold at least one entry before this activity starts.
     */
    public static ArrayList select = new ArrayList();
    /**
     * True while the background panel is closed, so the next background tap opens it; other tools
     * set it back to true when they take over the header.
     */
    public boolean BGeFlag = true;
    /**
     * True while the blur seek bar is hidden, so the next blur tap shows it.
     */
    public boolean BlurFlag = true;
    /**
     * True means the next collage tap opens the layout strip. It starts false, so the first
     * collage tap takes the closing branch, and the blur, text and flip tools set it to true.
     */
    public boolean CollageFlag = false;
    /**
     * Set true by most tool taps and false after a save on API levels below 23.
     */
    public boolean FlagForSticker = false;

   /**
    * True means the next flip tap mirrors iv_frm; false means the next tap turns it back.
    */
   private boolean flagForFlip = true;
    /**
     * Background choices as pairs of drawable ids, built by SetArrayListBG; the strip position
     * indexes straight into this list.
     */
    private ArrayList<FrameModel> BGList;
    private ImageView iv_save, iv_collage, iv_Background, iv_Blur, iv_Text,
            iv_Sticker;
    private HorizontalListView hlv_Collage_1;
    private HorizontalListView hlv_BackGround;
    private FrameLayout FlMainFrame;
    private LinearLayout ll_Header;
    private LinearLayout llbackground;
    private FrameLayout iv_frm;
    /**
     * Layout thumbnail drawable ids for the current image count. Strip position i maps to key
     * suffix i + 1, so the list length must equal the number of layout keys for that count.
     */
    private ArrayList Collag1List;
    private BackgroundAdpter bgadpter;
    private HLCollageAdpter hadpter;
    private SeekBar blurseekBar;
    /**
     * Last seek bar value used as blur radius; onCreate and the other backdrop paths blur at 20
     * instead of this value.
     */
    private float radius = 2.0f;
    private ImageView iv_Back;
    private ImageView addGallary;
    /**
     * Number of selected images, stored by AllFragmentCall and read by FragmetCall to decide which
     * layout strip to build.
     */
    private int sizeval;
    /**
     * Path returned by ImageOperation.takeScreenshot, passed to ShareActivity under
     * Const.INT_STOREPATH.
     */
    private String savedImgPath;
    private LinearLayout stickerCheck;
    private LinearLayout stickerCross;
    private TextView stickerCount;

    /**
     * Set to 3 by the blur tool and to 4 by save.
     */
    int activeTool;

    /**
     * Ids that removeBorder looks up inside FlMainFrame; the list starts empty.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<>();

    StickerView stickerView;
    InputMethodManager inputMethodManager;
    EditText addTxtEditText;
    Activity activity;
    /**
     * temp_sticker is the text sticker that addTextSticker edits. While it is non-null the next
     * add updates it instead of creating a new sticker; a text-tool reset and sticker deletion set
     * it back to null.
     */
    TextSticker sticker, temp_sticker = null;
private ImageView iv_Flip;
    private RelativeLayout stickerFullLayout;

    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;

    LinearLayout textFullLayout;
    CustomViewPager viewPagerText;

    private LinearLayout mainLayout;


    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    public static boolean isChanged = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: Bind must come first because every later call uses the views it binds,
        // and AllFragmentCall must run before FragmetCall because it stores sizeval, which
        // FragmetCall reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        activity = CollageEditingActivity.this;

        Bind();
        showEditHint();
        AllFragmentCall();
        // Builds the layout strip for the image count just stored by AllFragmentCall.
        FragmetCall();
        BackGroundCall();
        // Creates viewPager and viewPagerTab, which fillStickerData needs later when the sticker
        // tool is tapped.
        openDialog();
        // If the file cannot be decoded, bmp is null; createBlurBitmap then catches the
        // NullPointerException from getWidth and returns null, leaving the backdrop empty.
        bmp = BitmapFactory.decodeFile(select.get(0).toString());
        // Radius 20 matches the seek bar progress set below, so the slider starts at the blur that
        // is already shown.
        iv_Chng_Bg.setImageBitmap(createBlurBitmap(bmp, 20.0f));

        //sticker
        addTxtEditText = (EditText) findViewById(R.id.addTxtEditText);
        // Must be bound before bindTextStickerView, which registers the sticker operation listener
        // on it.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        stickerCount = (TextView) findViewById(R.id.stickerCount);
        TextView watermark= (TextView) findViewById(R.id.watermark);
        watermark.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/MetalMacabre.ttf"));
        mainLayout.setVisibility(View.VISIBLE);
        // With this false, the first text-tool tap resets the text defaults and clears
        // temp_sticker, so the first add creates a new sticker.
        StickerView.isStickerTouch = false;
        bindTextStickerView();
        // Refills Const.stickerList in the background so the sticker check button has names to
        // resolve.
        new fetchSticker().execute();
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerFullLayout = (RelativeLayout) findViewById(R.id.stickerFullLayout);

        // Set before the listener is attached, so this initial value does not trigger a re-blur.
        blurseekBar.setProgress(20);
        blurseekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                        // The int progress becomes the radius; a progress of 0 is raised to 0.1
                        // inside createBlurBitmap.
                        radius = progress;
                        // Each progress step re-blurs the full-size bmp, so dragging the slider
                        // runs one blur per reported step.
                        iv_Chng_Bg.setImageBitmap(createBlurBitmap(
                                bmp, radius));

                    }
                });

        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one DrawableSticker for each selected entry. A name with no matching
                // drawable makes getIdentifier return 0, getDrawable then throws, and the catch
                // skips that entry while the rest are still added.
                for (int i = 0; i < Const.stickerList.size(); i++) {
                    try {
                        if (Const.stickerList.get(i).isSelected()) {
                            Drawable drawable = ContextCompat.getDrawable(CollageEditingActivity.this.getApplicationContext(), CollageEditingActivity.this.getResources().getIdentifier(Const.stickerList.get(i).getName(), "drawable", CollageEditingActivity.this.getPackageName()));
                            DrawableSticker sticker = new DrawableSticker(drawable);
                            stickerView.addSticker(sticker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Closes the picker and refetches the list, which clears every selection flag for
                // the next visit.
                stickerLayout();
            }
        });

        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the picker without adding anything; the refetch in stickerLayout
                // still clears the selections.
                stickerLayout();
            }
        });

        // The interstitial is created and starts loading at creation, so it can be ready by the
        // time the user saves.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad continues to PassIntent, the same step showInterstitial takes
                // when no ad is ready.
                PassIntent();
            }
        });
        LoadInterstitial();
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not stack requests.
     */
    private void LoadInterstitial() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Either path reaches PassIntent: directly when no ad is loaded, or through onAdClosed after
     * the ad is shown.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }

    /**
     * Returns false when there is no active network; otherwise reports whether that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Shown once per creation of the activity; OK only dismisses it.
     */
    private void showEditHint() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                CollageEditingActivity.this).create();

        alertDialog
                .setMessage("Select Each Photo to Edit");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Returns a blurred ARGB_8888 copy of sentBitmap, or null when the output bitmap cannot be
     * made. The radius is clamped first: 0 or below becomes 0.1 and above 100 becomes 100, so a
     * seek bar value of 0 blurs at 0.1.
     */
    public Bitmap createBlurBitmap(Bitmap sentBitmap, float radius) {

        if(radius <= 0){
            radius = 0.1f;
        }else if(radius > 100){
            radius = 100f;
        }
        Bitmap output = null;
        try{
            // A null sentBitmap throws NullPointerException from getWidth here, which is caught,
            // so the method returns null rather than crashing.
            output = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError outOfMemoryError){
            outOfMemoryError.printStackTrace();
        }catch (ArrayIndexOutOfBoundsException indexOutOfBounds){
            indexOutOfBounds.printStackTrace();
        }catch (ActivityNotFoundException notFoundException){
            notFoundException.printStackTrace();
        }catch (Resources.NotFoundException resourceNotFound){
            resourceNotFound.printStackTrace();
        }catch (NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        }catch (StackOverflowError stackOverflowError){
            stackOverflowError.printStackTrace();
        }catch (IllegalArgumentException argument){
            argument.printStackTrace();
        }
        if (output == null) {
            return null;
        }

        // A fresh RenderScript context is made for each call and destroyed at the end, after the
        // pixels have been copied out.
        RenderScript rs = RenderScript.create(this);

        Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, output);

        // U8_4 means four unsigned bytes per pixel, matching the ARGB_8888 layout of the output
        // bitmap.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        // forEach writes the blurred pixels into the output allocation only; copyTo below is what
        // moves them into the Bitmap object that is returned.
        script.forEach(outputAllocation);

        outputAllocation.copyTo(output);

        rs.destroy();
        return output;
    }

    /**
     * Fills the background strip. A tap marks the chosen position in the adapter, decodes the
     * drawable given by that entry's getFrmId, and blurs it at radius 20 as the new backdrop.
     */
    private void BackGroundCall() {
        SetArrayListBG();
        bgadpter = new BackgroundAdpter(CollageEditingActivity.this,
                BGList);
        hlv_BackGround.setAdapter(bgadpter);

        hlv_BackGround.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // Clears any background resource on fl_Main before the new backdrop is set.
                fl_Main.setBackgroundResource(0);
                bgadpter.background(position);
                bgadpter.notifyDataSetChanged();

                bmp = BitmapFactory.decodeResource(getResources(),
                        BGList.get(position).getFrmId());
                // The radius is fixed at 20 here, whatever radius the seek bar last set.
                iv_Chng_Bg.setImageBitmap(createBlurBitmap(
                        bmp, 20.0f));

            }
        });
    }

    /**
     * Fifteen background entries; list order is the order shown in the strip and the index used by
     * the click handler.
     */
    private void SetArrayListBG() {
        BGList = new ArrayList<FrameModel>();
        BGList.add(new FrameModel(R.drawable.aa1, R.drawable.a1));
        BGList.add(new FrameModel(R.drawable.aa2, R.drawable.a2));
        BGList.add(new FrameModel(R.drawable.aa3, R.drawable.a3));

        BGList.add(new FrameModel(R.drawable.aa4, R.drawable.a4));
        BGList.add(new FrameModel(R.drawable.aa5, R.drawable.a5));
        BGList.add(new FrameModel(R.drawable.aa6, R.drawable.a6));

        BGList.add(new FrameModel(R.drawable.aa7, R.drawable.a7));
        BGList.add(new FrameModel(R.drawable.aa8, R.drawable.a8));
        BGList.add(new FrameModel(R.drawable.aa9, R.drawable.a9));
        BGList.add(new FrameModel(R.drawable.sbg18, R.drawable.bg18));
        BGList.add(new FrameModel(R.drawable.sbg19, R.drawable.bg19));
        BGList.add(new FrameModel(R.drawable.sbg20, R.drawable.bg20));
        BGList.add(new FrameModel(R.drawable.sbg21, R.drawable.bg21));
        BGList.add(new FrameModel(R.drawable.sbg22, R.drawable.bg22));
        BGList.add(new FrameModel(R.drawable.sbg23, R.drawable.bg23));
    }

    /**
     * Looks up the views and makes this activity the click listener for the header tools, so all
     * their taps arrive in onClick.
     */
    private void Bind() {
       ll_Header = (LinearLayout) findViewById(R.id.ll_Header);
        iv_frm = (FrameLayout) findViewById(R.id.iv_frm);

        iv_Chng_Bg = (ImageView) findViewById(R.id.iv_Chng_Bg);
        iv_Blur = (ImageView) findViewById(R.id.iv_Blur);
        iv_Blur.setOnClickListener(this);
        blurseekBar = (SeekBar) findViewById(R.id.blurseekBar);
        iv_collage = (ImageView) findViewById(R.id.iv_collage);
        iv_collage.setOnClickListener(this);
        iv_Background = (ImageView) findViewById(R.id.iv_Background);
        iv_Background.setOnClickListener(this);
        hlv_Collage_1 = (HorizontalListView) findViewById(R.id.hlv_Collage_1);
        hlv_BackGround = (HorizontalListView) findViewById(R.id.hlv_BackGround);
        iv_Flip = (ImageView) findViewById(R.id.iv_Flip);
        iv_Flip.setOnClickListener(this);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        iv_Back = (ImageView) findViewById(R.id.iv_Back);
        iv_Back.setOnClickListener(this);
        FlMainFrame = (FrameLayout) findViewById(R.id.FlMainFrame);
        FlMainFrame.setOnClickListener(this);
        // Returning true consumes each touch on FlMainFrame, and removeBorder runs for every touch
        // event, including down, move and up.
        FlMainFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                return true;
            }
        });

        llbackground = (LinearLayout) findViewById(R.id.llbackground);
        fl_Main = (LinearLayout) findViewById(R.id.fl_Main);

        addGallary = (ImageView) findViewById(R.id.addGallary);
        addGallary.setOnClickListener(this);

        iv_Text = (ImageView) findViewById(R.id.iv_Text);
        iv_Text.setOnClickListener(this);
        iv_Sticker = (ImageView) findViewById(R.id.iv_Sticker);
        iv_Sticker.setOnClickListener(this);
    }

    /**
     * Replaces the layout shown in iv_frm with the fragment for the current CollageNumber key.
     * Keys run one_1 to one_10, two_1 to two_10, three_1 to three_10, four_1 to four_9, five_1 to
     * five_5 and six_1 to six_3; a key outside this set adds no fragment, and CollageNumber must
     * be non-null or equals throws.
     */
    private void AllFragmentCall() {
        // Clears the container's views before the new fragment's view is added.
        iv_frm.removeAllViews();
        // Assigns the picker's own list object, so select and mSelectedImages are the same list
        // from here on.
        select = ImagePickerActivity.mSelectedImages;
        sizeval = select.size();
        if (SelectCollageActivity.CollageNumber.equals("one_1")) {
            // commit schedules the transaction, so the fragment's view appears on a later pass of
            // the main thread, not before this method returns.
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_1(), "PIPCollage_1_1").commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_2")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_2(), "PIPCollage_1_2")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_3")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_3(), "PIPCollage_1_3")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_4")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_4(), "PIPCollage_1_4")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_5")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_5(), "PIPCollage_1_5")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_6")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_6(), "PIPCollage_1_6")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_7")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_7(), "PIPCollage_1_7")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_8")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_8(), "PIPCollage_1_8")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_9")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_9(), "PIPCollage_1_9")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("one_10")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_1_10(), "PIPCollage_1_10")
                    .commit();
        }
        // TWO
        else if (SelectCollageActivity.CollageNumber.equals("two_1")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_1(), "PIPCollage_2_1")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_2")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_2(), "PIPCollage_2_2")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_3")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_3(), "PIPCollage_2_3")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_4")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_4(), "PIPCollage_2_4")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_5")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_5(), "PIPCollage_2_5")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_6")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_6(), "PIPCollage_2_6")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_7")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_7(), "PIPCollage_2_7")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_8")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_8(), "PIPCollage_2_8")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_9")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_9(), "PIPCollage_2_9")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("two_10")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_2_10(), "PIPCollage_2_10")
                    .commit();
        }
        // Three
        else if (SelectCollageActivity.CollageNumber.equals("three_1")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_1(), "PIPCollage_3_1")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_2")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_2(), "PIPCollage_3_2")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_3")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_3(), "PIPCollage_3_3")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_4")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_4(), "PIPCollage_3_4")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_5")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_5(), "PIPCollage_3_5")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_6")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_6(), "PIPCollage_3_6")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_7")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_7(), "PIPCollage_3_7")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_8")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_8(), "PIPCollage_3_8")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_9")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_9(), "PIPCollage_3_9")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("three_10")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_3_10(), "PIPCollage_3_10")
                    .commit();
        }
        // /FOUR
        else if (SelectCollageActivity.CollageNumber.equals("four_1")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_1(), "PIPCollage_4_1")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_2")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_2(), "PIPCollage_4_2")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_3")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_3(), "PIPCollage_4_3")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_4")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_4(), "PIPCollage_4_4")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_5")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_5(), "PIPCollage_4_5")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_6")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_6(), "PIPCollage_4_6")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_7")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_7(), "PIPCollage_4_7")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_8")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_8(), "PIPCollage_4_8")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("four_9")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_4_9(), "PIPCollage_4_9")
                    .commit();
        }
        // FIVE
        else if (SelectCollageActivity.CollageNumber.equals("five_1")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_5_1(), "PIPCollage_5_1")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("five_2")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_5_2(), "PIPCollage_5_2")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("five_3")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_5_3(), "PIPCollage_5_3")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("five_4")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_5_4(), "PIPCollage_5_4")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("five_5")) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_5_5(), "PIPCollage_5_5")
                    .commit();
        }
        // SIX
        else if (SelectCollageActivity.CollageNumber.equals("six_1")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_6_1(), "PIPCollage_6_1")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("six_2")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_6_2(), "PIPCollage_6_2")
                    .commit();
        } else if (SelectCollageActivity.CollageNumber.equals("six_3")) {
            getFragmentManager().beginTransaction()
                    .add(R.id.iv_frm, new PIPCollage_6_3(), "PIPCollage_6_3")
                    .commit();
        }
    }

    /**
     * Chooses the layout strip for one to six selected images; any other count leaves
     * hlv_Collage_1 without an adapter, so no layout choices appear.
     */
    private void FragmetCall() {
        if (sizeval == 1) {
            callCollage1();
        } else if (sizeval == 2) {
            callCollage2();
        } else if (sizeval == 3) {
            callCollage3();
        } else if (sizeval == 4) {
            callCollage4();
        } else if (sizeval == 5) {
            callCollage5();
        } else if (sizeval == 6) {
            callCollage6();
        }
    }

    /**
     * Each callCollageN builds the thumbnail list for N images, installs a new adapter, and maps a
     * tap at position p to key prefix plus (p + 1).
     */
    private void callCollage1() {
        SetArrayListCollage1();
        hadpter = new HLCollageAdpter(CollageEditingActivity.this,
                Collag1List);
        hlv_Collage_1.setAdapter(hadpter);
        hlv_Collage_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // Marks the tapped thumbnail in the adapter; notifyDataSetChanged redraws the
                // strip so the mark shows.
                hadpter.background(position);
                hadpter.notifyDataSetChanged();

                // Position 0 becomes "one_1"; with ten thumbnails the last tap gives "one_10", the
                // last key AllFragmentCall handles for one image.
                SelectCollageActivity.CollageNumber = "one_" + (position + 1);
                // Re-reads the picker list and swaps the fragment in iv_frm for the new key.
                AllFragmentCall();

            }
        });
    }

    /**
     * Two-image strip; tapping the third thumbnail, position 2, sets "two_3" and loads
     * PIPCollage_2_3.
     */
    private void callCollage2() {
        SetArrayListCollage2();
        hadpter = new HLCollageAdpter(CollageEditingActivity.this,
                Collag1List);
        hlv_Collage_1.setAdapter(hadpter);
        hlv_Collage_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                hadpter.background(position);
                hadpter.notifyDataSetChanged();
                SelectCollageActivity.CollageNumber = "two_" + (position + 1);
                AllFragmentCall();

            }
        });
    }

    /**
     * Three-image strip; positions 0 to 9 map to three_1 to three_10.
     */
    private void callCollage3() {
        SetArrayListCollage3();
        hadpter = new HLCollageAdpter(CollageEditingActivity.this,
                Collag1List);
        hlv_Collage_1.setAdapter(hadpter);
        hlv_Collage_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                hadpter.background(position);
                hadpter.notifyDataSetChanged();

                SelectCollageActivity.CollageNumber = "three_" + (position + 1);
                AllFragmentCall();
            }
        });
    }

    /**
     * Four-image strip; positions 0 to 8 map to four_1 to four_9.
     */
    private void callCollage4() {
        SetArrayListCollage4();
        hadpter = new HLCollageAdpter(CollageEditingActivity.this,
                Collag1List);
        hlv_Collage_1.setAdapter(hadpter);
        hlv_Collage_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                hadpter.background(position);
                hadpter.notifyDataSetChanged();

                SelectCollageActivity.CollageNumber = "four_" + (position + 1);
                AllFragmentCall();
            }
        });
    }

    /**
     * Five-image strip; positions 0 to 4 map to five_1 to five_5.
     */
    private void callCollage5() {
        SetArrayListCollage5();
        hadpter = new HLCollageAdpter(CollageEditingActivity.this,
                Collag1List);
        hlv_Collage_1.setAdapter(hadpter);
        hlv_Collage_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                hadpter.background(position);
                hadpter.notifyDataSetChanged();
                SelectCollageActivity.CollageNumber = "five_" + (position + 1);
                AllFragmentCall();
            }
        });
    }

    /**
     * Six-image strip; positions 0 to 2 map to six_1 to six_3.
     */
    private void callCollage6() {
        SetArrayListCollage6();

        hadpter = new HLCollageAdpter(CollageEditingActivity.this,
                Collag1List);
        hlv_Collage_1.setAdapter(hadpter);
        hlv_Collage_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                hadpter.background(position);
                hadpter.notifyDataSetChanged();
                SelectCollageActivity.CollageNumber = "six_" + (position + 1);
                AllFragmentCall();

            }
        });
    }

    /**
     * Each SetArrayListCollageN replaces Collag1List with a new list, so the adapter built next
     * sees only that count's thumbnails.
     */
    private void SetArrayListCollage6() {
        Collag1List = new ArrayList();
        Collag1List.add(R.drawable.tpip6_1);
        Collag1List.add(R.drawable.tpip6_2);
        Collag1List.add(R.drawable.tpip6_3);
    }

    private void SetArrayListCollage5() {
        Collag1List = new ArrayList();
        Collag1List.add(R.drawable.tpip5_1);
        Collag1List.add(R.drawable.tpip5_2);
        Collag1List.add(R.drawable.tpip5_3);
        Collag1List.add(R.drawable.tpip5_4);
        Collag1List.add(R.drawable.tpip5_5);
    }

    private void SetArrayListCollage4() {
        Collag1List = new ArrayList();
        Collag1List.add(R.drawable.tpip4_1);
        Collag1List.add(R.drawable.tpip4_2);
        Collag1List.add(R.drawable.tpip4_3);
        Collag1List.add(R.drawable.tpip4_4);
        Collag1List.add(R.drawable.tpip4_5);
        Collag1List.add(R.drawable.tpip4_6);
        Collag1List.add(R.drawable.tpip4_7);
        Collag1List.add(R.drawable.tpip4_8);
        Collag1List.add(R.drawable.tpip4_9);

    }

    private void SetArrayListCollage3() {
        Collag1List = new ArrayList();
        Collag1List.add(R.drawable.tpip3_1);
        Collag1List.add(R.drawable.tpip3_2);
        Collag1List.add(R.drawable.tpip3_3);
        Collag1List.add(R.drawable.tpip3_4);
        Collag1List.add(R.drawable.tpip3_5);
        Collag1List.add(R.drawable.tpip3_6);
        Collag1List.add(R.drawable.tpip3_7);
        Collag1List.add(R.drawable.tpip3_8);
        Collag1List.add(R.drawable.tpip3_9);
        Collag1List.add(R.drawable.tpip3_10);

    }

    private void SetArrayListCollage2() {
        Collag1List = new ArrayList();
        Collag1List.add(R.drawable.tpip2_1);
        Collag1List.add(R.drawable.tpip2_2);
        Collag1List.add(R.drawable.tpip2_3);
        Collag1List.add(R.drawable.tpip2_4);
        Collag1List.add(R.drawable.tpip2_5);
        Collag1List.add(R.drawable.tpip2_6);
        Collag1List.add(R.drawable.tpip2_7);
        Collag1List.add(R.drawable.tpip2_8);
        Collag1List.add(R.drawable.tpip2_9);
        Collag1List.add(R.drawable.tpip2_10);

    }

    private void SetArrayListCollage1() {
        Collag1List = new ArrayList();
        Collag1List.add(R.drawable.tpip1_1);
        Collag1List.add(R.drawable.tpip1_2);
        Collag1List.add(R.drawable.tpip1_3);
        Collag1List.add(R.drawable.tpip1_4);
        Collag1List.add(R.drawable.tpip1_5);
        Collag1List.add(R.drawable.tpip1_6);
        Collag1List.add(R.drawable.tpip1_7);
        Collag1List.add(R.drawable.tpip1_8);
        Collag1List.add(R.drawable.tpip1_9);
        Collag1List.add(R.drawable.tpip1_10);
    }



    /**
     * Most tool cases tint the other header icons black and then toggle their own panel from a
     * flag: when the flag says closed, the panel opens and the flag flips; otherwise, or if
     * opening throws, the closing lines run. A break inside a try leaves the whole switch, so the
     * closing lines run only when that branch is skipped or fails.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Back:
                Dailogcall();
                break;

            case R.id.addGallary:
                // Below API 23 storage access is granted at install time, so the gallery opens
                // without a runtime check.
                if (Build.VERSION.SDK_INT < 23) {
                    try {
                        openGallery();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        try {
                            openGallery();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        /// Requesting permission
                        try {
                            // Request code 3 is handled in onRequestPermissionsResult, which opens
                            // the gallery once read access is granted.
                            this.requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    3
                            );
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // a failed gallery call falls through to the collage toggle
            case R.id.iv_collage:
                // Resets the text icon image and tints the other tools black before the collage
                // strip is toggled.
                iv_Text.setImageResource(R.drawable.text_add_btn);
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Sticker.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Flip.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Background.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                ll_Header.setVisibility(View.VISIBLE);
                removeBorder();
                // Opening branch: shows the layout strip, hides the seek bar and background panel,
                // and tints the collage icon as selected.
                if (CollageFlag) {
                    try {
                        CollageFlag = false;
                        FlagForSticker = true;
                        blurseekBar.setVisibility(View.GONE);
                        hlv_Collage_1.setVisibility(View.VISIBLE);
                        llbackground.setVisibility(View.GONE);
                        BGeFlag = true;
                        iv_collage.setColorFilter(getApplicationContext().getResources()
                                .getColor(R.color.Button_Selected_Color));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Closing branch: hides the strip and sets CollageFlag so the next collage tap
                // opens it again.
                hlv_Collage_1.setVisibility(View.GONE);
                CollageFlag = true;
                blurseekBar.setVisibility(View.GONE);
                llbackground.setVisibility(View.GONE);
                iv_collage.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                BGeFlag = true;
                FlagForSticker = true;
                break;
            // Background tool: same toggle pattern as collage, driven by BGeFlag and showing
            // llbackground.
            case R.id.iv_Background:
                iv_Text.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));

                iv_collage.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Sticker.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Flip.setColorFilter((getApplicationContext().getResources()
                        .getColor(R.color.black)));
                ll_Header.setVisibility(View.VISIBLE);
                removeBorder();
                // Opening hides the seek bar and layout strip so only the background panel is
                // visible under the header.
                if (BGeFlag) {
                    try {
                        BGeFlag = false;
                        FlagForSticker = true;
                        FlagForSticker = true;
                        blurseekBar.setVisibility(View.GONE);
                        llbackground.setVisibility(View.VISIBLE);
                        hlv_Collage_1.setVisibility(View.GONE);
                        iv_Background
                                .setColorFilter(getApplicationContext()
                                        .getResources()
                                        .getColor(R.color.Button_Selected_Color));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closing hides every panel and sets BGeFlag back to true, so the next tap reopens
                // the background panel.
                blurseekBar.setVisibility(View.GONE);
                hlv_Collage_1.setVisibility(View.GONE);
                llbackground.setVisibility(View.GONE);
                BGeFlag = true;
                FlagForSticker = true;
                FlagForSticker = true;
                iv_Background.setImageResource(R.drawable.bg_btn);
                iv_Background.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                break;
            // Blur tool: BlurFlag decides between showing and hiding the seek bar.
            case R.id.iv_Blur:
                activeTool = 3;

                iv_Text.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));

                iv_collage.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Sticker.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Flip.setColorFilter((getApplicationContext().getResources()
                        .getColor(R.color.black)));
                ll_Header.setVisibility(View.VISIBLE);
                iv_Background.setColorFilter(getApplicationContext()
                        .getResources().getColor(R.color.black));
                removeBorder();
                // Opening also sets BGeFlag and CollageFlag to true, so after blur a single
                // collage tap opens the layout strip.
                if (BlurFlag) {
                    try {
                        BlurFlag = false;
                        FlagForSticker = true;
                        blurseekBar.setVisibility(View.VISIBLE);
                        hlv_Collage_1.setVisibility(View.GONE);
                        llbackground.setVisibility(View.GONE);
                        iv_Blur.setColorFilter(getApplicationContext()
                                .getResources()
                                .getColor(R.color.Button_Selected_Color));
                        BGeFlag = true;
                        CollageFlag = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Closing hides the seek bar and resets the blur, collage and background flags to
                // their closed-panel values.
                hlv_Collage_1.setVisibility(View.GONE);
                blurseekBar.setVisibility(View.GONE);
                BlurFlag = true;
                CollageFlag = true;
                FlagForSticker = true;
                llbackground.setVisibility(View.GONE);
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                BGeFlag = true;
                FlagForSticker = true;
                break;

            // Text tool: tints the other icons black and shows the text panel on both paths below.
            case R.id.iv_Text:
                iv_collage.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Sticker.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Flip.setColorFilter((getApplicationContext().getResources()
                        .getColor(R.color.black)));
                iv_Background.setColorFilter(getApplicationContext()
                        .getResources().getColor(R.color.black));
                ll_Header.setVisibility(View.VISIBLE);

                textFullLayout.setVisibility(View.VISIBLE);
                // Until a text sticker has been added, a tap resets the editor defaults and clears
                // temp_sticker, then breaks. After addTextSticker sets isStickerTouch, taps skip
                // this and keep temp_sticker, so the next add updates the last text sticker.
                if (!StickerView.isStickerTouch) {
                    try {
                        Fragment_Text.setDefaultValues(addTxtEditText, activity);
                        temp_sticker = null;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached once isStickerTouch is true or the reset threw: closes the other panels
                // and swaps the text icon image.
                removeBorder();
                CollageFlag = true;
                FlagForSticker = true;
                blurseekBar.setVisibility(View.GONE);
                BlurFlag = true;
                llbackground.setVisibility(View.GONE);
                BGeFlag = true;
                hlv_Collage_1.setVisibility(View.GONE);
                iv_Text.setImageResource(R.drawable.text_btn);
                break;
            // Sticker tool: fillStickerData opens the full-screen picker and hides the main
            // layout, and the panels under the header are closed here.
            case R.id.iv_Sticker:
                iv_Text.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_collage.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Flip.setColorFilter((getApplicationContext().getResources()
                        .getColor(R.color.black)));
                iv_Background.setColorFilter(getApplicationContext()
                        .getResources().getColor(R.color.black));
                fillStickerData();
                blurseekBar.setVisibility(View.GONE);
                llbackground.setVisibility(View.GONE);
                hlv_Collage_1.setVisibility(View.GONE);
                break;
            // Flip tool: mirrors or restores iv_frm depending on flagForFlip.
            case R.id.iv_Flip:
                iv_Text.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));

                iv_collage.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Sticker.setImageResource(R.drawable.sticker_btn);
                ll_Header.setVisibility(View.VISIBLE);
                iv_Background.setColorFilter(getApplicationContext()
                        .getResources().getColor(R.color.black));
                removeBorder();
                if (flagForFlip) {
                    try {
                        // A Y rotation of 180 degrees mirrors iv_frm left to right.
                        iv_frm.setRotationY(180);

                        flagForFlip = false;
                        CollageFlag = true;
                        FlagForSticker = true;
                        blurseekBar.setVisibility(View.GONE);
                        hlv_Collage_1.setVisibility(View.GONE);
                        llbackground.setVisibility(View.GONE);
                        BGeFlag = true;
                        iv_Flip.setColorFilter(getApplicationContext().getResources()
                                .getColor(R.color.Button_Selected_Color));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // 360 degrees looks the same as 0, so this turns the mirrored container back to
                // normal.
                iv_frm.setRotationY(360);

                flagForFlip = true;
                CollageFlag = true;
                FlagForSticker = true;
                blurseekBar.setVisibility(View.GONE);
                hlv_Collage_1.setVisibility(View.GONE);
                llbackground.setVisibility(View.GONE);
                BGeFlag = true;
                iv_Flip.setImageResource(R.drawable.flip_btn);
                iv_Flip.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                break;
            // Save: resets the tool icons and hides the layout strip, then writes the image once
            // write access is available.
            case R.id.iv_save:
                activeTool = 4;
                iv_Text.setImageResource(R.drawable.text_add_btn);
                iv_collage.setImageResource(R.drawable.btn_pip);
                iv_Blur.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Sticker.setColorFilter(getApplicationContext().getResources()
                        .getColor(R.color.black));
                iv_Flip.setColorFilter((getApplicationContext().getResources()
                        .getColor(R.color.black)));
                iv_Background.setColorFilter(getApplicationContext()
                        .getResources().getColor(R.color.black));
                removeBorder();
                removeBorder();
                CollageFlag = true;
                FlagForSticker = true;
                hlv_Collage_1.setVisibility(View.GONE);

                // Below API 23 write access is granted at install, so the image is written at
                // once.
                if (Build.VERSION.SDK_INT < 23) {
                    try {
                        create_Save_Image();
                        FlagForSticker = false;
                        removeBorder();
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeBorder();
                    }
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        try {
                            create_Save_Image();
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeBorder();
                        }
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        /// Requesting permission
                        try {
                            // Request code 1 is handled in onRequestPermissionsResult, which calls
                            // create_Save_Image when access is granted.
                            this.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeBorder();
                        }
                    }
                }
                break;

            // A click on the main frame runs the same lookup that touches on it run.
            case R.id.FlMainFrame:
                removeBorder();
                break;
        }
    }

    /**
     * Shows the full-screen sticker picker with ten Fragment_Sticker pages. The tab provider from
     * openDialog draws icons for positions 0 to 9 and throws for any other position, so the page
     * count here must stay at ten or fewer. A new adapter is built on each sticker-tool tap.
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
     * Captures FlMainFrame as a bitmap, scales it, stores it and opens ShareActivity with the
     * stored path. The sticker view is locked for the capture and unlocked at the end.
     */
    private void create_Save_Image() {
        if (!stickerView.isLocked()) {
            stickerView.setLocked(true);
        }
        // Take screenshot to create captured image
        FlMainFrame.setDrawingCacheEnabled(true);
        // The drawing cache holds what FlMainFrame currently shows, including every child drawn
        // inside it.
        Bitmap orgBitmap = FlMainFrame.getDrawingCache();
        final int maxW = 1000;
        final int maxH = maxW;
        int finalW = maxW;
        int finalH = maxH;
        float aspectRatio;
        aspectRatio = (float) orgBitmap.getWidth() / orgBitmap.getHeight();
        // A capture 1000 px or wider keeps its size, giving scale 1 on both axes.
        if (orgBitmap.getWidth() >= maxW) {
            finalW = orgBitmap.getWidth();
            finalH = orgBitmap.getHeight();
        } else {
            // When the width is below 1000, the longer side is set to 1000. Example: 600x800 has
            // aspect 0.75, giving 750x1000 at scale 1.25; 720x1280 has aspect 0.5625, giving
            // 563x1000, which scales down.
            if (orgBitmap.getWidth() < orgBitmap.getHeight()) {
                finalW = Math.round(finalH * aspectRatio);
            } else {
                // Landscape or square case: 800x600 has aspect about 1.333, so finalH = round(1000
                // / 1.333) = 750 and both scales are 1.25.
                finalH = Math.round(finalW / aspectRatio);
            }
        }
        // Scales are derived from the rounded sizes, so X and Y can differ slightly by rounding.
        final float scaleX = (float) finalW / orgBitmap.getWidth();
        final float scaleY = (float) finalH / orgBitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // Applies the scale with filtering over the full source area, giving a bitmap of about
        // finalW by finalH.
        Bitmap scaledBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);
        // The returned path is what ShareActivity receives under Const.INT_STOREPATH.
        savedImgPath = ImageOperation.takeScreenshot(activity, scaledBitmap,
                getResources().getString(R.string.save_image_name_5));
        Intent i = new Intent(activity, ShareActivity.class);
        i.putExtra(Const.INT_STOREPATH, savedImgPath);
        startActivity(i);
        // ShareActivity is started first; if an interstitial is loaded it is shown, otherwise
        // PassIntent runs at once.
        showInterstitial();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }

    }

    /**
     * Request code 2 matches the case handled in onActivityResult, which makes the picked image
     * the new backdrop.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Rebuilds the shared sticker list. onPreExecute clears it on the main thread, then
     * doInBackground adds 392 unselected entries named "s0" to "s391"; the check button resolves
     * those names as drawables.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {

            int i = 0;
            while (i <= 391) {
                try {
                    // i advances only after a successful add, so a failed add is tried again for
                    // the same name.
                    Const.stickerList.add(new StickerData("s" + i, false));
                    i++;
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
     * Back button in the header asks first; YES finishes the activity, NO just closes the dialog.
     */
    private void Dailogcall() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want Back ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CollageEditingActivity.this.finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Looks up each id in stickerviewId inside FlMainFrame; with the list empty the loop body does
     * not run.
     */
    private void removeBorder() {

        for (int i = 0; i < stickerviewId.size(); i++) {
            FlMainFrame.findViewById(stickerviewId.get(i));
        }
    }

    /**
     * Sets up the sticker picker tabs: inflates the tab layout into R.id.tab, binds the pager and
     * tab strip, and gives each of positions 0 to 9 its own icon.
     */
    private void openDialog() {
        ViewGroup viewG = (ViewGroup) findViewById(R.id.tab);
        LayoutInflater inf = LayoutInflater.from(this);
        viewG.addView(inf.inflate((R.layout.demo_custom_tab_icons), viewG, false));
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
                        // Any pager with more than ten pages would reach this and throw while the
                        // tabs are built.
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tabIcon;
            }
        });
    }


    /**
     * Sets the sticker count label; stickerLayout resets it to "0".
     */
    public void stickerCounting(String val) {
        stickerCount.setText(val);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, leave the backdrop unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        // Loads the full-size picked image. If this throws IOException, bmp keeps
                        // its previous bitmap and that bitmap is blurred again below.
                        bmp = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Gallery picks are blurred at radius 20, the same as the first photo and
                    // background choices.
                    iv_Chng_Bg.setImageBitmap(createBlurBitmap(bmp,
                            20.0f));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With neither full-screen panel open, back asks whether to leave; otherwise it closes the
        // open panel, checking the sticker picker before the text panel.
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity);

            // Setting Dialog Message
            alertDialog.setMessage(R.string.alert_save_image);

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so the dialog closes only through Yes or No.
            alertDialog.setCancelable(false);
            // Showing Alert Message
            alertDialog.show();

        } else {
            if (stickerFullLayout.getVisibility() == View.VISIBLE) {
                try {
                    stickerLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (textFullLayout.getVisibility() == View.VISIBLE) {
                try {
                    textLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the sticker picker and returns to the main layout. It resets the count label and
     * Const.stickerValue to 0, then refetches the list so no sticker stays selected.
     */
    public void stickerLayout() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        stickerCount.setText("0");
        Const.stickerValue = 0;
        new fetchSticker().execute();
    }

    /**
     * Page 0 is the keyboard page, so the keyboard is hidden only if it is showing. Returning to
     * page 1 means the next opening does not raise it.
     */
    public void textLayout() {
        if (viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        viewPagerText.setCurrentItem(1, true);
    }

    /**
     * Builds the text editing panel: a tab strip with four icons over four Fragment_Text pages,
     * keyboard show and hide tied to page 0, and the listener that lets taps on text stickers load
     * them back for editing.
     */
    private void bindTextStickerView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        addTxtEditText = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);


        ViewGroup viewG = (ViewGroup) findViewById(R.id.tabTextSticker);

        LayoutInflater inf = LayoutInflater.from(this);

        viewG.addView(inf.inflate((R.layout.viewpager_text_sticker), viewG, false));

        viewPagerText = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout viewPagerTabTextSticker = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);

        // Configures CustomViewPager through its own setPagingEnabled flag, set to false here.
        viewPagerText.setPagingEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTabTextSticker.getContext());


        viewPagerTabTextSticker.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                View tabIcon = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ImageView imageView = (ImageView) tabIcon.findViewById(R.id.imgIcon);
                switch (position) {
                    case 0:
                        imageView.setImageResource(R.drawable.btn_keyboard);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.btn_font_style);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.btn_font_color);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.btn_font_adjust);
                        break;
                    default:
                        // The text pager has exactly four pages, so only positions 0 to 3 reach
                        // this provider.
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
        // Starts on page 1, and the page listener is attached afterwards, so setup does not raise
        // the keyboard.
        viewPagerText.setCurrentItem(1, true);
        viewPagerText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 holds the keyboard; any other page hides it.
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
                // Only text stickers react to a click; drawable stickers are left to StickerView's
                // own handling.
                if (sticker instanceof TextSticker) {
                    try {
                        stickerView.replace(sticker);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Clearing temp_sticker makes the next add create a new text sticker instead of
                // writing to the deleted one.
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

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Double-tapping a text sticker makes it the edit target and copies its text,
                // typeface, colour and alpha into the EditText, so an add writes the edits back to
                // the same sticker.
                if (sticker instanceof TextSticker) {
                    try {
                        temp_sticker = (TextSticker) sticker;
                        textFullLayout.setVisibility(View.VISIBLE);
                        addTxtEditText.setText((temp_sticker).getText().toString());
                        addTxtEditText.setTypeface(temp_sticker.getTypeface());
                        addTxtEditText.setTextColor(temp_sticker.getTextColor());
                        // The alpha goes onto the EditText paint, which is where addTextSticker
                        // reads it back in the update path.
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
     * Applies the EditText contents as a text sticker. With temp_sticker set it updates that
     * sticker; otherwise it creates a new one. viewBG is first sized to the EditText's measured
     * size so any background is rendered at the text box size. Empty text skips the sticker work,
     * but the panel still closes.
     */
    public void addTextSticker(View view) {
        final View viewBG = findViewById(R.id.viewBG);
        final String text = addTxtEditText.getText().toString();
        int width = addTxtEditText.getMeasuredWidth();
        int height = addTxtEditText.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        params.height = height;
        params.width = width;
        viewBG.setLayoutParams(params);
        viewBG.requestLayout();
        // All sticker work is skipped for empty text, and viewBG keeps the EditText size until the
        // next non-empty add resets it.
        if (!addTxtEditText.getText().toString().equals("")) {
            Drawable drawableBG = null;
            // Update path: text, typeface and colour are taken straight from the EditText, which
            // the double tap filled from this sticker.
            if (temp_sticker != null) {
                try {
                    temp_sticker.setText(text);
                    temp_sticker.setTypeface(addTxtEditText.getTypeface());
                    temp_sticker.setTextColor(addTxtEditText.getCurrentTextColor());
                    // Transparent default, used when the background option is off or building the
                    // background fails.
                    drawableBG = ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.transparent_background);
                    if (Fragment_Text.bgStatus) {
                        try {
                            // currentBg 0 means bgColor is a colour: the stroke shape is tinted
                            // with it and stretched. Any other value means bgColor is a drawable
                            // resource id that is tiled.
                            if (Fragment_Text.currentBg == 0) {
                                Drawable bgDraw = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                // LightingColorFilter multiplies each channel by bgColor and then
                                // adds bgColor, pulling the shape's colours toward that colour.
                                bgDraw.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));

                                int intrinsicWidth = bgDraw.getIntrinsicWidth();
                                int intrinsicHeight = bgDraw.getIntrinsicHeight();
                                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables
                                // without a fixed size, so they are raised to 1 to give
                                // createBitmap a positive size.
                                if (intrinsicWidth <= 0) {
                                    intrinsicWidth = 1;
                                }
                                if (intrinsicHeight <= 0) {
                                    intrinsicHeight = 1;
                                }
                                Bitmap bmp = Bitmap.createBitmap(intrinsicWidth,
                                        intrinsicHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                bgDraw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                bgDraw.draw(canvas);
                                drawableBG = new BitmapDrawable(getResources(),
                                        Bitmap.createScaledBitmap(bmp, width, height, true));
                                // Opacity is a 0 to 100 progress mapped to 0 to 255; for example
                                // 50 gives round(127.5) = 128.
                                drawableBG.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255));
                            } else {
                                try {
                                    // bitmap is the one from drawable folder i.e., the one we wish to tile.
                                    BitmapDrawable bitmapDrawableBG = new BitmapDrawable(getResources()
                                            , BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
                                    bitmapDrawableBG.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    // viewBG has the EditText's size, so the tiled drawable covers
                                    // exactly the area that is captured below.
                                    viewBG.setBackgroundDrawable(bitmapDrawableBG);

                                    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    Canvas c = new Canvas(b);
                                    // Lays viewBG out at its current bounds so draw renders the
                                    // tiles at that size into c.
                                    viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                                    viewBG.draw(c);
                                    drawableBG = new BitmapDrawable(getResources(), b);
                                    drawableBG.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Applies the background, shadow and alpha to the edited sticker, then
                    // resizeText refits the sticker to the new text before the redraw.
                    temp_sticker.setDrawable(drawableBG);
                    temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                    // The alpha comes from the EditText paint, which the double tap set from this
                    // sticker's own alpha.
                    temp_sticker.setAlpha(addTxtEditText.getPaint().getAlpha());
                    temp_sticker.resizeText();
                    stickerView.invalidate();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                drawableBG = ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.transparent_background);
                // New sticker path: the background is built the same way as in the update path.
                if (Fragment_Text.bgStatus) {
                    if (Fragment_Text.currentBg == 0) {
                        Drawable bgDraw = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        bgDraw.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));

                        int intrinsicWidth = bgDraw.getIntrinsicWidth();
                        int intrinsicHeight = bgDraw.getIntrinsicHeight();
                        if (intrinsicWidth <= 0) {
                            intrinsicWidth = 1;
                        }
                        if (intrinsicHeight <= 0) {
                            intrinsicHeight = 1;
                        }
                        Bitmap bmp = Bitmap.createBitmap(intrinsicWidth,
                                intrinsicHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        bgDraw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        bgDraw.draw(canvas);
                        drawableBG = new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bmp, width, height, true));
                        drawableBG.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255));
                    } else {
                        // bitmap is the one from drawable folder i.e., the one we wish to tile.
                        BitmapDrawable bitmapDrawableBG = new BitmapDrawable(getResources()
                                , BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
                        bitmapDrawableBG.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        viewBG.setBackgroundDrawable(bitmapDrawableBG);

                        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(c);

                        drawableBG = new BitmapDrawable(getResources(), b);
                        drawableBG.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255));
                    }
                }
                // The sticker is added first and configured through temp_sticker, which is the
                // same object, so the invalidate at the end redraws it with the final settings.
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawableBG);
                sticker.setText(text);
                sticker.resizeText();
                stickerView.addSticker(sticker);
                // Makes the new sticker the edit target, so a later add while isStickerTouch is
                // true updates it.
                temp_sticker = sticker;
                if (Fragment_Text.fontTypeface != null) {
                    temp_sticker.setTypeface(Fragment_Text.fontTypeface);
                }

                temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                // The text colour is applied only when currentColor is 0; otherwise the sticker
                // keeps the colour TextSticker gives it.
                if (Fragment_Text.currentColor == 0) {
                    temp_sticker.setTextColor(Fragment_Text.txtColor);
                }
                // Text opacity uses the same 0 to 100 to 0 to 255 mapping; a progress of 100 gives
                // 255, fully opaque.
                temp_sticker.setAlpha(Math.round((Fragment_Text.opacityTxtProgress / 100f) * 255));
                stickerView.invalidate();
            }
            // From now on a text-tool tap keeps temp_sticker instead of resetting the editor.
            StickerView.isStickerTouch = true;
            // Puts viewBG back to wrap-content after it has been used as a render target.
            viewBG.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT));
            viewBG.requestLayout();
        }
        // Closes the text panel after any add, hiding the keyboard first when page 0 is active and
        // returning to page 1.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);

            if (viewPagerText.getCurrentItem() == 0) {
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
            }
            viewPagerText.setCurrentItem(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        Log.d(TAG, "Permission callback called-------");
        // Codes match the requests made in onClick: 1 for writing the saved image, 3 for reading
        // the gallery.
        switch (requestCode) {

            case 1: {
                // Storage write permission result: save the image or ask again
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    create_Save_Image();
                } else {
                    // When the permission is refused, it is asked for again for as long as it
                    // stays missing and the user has not said not to ask again.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED
                                && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            /// Requesting permission
                            this.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1
                            );
                        }
                    }
                }
                break;
            }
            case 3:
                // Same pattern for read access: a grant opens the gallery that was waiting for it.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            /// Requesting permission
                            this.requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    3
                            );
                        }
                    }
                }
                break;
        }
    }
    @Override
    protected void onPause() {
        // The keyboard is hidden only when the text panel is open on page 0, the one state where
        // it is shown.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            if (viewPagerText.getCurrentItem() == 0) {
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restores the keyboard in the same state onPause hid it from, so it matches the visible
        // page after returning.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            if (viewPagerText.getCurrentItem() == 0) {
                Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
            }
        }
        super.onResume();
    }

    /**
     * Runs after the interstitial closes, or straight away when no interstitial is loaded at save
     * time.
     */
    private void PassIntent() {
    }
}
