/*
 * Supplies the editor's fixed data through static methods: a network check, the text sticker
 * palette, and lists of editor controls, filter thumbnails, maskable frames and mirror layouts.
 * Every list method builds a new ArrayList on each call, so callers own what they get and may
 * change it. The filter thumbnail list and applyFilter are linked only by index. The 21 entries of
 * fetchFilterData sit at indices 0 to 20, which are exactly the positions applyFilter turns into a
 * GPUImage filter, and any other position yields null. No state is kept between calls and no call
 * order is required, though applyFilter needs a live Activity to read resources.
 */
package com.belvalor.photomixer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.filter.IF1977Filter;
import com.belvalor.photomixer.filter.IFBrannanFilter;
import com.belvalor.photomixer.filter.IFEarlybirdFilter;
import com.belvalor.photomixer.filter.IFInkwellFilter;
import com.belvalor.photomixer.filter.IFSierraFilter;
import com.belvalor.photomixer.filter.IFToasterFilter;
import com.belvalor.photomixer.filter.IFXprollFilter;
import com.belvalor.photomixer.model.Control;
import com.belvalor.photomixer.model.Filter;
import com.belvalor.photomixer.model.Mask;
import com.belvalor.photomixer.model.Mirror;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Holds no fields and every member is static, so it is used without an instance and one call
 * cannot affect another.
 */
public class DataBinder {

    /**
     * Reports whether the system currently has an active network that is connected. The answer is
     * a snapshot taken at call time, so a true result does not promise that a later request will
     * get through.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which is why the next
        // line tests for null before asking about the connection.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The && short-circuits, so isConnected is only called on a non-null NetworkInfo and the
        // no-network case yields false instead of throwing.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Builds the 256 opaque colors offered for text stickers, in display order: white and black
     * first, then sixteen hue groups of fourteen entries, then three groups of ten. Each call
     * parses every string again and returns a new list, so a caller can reorder or trim it without
     * affecting later calls. A color's index stays meaningful only while this order is kept.
     */
    public static ArrayList<Integer> fetchTextStickerColor() {

        ArrayList<Integer> listColor = new ArrayList<>();
        // Color.parseColor turns a six-digit "#rrggbb" string into an int with full alpha, so
        // every entry is opaque. A malformed string would throw IllegalArgumentException when this
        // method runs, not at compile time.
        listColor.add(Color.parseColor("#ffffff"));
        listColor.add(Color.parseColor("#000000"));

        // Each fourteen-entry group runs ten shades from lightest to darkest, then four stronger
        // shades of the same hue.
        listColor.add(Color.parseColor("#ffebee"));
        listColor.add(Color.parseColor("#ffcdd2"));
        listColor.add(Color.parseColor("#ef9a9a"));
        listColor.add(Color.parseColor("#e57373"));
        listColor.add(Color.parseColor("#ef5350"));
        listColor.add(Color.parseColor("#f44336"));
        listColor.add(Color.parseColor("#e53935"));
        listColor.add(Color.parseColor("#d32f2f"));
        listColor.add(Color.parseColor("#c62828"));
        listColor.add(Color.parseColor("#b71c1c"));

        listColor.add(Color.parseColor("#ff8a80"));
        listColor.add(Color.parseColor("#ff5252"));
        listColor.add(Color.parseColor("#ff1744"));
        listColor.add(Color.parseColor("#d50000"));


        // This block holds two fourteen-entry groups back to back with no blank line between them,
        // 28 entries in all.
        listColor.add(Color.parseColor("#fce4ec"));
        listColor.add(Color.parseColor("#f8bbd0"));
        listColor.add(Color.parseColor("#f48fb1"));
        listColor.add(Color.parseColor("#f06292"));
        listColor.add(Color.parseColor("#ec407a"));
        listColor.add(Color.parseColor("#e91e63"));
        listColor.add(Color.parseColor("#d81b60"));
        listColor.add(Color.parseColor("#c2185b"));
        listColor.add(Color.parseColor("#ad1457"));
        listColor.add(Color.parseColor("#880e4f"));
        listColor.add(Color.parseColor("#ff80ab"));
        listColor.add(Color.parseColor("#ff4081"));
        listColor.add(Color.parseColor("#f50057"));
        listColor.add(Color.parseColor("#c51162"));
        listColor.add(Color.parseColor("#f3e5f5"));
        listColor.add(Color.parseColor("#e1bee7"));
        listColor.add(Color.parseColor("#ce93d8"));
        listColor.add(Color.parseColor("#ba68c8"));
        listColor.add(Color.parseColor("#ab47bc"));
        listColor.add(Color.parseColor("#9c27b0"));
        listColor.add(Color.parseColor("#8e24aa"));
        listColor.add(Color.parseColor("#7b1fa2"));
        listColor.add(Color.parseColor("#6a1b9a"));
        listColor.add(Color.parseColor("#4a148c"));
        listColor.add(Color.parseColor("#ea80fc"));
        listColor.add(Color.parseColor("#e040fb"));
        listColor.add(Color.parseColor("#d500f9"));
        listColor.add(Color.parseColor("#aa00ff"));

        listColor.add(Color.parseColor("#ede7f6"));
        listColor.add(Color.parseColor("#d1c4e9"));
        listColor.add(Color.parseColor("#b39ddb"));
        listColor.add(Color.parseColor("#9575cd"));
        listColor.add(Color.parseColor("#7e57c2"));
        listColor.add(Color.parseColor("#673ab7"));
        listColor.add(Color.parseColor("#5e35b1"));
        listColor.add(Color.parseColor("#512da8"));
        listColor.add(Color.parseColor("#4527a0"));
        listColor.add(Color.parseColor("#311b92"));
        listColor.add(Color.parseColor("#b388ff"));
        listColor.add(Color.parseColor("#7c4dff"));
        listColor.add(Color.parseColor("#651fff"));
        listColor.add(Color.parseColor("#6200ea"));

        listColor.add(Color.parseColor("#e8eaf6"));
        listColor.add(Color.parseColor("#c5cae9"));
        listColor.add(Color.parseColor("#9fa8da"));
        listColor.add(Color.parseColor("#7986cb"));
        listColor.add(Color.parseColor("#5c6bc0"));
        listColor.add(Color.parseColor("#3f51b5"));
        listColor.add(Color.parseColor("#3949ab"));
        listColor.add(Color.parseColor("#303f9f"));
        listColor.add(Color.parseColor("#283593"));
        listColor.add(Color.parseColor("#1a237e"));
        listColor.add(Color.parseColor("#8c9eff"));
        listColor.add(Color.parseColor("#536dfe"));
        listColor.add(Color.parseColor("#3d5afe"));
        listColor.add(Color.parseColor("#304ffe"));

        listColor.add(Color.parseColor("#e3f2fd"));
        listColor.add(Color.parseColor("#bbdefb"));
        listColor.add(Color.parseColor("#90caf9"));
        listColor.add(Color.parseColor("#64b5f6"));
        listColor.add(Color.parseColor("#42a5f5"));
        listColor.add(Color.parseColor("#2196f3"));
        listColor.add(Color.parseColor("#1e88e5"));
        listColor.add(Color.parseColor("#1976d2"));
        listColor.add(Color.parseColor("#1565c0"));
        listColor.add(Color.parseColor("#0d47a1"));
        listColor.add(Color.parseColor("#82b1ff"));
        listColor.add(Color.parseColor("#448aff"));
        listColor.add(Color.parseColor("#2979ff"));
        listColor.add(Color.parseColor("#2962ff"));

        listColor.add(Color.parseColor("#e1f5fe"));
        listColor.add(Color.parseColor("#b3e5fc"));
        listColor.add(Color.parseColor("#81d4fa"));
        listColor.add(Color.parseColor("#4fc3f7"));
        listColor.add(Color.parseColor("#29b6f6"));
        listColor.add(Color.parseColor("#03a9f4"));
        listColor.add(Color.parseColor("#039be5"));
        listColor.add(Color.parseColor("#0288d1"));
        listColor.add(Color.parseColor("#0277bd"));
        listColor.add(Color.parseColor("#01579b"));
        listColor.add(Color.parseColor("#80d8ff"));
        listColor.add(Color.parseColor("#40c4ff"));
        listColor.add(Color.parseColor("#00b0ff"));
        listColor.add(Color.parseColor("#0091ea"));

        listColor.add(Color.parseColor("#e0f7fa"));
        listColor.add(Color.parseColor("#b2ebf2"));
        listColor.add(Color.parseColor("#80deea"));
        listColor.add(Color.parseColor("#4dd0e1"));
        listColor.add(Color.parseColor("#26c6da"));
        listColor.add(Color.parseColor("#00bcd4"));
        listColor.add(Color.parseColor("#00acc1"));
        listColor.add(Color.parseColor("#0097a7"));
        listColor.add(Color.parseColor("#00838f"));
        listColor.add(Color.parseColor("#006064"));
        listColor.add(Color.parseColor("#84ffff"));
        listColor.add(Color.parseColor("#18ffff"));
        listColor.add(Color.parseColor("#00e5ff"));
        listColor.add(Color.parseColor("#00b8d4"));

        listColor.add(Color.parseColor("#e0f2f1"));
        listColor.add(Color.parseColor("#b2dfdb"));
        listColor.add(Color.parseColor("#80cbc4"));
        listColor.add(Color.parseColor("#4db6ac"));
        listColor.add(Color.parseColor("#26a69a"));
        listColor.add(Color.parseColor("#009688"));
        listColor.add(Color.parseColor("#00897b"));
        listColor.add(Color.parseColor("#00796b"));
        listColor.add(Color.parseColor("#00695c"));
        listColor.add(Color.parseColor("#004d40"));
        listColor.add(Color.parseColor("#a7ffeb"));
        listColor.add(Color.parseColor("#64ffda"));
        listColor.add(Color.parseColor("#1de9b6"));
        listColor.add(Color.parseColor("#00bfa5"));

        listColor.add(Color.parseColor("#e8f5e9"));
        listColor.add(Color.parseColor("#c8e6c9"));
        listColor.add(Color.parseColor("#a5d6a7"));
        listColor.add(Color.parseColor("#81c784"));
        listColor.add(Color.parseColor("#66bb6a"));
        listColor.add(Color.parseColor("#4caf50"));
        listColor.add(Color.parseColor("#43a047"));
        listColor.add(Color.parseColor("#388e3c"));
        listColor.add(Color.parseColor("#2e7d32"));
        listColor.add(Color.parseColor("#1b5e20"));
        listColor.add(Color.parseColor("#b9f6ca"));
        listColor.add(Color.parseColor("#69f0ae"));
        listColor.add(Color.parseColor("#00e676"));
        listColor.add(Color.parseColor("#00c853"));

        listColor.add(Color.parseColor("#f1f8e9"));
        listColor.add(Color.parseColor("#dcedc8"));
        listColor.add(Color.parseColor("#c5e1a5"));
        listColor.add(Color.parseColor("#aed581"));
        listColor.add(Color.parseColor("#9ccc65"));
        listColor.add(Color.parseColor("#8bc34a"));
        listColor.add(Color.parseColor("#7cb342"));
        listColor.add(Color.parseColor("#689f38"));
        listColor.add(Color.parseColor("#558b2f"));
        listColor.add(Color.parseColor("#33691e"));
        listColor.add(Color.parseColor("#ccff90"));
        listColor.add(Color.parseColor("#b2ff59"));
        listColor.add(Color.parseColor("#76ff03"));
        listColor.add(Color.parseColor("#64dd17"));


        listColor.add(Color.parseColor("#f9fbe7"));
        listColor.add(Color.parseColor("#f0f4c3"));
        listColor.add(Color.parseColor("#e6ee9c"));
        listColor.add(Color.parseColor("#dce775"));
        listColor.add(Color.parseColor("#d4e157"));
        listColor.add(Color.parseColor("#cddc39"));
        listColor.add(Color.parseColor("#c0ca33"));
        listColor.add(Color.parseColor("#afb42b"));
        listColor.add(Color.parseColor("#9e9d24"));
        listColor.add(Color.parseColor("#827717"));
        listColor.add(Color.parseColor("#f4ff81"));
        listColor.add(Color.parseColor("#eeff41"));
        listColor.add(Color.parseColor("#c6ff00"));
        listColor.add(Color.parseColor("#aeea00"));

        listColor.add(Color.parseColor("#fffde7"));
        listColor.add(Color.parseColor("#fff9c4"));
        listColor.add(Color.parseColor("#fff59d"));
        listColor.add(Color.parseColor("#fff176"));
        listColor.add(Color.parseColor("#ffee58"));
        listColor.add(Color.parseColor("#ffeb3b"));
        listColor.add(Color.parseColor("#fdd835"));
        listColor.add(Color.parseColor("#fbc02d"));
        listColor.add(Color.parseColor("#f9a825"));
        listColor.add(Color.parseColor("#f57f17"));
        listColor.add(Color.parseColor("#ffff8d"));
        listColor.add(Color.parseColor("#ffff00"));
        listColor.add(Color.parseColor("#ffea00"));
        listColor.add(Color.parseColor("#ffd600"));

        listColor.add(Color.parseColor("#fff8e1"));
        listColor.add(Color.parseColor("#ffecb3"));
        listColor.add(Color.parseColor("#ffe082"));
        listColor.add(Color.parseColor("#ffd54f"));
        listColor.add(Color.parseColor("#ffca28"));
        listColor.add(Color.parseColor("#ffc107"));
        listColor.add(Color.parseColor("#ffb300"));
        listColor.add(Color.parseColor("#ffa000"));
        listColor.add(Color.parseColor("#ff8f00"));
        listColor.add(Color.parseColor("#ff6f00"));
        listColor.add(Color.parseColor("#ffe57f"));
        listColor.add(Color.parseColor("#ffd740"));
        listColor.add(Color.parseColor("#ffc400"));
        listColor.add(Color.parseColor("#ffab00"));

        listColor.add(Color.parseColor("#fff3e0"));
        listColor.add(Color.parseColor("#ffe0b2"));
        listColor.add(Color.parseColor("#ffcc80"));
        listColor.add(Color.parseColor("#ffb74d"));
        listColor.add(Color.parseColor("#ffa726"));
        listColor.add(Color.parseColor("#ff9800"));
        listColor.add(Color.parseColor("#fb8c00"));
        listColor.add(Color.parseColor("#f57c00"));
        listColor.add(Color.parseColor("#ef6c00"));
        listColor.add(Color.parseColor("#e65100"));
        listColor.add(Color.parseColor("#ffd180"));
        listColor.add(Color.parseColor("#ffab40"));
        listColor.add(Color.parseColor("#ff9100"));
        listColor.add(Color.parseColor("#ff6d00"));

        listColor.add(Color.parseColor("#fbe9e7"));
        listColor.add(Color.parseColor("#ffccbc"));
        listColor.add(Color.parseColor("#ffab91"));
        listColor.add(Color.parseColor("#ff8a65"));
        listColor.add(Color.parseColor("#ff7043"));
        listColor.add(Color.parseColor("#ff5722"));
        listColor.add(Color.parseColor("#f4511e"));
        listColor.add(Color.parseColor("#e64a19"));
        listColor.add(Color.parseColor("#d84315"));
        listColor.add(Color.parseColor("#bf360c"));
        listColor.add(Color.parseColor("#ff9e80"));
        listColor.add(Color.parseColor("#ff6e40"));
        listColor.add(Color.parseColor("#ff3d00"));
        listColor.add(Color.parseColor("#dd2c00"));

        // From here the last three groups have ten shades each and no stronger variants, which
        // gives the total 2 + 16 × 14 + 3 × 10 = 256.
        listColor.add(Color.parseColor("#efebe9"));
        listColor.add(Color.parseColor("#d7ccc8"));
        listColor.add(Color.parseColor("#bcaaa4"));
        listColor.add(Color.parseColor("#a1887f"));
        listColor.add(Color.parseColor("#8d6e63"));
        listColor.add(Color.parseColor("#795548"));
        listColor.add(Color.parseColor("#6d4c41"));
        listColor.add(Color.parseColor("#5d4037"));
        listColor.add(Color.parseColor("#4e342e"));
        listColor.add(Color.parseColor("#3e2723"));

        listColor.add(Color.parseColor("#fafafa"));
        listColor.add(Color.parseColor("#f5f5f5"));
        listColor.add(Color.parseColor("#eeeeee"));
        listColor.add(Color.parseColor("#e0e0e0"));
        listColor.add(Color.parseColor("#bdbdbd"));
        listColor.add(Color.parseColor("#9e9e9e"));
        listColor.add(Color.parseColor("#757575"));
        listColor.add(Color.parseColor("#616161"));
        listColor.add(Color.parseColor("#424242"));
        listColor.add(Color.parseColor("#212121"));

        listColor.add(Color.parseColor("#eceff1"));
        listColor.add(Color.parseColor("#cfd8dc"));
        listColor.add(Color.parseColor("#b0bec5"));
        listColor.add(Color.parseColor("#90a4ae"));
        listColor.add(Color.parseColor("#78909c"));
        listColor.add(Color.parseColor("#607d8b"));
        listColor.add(Color.parseColor("#546e7a"));
        listColor.add(Color.parseColor("#455a64"));
        listColor.add(Color.parseColor("#37474f"));
        listColor.add(Color.parseColor("#263238"));

        return listColor;
    }

    /**
     * Builds the nine editor tool buttons, each pairing a drawable id with a label. The entries
     * carry no separate id, so code reacting to a tap can only tell them apart by index or label.
     * Inserting or reordering an entry shifts the index of every later one.
     */
    public static ArrayList<Control> fetchEditorControlData() {

        // A new list on every call, so a caller removing a tool from its copy does not remove it
        // for other callers.
        ArrayList<Control> listControl = new ArrayList<>();
        listControl.add(new Control(R.drawable.fit_btn, "Fit"));
        listControl.add(new Control(R.drawable.blur_bg_btn, "Blur BG"));
        listControl.add(new Control(R.drawable.filter_btn, "Filter"));
        listControl.add(new Control(R.drawable.adjust_btn, "Adjust"));
        listControl.add(new Control(R.drawable.sticker_btn, "Sticker"));
        listControl.add(new Control(R.drawable.text_btn, "Text"));
        listControl.add(new Control(R.drawable.frame_btn, "Frame"));
        listControl.add(new Control(R.drawable.bg_btn, "Background"));
        listControl.add(new Control(R.drawable.rotate_btn, "Rotate"));

        return listControl;
    }

    /**
     * Builds the 21 filter thumbnails at indices 0 to 20, each a drawable id and a label. These
     * indices are the positions applyFilter accepts, so the thumbnail at index i previews whatever
     * applyFilter(activity, i) returns, and the label plays no part in that choice. Adding an
     * entry here without a matching case in applyFilter makes that position produce null.
     */
    public static ArrayList<Filter> fetchFilterData() {

        ArrayList<Filter> listFilter = new ArrayList<>();

        // Index 0 pairs with applyFilter's case 0, a plain GPUImageFilter that passes the image
        // through unchanged.
        listFilter.add(new Filter(R.drawable.filter_thumb_1, "Original"));
        listFilter.add(new Filter(R.drawable.filter_thumb_2, "Tropic"));
        listFilter.add(new Filter(R.drawable.filter_thumb_3, "Valencia"));
        listFilter.add(new Filter(R.drawable.filter_thumb_4, "Nashville"));
        listFilter.add(new Filter(R.drawable.filter_thumb_5, "B&W"));
        listFilter.add(new Filter(R.drawable.filter_thumb_6, "Lomo"));
        listFilter.add(new Filter(R.drawable.filter_thumb_7, "Autumn"));
        listFilter.add(new Filter(R.drawable.filter_thumb_8, "Fresh"));
        listFilter.add(new Filter(R.drawable.filter_thumb_9, "Elegance"));
        listFilter.add(new Filter(R.drawable.filter_thumb_10, "Mellow"));
        listFilter.add(new Filter(R.drawable.filter_thumb_11, "Time"));
        listFilter.add(new Filter(R.drawable.filter_thumb_12, "Earlybird"));
        // For example, index 12, Dark, gets applyFilter's case 12, a lookup filter built on the
        // pf10 image.
        listFilter.add(new Filter(R.drawable.filter_thumb_13, "Dark"));
        listFilter.add(new Filter(R.drawable.filter_thumb_14, "Retro"));
        listFilter.add(new Filter(R.drawable.filter_thumb_15, "Twilight"));
        listFilter.add(new Filter(R.drawable.filter_thumb_16, "Inkwell"));
        listFilter.add(new Filter(R.drawable.filter_thumb_17, "Rise"));
        listFilter.add(new Filter(R.drawable.filter_thumb_18, "Myth"));
        listFilter.add(new Filter(R.drawable.filter_thumb_19, "Soft"));
        listFilter.add(new Filter(R.drawable.filter_thumb_20, "Sweet"));
        listFilter.add(new Filter(R.drawable.filter_thumb_21, "Forest"));

        return listFilter;
    }

    /**
     * Builds fifteen frame entries, each holding two drawable ids. Index 0 takes off_btn as its
     * first id but repeats s_frame1 as its second, the same as index 1. Code that reads only the
     * second id therefore cannot tell index 0 from index 1; the two differ only in the first id
     * and in position.
     */
    public static ArrayList<Mask> fetchMaskableFrames() {
        ArrayList<Mask> listFrame = new ArrayList<>();

        listFrame.add(new Mask(R.drawable.off_btn, R.drawable.s_frame1));
        // From here, index n uses s_frame n's icon and frame for n from 1 to 14, so the list index
        // equals the frame number. For example, index 7 holds s_frame7_icon and s_frame7.
        listFrame.add(new Mask(R.drawable.s_frame1_icon, R.drawable.s_frame1));
        listFrame.add(new Mask(R.drawable.s_frame2_icon, R.drawable.s_frame2));
        listFrame.add(new Mask(R.drawable.s_frame3_icon, R.drawable.s_frame3));
        listFrame.add(new Mask(R.drawable.s_frame4_icon, R.drawable.s_frame4));
        listFrame.add(new Mask(R.drawable.s_frame5_icon, R.drawable.s_frame5));
        listFrame.add(new Mask(R.drawable.s_frame6_icon, R.drawable.s_frame6));
        listFrame.add(new Mask(R.drawable.s_frame7_icon, R.drawable.s_frame7));
        listFrame.add(new Mask(R.drawable.s_frame8_icon, R.drawable.s_frame8));
        listFrame.add(new Mask(R.drawable.s_frame9_icon, R.drawable.s_frame9));
        listFrame.add(new Mask(R.drawable.s_frame10_icon, R.drawable.s_frame10));
        listFrame.add(new Mask(R.drawable.s_frame11_icon, R.drawable.s_frame11));
        listFrame.add(new Mask(R.drawable.s_frame12_icon, R.drawable.s_frame12));
        listFrame.add(new Mask(R.drawable.s_frame13_icon, R.drawable.s_frame13));
        listFrame.add(new Mask(R.drawable.s_frame14_icon, R.drawable.s_frame14));

        return listFrame;
    }

    /**
     * Returns a new filter for a thumbnail index from fetchFilterData. Position 0 gives a
     * pass-through GPUImageFilter, 1 to 7 give the IF filter classes built with the activity, and
     * 8 to 20 give a lookup filter fed a bitmap decoded from resources. Any other value, including
     * a negative one, gives null, so callers must check the result before handing it to GPUImage.
     * A fresh filter is built on each call, and the lookup cases also decode a fresh bitmap each
     * time.
     */
    public static GPUImageFilter applyFilter(Activity activity, int position) {
        // Declared before the switch so the lookup cases share one variable. Each call creates its
        // own instance, so filters returned by separate calls never share a bitmap.
        GPUImageLookupFilter myFilter = new GPUImageLookupFilter();
        switch (position) {
            case 0:
                return new GPUImageFilter();
            // Cases 1 to 7 each construct a different filter class, passing the activity as the
            // only argument.
            case 1:
                return new IF1977Filter(activity);
            case 2:
                return new IFBrannanFilter(activity);
            case 3:
                return new IFEarlybirdFilter(activity);
            case 4:
                return new IFInkwellFilter(activity);
            case 5:
                return new IFSierraFilter(activity);
            case 6:
                return new IFToasterFilter(activity);
            case 7:
                return new IFXprollFilter(activity);
            // The lookup cases differ only in the image decoded. GPUImageLookupFilter remaps every
            // pixel's color through the bitmap given to setBitmap, so that image alone decides the
            // look. For example, position 8 decodes pf2 and position 20 decodes pf32. The resource
            // numbers skip values, so a position cannot be computed from a resource name; the
            // mapping lives only in these cases.
            case 8:
                // BitmapFactory.decodeResource runs on the calling thread, and it repeats on every
                // call, so choosing the same thumbnail twice decodes the same image twice.
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2));
                return myFilter;
            case 9:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf3));
                return myFilter;
            case 10:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6));
                return myFilter;
            case 11:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf8));
                return myFilter;
            case 12:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10));
                return myFilter;
            case 13:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11));
                return myFilter;
            case 14:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12));
                return myFilter;
            case 15:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14));
                return myFilter;
            case 16:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17));
                return myFilter;
            case 17:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18));
                return myFilter;
            case 18:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24));
                return myFilter;
            case 19:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28));
                return myFilter;
            case 20:
                myFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32));
                return myFilter;
            // Reached only for positions outside 0 to 20. The fetchFilterData list has exactly 21
            // entries, so none of its indices reach this branch.
            default:
                return null;
        }
    }

    /**
     * Builds the mirror options in display order. Each entry's name and drawable carry the same
     * number as its position argument, which runs from 0 to 16 and equals the entry's index in the
     * list. Keep that match if entries are added or reordered. The pane count is only ever 2
     * or 4, and the orientation is only ever 0 or 1.
     */
    public static ArrayList<Mirror> fetchMirrorData() {
        // Each Mirror takes, in order, a label, a pane count, an orientation, a position and a
        // drawable id.
        ArrayList<Mirror> listFrame = new ArrayList<>();

        // Two-pane entries sit at positions 0 to 4 and 9 to 12; four-pane entries sit at 5 to 8
        // and 13 to 16.
        listFrame.add(new Mirror("M-0", 2, 0, 0, R.drawable.m_0));
        listFrame.add(new Mirror("M-1", 2, 0, 1, R.drawable.m_1));
        listFrame.add(new Mirror("M-2", 2, 0, 2, R.drawable.m_2));
        listFrame.add(new Mirror("M-3", 2, 1, 3, R.drawable.m_3));
        listFrame.add(new Mirror("M-4", 2, 1, 4, R.drawable.m_4));
        // Every four-pane entry uses orientation 1. Orientation 0 appears only on two-pane
        // entries, at positions 0, 1, 2, 9 and 11.
        listFrame.add(new Mirror("M-5", 4, 1, 5, R.drawable.m_5));
        listFrame.add(new Mirror("M-6", 4, 1, 6, R.drawable.m_6));
        listFrame.add(new Mirror("M-7", 4, 1, 7, R.drawable.m_7));
        listFrame.add(new Mirror("M-8", 4, 1, 8, R.drawable.m_8));
        listFrame.add(new Mirror("M-9", 2, 0, 9, R.drawable.m_9));
        // For example, M-10 has two panes and orientation 1, sits at position 10, is drawn with
        // m_10, and is found at index 10 of the returned list.
        listFrame.add(new Mirror("M-10", 2, 1, 10, R.drawable.m_10));
        listFrame.add(new Mirror("M-11", 2, 0, 11, R.drawable.m_11));
        listFrame.add(new Mirror("M-12", 2, 1, 12, R.drawable.m_12));
        listFrame.add(new Mirror("M-13", 4, 1, 13, R.drawable.m_13));
        listFrame.add(new Mirror("M-14", 4, 1, 14, R.drawable.m_14));
        listFrame.add(new Mirror("M-15", 4, 1, 15, R.drawable.m_15));
        listFrame.add(new Mirror("M-16", 4, 1, 16, R.drawable.m_16));

        // A new list on every call, so changes made by one caller do not reach the next.
        return listFrame;
    }
}
