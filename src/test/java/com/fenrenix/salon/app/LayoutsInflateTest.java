/*
 * Inflates every layout listed as a field of R.layout under the app theme. It records the deepest
 * cause of each failure, so one run reports all broken layouts together.
 */
package com.fenrenix.salon.app;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates in the app's theme, with the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // Attaching to a new FrameLayout gives each root real parent layout params, as
                // inflating into a screen does.
                inflater.inflate(layout.getInt(null), new FrameLayout(context), true);
            } catch (RuntimeException e) {
                // Walks the cause chain down to its last link, stopping where a cause points to
                // itself.
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
                failures.add(layout.getName() + ": " + cause);
            }
        }
        // Guards against reflection finding few or no fields, in which case the empty failure list
        // would pass without testing anything.
        assertTrue(layouts.length > 400);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
