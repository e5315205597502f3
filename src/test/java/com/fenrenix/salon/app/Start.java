package com.fenrenix.salon.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): starts the stand-in server and the manifest's launcher Activity,
 * follows the screens it opens (through the first-run guide), prints the texts that the first
 * screen shows and writes a PNG of it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in API server: " + TestSalon.server.baseUrl());
        Activity activity = Screens.launch();
        if (activity instanceof ActivityGroup) {
            Screens.showCurrentTab((ActivityGroup) activity, (TabHost) activity.findViewById(R.id.tabhost));
        }
        show(activity, new File("target/first-screen.png"));
    }

    /** Prints the texts that the screen shows and writes a PNG of it. */
    static void show(Activity activity, File png) throws IOException {
        View screen = activity.getWindow().getDecorView();
        System.out.println("first screen: " + activity.getClass().getName());
        for (String text : Screens.texts(screen)) System.out.println("  " + text);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
