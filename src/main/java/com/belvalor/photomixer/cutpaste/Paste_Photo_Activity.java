/*
 * Shows the cut-out in one ImageView over a background ImageView inside paste_frame, and on first
 * creation goes straight to the gallery picker. A picked image becomes the background, and the
 * background button opens the picker again. Save renders the whole frame into a new bitmap and
 * hands it to ImageOperation.
 */
package com.belvalor.photomixer.cutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multitouch.MultiTouchListener;
import com.belvalor.photomixer.ui.ShareActivity;
import com.belvalor.photomixer.util.Const;
import com.belvalor.photomixer.util.ImageOperation;

import java.io.IOException;

/**
 * Paste screen: the cut-out made by the eraser (Helper.bmp) over a background photo picked from
 * the gallery. The cut-out moves and scales with two fingers; Save stores the picture and opens
 * ShareActivity with its path.
 */
public class Paste_Photo_Activity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout paste_frame;
    private ImageView iv_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paste_photo);
        paste_frame = (FrameLayout) findViewById(R.id.paste_frame);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        ImageView iv_cutout = (ImageView) findViewById(R.id.iv_cutout);
        // Helper.bmp is read only here, so the view shows whatever it holds when the activity is
        // created.
        iv_cutout.setImageBitmap(Helper.bmp);
        iv_cutout.setOnTouchListener(new MultiTouchListener());
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Only on first creation, so recreating the activity, for example on rotation, does not
        // open the picker again.
        if (savedInstanceState == null) {
            openGallery();
        }
    }

    private void openGallery() {
        // Request code 1 is the only one onActivityResult accepts.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or empty result leaves the current background as it is.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                iv_background.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } catch (IOException e) {
                // A decode failure keeps the old background and shows a short message.
                Toast.makeText(this, R.string.image_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_background:
                openGallery();
                break;
            case R.id.btn_save:
                // The frame is drawn at its current size, so the saved picture holds the
                // background and the cut-out as laid out on screen, including the cut-out's move
                // and scale.
                Bitmap bitmap = Bitmap.createBitmap(paste_frame.getWidth(), paste_frame.getHeight(), Bitmap.Config.ARGB_8888);
                paste_frame.draw(new Canvas(bitmap));
                String savedImgPath = ImageOperation.takeScreenshot(this, bitmap, getString(R.string.save_image_name4));
                // The String returned by takeScreenshot goes to ShareActivity under
                // Const.INT_STOREPATH.
                startActivity(new Intent(this, ShareActivity.class).putExtra(Const.INT_STOREPATH, savedImgPath));
                break;
            default:
                break;
        }
    }
}
