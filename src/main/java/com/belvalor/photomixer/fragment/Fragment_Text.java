/*
 * Builds one of four tool pages for the text editor and wires its controls so that each choice is
 * written to the static fields and applied at once to the host's shared edit box. onCreateView and
 * onViewCreated switch on the same pager position, so a page's layout and its wiring must stay
 * paired. The adjust page's three seek bars all go through onProgressChanged, told apart by view
 * id. The private apply helpers rebuild the box's colours from the statics, so the statics must be
 * set before they are called. setDefaultValues is static and resets both the statics and the box.
 */
package com.belvalor.photomixer.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.adapter.TextColorAdapter;
import com.belvalor.photomixer.util.DataBinder;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;

/**
 * One page of the text-sticker editor, chosen by its pager position: 0 keyboard (empty; the edit
 * box keeps the focus), 1 font, 2 text colour, 3 adjust (text opacity, shadow, background). Each
 * choice is kept in the statics below, which the screens read for a new sticker, and applied to
 * the host's addTxtEditText, which they read when a sticker is edited.
 */
public class Fragment_Text extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Whether the edit box gets a background colour; while false the box is transparent whatever
     * bgColor and opacityBGProgress hold, and those values are kept for when it is turned back on.
     */
    public static boolean bgStatus;
    /**
     * Always 0: the background is a colour (bgColor); no textures are offered.
     */
    public static int currentBg;
    public static int bgColor = Color.WHITE;
    /**
     * 100 means fully opaque; applyBackground and applyTextColor turn these into an alpha as
     * progress / 100 * 255.
     */
    public static int opacityBGProgress = 100;
    public static int opacityTxtProgress = 100;
    /**
     * All three come from the one shadow seek bar: the radius is its progress and each offset is
     * half of it.
     */
    public static float shadowRadius, shadowX, shadowY;
    public static int shadowColor = Color.BLACK;
    public static Typeface fontTypeface;
    /**
     * 0 once a colour is chosen on the colour page, so txtColor applies.
     */
    public static int currentColor = 1;
    public static int txtColor = Color.WHITE;

    /**
     * Parallel to FONTS: label i names FONTS[i], so both arrays must change together.
     */
    private static final String[] FONT_NAMES = {"Default", "Bold", "Sans Serif", "Sans Italic",
            "Serif", "Serif Bold", "Serif Italic", "Monospace", "Monospace Bold"};
    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
            Typeface.SANS_SERIF, Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC),
            Typeface.SERIF, Typeface.create(Typeface.SERIF, Typeface.BOLD),
            Typeface.create(Typeface.SERIF, Typeface.ITALIC), Typeface.MONOSPACE,
            Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)};

    /**
     * The host activity's addTxtEditText, looked up again in each onViewCreated and shared by
     * every page and listener of this fragment.
     */
    private EditText editText;
    private CheckBox bgCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The position comes from the pager item's arguments; position 0 and any unknown position
        // fall to the default branch.
        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 1:
                return inflater.inflate(R.layout.fragment_text_font, container, false);
            case 2:
                return inflater.inflate(R.layout.fragment_text_color, container, false);
            case 3:
                return inflater.inflate(R.layout.fragment_text_adjust, container, false);
            default:
                // A bare view, so the keyboard page shows nothing over the edit box.
                return new View(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found through the activity, not this page's view, so it must be in the host's layout.
        editText = getActivity().findViewById(R.id.addTxtEditText);
        // One list serves both colour grids; a grid position indexes straight into it.
        final ArrayList<Integer> colors = DataBinder.fetchTextStickerColor();

        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 1:
                // The font page's layout root is itself the GridView, which this cast depends on.
                GridView fontGrid = (GridView) view;
                fontGrid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, FONT_NAMES) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        // Each label is drawn in its own typeface, so the list previews the fonts.
                        textView.setTypeface(FONTS[position]);
                        textView.setTextColor(Color.WHITE);
                        return textView;
                    }
                });
                fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        fontTypeface = FONTS[position];
                        editText.setTypeface(fontTypeface);
                    }
                });
                break;

            case 2:
                final TextColorAdapter colorAdapter = new TextColorAdapter(getActivity(), colors, 1);
                GridView colorGrid = (GridView) view;
                colorGrid.setAdapter(colorAdapter);
                colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Text colour is stored without alpha here; applyTextColor then adds the
                        // current text opacity.
                        txtColor = colors.get(position);
                        currentColor = 0;
                        colorAdapter.setSelection(position);
                        applyTextColor(editText, txtColor);
                    }
                });
                break;

            case 3:
                // Controls take their values from the statics before any listener is attached, so
                // these setProgress and setChecked calls can't fire callbacks that would write
                // back to the box.
                syncControls(view);
                ((SeekBar) view.findViewById(R.id.txtOpacitySeek)).setOnSeekBarChangeListener(this);
                ((SeekBar) view.findViewById(R.id.shadowSeek)).setOnSeekBarChangeListener(this);
                ((SeekBar) view.findViewById(R.id.bgOpacitySeek)).setOnSeekBarChangeListener(this);
                bgCheck = view.findViewById(R.id.bgCheck);
                bgCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        bgStatus = isChecked;
                        applyBackground(editText);
                    }
                });
                final TextColorAdapter bgAdapter = new TextColorAdapter(getActivity(), colors, 1);
                GridView bgGrid = view.findViewById(R.id.bgColorGrid);
                bgGrid.setAdapter(bgAdapter);
                bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        bgColor = colors.get(position);
                        bgAdapter.setSelection(position);
                        // Choosing a colour turns the background on. setChecked only calls the
                        // listener when the state changes, so applyBackground below is still
                        // needed when the box was already checked.
                        bgCheck.setChecked(true);
                        applyBackground(editText);
                    }
                });
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.txtOpacitySeek:
                opacityTxtProgress = progress;
                // The box's current colour is reused so only its alpha changes; applyTextColor
                // drops the old alpha bits before adding the new one.
                applyTextColor(editText, editText.getCurrentTextColor());
                break;
            case R.id.shadowSeek:
                // Progress 10 gives radius 10 and an offset of 5, 5; at progress 0 the radius is
                // 0, which removes the shadow.
                shadowRadius = progress;
                shadowX = progress / 2f;
                shadowY = progress / 2f;
                editText.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                break;
            case R.id.bgOpacitySeek:
                opacityBGProgress = progress;
                applyBackground(editText);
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
     * The colour goes on with the text opacity as its alpha, so the edit box carries the opacity
     * that the screens read back from its paint.
     */
    private static void applyTextColor(EditText editText, int color) {
        // Opacity 50 gives 50 / 100 * 255 = 127.5, rounded to 128; white then becomes (0xFFFFFF) |
        // (128 << 24) = 0x80FFFFFF.
        int alpha = Math.round(opacityTxtProgress / 100f * 255);
        editText.setTextColor((color & 0xFFFFFF) | (alpha << 24));
        editText.getPaint().setAlpha(alpha);
    }

    private static void applyBackground(EditText editText) {
        int alpha = Math.round(opacityBGProgress / 100f * 255);
        // Same alpha rule as the text colour, or fully transparent while the background is off.
        editText.setBackgroundColor(bgStatus ? (bgColor & 0xFFFFFF) | (alpha << 24) : Color.TRANSPARENT);
    }

    /**
     * Shows the statics on the adjust page's controls, if that page is made.
     */
    private static void syncControls(View root) {
        SeekBar txtOpacity = root.findViewById(R.id.txtOpacitySeek);
        // Returns early when no adjust page is under root; the three lookups below assume the same
        // layout is present.
        if (txtOpacity == null) {
            return;
        }
        txtOpacity.setProgress(opacityTxtProgress);
        ((SeekBar) root.findViewById(R.id.shadowSeek)).setProgress(Math.round(shadowRadius));
        ((SeekBar) root.findViewById(R.id.bgOpacitySeek)).setProgress(opacityBGProgress);
        ((CheckBox) root.findViewById(R.id.bgCheck)).setChecked(bgStatus);
    }

    /**
     * Clears the edit box and puts every choice back to its default: no font, white text at
     * opacity 100, no shadow, background off.
     */
    public static void setDefaultValues(EditText editText, Activity activity) {
        // The values match the field initialisers, so a reset looks the same as a first start.
        bgStatus = false;
        currentBg = 0;
        bgColor = Color.WHITE;
        opacityBGProgress = 100;
        opacityTxtProgress = 100;
        shadowRadius = 0;
        shadowX = 0;
        shadowY = 0;
        shadowColor = Color.BLACK;
        fontTypeface = null;
        currentColor = 1;
        txtColor = Color.WHITE;

        editText.setText("");
        // The box shows Typeface.DEFAULT while fontTypeface is null.
        editText.setTypeface(Typeface.DEFAULT);
        // The helpers read the statics, so they run only after the reset above.
        applyTextColor(editText, txtColor);
        editText.setShadowLayer(0, 0, 0, shadowColor);
        applyBackground(editText);
        // Searches the whole content view, so an adjust page that is already on screen shows the
        // reset values.
        syncControls(activity.findViewById(android.R.id.content));
    }

    public static void showSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // The box takes the focus first so that the keyboard opens for it.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // Closes whatever keyboard is open on the box's window.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
