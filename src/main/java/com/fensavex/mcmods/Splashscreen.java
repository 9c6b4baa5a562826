/*
 * Copies the ad switch and three ad ids from resources into static fields. Later screens read
 * these fields without a Context, and they stay unset until this onCreate has run.
 */
package com.fensavex.mcmods;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. Fills the ad settings that the other screens read from res/values/ads.xml, then opens
 * the list screen.
 */
public class Splashscreen extends AppCompatActivity {
    public static boolean adsType;
    public static String bannerChoice, interChoice, idADMB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsType = getResources().getBoolean(R.bool.ads_type);
        bannerChoice = getString(R.string.banner_id);
        interChoice = getString(R.string.inter_id);
        idADMB = getString(R.string.admob_app_id);
        startActivity(new Intent(this, AllResources.class));
        // Finishing removes the splash from the back stack, so Back never returns to it.
        finish();
    }
}
