/*
 * Base screen for coupon lists. It shows coupons in a RecyclerView through an adapter that each
 * subclass supplies, and lets the user exchange a typed code for a coupon. The adapter requests
 * each page through loadNextData, which forwards to the abstract loadCouponlist, and the subclass
 * feeds the results back into the adapter. Pull-to-refresh and a successful exchange both restart
 * the list through the adapter's pullToRefresh. couponListAdapter only exists after setupView has
 * run createAdapter, so the refresh and exchange paths depend on setupView running first.
 */
package com.evraria.salon.coupon;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.coupon.view.CouponListItemView;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.OffsetsItemDecoration;

public abstract class BaseCouponListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {

    @InjectView(R.id.bottom_layer)
    LinearLayout bottomLayer;
    @InjectView(R.id.coupon_banner)
    TextView couponBarTextView;
    @InjectView(R.id.exchange_layer)
    View exchangeLayer;
    @InjectView(R.id.coupon_code)
    EditText couponCodeEditText;

    @InjectView(R.id.exchage_btn)
    Button exchangeBtn;

    /**
     * Created once in setupView by the subclass's createAdapter. Both the pull-to-refresh path and
     * the exchange callback reach the list through this field.
     */
    CouponListAdapter couponListAdapter;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // Adds a help icon to the action bar that opens a fixed web page through JumpUtils.
        actionBar.addAction(R.drawable.ic_question_help, "coupon", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jump2Activity(getContext(),"https://www.salon-app.example/webapp/static/activity_online/combo/useinfo.html");
            }
        });
    }

    @Override
    protected void onPullToRefresh() {
        // The field stays null until setupView has built the adapter, so a refresh before that
        // point does nothing.
        if (couponListAdapter != null) {
            couponListAdapter.pullToRefresh();
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    public void setupView() {
        super.setupView();
        // The banner and the exchange row both start hidden. The bottom layer shows only when a
        // subclass overrides getBottomLayerVisibility to return true.
        couponBarTextView.setVisibility(View.GONE);
        exchangeLayer.setVisibility(View.GONE);
        bottomLayer.setVisibility(getBottomLayerVisibility()?View.VISIBLE:View.GONE);

        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed on untrimmed. TextUtils.isEmpty rejects only a zero-length
                // string, so a code of spaces is still sent.
                String couponCode = couponCodeEditText.getText().toString();
                exchangeCouponCode(couponCode);
            }
        });

        // Subclasses must return a CouponListAdapter, because paging reaches loadCouponlist only
        // through its loadNextData.
        couponListAdapter = createAdapter();
        OffsetsItemDecoration offsetsItemDecoration = new OffsetsItemDecoration(OrientationHelper.VERTICAL);

        // Items of view type 0 get a vertical gap of 1dp, converted to pixels for the device, and
        // no horizontal offset.
        offsetsItemDecoration.registerTypeSpaces(0, new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int position) {
                return DisplayUtils.dip2px(getContext(),1);
            }

            @Override
            public int createHorizontal(RecyclerView parent, int position) {
                return 0;
            }
        });
        recyclerView.addItemDecoration(offsetsItemDecoration);
        recyclerView.setAdapter(couponListAdapter);

    }

    /**
     * Hook for subclasses; the default keeps the bottom layer hidden.
     */
    public boolean getBottomLayerVisibility() {
        return false;
    }


    /**
     * Shared adapter for coupon lists. The root of each inflated row must be a CouponListItemView,
     * because binding casts the convert view to that type.
     */
    public class CouponListAdapter extends BaseRecyclerViewAdapter<CouponModel> {

        public CouponListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.coupon_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, CouponModel couponModel) {
            ((CouponListItemView) holder.getConvertView()).setData(couponModel);
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // The numeric page index is sent on as a string, and the previous end marker is passed
            // through unchanged.
            loadCouponlist("" + nextIndex, prevEndIndex);
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String emptyMessage) {
            // A new empty view is inflated on each call, and its text is filled with the message
            // the adapter supplies.
            View emptyView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view,parent,false);
            ViewUtils.setTextView(emptyView,R.id.text,emptyMessage);
            return emptyView;
        }
    }

    /**
     * Subclasses fetch the requested page and must hand the result back to couponListAdapter, for
     * example through appendList.
     */
    public abstract void loadCouponlist(String nextIndex, String prevEndIndex);


    void exchangeCouponCode(String couponCode) {
        // An empty code shows a toast and returns without making a request.
        if(TextUtils.isEmpty(couponCode)) {
            ToastUtils.toast("兑换码不能为空");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("couponCode",couponCode);
        SalonLoading.getInstance().post(getActivity(), "/api/customer/coupon/exchange", jsonObject, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                SimpleMessageModel simpleMessageModel = ModelParser.parseModel(response,SimpleMessageModel.class);
                // On success the list reloads from its start so the newly gained coupon appears.
                // The server's message is shown as a toast whether or not the exchange succeeded.
                if(simpleMessageModel.isResponseOk(statusCode)) {
                    couponListAdapter.pullToRefresh();
                }
                ToastUtils.toast(simpleMessageModel.getMsg());
            }
        });
    }


    @Override
    public boolean canBack() {
        // Hides the soft keyboard before leaving, since the code field may still have focus.
        AndroidUtils.hideKeyboard(getNGCActivity());
        return super.canBack();
    }

    public abstract CouponListAdapter createAdapter();

    @Override
    public int onGetViewLayoutId() {
        return R.layout.base_coupon_list_fragment;
    }

    /**
     * The body is empty, so the ids bound here trigger no action through this method.
     */
    @Override
    @OnClick({R.id.exchage_btn,R.id.coupon_banner,R.id.used_coupon,R.id.expired_coupon})
    public void onClick(View v) {

    }
}
