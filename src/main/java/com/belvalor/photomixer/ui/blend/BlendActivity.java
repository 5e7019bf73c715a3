package com.belvalor.photomixer.ui.blend;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host type that Fragment_Sticker reports its sticker count to. Nothing starts this screen, and no
 * code says what it blends, so it holds only what the fragment calls.
 */
public class BlendActivity extends AppCompatActivity {

    public void stickerCounting(String count) {
    }
}
