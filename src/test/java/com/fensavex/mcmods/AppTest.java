/*
 * Robolectric tests of the app's navigation and ads. They cover the launcher filling the shared ad
 * settings, each list tile starting its resource screen, and the AdMob and Facebook ad paths
 * chosen by Splashscreen.adsType. They also cover the house-ad button and the up arrow. Each test
 * builds activities in the emulated framework and checks started intents and dialogs through
 * shadows.
 */
package com.fensavex.mcmods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The launcher test and the Facebook test change adsType, so every test starts from these
     * fixed values rather than from whatever an earlier test left in the static fields.
     */
    @Before
    public void adSettings() {
        Splashscreen.adsType = true;
        Splashscreen.bannerChoice = "banner";
        Splashscreen.interChoice = "inter";
        Splashscreen.idADMB = "app";
    }

    @Test
    public void launcherFillsAdSettingsAndOpensTheList() {
        // Set to false first, so the later assertTrue proves that onCreate overwrote it from
        // R.bool.ads_type, which must therefore be true.
        Splashscreen.adsType = false;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Splashscreen.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start and resume, so by the time it returns onCreate has already
        // started the list and finished itself.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();

        assertEquals(AllResources.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(Splashscreen.adsType);
        assertEquals(context.getString(R.string.banner_id), Splashscreen.bannerChoice);
        assertEquals(context.getString(R.string.inter_id), Splashscreen.interChoice);
        assertEquals(context.getString(R.string.admob_app_id), Splashscreen.idADMB);
    }

    @Test
    public void tilesOpenTheirScreens() {
        AllResources list = Robolectric.setupActivity(AllResources.class);
        int[] tiles = {R.id.addon1, R.id.addon2, R.id.addon3, R.id.addon4};
        Class<?>[] screens = {ActivityResource1.class, Resource2.class, Resource3.class, Resource4.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the
        // activity its own click started.
        for (int i = 0; i < tiles.length; i++) {
            list.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void admobBannerAndInterstitialReloadedAfterClose() {
        AllResources list = Robolectric.setupActivity(AllResources.class);
        View banner = ((ViewGroup) list.findViewById(R.id.relative_adView)).getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        // The banner shows the word only after its loadAd ran, so this proves the list loaded it.
        assertEquals("Ad", ((TextView) banner).getText().toString());

        list.findViewById(R.id.addon1).performClick();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        // Showing consumes the interstitial; the test expects it to be reloaded only once the
        // dialog closes and the main looper runs its queued tasks.
        assertFalse(list.mInterstitialAd.isLoaded());

        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.mInterstitialAd.isLoaded());
    }

    @Test
    public void facebookBannerAndInterstitialShownOnLoad() {
        Splashscreen.adsType = false;
        AllResources list = Robolectric.setupActivity(AllResources.class);
        View banner = ((ViewGroup) list.findViewById(R.id.relative_adView)).getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);

        // The Facebook interstitial finishes loading on the main thread's next turn, and the list
        // is expected to show it as soon as it loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void buttonShowsTheHouseAd() {
        AllResources list = Robolectric.setupActivity(AllResources.class);
        list.findViewById(R.id.button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void homeArrowClosesTheListAndUpArrowClosesAResourceScreen() {
        AllResources list = Robolectric.setupActivity(AllResources.class);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());

        Resource2 screen = Robolectric.setupActivity(Resource2.class);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
