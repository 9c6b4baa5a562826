/*
 * A menu screen that sets up the ad network chosen in Splashscreen, then opens one of four
 * resource screens from its tiles, trying an interstitial after each start. As in
 * ActivityResource1, values copied from Splashscreen pick the Google or the Facebook banner and
 * interstitial objects, and ShowInterstitial uses whichever set was built. A separate button shows
 * a house-ad interstitial from a JSON feed. The toolbar's home action behaves like Back.
 */
package com.fensavex.mcmods;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import p32929.myhouseads2lib.HouseAds;

public class AllResources extends AppCompatActivity {
    String VersionUpdate;
    private FrameLayout addon1, addon2, addon3;
    public static boolean adsType;
    public String banner;
    public String inter;
    public String idAd;
    public static String bannerChoice, interChoice, idADMB;

    Button button;
    HouseAds houseAds;
    InterstitialAd interstitial;
    ProgressDialog progress;
    String packName;


    Dialog mDialog;
    RelativeLayout relativeAdView;
    com.google.android.gms.ads.AdView mAdView;
    com.facebook.ads.AdView facebookAdView;
    com.facebook.ads.InterstitialAd interstitialAd;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_resources);

        // These statics must already be set by Splashscreen; ShowInterstitial relies on the branch
        // below having built the objects that match adsType.
        adsType = Splashscreen.adsType;
        banner = Splashscreen.bannerChoice;
        inter = Splashscreen.interChoice;
        idAd = Splashscreen.idADMB;

        if (adsType) {
            MobileAds.initialize(this, idAd);
            relativeAdView = findViewById(R.id.relative_adView);
            mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(banner);
            relativeAdView.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(inter);
            AdRequest adRequestI = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestI);
            // Reloads after each close so the next tile click has an interstitial ready.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);

                }
            });

        } else {
            facebookAdView = new com.facebook.ads.AdView(this, banner, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            RelativeLayout adContainer = findViewById(R.id.relative_adView);
            adContainer.addView(facebookAdView);
            facebookAdView.loadAd();

            interstitialAd = new com.facebook.ads.InterstitialAd(this, inter);
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                // Shown as soon as it loads, whether or not a tile was clicked.
                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });

        }

        // This local HouseAds is the one the button listener captures; the field of the same name
        // stays unset.
        HouseAds houseAds = new HouseAds(this, "https://apps-json.example/developer.json");

        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press asks the house-ads library for its interstitial.
                houseAds.showInterAds();
            }
        });

        addon1 = findViewById(R.id.addon4);
        addon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The new screen is started first and the interstitial is requested right after.
                Intent intent = new Intent(getApplicationContext(), Resource4.class);
                startActivity(intent);
                ShowInterstitial();

            }

        });

        // Reassigning addon1 here leaves the listener already set on the addon4 view in place, so
        // the field only needs to hold the current tile.
        addon1 = findViewById(R.id.addon1);
        addon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), ActivityResource1.class);
                startActivity(intent);
                ShowInterstitial();

            }

        });

        addon2 = findViewById(R.id.addon2);
        addon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Resource2.class);
                startActivity(intent);
                ShowInterstitial();

            }

        });

        // addon2 is reused the same way; the addon2 view keeps the listener set just above.
        addon2 = findViewById(R.id.addon3);
        addon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Resource3.class);
                startActivity(intent);
                ShowInterstitial();

            }

        });
    }


    public void ShowInterstitial() {
        if (adsType) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * The toolbar's home arrow (android.R.id.home) acts as Back; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
