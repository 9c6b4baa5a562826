/*
 * Each step of the app's start goes through launch, which turns an intent's component name into a
 * class and drives it to a visible activity. start chains two such steps, drains the main looper,
 * then hands the second screen's decor view to print and to a bitmap. NATIVE graphics mode makes
 * that drawing produce real pixels.
 */
package com.fensavex.mcmods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start in its host, Robolectric, as a tap on its icon. Starts the launcher
 * activity that the manifest declares, follows the activity that it starts, prints what that screen
 * shows and saves a picture of it to target/start.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = launch(intent);
        // If the launcher started nothing, this intent is null and launch fails with a
        // NullPointerException.
        Activity screen = launch(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        print(root);
        // The decor view has its laid-out size only because launch made the activity visible; at
        // xhdpi's factor of 2, 360 by 640 dp becomes at most 720 by 1280 pixels, and a zero size
        // would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Started: " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so views are measured and laid out, which the isShown
        // check in print and the picture both need.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so texts in hidden parts are
        // skipped while the walk still descends into every group.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
