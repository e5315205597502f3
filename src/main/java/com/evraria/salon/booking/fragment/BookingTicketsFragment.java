/*
 * Shows the user's booking tickets as overlapping pages in a ViewPager, with an "n/total"
 * indicator. The card list is loaded through the pager adapter. While the fragment is resumed, a
 * Handler message (what = 1) repeatedly posts every ticket's QR code to the server to see whether
 * one has been used. A successful load and onResume each schedule a poll. A 200 answer naming a
 * loaded ticket opens the result screen, and any other answer schedules the next poll. onStop
 * clears all pending polls.
 */
package com.evraria.salon.booking.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.booking.view.BookingTicketView;
import com.evraria.salon.model.BookingTicketModel;
import com.evraria.salon.model.QRResultModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.fragment.QRBookingResultFragment;
import com.evraria.salonlibrary.adapter.BasicDSPagerAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.StatusBarUtil;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;

public class BookingTicketsFragment extends BaseFragmentV2{
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.nav_indicator)
    TextView indicatorTextView;
    TicketAdapter ticketAdapter;
    /**
     * Delay in milliseconds before each poll; 5000 means a poll at most every 5 seconds.
     */
    public int poll_interval = 5000;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
    }

    @Override
    public int getActionBarDividerType() {
        return 0;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionbar) {
        super.onCreateActionBar(actionbar);
        actionbar.setBackgroundResource(R.color.text_color_red);
        actionbar.setLeftBackViewResource(R.drawable.ic_actionbar_white_back);
    }

    @Override
    protected void setStatusBar(Activity activity) {
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.text_color_red));
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.booking_tickets_fragment,container,false);
    }

    @Override
    public void setupView() {
        indicatorTextView.setVisibility(View.INVISIBLE);
        // Keeps up to three pages on each side of the current page alive, so that the overlapping
        // neighbours stay drawn.
        viewPager.setOffscreenPageLimit(3);
        // The negative page margin is 75% of the screen width left over beside one ticket. For
        // example, a 1080 px screen and an 800 px ticket give 280 × 0.75 = 210, so the margin is
        // -210 px and neighbouring tickets peek in.
        double result = DisplayUtils.getScreenWidth(getContext())-getResources().getDimensionPixelOffset(R.dimen.booking_ticket_item_width);
        result = result*0.75;
        viewPager.setPageMargin(-(int)result);
        viewPager.setAdapter(ticketAdapter = new TicketAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateIndicator(0);
    }

    /**
     * Turns a zero-based position into a one-based label, so position 0 of 4 tickets shows "1/4".
     * Zero loaded tickets hides the label.
     */
    void updateIndicator(int position){
        if (ticketAdapter.getRealCount()==0) indicatorTextView.setVisibility(View.INVISIBLE);
        else {
            indicatorTextView.setText((position + 1) + "/" + ticketAdapter.getRealCount());
            indicatorTextView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Loads the ticket list network-first with a cache fallback. Only a 200 response starts a
     * poll. After every response the indicator is reset to the first page, whatever page is
     * currently showing.
     */
    void getCardList(){
        SalonLoading.getInstance().get(getActivity(), "/api/card/getCardList", null,false,false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int code, String responseInfo, boolean useCache) {
                BaseListModel model = ModelParser.parseListModel(responseInfo,BookingTicketModel.class);
                if (code==200) {
                    ticketAdapter.appendList(model);
                    handler.sendEmptyMessageDelayed(1, poll_interval);
                }
                else ticketAdapter.appendList(null,true);
                updateIndicator(0);
            }
        },CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * Pager adapter for tickets. instantiateItemView adds each ticket view to the container itself
     * before returning it.
     */
    class TicketAdapter extends BasicDSPagerAdapter<BookingTicketModel>{
        @Override
        public View instantiateItemView(ViewGroup container, int position) {
            BookingTicketView view = (BookingTicketView) LayoutInflater.from(container.getContext()).inflate(R.layout.booking_ticket_view, container, false);
            view.setData(((BookingTicketModel) getItem(position)));
            container.addView(view);
            return view;
        }

        @Override
        public void loadNextData(int pageIndex, String prevEndIndex) {
            // The card-list request takes no page argument, so each call fetches the same list.
            getCardList();
        }

        /**
         * Reuses the coupon empty layout, with white text and a tickets icon, to show the hint it
         * is given.
         */
        @Override
        protected View getEmptyView(String hint, ViewGroup parentView) {
            View emptyView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.coupon_list_empty, parentView, false);
            ViewUtils.setTextView(emptyView, R.id.text, hint);
            ViewUtils.setTextColor(emptyView, R.id.text,getResources().getColor(R.color.text_color_white));
            ViewUtils.setImageView(emptyView, R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_tickets_empty));
            return emptyView;
        }

        @Override
        protected String emptyMessage() {
            return "您暂时没有预约凭证";
        }

        @Override
        protected String errorMessage() {
            return "预约凭证加载失败";
        }

        /**
         * Number of loaded tickets taken straight from the list; it is used as the indicator's
         * total.
         */
        public int getRealCount(){
            return list.size();
        }
        /**
         * Linear search by QR code. It returns null for an empty code or when no ticket matches,
         * which makes pollQRResult schedule another poll instead of opening a result.
         */
        public BookingTicketModel getTicketModel(String qrCode){
            if (TextUtils.isEmpty(qrCode))return null;
            for (BookingTicketModel ticketModel:list){
                if (qrCode.equals(ticketModel.qrCode)) return ticketModel;
            }
            return null;
        }
    }
    /**
     * With no tickets it returns without scheduling, so polling stays idle until onResume or a
     * successful load schedules again. The body has the form {"qrCodes": [...]} with every loaded
     * ticket's code.
     */
    void pollQRResult(){
        if (Collection2Utils.isEmpty(ticketAdapter.getList())) return;
        ArrayList<String> qrcodes = new ArrayList<>();
        for (BookingTicketModel model:ticketAdapter.getList()) qrcodes.add(model.qrCode);
        JsonObject body = new JsonObject();
        body.add("qrCodes",SalonLoading.getInstance().getJsonArray(qrcodes));
        SalonLoading.getInstance().post(getActivity(), "/api/card/isUseCard", body, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int code, String responseInfo, boolean useCache) {
                // An answer that comes after the screen has closed opens nothing.
                if (isActivityFinish()) return;
                QRResultModel model = ModelParser.parseModel(responseInfo,QRResultModel.class);
                BookingTicketModel ticketModel = ticketAdapter.getTicketModel(model.qrCode);
                // Opening the result screen schedules no further poll; polling resumes only
                // through a later onResume.
                if (code==200&&ticketModel!=null) {
                    Bundle args = new Bundle();
                    args.putSerializable("qrresultmodel", model);
                    startFragment(QRBookingResultFragment.class, args);
                }else {
                    handler.sendEmptyMessageDelayed(1, poll_interval);
                }
            }
        });
    }
    /**
     * Drops every pending poll, so no request starts while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each resume schedules a first poll one interval later.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessageDelayed(1, poll_interval);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * and handleMessage runs on that thread.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1 && isResumed()) {
                // Clearing the queue first merges polls scheduled by onResume and by a load into a
                // single request. A poll that comes due while the fragment is not resumed is
                // dropped; onResume schedules the next.
                handler.removeCallbacksAndMessages(null);
                pollQRResult();
            }
        }
    };
}
