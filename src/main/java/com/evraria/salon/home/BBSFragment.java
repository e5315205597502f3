/*
 * Forum home screen with two tabs, featured and newest, each backed by a child list fragment
 * inside R.id.content_container. The action bar holds a message button, an optional compose button
 * and a FilterBar. A tap on a tab, or a performClick from setup or a broadcast, runs ChangeTab,
 * which hides the previous child and adds or shows the chosen one. onEvent also updates the dot on
 * the newest tab and the unread-message badge.
 */
package com.evraria.salon.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bbs.activity.SendPostsActivity;
import com.evraria.salon.bbs.fragment.CarefullyChosenListFragment;
import com.evraria.salon.bbs.fragment.NewChooseListFragment;
import com.evraria.salon.im.IMSessionListFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.FilterBar;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class BBSFragment extends BaseFragmentV2
{
    /**
     * The child currently shown; it is null until ChangeTab first runs in this instance, and
     * ChangeTab uses that to decide whether to look for restored children.
     */
    private Fragment lastFragment;
    private String currentTag;
    private FilterBar filterBar;

    /**
     * Tab values serve as both FilterBar view tags and child fragment tags, so findViewWithTag and
     * findFragmentByTag both use them.
     */
    public static final String NEW_CHOOSE = "newest";
    public static final String CAREFULLY_CHOOSE = "hotrecommend";
    private CarefullyChosenListFragment carefullyChosenListFragment;
    private NewChooseListFragment latestChooseListFragment;

    /* 该界面推送消息处理 */
    public static final String MESSAGE_WHAT_TAB_CHANGE = "message_what_tab_change";
    public static final String MESSAGE_WHAT_POINT_CHANGE = "message_What_POint_chaNge";

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.bbs_activity, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar)
    {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        // checkLogin(true) gates opening the session list.
        actionBar.addActionByLayoutId(R.layout.message_tip_view, "message", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin(true))
                {
                    startFragment(IMSessionListFragment.class, null);
                }
            }
        });

        // Subclasses can return false from isChangeLeftActionbar to keep the default back view
        // instead of the compose button.
        if (isChangeLeftActionbar())
        {
            actionBar.setDisplayLeftBackView(false);
            actionBar.addLeftAction(R.drawable.act_bbs_edit_select, "send_bbs_post", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both the login check and the forum-info check must pass before the compose
                    // screen opens.
                    if (checkLogin(true) && checkBbsInfo(true))
                    {
                        Intent intent=new Intent(getActivity(),SendPostsActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        filterBar = (FilterBar)actionBar.setCustomTitleView(R.layout.filter_common_title_view);
        filterBar.addItemView(R.layout.filter_common_tab_view, "精选", CAREFULLY_CHOOSE)
                .addItemView(R.layout.filter_common_tab_view, "最新", NEW_CHOOSE);

        filterBar.setOnFilterItemClickListener(new FilterBar.OnFilterItemClickListener()
        {
            @Override
            public void onFilterItemClick(View v, Object value, int position)
            {
                ChangeTab(value.toString());
                if (value.toString().equals(NEW_CHOOSE)) {
                    View v2 = filterBar.getChildAt(1);
                    View imgView = v2.findViewById(R.id.img);
                    imgView.setVisibility(View.GONE);
                }
            }
        });
        // The dot on the FilterBar child at index 1 starts hidden; it is hidden again whenever the
        // NEW_CHOOSE tab is clicked, and MESSAGE_WHAT_POINT_CHANGE sets it.
        View v = filterBar.getChildAt(1);
        View imgview = v.findViewById(R.id.img);
        imgview.setVisibility(View.GONE);
        // Simulating a click sends the first load through the same listener, so ChangeTab creates
        // the featured child.
        filterBar.findViewWithTag(CAREFULLY_CHOOSE).performClick();
    }

    private void ChangeTab(String value){
        if (value.equals(currentTag))
        {
            return;
        }
        currentTag = value;
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // If a previous child is known, hiding it is enough. Otherwise the fragment manager may
        // still hold children that the system restored; they are picked up by tag and hidden, so
        // the branch below shows them instead of adding a second copy on top.
        if (lastFragment != null)
        {
            transaction.hide(lastFragment);
        }
        else
        {
            // 恢复后的子 Fragment 先取回并隐藏
            carefullyChosenListFragment = (CarefullyChosenListFragment) fm.findFragmentByTag(CAREFULLY_CHOOSE);
            latestChooseListFragment = (NewChooseListFragment) fm.findFragmentByTag(NEW_CHOOSE);
            if (carefullyChosenListFragment != null)
            {
                transaction.hide(carefullyChosenListFragment);
            }
            if (latestChooseListFragment != null)
            {
                transaction.hide(latestChooseListFragment);
            }
        }
        if (CAREFULLY_CHOOSE.equals(currentTag))
        {
            // 精选
            GAStatistics.event(getActivity(), "BbsTabHotPostsClick");
            // A missing child is instantiated and added with its tag; an existing one is only
            // shown, so it keeps its view across tab switches.
            if (this.carefullyChosenListFragment == null)
            {
                carefullyChosenListFragment = (CarefullyChosenListFragment) Fragment.instantiate(getActivity(), CarefullyChosenListFragment.class.getName(), null);
                transaction.add(R.id.content_container, carefullyChosenListFragment, CAREFULLY_CHOOSE);
            }
            else
            {
                transaction.show(carefullyChosenListFragment);
            }
            lastFragment = carefullyChosenListFragment;
        }
        else
        {
            // 最新
            GAStatistics.event(getActivity(), "BbsTabNewestClick");
            if (this.latestChooseListFragment == null)
            {
                latestChooseListFragment = (NewChooseListFragment) Fragment.instantiate(getActivity(), NewChooseListFragment.class.getName(), null);
                transaction.add(R.id.content_container, latestChooseListFragment, NEW_CHOOSE);
            }
            else
            {
                transaction.show(latestChooseListFragment);
            }
            lastFragment = latestChooseListFragment;
        }
        // commitAllowingStateLoss lets the switch run even after the host has saved its state, at
        // the cost that this transaction may not be kept when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onEvent(BroadcastMessage msg) {
        super.onEvent(msg);
        if ("has_send_new_post".equals(msg.what))
        {
            // After a new post is sent, the newest tab is selected through its tag.
            filterBar.findViewWithTag(NEW_CHOOSE).performClick();
        }
        else if (MESSAGE_WHAT_TAB_CHANGE.equals(msg.what))
        {
            // msg.value must equal one of the tab tags for a view to be found.
            filterBar.findViewWithTag(msg.value).performClick();
        }
        else if (MESSAGE_WHAT_POINT_CHANGE.equals(msg.what)){
            View v = filterBar.getChildAt(1);
            View imgview = v.findViewById(R.id.img);
            // msg.obj is expected to hold a Boolean; true shows the dot and false hides it.
            boolean flag = (boolean)msg.obj;
            imgview.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        else if("_IM_messAGe_UnReAD_cOUnt".equals(msg.what))   //未读消息数改变
        {
            int messageUnReadCount = (int)(msg.arg1);
            // Counts above 99 collapse to 99+, so 150 shows 99+ and 7 shows 7; a count of 0 still
            // sets the text, but the badge becomes invisible.
            String count = messageUnReadCount > 99 ? "99+" : messageUnReadCount + "";
            ViewUtils.setTextView(getDSActionBar(), R.id.message_count_text, count);
            ViewUtils.setVisibility(getDSActionBar(), R.id.message_count_text, messageUnReadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }


    @Override
    protected boolean statusBarColorEnable() {
        return false;
    }

    protected boolean isChangeLeftActionbar() {
        return true;
    }


    @Override
    protected int onGetRootViewLayoutId()
    {
        return R.layout.status_bar_layout;
    }


}
