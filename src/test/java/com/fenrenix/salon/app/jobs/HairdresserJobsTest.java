package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs C1-C10: find hairdressers and styles. */
@RunWith(RobolectricTestRunner.class)
public class HairdresserJobsTest {

    // ------------------------------------------------------------------ helpers

    /** Tab 2 "美发师" as its bottom button shows it. */
    private static Activity openHairdresserTab() {
        Activity group = Screens.launch();
        group.findViewById(R.id.actg_iv_designer_layout).performClick();
        return Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
    }

    /** The names in a hairdresser list, paging on to its end. */
    private static List<String> names(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int page = 0; page < 10; page++) {
            names.clear();
            for (View row : Screens.rows(list)) {
                TextView name = (TextView) row.findViewById(R.id.hairdresser_name);
                if (name != null) names.add(name.getText().toString());
            }
            Screens.awaitNetwork();
        }
        return names;
    }

    /** Opens a filter of the bar by its tag and returns its dialog. */
    private static Dialog filter(Activity screen, String tag) {
        screen.findViewById(R.id.filter_bar).findViewWithTag(tag).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of a dialog's list that shows the text. */
    private static void pick(Dialog dialog, int listId, String text) {
        ListView list = (ListView) dialog.findViewById(listId);
        List<View> rows = Screens.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (Screens.texts(rows.get(i)).contains(text)) {
                list.performItemClick(rows.get(i), i, i);
                Screens.awaitNetwork();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + Screens.texts(list));
    }

    // ------------------------------------------------------------------ C1 browse and filter

    @Test
    public void c1_tabTwoListsTheSeedsHairdressers_aDistrictNarrowsThem() {
        Activity tab = openHairdresserTab();
        assertEquals(Arrays.asList("Tony 李", "Kevin 王", "Amy 陈", "张师傅"), names(tab));

        Dialog districts = filter(tab, "district");
        pick(districts, R.id.left, "静安区");
        pick(districts, R.id.right, "全部静安区");
        assertEquals(Arrays.asList("Amy 陈"), names(tab));
    }
}
