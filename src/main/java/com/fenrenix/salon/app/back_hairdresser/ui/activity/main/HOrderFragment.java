/*
 * Shows the order tab as three text tabs for waiting, completed and cancelled orders, with the
 * chosen list shown as a child fragment in fra_horder_frameLay. initWidget collects the three tab
 * views and opens the waiting tab. Clicks go through changePage, which ignores the tab already
 * shown, recolours the tabs with setItemState and calls changeState to swap in a newly created
 * child fragment. page and baseFragment hold the shown tab and its fragment.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.main;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.order.HOrderCancelFragment;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.order.HOrderCompleteFragment;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.order.HOrderWaitFragment;
import com.fenrenix.salon.app.base.BaseFragment;

public class HOrderFragment extends BaseFragment implements View.OnClickListener
{
    private static final int PAGE_WAIT = 0;
    private static final int PAGE_COMPLETE = 1;
    private static final int PAGE_CANCEL = 2;

    public static HOrderFragment instance ;

    /**
     * -1 matches no tab, so the first changePage from initWidget always passes the guard and loads
     * the waiting list.
     */
    private int page = -1;

    private TextView[] txts = new TextView[3];
    private BaseFragment baseFragment;
    public static HOrderFragment getInstance()
    {
        instance = new HOrderFragment();

        return instance ;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (instance == this)
        {
            instance = null;
        }
    }
    @Override
    public View onCreateView()
    {
        return View.inflate(getActivity(), R.layout.fra_horder, null);
    }

    @Override
    public void initWidget(View view)
    {
        showTitle(view, R.string.fra_horder_title) ;

        txts[0] = (TextView) view.findViewById(R.id.fra_horder_wait_rb);
        txts[1] = (TextView) view.findViewById(R.id.fra_horder_complete_rb);
        txts[2] = (TextView) view.findViewById(R.id.fra_horder_cancel_rb);
        baseFragment = HOrderWaitFragment.getInstance();
        changePage(PAGE_WAIT);
    }

    @Override
    public void addListener()
    {
       for(TextView txt : txts)
            txt.setOnClickListener(this);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // An unmatched id falls back to the waiting tab.
        int tempPage = 0;

        switch (id)
        {
            case R.id.fra_horder_wait_rb:
                tempPage = PAGE_WAIT;
                break;

            case R.id.fra_horder_complete_rb:
                tempPage = PAGE_COMPLETE;
                break;

            case R.id.fra_horder_cancel_rb:
                tempPage = PAGE_CANCEL;
                break;
        }

        changePage(tempPage);
    }

    private void changePage(int tempPage)
    {
        if(page != tempPage)
        {
            page = tempPage;

            setItemState(page);

            changeState(page);
        }
    }

    private void setItemState(int item)
    {
        for(int i = 0; i < txts.length; i++)
        {
            if(i == item)
                txts[i].setTextColor(getResources().getColor(R.color.act_cmain_txt_item_selected));
            else
                txts[i].setTextColor(getResources().getColor(R.color.act_cmain_txt_item_normal));
        }
    }
    private void changeState(int i) {
        // A value outside 0 to 2 matches no case and re-adds whatever fragment baseFragment
        // already holds.
        switch (i) {
            case PAGE_WAIT:
                // Each switch takes a fresh instance from getInstance instead of reusing a
                // previous child.
                baseFragment = HOrderWaitFragment.getInstance();
                break;
            case PAGE_COMPLETE:
                baseFragment = HOrderCompleteFragment.getInstance();
                break;
            case PAGE_CANCEL:
                baseFragment = HOrderCancelFragment.getInstance();
                break;
        }
        // The child fragment manager scopes the swap to this fragment's own container, separate
        // from the activity's pager.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Records every swap on the child back stack, so the stack grows by one entry per tab
        // change.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fra_horder_frameLay, baseFragment);
        // commit schedules the transaction rather than running it immediately.
        fragmentTransaction.commit();
    }
}
