/*
 * The activity swaps one list fragment at a time into act_hmy_work_frameLay and colours the two
 * tab texts to match. changePage is the only place page changes. It reads txts, which initWidget
 * fills, so it relies on the tab views having been found by the time onCreate calls it after
 * setContentView.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragmentActivity;

/**
 * 作品夹：the published and the unpublished works in two tabs, and a title button that opens
 * PublishPageActivity for a new work.
 */
public class HMyWorkActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final int PAGE_PUBLISHED = 0;
    private static final int PAGE_UNPUBLISHED = 1;

    /**
     * -1 matches no tab, so the first changePage(PAGE_PUBLISHED) loads the published list.
     */
    private int page = -1;

    /**
     * Indexed by PAGE_PUBLISHED and PAGE_UNPUBLISHED, so the loop in changePage colours the tab
     * whose index equals page.
     */
    private TextView[] txts = new TextView[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hmy_work);
        changePage(PAGE_PUBLISHED);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle("我的作品");
        showRightButton2("发布作品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no extras, so the publish page opens for a new work.
                startActivity(new Intent(HMyWorkActivity.this, PublishPageActivity.class));
            }
        });
    }

    @Override
    protected void initWidget() {
        txts[PAGE_PUBLISHED] = (TextView) findViewById(R.id.act_hmy_work_published_tv);
        txts[PAGE_UNPUBLISHED] = (TextView) findViewById(R.id.act_hmy_work_unpublished_tv);
    }

    @Override
    protected void setWidgetState() {
        // Both tabs send their clicks to onClick, which picks the page from the view id.
        for (TextView txt : txts)
            txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_hmy_work_published_tv:
                changePage(PAGE_PUBLISHED);
                break;
            case R.id.act_hmy_work_unpublished_tv:
                changePage(PAGE_UNPUBLISHED);
                break;
        }
    }

    /**
     * Re-tapping the current tab does nothing; a switch puts a new list fragment in the container.
     */
    private void changePage(int tempPage) {
        if (page != tempPage) {
            page = tempPage;
            for (int i = 0; i < txts.length; i++) {
                txts[i].setTextColor(getResources().getColor(i == page ? R.color.act_cmain_txt_item_selected : R.color.act_cmain_txt_item_normal));
            }
            // For the published tab getInStance builds a new fragment, so each switch starts that
            // list again from its first page.
            Fragment fragment = page == PAGE_PUBLISHED ? HMyWorkPublishedFragment.getInStance() : HMyWorkUnPublishedFragment.getInStance();
            // replace drops whatever fragment the container held before; the transaction is
            // committed, not run at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.act_hmy_work_frameLay, fragment).commit();
        }
    }
}
