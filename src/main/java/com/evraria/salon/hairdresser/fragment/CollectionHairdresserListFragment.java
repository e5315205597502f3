/*
 * Shows the hairdressers the user has collected. The action bar and the filter bar are both
 * hidden. Pages are fetched from the "/api/customer/v2/hairdresser/like" endpoint, and the results
 * are appended to the inherited adapter. An empty list shows a collection-specific message and
 * icon. Data flows from loadHairdresserList through the request callback into
 * hairdresserListAdapter, and the refresh state is ended on every response.
 */
package com.evraria.salon.hairdresser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class CollectionHairdresserListFragment extends BaseHairdresserListFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    public void setupView() {
        super.setupView();

        // The filter bar created by the base setupView is hidden here, so this list offers no
        // filtering.
        mFilterBar.setVisibility(View.GONE);
    }

    @Override
    public void loadHairdresserList(int nextIndex, String preEndIndex) {
        Map<String, String> param = new HashMap<>();
        // Both paging values go out as query parameters. nextIndex is turned into its decimal
        // string, and preEndIndex is passed on unchanged.
        param.put("nextIndex", nextIndex + "");
        param.put("preEndIndex", preEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/v2/hairdresser/like", param, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String data, boolean cached) {

                // This is called before the status check, so the refresh indicator ends on both
                // success and failure responses.
                refreshComplete();
                BaseListModel<HairdresserModel> baseListModel = ModelParser.parseListModel(data, HairdresserModel.class);

                // For any status other than 200, the parsed model is ignored. Null is appended
                // with the true flag instead of real data.
                if (status == 200) {

                    hairdresserListAdapter.appendList(baseListModel);
                } else {
                    hairdresserListAdapter.appendList(null, true);
                }
            }

        });
    }

    @Override
    public View getEmptyViews(ViewGroup parent, String message) {

        // attachToRoot is false, so the caller decides where the empty view is added.
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
        // The text and icon views are looked up by ids from the Lottie library's R class, so the
        // layout must use those ids.
        ViewUtils.setTextView(emptyView, com.airbnb.lottie.R.id.text, "您目前没有收藏手艺人哦～");
        ViewUtils.setImageView(emptyView, com.airbnb.lottie.R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_collection_hair_empty));
        return emptyView;
    }
}
