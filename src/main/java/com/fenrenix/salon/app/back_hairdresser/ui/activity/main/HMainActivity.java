/*
 * Hosts the hairdresser's four main tabs (home, order, income, mine) in a ViewPager under a bottom
 * bar of four clickable layouts. The current tab index lives in page: taps go through changePage,
 * which updates page, recolours the bar through setItemState and moves the pager, while swipes
 * update page and recolour through the page-change listener. ViewPagerAdapter supplies the pager's
 * fragments by calling getFragmentInstance, which builds a new tab fragment for positions 0 to 3.
 * The ORDER_PAGE intent extra picks the starting tab, and two back presses within two seconds
 * close the activity.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.BaseFragmentActivity;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class HMainActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Intent extra key holding the tab index, 0 to 3, to open when the activity starts; when it is
     * absent the home tab is used.
     */
    public static final String ORDER_PAGE = "order_page";

    public final static int PAGE_HOME = 0;
    public final static int PAGE_ORDER = 1;
    public final static int PAGE_INCOME = 2;
    public final static int PAGE_MINE = 3;

    /**
     * Index of the tab currently shown, kept in step with the pager by both changePage and the
     * page-change listener.
     */
    private int page = 0;

    private ViewPager act_hmain_vp;
    private ViewPagerAdapter viewPagerAdapter;

    private LinearLayout[] llayouts = new LinearLayout[4];
    private View[] views = new View[4];
    private TextView[] txts = new TextView[4];

    private List<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * is always treated as the first of a pair.
     */
    private long back_time;

    private LinearLayout act_hmain_llayout_home;
    private View act_hmain_v_home;
    private TextView act_hmain_txt_home;

    private LinearLayout act_hmain_llayout_order;
    private View act_hmain_v_order;
    private TextView act_hmain_txt_order;

    private LinearLayout act_hmain_llayout_income;
    private View act_hmain_v_income;
    private TextView act_hmain_txt_income;

    private LinearLayout act_hmain_llayout_mine;
    private View act_hmain_v_mine;
    private TextView act_hmain_txt_mine;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_hmain);

        UmengUpdateAgent.update(this);

        // An extra of 0, or none, equals the initial page and makes changePage do nothing; an
        // extra of 2 selects the income tab and moves the pager there, which needs act_hmain_vp to
        // be bound already.
        int orderPage = getIntent().getIntExtra(ORDER_PAGE, 0);

        changePage(orderPage);
    }

    @Override
    protected void initHeader()
    {
    }

    @Override
    protected void initWidget()
    {
        act_hmain_vp = (ViewPager) findViewById(R.id.act_hmain_vp);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        llayouts[0] = act_hmain_llayout_home = (LinearLayout) findViewById(R.id.act_hmain_llayout_home);
        views[0] = act_hmain_v_home = findViewById(R.id.act_hmain_v_home);
        txts[0] = act_hmain_txt_home = (TextView) findViewById(R.id.act_hmain_txt_home);

        llayouts[1] = act_hmain_llayout_order = (LinearLayout) findViewById(R.id.act_hmain_llayout_order);
        views[1] = act_hmain_v_order = findViewById(R.id.act_hmain_v_order);
        txts[1] = act_hmain_txt_order = (TextView) findViewById(R.id.act_hmain_txt_order);

        llayouts[2] = act_hmain_llayout_income = (LinearLayout) findViewById(R.id.act_hmain_llayout_income);
        views[2] = act_hmain_v_income = findViewById(R.id.act_hmain_v_income);
        txts[2] = act_hmain_txt_income = (TextView) findViewById(R.id.act_hmain_txt_income);


        llayouts[3] = act_hmain_llayout_mine = (LinearLayout) findViewById(R.id.act_hmain_llayout_mine);
        views[3] = act_hmain_v_mine = findViewById(R.id.act_hmain_v_mine);
        txts[3] = act_hmain_txt_mine = (TextView) findViewById(R.id.act_hmain_txt_mine);
    }

    @Override
    protected void setWidgetState()
    {
        act_hmain_vp.setAdapter(viewPagerAdapter);

        setItemState(page);

        for(int i = 0; i < llayouts.length; i++)
            llayouts[i].setOnClickListener(this);

        act_hmain_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Swipes update page too, so a later tap on the tab already shown is seen as no
                // change and ignored.
                page = i;

                setItemState(page);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // Stays 0 for an unmatched id, so an unexpected click falls back to the home tab.
        int tempPage = 0;

        switch (id)
        {
            case R.id.act_hmain_llayout_home:
                tempPage = PAGE_HOME;
                break;

            case R.id.act_hmain_llayout_order:
                tempPage = PAGE_ORDER;
                break;

            case R.id.act_hmain_llayout_income:
                tempPage = PAGE_INCOME;
                break;

            case R.id.act_hmain_llayout_mine:
                tempPage = PAGE_MINE;
                break;
        }

        changePage(tempPage);
    }

    private void changePage(int tempPage)
    {
        // Selecting the tab already shown does nothing, which avoids a redundant highlight pass
        // and pager jump.
        if(page != tempPage)
        {
            page = tempPage;

            setItemState(page);

            act_hmain_vp.setCurrentItem(page);
        }
    }

    private void setItemState(int item)
    {
        // Exactly one index gets the selected state and colour; an item outside 0 to 3 leaves
        // every tab in the normal state.
        for(int i = 0; i < views.length; i++)
        {
            if(i == item)
            {
                views[i].setSelected(true);

                txts[i].setTextColor(getResources().getColor(R.color.act_cmain_txt_item_selected));
            }
            else
            {
                views[i].setSelected(false);

                txts[i].setTextColor(getResources().getColor(R.color.act_cmain_txt_item_normal));
            }
        }
    }

    private BaseFragment getFragmentInstance(int i)
    {
        // Each call builds a new fragment through getInstance, which also repoints that class's
        // static instance; the state adapter may call this again for a page it discarded earlier,
        // and the default branch returns home for any index other than the four constants.
        BaseFragment tempFragment = null;

        switch (i)
        {
            case PAGE_HOME :
                tempFragment = HHomeFragment.getInstance();
                break;

            case PAGE_ORDER :
                tempFragment = HOrderFragment.getInstance();
                break;

            case PAGE_INCOME :
                tempFragment = HIncomeFragment.getInstance();
                break;

            case PAGE_MINE :
                tempFragment = HMineFragment.getInstance();
                break;

            default:
                tempFragment = HHomeFragment.getInstance();
        }

        return tempFragment;
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter
    {
        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int i)
        {
            return getFragmentInstance(i);
        }

        @Override
        public int getCount()
        {
            return 4;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first event of a back press is handled; auto-repeats from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Presses more than 2000 ms apart show the exit toast and restart the window; presses
            // at 0 ms and 1500 ms finish the activity, while a second press at 2500 ms only shows
            // the toast again. In both branches the back event is consumed.
            if (System.currentTimeMillis() - back_time > 2000) {
                ToastUtil
                        .toast(this.getResources().getString(R.string.exit_info));
                back_time = System.currentTimeMillis();
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
