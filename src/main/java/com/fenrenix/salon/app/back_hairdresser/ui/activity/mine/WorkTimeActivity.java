/*
 * The activity only lays out act_work_time, puts the fragment into its container and shows a back
 * button with the title.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragmentActivity;

/**
 * 工作时间：a title bar over WorkTimeArrangeFragment, which shows and saves the schedule.
 */
public class WorkTimeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_work_time);
        // After a recreation the fragment manager restores the fragment it held, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.act_work_time_frameLay, WorkTimeArrangeFragment.getInStance()).commit();
        }
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle("工作时间");
    }

    @Override
    protected void initWidget() {
    }

    @Override
    protected void setWidgetState() {
    }
}
