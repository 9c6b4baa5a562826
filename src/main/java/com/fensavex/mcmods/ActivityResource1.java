/*
 * Shows one downloadable map file, saves it under external storage and then offers to hand it to
 * another app, with banner and interstitial ads around each step. onCreate copies the ad settings
 * from Splashscreen, builds either the Google or the Facebook ad objects, asks for storage access
 * and builds a DownloadManager. A click queues the single URL and keeps its ID in ids under
 * INDEX_0, so a second click can cancel it. Callback drives the progress views and, on success,
 * rewires the button to launch the import. The Show field, set in onCreate, decides whether
 * onSuccess may show one more interstitial.
 */
package com.fensavex.mcmods;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.androidsx.rateme.RateMeDialog;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityResource1 extends AppCompatActivity implements View.OnClickListener {
    String VersionUpdate;

    public static String url = "https://apps-json.example/com.brawl.bs.stars.mod.maps.skins.mcpe.json";
    /**
     * INDEX_0 is the only slot in use: it keys the single download in ids and is the slot whose
     * views onProgress updates.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;

    /**
     * Download URLs picked by slot index; onClick reads only URL[INDEX_0].
     */
    private static final String[] URL = {

            "https://archive.org/download/mapbrawlstarsforminecraftbebystarlightproductionsupdate2/%5BMap%5D%20Brawl%20Stars%20for%20Minecraft%20BE%20by%20Starlight%20Productions%20Update%202.mcworld",
    };

    /**
     * Requested once in onCreate and checked again on every click before anything is queued.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private static final String TAG = "HttpDownloadManager";

    /**
     * Maps a slot index to the ID returned by DownloadManager.add; a slot with no entry reads back
     * as -1 in onClick.
     */
    private SparseIntArray ids = new SparseIntArray();
    /**
     * Download folder; onSuccess opens a file with a fixed name inside this same folder, so
     * changing one path means changing the other.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";

    private RoundCornerProgressBar progressBar;
    private TextView textSpeed;
    private FancyButton button1;
    private DownloadManager downloadManager;

    /**
     * Copied from Splashscreen in onCreate. True selects the Google objects (mAdView,
     * mInterstitialAd) and false the Facebook ones (facebookAdView, interstitialAd), and
     * ShowInterstitial branches the same way.
     */
    public static boolean adsType;
    public String banner;
    public String inter;
    public String idAd;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
    private TextView textSpeed1, textSpeed2, textSpeed3, textSpeed4;
    InterstitialAd interstitial;
    ProgressDialog progress;
    String packName;
    RelativeLayout relativeAdView;
    com.google.android.gms.ads.AdView mAdView;
    com.facebook.ads.AdView facebookAdView;
    com.facebook.ads.InterstitialAd interstitialAd;
    Dialog mDialog;
    /**
     * Stays 0 until the first-run runnable sets it to 1 after 2 s; later launches set it to 2 at
     * once. onSuccess shows its random interstitial only when this is not 1.
     */
    int Show;
    InterstitialAd mInterstitialAd;
    public static String bannerChoice, interChoice,idADMB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource1);

        if (!isFinishing()) {
            if (progress != null) {
                progress.dismiss();
            }
        }

        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        adsType = Splashscreen.adsType;
        banner = Splashscreen.bannerChoice;
        inter = Splashscreen.interChoice;
        idAd = Splashscreen.idADMB;

        // Google branch: the banner goes into relative_adView and an interstitial is preloaded so
        // ShowInterstitial has something to show later.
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
            // Reloading after each close keeps an interstitial ready for the next ShowInterstitial
            // call.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);

                }
            });

        } else {
            // Facebook branch: the same container holds a banner 90 dp high.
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

                // The Facebook interstitial is shown as soon as it loads, without waiting for a
                // ShowInterstitial call.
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


        // onClick checks the permission again, because the user can refuse it here.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        button1 = findViewById(R.id.download_btn_start);
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);


        // Downloads run over a plain OkHttp client, up to three at once, and the library's log
        // lines go to Logcat under the tag "TAG".
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(final String message) {
                        Log.d("TAG", message);
                    }
                })
                .build();


        // isFirstTime stores its flag on the first call, so this branch runs only while that
        // stored flag is unset.
        if (isFirstTime()) {
            if (progress == null) {
                progress = new ProgressDialog(this);
                progress.setTitle(R.string.load);
                progress.setCancelable(false);
                progress.setMessage(getText(R.string.wait));
            }
            progress.show();
            // After 2 s this shows an interstitial, adds the rate dialog and closes the progress
            // dialog.
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    // Nothing to show once the user has left the screen for good.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    ShowInterstitial();


                    RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(),
                            getString(R.string.app_name))
                            .build();

                    // Allowing state loss lets this run while the screen is in the background; the
                    // dialog then shows when the user comes back.
                    getFragmentManager().beginTransaction().add(rateMeDialog, "plain-dialog").commitAllowingStateLoss();
                    // Marks the first-run path so that onSuccess skips its extra interstitial.
                    Show = 1;


                    progress.cancel();

                }
            };

            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 2000);
        } else {
            Show = 2;
            // nextInt(10) gives 0 to 9, and only 9 passes value > 8. So about one launch in ten
            // shows the spinner and, 1.2 s later, an interstitial.
            Random r = new Random();
            int value = r.nextInt(10);
            Log.d(this.getClass().getName(), "value = " + value);
            if (value > 8) {
                if (mDialog == null) {
                    mDialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.load).setCancelable(false).build();
                }
                mDialog.show();
                Handler handler = new Handler();
                Runnable showAdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ShowInterstitial();
                        mDialog.dismiss();
                    }
                };
                handler.postDelayed(showAdRunnable, 1200);
            }
        }
    }


    /**
     * Shows the interstitial of the network that adsType chose, but only once it has finished
     * loading; otherwise the call does nothing.
     */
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


    @Override
    public boolean onSupportNavigateUp() {
        ActivityResource1.this.finish();
        return true;
    }

    /**
     * Releases the download manager and closes any dialog still on screen, so no dialog window
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.release();
        dismissProgressDialog();
        dismissSpotsDialog();
    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void dismissSpotsDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Without the permission, a click only asks for it again; the user has to click once more
        // after granting it.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1,
                    PERMISSIONS);
            return;
        }

        final int vid = v.getId();


        // Every click on the start button also tries an interstitial and switches the label to the
        // loading text.
        if (vid == R.id.download_btn_start) {
            ShowInterstitial();
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setText(getString(R.string.loading));

        }


        // Returns -1 when no download has been queued yet.
        final int id0 = ids.get(INDEX_0, -1);


        // A second click while downloading cancels the running download
        if (downloadManager.isDownloading(id0)) {
            downloadManager.cancel(id0);
        } else {
            // Up to 3 retries, 3 s apart, progress callbacks every second, and only network type
            // value 1 allowed.
            final DownloadRequest request = new DownloadRequest.Builder().url(URL[INDEX_0])
                    .downloadCallback(new Callback())
                    .retryTime(3)
                    .destinationDirectory(destPath)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .allowedNetworkTypes(1)
                    .build();
            final int nid0 = downloadManager.add(request);
            // Storing the new ID lets the next click cancel it and lets queryIndex map callbacks
            // back to slot 0.
            ids.put(INDEX_0, nid0);
        }
    }


    /**
     * Reverse lookup over ids: returns the slot whose stored ID equals downloadId, or INDEX_0 when
     * none matches, so an unknown ID still lands on slot 0.
     */
    private int queryIndex(int downloadId) {
        int index = INDEX_0;
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == downloadId) {
                index = ids.keyAt(i);
                break;
            }
        }
        return index;
    }


    /**
     * Each request gets its own Callback, whose two fields carry the previous tick's time and byte
     * count from one onProgress call to the next.
     */
    private class Callback extends DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;


        @Override
        public void onStart(final int downloadId, final long totalBytes) {
            Log.d(TAG, "start download: " + downloadId);
            Log.d(TAG, "totalBytes: " + totalBytes);
            // Starts the speed clock; startSize is still 0, so the first tick measures from the
            // start of the file.
            startTimestamp = System.currentTimeMillis();
            progressBar.setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
        }

        @Override
        public void onRetry(final int downloadId) {
            Log.d(TAG, "retry downloadId: " + downloadId);


        }

        @Override
        public void onProgress(final int downloadId, final long bytesWritten, final long totalBytes) {
            // Percent done, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
            final int progress = (int) (bytesWritten * 100.0F / totalBytes);
            // A full 100 is shown as 0, so the bar empties on the last tick; onSuccess then hides
            // it.
            final int barProgress = progress == 100 ? 0 : progress;
            final long now = System.currentTimeMillis();
            Log.d(TAG, "progress: " + barProgress);
            // The +1 ms keeps the divisor above zero when a tick lands in the same millisecond as
            // the previous one.
            final int elapsed = (int) (now - startTimestamp + 1);
            // Bytes written since the last tick, per second, in KiB. E.g. 1,048,576 new bytes over
            // 1001 ms gives 1,048,576,000 / 1001 = 1,047,528, then / 1024 = 1022.
            final int speed = (int) ((bytesWritten - startSize) * 1000
                    / elapsed) / 1024;


            // Remember this tick's total and time so the next tick counts only newly written bytes
            // over the time since this one.
            startSize = bytesWritten;
            startTimestamp = now;


            // ids only ever holds slot 0, and queryIndex falls back to INDEX_0, so every tick
            // reaches this branch.
            final int index = queryIndex(downloadId);
            if (index == INDEX_0) {
                progressBar.setProgress(barProgress);
                textSpeed.setText(getString(R.string.loadkbps) + speed + "kb/s");
            }


        }

        @Override
        public void onSuccess(final int downloadId, final String filePath) {
            // filePath is where the library saved the file; here only its size is logged.
            final File file = new File(filePath);
            Log.d(TAG, "success: " + downloadId + " size: " + file.length());
            textSpeed.setText(getString(R.string.finished));
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uf090");
            button1.setText(getString(R.string.run));
            // Replaces the activity's own onClick on this button, so from now on a click imports
            // the file instead of starting or cancelling a download.
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This local mDialog shadows the field, so dismissSpotsDialog() never sees it.
                    // It closes itself after 3 s.
                    Dialog mDialog = new SpotsDialog.Builder().setContext(ActivityResource1.this).setMessage(R.string.instrun).setCancelable(false).build();
                    mDialog.show();
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            mDialog.dismiss();
                        }
                    };
                    handler.postDelayed(runnable, 3000);

                    // Looks the file up by a fixed name in the same folder as destPath and shares
                    // it through the FileProvider authority.
                    try {
                        File externalStorageDir = Environment.getExternalStorageDirectory();
                        File mapFile = new File(externalStorageDir, "/games/com.mojang/[Map] Brawl Stars for Minecraft BE by Starlight Productions Update 2.mcworld");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(
                                FileProvider.getUriForFile(
                                        ActivityResource1.this,
                                        "com.brawl.stars.mod.maps.skins.mcpe.provider",
                                        mapFile
                                ),
                                "application/mcworld"
                        );
                        // The read grant lets the receiving app open the content URI; setPackage
                        // limits the target to com.mojang.minecraftpe.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage("com.mojang.minecraftpe");
                        startActivity(Intent.createChooser(intent, "Import"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityResource1.this, R.string.open_failed, Toast.LENGTH_LONG).show();

                    }
                }

            });
            // value > 5 passes for 6 to 9, so about four successes in ten, and only when the
            // first-run path has not set Show to 1.
            Random r = new Random();
            int value = r.nextInt(10);
            Log.d(this.getClass().getName(), "value = " + value);
            if (Show != 1) {
                if (value > 5) {
                    // Reuses the dialog built in onCreate if there is one, which keeps that
                    // dialog's earlier message.
                    if (mDialog == null) {
                        mDialog = new SpotsDialog.Builder().setContext(ActivityResource1.this).setMessage(R.string.refr).setCancelable(false).build();
                    }
                    mDialog.show();
                    Handler handler = new Handler();
                    Runnable showAdRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ShowInterstitial();
                            mDialog.dismiss();
                        }
                    };
                    handler.postDelayed(showAdRunnable, 1200);
                }
            }


        }


        /**
         * Failures are only logged, and the progress views stay as they were.
         */
        @Override
        public void onFailure(final int downloadId, final int statusCode, final String errMsg) {
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + errMsg);

        }
    }

    /**
     * Reads and sets a flag in this activity's own preferences. It returns true only while
     * RanBefore is unset, then stores it as true; commit writes synchronously, so an immediate
     * restart already sees the flag.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }


}
