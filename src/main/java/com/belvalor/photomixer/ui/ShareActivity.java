package com.belvalor.photomixer.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.util.Const;

import java.io.File;

/**
 * Shows the image saved at the path in the extra Const.INT_STOREPATH and sends it to another app
 * (ACTION_SEND, image/*) from the Share button. The toolbar's back arrow returns.
 */
public class ShareActivity extends AppCompatActivity {

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setSupportActionBar((Toolbar) findViewById(R.id.shareToolbar));
        getSupportActionBar().setTitle(R.string.share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        path = getIntent().getStringExtra(Const.INT_STOREPATH);
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file goes out through the app's FileProvider, as a file:// Uri may not leave
                // the app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                        getPackageName() + ".fileprovider", new File(path)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getString(R.string.share_via)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
