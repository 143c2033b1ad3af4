/*
 * Runs under the test runner but asserts nothing. It starts a local data server, saves its address
 * in the server setting, and launches the activity the manifest names as launcher through its real
 * launch intent. It then saves a PNG of the drawn window and prints every visible text. The target
 * directory must already exist, since FileOutputStream does not create it.
 */
package com.example.jiayin.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import dataserver.DataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: starts the manifest's launcher as the system does, with the data server
 * stand-in running, writes target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        DataServer server = new DataServer(0, new File("stubs/data"));
        Context app = RuntimeEnvironment.getApplication();
        publicdata.setSettingString(app, "server", server.url());
        // The launcher class is taken from the launch intent and loaded by name, so no activity
        // class is fixed here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs whatever the activity queued during start-up before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB_8888 bitmap; native graphics mode
        // makes the drawing produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + activity.getClass().getName() + ", data server at " + server.url());
        printTexts(root);
        System.out.println("screen written to target/start.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // A depth-first walk, so texts print in layout order; views that are not shown are
        // skipped.
        if (view instanceof TextView && view.isShown()) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
