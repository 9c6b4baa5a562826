/*
 * Robolectric tests of the resource screen against a local MockWebServer. They cover the
 * first-visit dialogs, a download with progress and speed text, and opening the map in the game
 * through a chooser. They also cover canceling by a second click or by leaving, retrying after a
 * dropped connection, and doing nothing without storage permission. setUp points the screen's
 * download URL at the server. waitFor drains the main looper while the downloader's worker thread
 * runs in real time, so the callbacks it posts reach the views.
 */
package com.fensavex.mcmods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.androidsx.rateme.RateMeDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import mehdi.sakout.fancybuttons.FancyButton;

@RunWith(RobolectricTestRunner.class)
public class ResourceScreenTest {
    /**
     * The spaces and brackets are percent-encoded in the URL built in setUp and decoded again when
     * the downloader takes the last path segment as the file name, so the saved file carries this
     * exact name.
     */
    private static final String NAME = "[Map] Brawl Stars for Minecraft BE by Starlight Productions Update 2.mcworld";
    private final MockWebServer server = new MockWebServer();
    private File map;

    @Before
    public void setUp() throws Exception {
        Splashscreen.adsType = true;
        Splashscreen.bannerChoice = "banner";
        Splashscreen.interChoice = "inter";
        Splashscreen.idADMB = "app";
        server.start();
        // The first element of the screen's static URL array is replaced with a URL on the mock
        // server, so every download in these tests goes to it.
        Field url = ActivityResource1.class.getDeclaredField("URL");
        url.setAccessible(true);
        ((String[]) url.get(null))[0] = server.url("/maps/").newBuilder().addPathSegment(NAME).build().toString();
        map = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + NAME);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread's due tasks until the condition holds, for 10 s at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 passes of 10 ms give the 10-second limit; idling on each pass runs the callbacks
        // the worker thread posted in the meantime.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets real time pass while still running posted main-thread tasks, giving a worker thread
     * time to act before the test checks the outcome.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void firstVisitShowsLoadThenRateMeAndLaterVisitsDoNot() {
        ActivityResource1 screen = Robolectric.setupActivity(ActivityResource1.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog cannot be dismissed by the user; after two seconds of looper time it
        // closes and the rate dialog appears under the tag plain-dialog.
        assertFalse(shadowOf(progress).isCancelable());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());
        DialogFragment rateMe = (DialogFragment) screen.getFragmentManager().findFragmentByTag("plain-dialog");
        assertTrue(rateMe instanceof RateMeDialog);
        assertTrue(rateMe.getDialog().isShowing());

        // A second screen in the same test gets no rate dialog, so the first visit is recorded
        // somewhere that outlives the activity.
        ActivityResource1 later = Robolectric.setupActivity(ActivityResource1.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(later.getFragmentManager().findFragmentByTag("plain-dialog"));
    }

    @Test
    public void downloadsTheMapWithProgressThenRunOpensItInTheGame() throws Exception {
        grantStorage();
        // 224 KiB at 64 KiB/s: a progress tick each second.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[224 * 1024]))
                .throttleBody(16 * 1024, 250, TimeUnit.MILLISECONDS));
        ActivityResource1 screen = Robolectric.setupActivity(ActivityResource1.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        FancyButton button = screen.findViewById(R.id.download_btn_start);
        TextView speed = screen.findViewById(R.id.download_tv_speed0);
        RoundCornerProgressBar bar = screen.findViewById(R.id.download_progress);

        button.performClick();
        waitFor(() -> bar.getProgress() > 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        float first = bar.getProgress();
        waitFor(() -> bar.getProgress() > first);
        String shown = speed.getText().toString();
        assertTrue(shown, shown.startsWith(screen.getString(R.string.loadkbps)));
        // Stripping every non-digit leaves only the rate, so the loadkbps label must itself
        // contain no digits; the range 40 to 100 brackets the throttled 64 KiB/s and allows for
        // timing.
        int kbps = Integer.parseInt(shown.replaceAll("\\D", ""));
        assertTrue(shown, kbps > 40 && kbps < 100);

        // The button text ending with the run string marks success; the file length then shows
        // that the whole body arrived and was renamed from its .part file.
        waitFor(() -> button.getText().toString().endsWith(screen.getString(R.string.run)));
        assertEquals(screen.getString(R.string.finished), speed.getText().toString());
        assertEquals(224 * 1024, map.length());

        // A second click on a finished download opens the file. It shows a waiting dialog, then a
        // chooser that wraps a VIEW intent for the game's package with a content URI and read
        // permission, and the dialog closes within three seconds.
        button.performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.brawl.stars.mod.maps.skins.mcpe.provider", view.getData().getAuthority());
        assertEquals("application/mcworld", view.getType());
        assertEquals("com.mojang.minecraftpe", view.getPackage());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void secondClickCancelsTheDownload() throws Exception {
        grantStorage();
        // The half-second body delay keeps the download running while the second click cancels it.
        server.enqueue(new MockResponse().setBody("map").setBodyDelay(500, TimeUnit.MILLISECONDS));
        ActivityResource1 screen = Robolectric.setupActivity(ActivityResource1.class);
        View button = screen.findViewById(R.id.download_btn_start);

        button.performClick();
        button.performClick();
        idleFor(1500);
        assertFalse(map.exists());
        assertFalse(((TextView) screen.findViewById(R.id.download_tv_speed0)).getText().toString()
                .equals(screen.getString(R.string.finished)));
    }

    @Test
    public void leavingTheScreenStopsTheDownload() throws Exception {
        grantStorage();
        server.enqueue(new MockResponse().setBody("map").setBodyDelay(500, TimeUnit.MILLISECONDS));
        ActivityController<ActivityResource1> controller = Robolectric.buildActivity(ActivityResource1.class).setup();

        controller.get().findViewById(R.id.download_btn_start).performClick();
        // Pausing, stopping and destroying right after the click must stop the download before its
        // delayed body arrives.
        controller.pause().stop().destroy();
        idleFor(1500);
        assertFalse(map.exists());
    }

    @Test
    public void retriesAfterAnIoErrorAndLogsAnHttpFailure() throws Exception {
        grantStorage();
        // The dropped first connection throws an IOException that the downloader retries; the
        // retry gets a 404, an HTTP failure that ends the download without a file.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setResponseCode(404));
        ActivityResource1 screen = Robolectric.setupActivity(ActivityResource1.class);

        screen.findViewById(R.id.download_btn_start).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("HttpDownloadManager").stream().anyMatch(l -> l.msg.contains(" 404 ")));
        assertTrue(ShadowLog.getLogsForTag("HttpDownloadManager").stream().anyMatch(l -> l.msg.startsWith("retry")));
        // Exactly two requests: one retry and no further attempt after the 404.
        assertEquals(2, server.getRequestCount());
        assertFalse(map.exists());
    }

    @Test
    public void withoutPermissionAClickDownloadsNothing() throws Exception {
        ActivityResource1 screen = Robolectric.setupActivity(ActivityResource1.class);
        FancyButton button = screen.findViewById(R.id.download_btn_start);

        button.performClick();
        // Without WRITE_EXTERNAL_STORAGE, the click leaves the button label as it was and sends no
        // request to the server.
        idleFor(200);
        assertEquals(screen.getString(R.string.download), button.getText().toString());
        assertEquals(0, server.getRequestCount());
    }
}
