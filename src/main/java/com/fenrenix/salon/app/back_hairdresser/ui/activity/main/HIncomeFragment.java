/*
 * Shows the hairdresser's income summary in a header placed above a pull-to-refresh list.
 * initWidget inflates the header, scales it, attaches it to the list and looks up eight text views
 * inside it, while addListener wires pull-to-refresh to getData. getData runs on every onResume
 * and on each refresh, asks the server for the income figures and writes each figure into its text
 * view when the reply parses to a non-empty entity. getData dereferences the list and the header
 * views, so it must not run before initWidget has set them.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.main;

import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.IncomeEntity;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.adapter.CityChooseAdapter;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

public class HIncomeFragment extends BaseFragment
{
    /**
     * Reassigned on every getInstance call, so it refers to the most recently created fragment,
     * not a shared single one, and is cleared when that fragment is destroyed.
     */
    public static HIncomeFragment instance ;
    private XListView fra_hincome_list ;
    private TextView fra_hincome_txt_today_income ;
    private TextView fra_hincome_txt_month_income ;
    private TextView fra_hincome_txt_curr_ranking ;
    private TextView fra_hincome_txt_first_income ;
    private TextView fra_hincome_txt_old_customer_num ;
    private TextView fra_hincome_txt_old_customer_num_ranking ;
    private TextView fra_hincome_txt_order_total_num ;
    private TextView fra_hincome_txt_order_total_num_ranking ;

    private IncomeEntity incomeEntity ;

    public static HIncomeFragment getInstance()
    {
        instance = new HIncomeFragment();
        return instance ;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Refetches each time the fragment resumes, so the figures update after returning from
        // another screen without a manual pull.
        getData();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the static reference only if it still points to this fragment, so destroying an
        // older copy does not wipe out a newer one created later by getInstance.
        if (instance == this)
        {
            instance = null;
        }
    }
    @Override
    public View onCreateView() {
        Lg.d("tg" , "======HIncomeFragment.onCreateView======") ;
        return View.inflate(getActivity(), R.layout.fra_hincome, null);
    }


    public void initHeader(View view)
    {
        showTitle(view, R.string.fra_hincome_title) ;
    }

    @Override
    public void initWidget(View view)
    {
        initHeader(view);

        //头部布局
        View headerView = View.inflate(context, R.layout.hincome_head, null);
        // Rescales the header's dimensions by the screen width factor before it is added, so its
        // layout matches the device width.
        RelayoutViewTool.relayoutViewWithScale(headerView, Salon.screenWidthScale);

        fra_hincome_list = (XListView)view.findViewById(R.id.fra_hincome_list);
        // Hides the list footer, leaving pull-to-refresh as the only list interaction wired here.
        fra_hincome_list.showOrHideFooter(false) ;
        fra_hincome_list.addHeaderView(headerView);

        fra_hincome_list.setAdapter(new CityChooseAdapter(getActivity()));
        // 头部布局初始化
        fra_hincome_txt_today_income = (TextView) headerView.findViewById(R.id.fra_hincome_txt_today_income);

        // The income text views are looked up in headerView, not in the fragment's root view,
        // because they live in the separately inflated header layout.
        fra_hincome_txt_month_income = (TextView) headerView.findViewById(R.id.fra_hincome_txt_month_income);

        fra_hincome_txt_curr_ranking = (TextView) headerView.findViewById(R.id.fra_hincome_txt_curr_ranking);

        fra_hincome_txt_first_income = (TextView) headerView.findViewById(R.id.fra_hincome_txt_first_income);

        fra_hincome_txt_old_customer_num = (TextView) headerView.findViewById(R.id.fra_hincome_txt_old_customer_num);

        fra_hincome_txt_old_customer_num_ranking = (TextView) headerView.findViewById(R.id.fra_hincome_txt_old_customer_num_ranking);

        fra_hincome_txt_order_total_num = (TextView) headerView.findViewById(R.id.fra_hincome_txt_order_total_num);

        fra_hincome_txt_order_total_num_ranking = (TextView) headerView.findViewById(R.id.fra_hincome_txt_order_total_num_ranking);
    }


    @Override
    public void addListener()
    {
        fra_hincome_list.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    public void initData()
    {
    }

    public void getData()
    {
        // Ends the refresh animation at once rather than in the callback, so the spinner
        // disappears before the data arrives.
        fra_hincome_list.stopRefresh();
        SalonLoading.getInstance().income_hp(context, false, new SalonRequest.SalonRequestCallback()
        {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache)
            {
                // The callback proceeds only when there is no exception, the body is non-empty and
                // the parsed entity is non-empty; on any failure the figures already shown stay
                // unchanged.
                if (CheckUtil.isEmpty(e))
                {
                    Lg.d("HIncomeFragment","result+++=="+ result);
                    if (!CheckUtil.isEmpty(result))
                    {
                        IncomeEntity entity = IncomeEntity.getObject(result);

                        if(!CheckUtil.isEmpty(entity))
                        {
                            // Appending an empty string turns each value into its string form for
                            // setText; for example a todayIncome of 120 displays as 120.
                            fra_hincome_txt_today_income.setText(entity.todayIncome+"");
                            fra_hincome_txt_month_income.setText(entity.totalIncome+"");
                            fra_hincome_txt_curr_ranking.setText(entity.priceRank + "");
                            fra_hincome_txt_first_income.setText(entity.firstIncome + "");

                            fra_hincome_txt_old_customer_num.setText(entity.oldCustomerCount + "");
                            fra_hincome_txt_old_customer_num_ranking.setText(entity.oldCustomerRank + "");

                            fra_hincome_txt_order_total_num.setText(entity.orderCount + "");
                            fra_hincome_txt_order_total_num_ranking.setText(entity.orderRank + "");
                        }
                    }
                }
            }
        });
    }
}
