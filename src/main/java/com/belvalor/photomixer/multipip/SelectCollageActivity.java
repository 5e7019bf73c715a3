/*
 * Shows a screen of six picture-in-picture collage grids, each filled with drawable icon ids, and
 * records which grid and icon the user taps in static fields before launching the image picker.
 * onCreate inflates the layout first, then builds the grids, the custom toolbar, a banner ad and
 * an interstitial ad. Tap handlers write Selectcollage and CollageNumber, then getImages
 * configures and starts the picker with the shared image_uris list and ends this activity. Some
 * handlers also go through showInterstitial, which either shows a loaded interstitial, whose close
 * listener calls PassIntent, or calls PassIntent directly. The toolbar menu handles up navigation,
 * sharing and store links.
 */
package com.belvalor.photomixer.multipip;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.multiselect.Config;
import com.belvalor.photomixer.multipip.multiselect.ImagePickerActivity;

import java.util.ArrayList;

public class SelectCollageActivity extends AppCompatActivity {

    int collageSlot;
    /**
     * gridView and collageAdapter are reassigned for each of the six grids during setup, so after
     * onCreate they refer to the sixth grid, while each earlier grid keeps its own adapter and
     * listener.
     */
    private ExpandableGridView gridView;
    private CollageAdpter collageAdapter;
    /**
     * Request code passed to startActivityForResult when the picker is launched.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Set to 1 through 6 by the tap handler of the grid that was tapped; being static, the value
     * outlives this activity instance.
     */
    public static int Selectcollage;
    /**
     * Holds the icon list for the grid being built; each CollageListIcon method replaces it with a
     * new list, so every adapter keeps its own list instead of sharing one that later calls would
     * overwrite.
     */
    private ArrayList collageArraylist;
    /**
     * Grid word plus the one-based icon position, for example "three_4".
     */
    public static String CollageNumber;
    /**
     * Static and initialised to an empty list, so whatever list it holds when getImages runs is
     * what the picker receives.
     */
    public static ArrayList image_uris = new ArrayList();
    private AdView mAdView;
    private InterstitialAd mInterstitialAd ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collage);
        // Must run after setContentView, because each grid setup looks up its view by id, and the
        // views do not exist until the layout is inflated.
        collageList();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        // Loads the font from the asset path in Helper.FontStyle and applies it only to the custom
        // title TextView.
        Typeface typeface = Typeface.createFromAsset(getAssets(), Helper.FontStyle);
        textView.setText("Select PIP Collage");
        textView.setTypeface(typeface);
        setSupportActionBar(toolbar);
        // Clears the action bar's own title so that only the custom TextView title is visible.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Elevation is set only on Lollipop (API 21) and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25f);
        }

        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded; a failed load leaves its
        // visibility unchanged.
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
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // Closing a shown interstitial continues to PassIntent, the same step showInterstitial
        // takes when no ad is ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
            }
        });
        // Requested up front so that an ad may already be loaded by the time a tap calls
        // showInterstitial.
        LoadInterstitial();
    }

    private void LoadInterstitial() {
        // Skips a new request while one is in flight or an ad is already waiting, so repeated
        // calls do not stack requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitial() {
        // Falls back to PassIntent when no ad has loaded yet, so a tap is never left waiting on an
        // ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }  else {
            PassIntent();
        }
    }


    /**
     * Returns false when there is no active network; otherwise it returns true if that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; returning true marks the event as handled, so the
        // superclass handler is skipped.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (item.getItemId() == R.id.share_app) {
            // The share text is Helper.share_string followed directly by Helper.app_link, with no
            // separator added.
            String shareText = Helper.share_string + Helper.app_link;
            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(myIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Uri uri = Uri.parse(Helper.acc_link);
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            // If no installed app can view the URI, startActivity throws
            // ActivityNotFoundException, and a toast is shown instead.
            try {
                startActivity(gotoMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        " unable to find market app",
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.rate_us) {
            // Rate opens Helper.app_link itself parsed as a URI. If no app handles it, a toast
            // is shown instead of crashing.
            Uri uri = Uri.parse(Helper.app_link);
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(gotoMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        " unable to find market app",
                        Toast.LENGTH_LONG).show();
            }
        }

        // Share, more apps and rate all fall through to the default handling after starting their
        // intent.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the six grids in turn; grids 1 to 6 receive 10, 10, 10, 9, 5 and 3 icons
     * respectively.
     */
    private void collageList() {
        CollagePIP_1();
        CollagePIP_2();
        CollagePIP_3();
        CollagePIP_4();
        CollagePIP_5();
        CollagePIP_6();
    }

    /**
     * Each CollagePIP method follows one pattern: look up its grid, fill collageArraylist, wrap it
     * in a new adapter and attach a tap handler that records the grid number and icon label.
     */
    private void CollagePIP_1() {
        gridView = (ExpandableGridView) findViewById(R.id.grid_collage_1);
        gridView.setExpanded(true);
        CollageListIcon_1();

        collageAdapter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        gridView.setAdapter(collageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectcollage = 1;
                // Position is zero-based and the label is one-based, so tapping the third icon
                // (position 2) gives "one_3".
                CollageNumber = "one_" + (position + 1);
                getImages(new Config());
                collageSlot = 1;
            }
        });
    }

    private void CollagePIP_2() {
        gridView = (ExpandableGridView) findViewById(R.id.grid_collage_2);
        gridView.setExpanded(true);
        CollageListIcon_2();

        collageAdapter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        gridView.setAdapter(collageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectcollage = 2;
                CollageNumber = "two_" + (position + 1);
                getImages(new Config());
                // After starting the picker, this tap also runs showInterstitial, which either
                // shows a loaded ad or calls PassIntent.
                showInterstitial();
            }
        });
    }

    private void CollagePIP_3() {
        gridView = (ExpandableGridView) findViewById(R.id.grid_collage_3);
        gridView.setExpanded(true);
        CollageListIcon_3();

        collageAdapter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        gridView.setAdapter(collageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectcollage = 3;
                CollageNumber = "three_" + (position + 1);
                getImages(new Config());
            }
        });
        collageSlot = 3;
    }

    private void CollagePIP_4() {
        gridView = (ExpandableGridView) findViewById(R.id.grid_collage_4);
        gridView.setExpanded(true);
        CollageListIcon_4();

        collageAdapter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        gridView.setAdapter(collageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectcollage = 4;
                // With nine icons, positions 0 to 8 give the labels four_1 to four_9.
                CollageNumber = "four_" + (position + 1);
                getImages(new Config());
            }
        });
    }

    private void CollagePIP_5() {
        gridView = (ExpandableGridView) findViewById(R.id.grid_collage_5);
        gridView.setExpanded(true);
        CollageListIcon_5();

        collageAdapter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        gridView.setAdapter(collageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectcollage = 5;
                // With five icons, the labels run from five_1 to five_5; this handler also calls
                // showInterstitial after starting the picker.
                CollageNumber = "five_" + (position + 1);
                getImages(new Config());
                collageSlot = 3;
                showInterstitial();
            }
        });
    }

    private void CollagePIP_6() {
        gridView = (ExpandableGridView) findViewById(R.id.grid_collage_6);
        gridView.setExpanded(true);
        CollageListIcon_6();

        collageAdapter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        gridView.setAdapter(collageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectcollage = 6;
                // With three icons, the labels run from six_1 to six_3.
                CollageNumber = "six_" + (position + 1);
                getImages(new Config());
                collageSlot = 4;
            }
        });
    }

    private void CollageListIcon_1() {
        // Ids are added in the order they appear in the list handed to the adapter, and the tap
        // label numbers follow the grid position.
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.drawable.tpip1_1);
        collageArraylist.add(R.drawable.tpip1_2);
        collageArraylist.add(R.drawable.tpip1_3);
        collageArraylist.add(R.drawable.tpip1_4);
        collageArraylist.add(R.drawable.tpip1_5);
        collageArraylist.add(R.drawable.tpip1_6);
        collageArraylist.add(R.drawable.tpip1_7);
        collageArraylist.add(R.drawable.tpip1_8);
        collageArraylist.add(R.drawable.tpip1_9);
        collageArraylist.add(R.drawable.tpip1_10);
    }

    private void CollageListIcon_2() {
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.drawable.tpip2_1);
        collageArraylist.add(R.drawable.tpip2_2);
        collageArraylist.add(R.drawable.tpip2_3);
        collageArraylist.add(R.drawable.tpip2_4);
        collageArraylist.add(R.drawable.tpip2_5);
        collageArraylist.add(R.drawable.tpip2_6);
        collageArraylist.add(R.drawable.tpip2_7);
        collageArraylist.add(R.drawable.tpip2_8);
        collageArraylist.add(R.drawable.tpip2_9);
        collageArraylist.add(R.drawable.tpip2_10);
    }

    private void CollageListIcon_3() {
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.drawable.tpip3_1);
        collageArraylist.add(R.drawable.tpip3_2);
        collageArraylist.add(R.drawable.tpip3_3);
        collageArraylist.add(R.drawable.tpip3_4);
        collageArraylist.add(R.drawable.tpip3_5);
        collageArraylist.add(R.drawable.tpip3_6);
        collageArraylist.add(R.drawable.tpip3_7);
        collageArraylist.add(R.drawable.tpip3_8);
        collageArraylist.add(R.drawable.tpip3_9);
        collageArraylist.add(R.drawable.tpip3_10);
    }

    private void CollageListIcon_4() {
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.drawable.tpip4_1);
        collageArraylist.add(R.drawable.tpip4_2);
        collageArraylist.add(R.drawable.tpip4_3);
        collageArraylist.add(R.drawable.tpip4_4);
        collageArraylist.add(R.drawable.tpip4_5);
        collageArraylist.add(R.drawable.tpip4_6);
        collageArraylist.add(R.drawable.tpip4_7);
        collageArraylist.add(R.drawable.tpip4_8);
        collageArraylist.add(R.drawable.tpip4_9);
    }

    private void CollageListIcon_5() {
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.drawable.tpip5_1);
        collageArraylist.add(R.drawable.tpip5_2);
        collageArraylist.add(R.drawable.tpip5_3);
        collageArraylist.add(R.drawable.tpip5_4);
        collageArraylist.add(R.drawable.tpip5_5);
    }

    private void CollageListIcon_6() {
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.drawable.tpip6_1);
        collageArraylist.add(R.drawable.tpip6_2);
        collageArraylist.add(R.drawable.tpip6_3);
    }

    private void getImages(Config config) {
        // Set before the picker is launched; every caller in this class passes a freshly built
        // Config with no changes.
        ImagePickerActivity.setConfig(config);
        //Start Image Picker Activity
        Intent intent = new Intent(SelectCollageActivity.this, ImagePickerActivity.class);
        // The list is sent under the key "image_uris".
        if (image_uris != null) {
            // Each caught exception is only logged, and execution continues to the launch below.
            try {
                intent.putParcelableArrayListExtra("image_uris", image_uris);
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
        // Launches the picker with request code INTENT_REQUEST_GET_IMAGES (2).
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
        // Ends this activity once the picker has been started.
        finish();
    }
    private void PassIntent()
    {

    }
}
