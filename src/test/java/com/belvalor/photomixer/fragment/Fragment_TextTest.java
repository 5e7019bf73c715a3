package com.belvalor.photomixer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.util.DataBinder;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Fragment_TextTest {

    @Test
    public void eachControlWritesItsStaticAndTheEditText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText editText = new EditText(activity);
        editText.setId(R.id.addTxtEditText);
        FrameLayout pages = new FrameLayout(activity);
        pages.setId(View.generateViewId());
        root.addView(editText);
        root.addView(pages);
        activity.setContentView(root);
        Fragment_Text.setDefaultValues(editText, activity);
        for (int position = 1; position <= 3; position++) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(pages.getId(), FragmentPagerItem.of("Fragment_Text", Fragment_Text.class).instantiate(activity, position))
                    .commitNow();
        }

        GridView fonts = activity.findViewById(R.id.fontGrid);
        fonts.performItemClick(null, 7, 7);
        assertSame(Typeface.MONOSPACE, Fragment_Text.fontTypeface);
        assertSame(Typeface.MONOSPACE, editText.getTypeface());

        int red = DataBinder.fetchTextStickerColor().get(6);
        ((GridView) activity.findViewById(R.id.colorGrid)).performItemClick(null, 6, 6);
        assertEquals(0, Fragment_Text.currentColor);
        assertEquals(red, Fragment_Text.txtColor);
        assertEquals(red, editText.getCurrentTextColor());

        ((SeekBar) activity.findViewById(R.id.txtOpacitySeek)).setProgress(50);
        assertEquals(50, Fragment_Text.opacityTxtProgress);
        assertEquals((red & 0xFFFFFF) | 128 << 24, editText.getCurrentTextColor());
        assertEquals(128, editText.getPaint().getAlpha());

        ((SeekBar) activity.findViewById(R.id.shadowSeek)).setProgress(4);
        assertEquals(4, Fragment_Text.shadowRadius, 0);
        assertEquals(4, editText.getShadowRadius(), 0);

        ((GridView) activity.findViewById(R.id.bgColorGrid)).performItemClick(null, 1, 1);
        ((SeekBar) activity.findViewById(R.id.bgOpacitySeek)).setProgress(50);
        assertTrue(Fragment_Text.bgStatus);
        assertEquals(Color.BLACK, Fragment_Text.bgColor);
        assertEquals(50, Fragment_Text.opacityBGProgress);
        assertEquals(Color.argb(128, 0, 0, 0), ((ColorDrawable) editText.getBackground()).getColor());

        editText.setText("Hello");
        Fragment_Text.setDefaultValues(editText, activity);
        assertEquals("", editText.getText().toString());
        assertNull(Fragment_Text.fontTypeface);
        assertEquals(100, Fragment_Text.opacityTxtProgress);
        assertEquals(Color.WHITE, editText.getCurrentTextColor());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.txtOpacitySeek)).getProgress());
        assertFalse(((CheckBox) activity.findViewById(R.id.bgCheck)).isChecked());
        assertFalse(Fragment_Text.bgStatus);
    }
}
