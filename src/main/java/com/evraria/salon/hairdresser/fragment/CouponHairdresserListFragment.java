/*
 * Shows the hairdressers that accept one coupon. The title is a read-only search field that opens
 * CouponHairdresserListMaskFragment. handleArgs loads the coupon from the arguments, may override
 * its id with a "couponid" string, and passes the coupon to payMessage. getParams adds that id to
 * every list request. When the mask broadcasts a new keyword, onEvent updates the title text and
 * clears the recommendation and the list items.
 */
package com.evraria.salon.hairdresser.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.CouponModel;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.Map;

public class CouponHairdresserListFragment extends BaseHairdresserListFragment {

    TextView searchText;
    CouponModel couponModel;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setHasActionBar(true);
        View view = actionBar.setCustomTitleView(R.layout.search_hairdresser_titlebar);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The title view gets 32dp of left margin and 12dp of right margin, converted to pixels
        // for the device.
        params.setMargins(DisplayUtils.dip2px(getActivity(), 32), 0, DisplayUtils.dip2px(getActivity(), 12), 0);

        searchText = (TextView) view.findViewById(R.id.search_text);

        searchText.setText(keyword);
        searchText.setHint("在结果中搜索");
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                // The current keyword is passed on so the mask starts with the same text that is
                // shown here.
                startFragment(CouponHairdresserListMaskFragment.class, bundle);
                // Both transition animations are set to 0, so the mask opens over this list
                // without an animation.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        // The field here is only a tap target, so the keyboard is kept hidden.
        AndroidUtils.hideKeyboard(view);

    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        // The "coupon" argument has to be present. The id override below and the later getParams
        // call both dereference couponModel.
        couponModel = getSerializableParam("coupon", CouponModel.class);

        String couponid = getStringParam("couponid");

        if (!TextUtils.isEmpty(couponid)) {
            couponModel.id = couponid;
        }

        // The coupon goes to payMessage with an amount of 0.0, whether or not its id was
        // overridden.
        payMessage.setCouponModel(couponModel, 0.0);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // This relies on handleArgs having set couponModel before the first request builds its
        // parameters.
        params.put("couponId", couponModel.id);
        return params;
    }

    @Override
    public void onEvent(BroadcastMessage broadcastMessage) {

        // Broadcasts with any other what value are ignored.
        if (CouponHairdresserListMaskFragment.MESSAGE_WHAT_SERACH.equals(broadcastMessage.what)) {
            keyword = broadcastMessage.value;
            searchText.setText(keyword);
            // Dropping the previous recommendation and the list items keeps old results from
            // mixing with results for the new keyword.
            recommendSearchModel = null;
            hairdresserListAdapter.clear();
        }
    }


}
