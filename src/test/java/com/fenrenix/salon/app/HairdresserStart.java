package com.fenrenix.salon.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The hairdresser program's start command (see README): starts the stand-in server and the
 * manifest's launcher entry of the hairdresser program (HairLoginActivity), prints the texts that
 * its first screen shows and writes a PNG of it to target/hairdresser-first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairdresserStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in API server: " + TestSalon.server.baseUrl());
        Start.show(Screens.start(launcherEntry()), new File("target/hairdresser-first-screen.png"));
    }

    /** The manifest's launcher entry of the hairdresser program. */
    public static Intent launcherEntry() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(HairLoginActivity.class.getName())) {
                return new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        throw new AssertionError("no launcher entry for " + HairLoginActivity.class.getName());
    }
}
