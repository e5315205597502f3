/*
 * Shows one hairdresser, passed in as an argument, above a paged list loaded from the nearby-list
 * endpoint, with a header that can cancel the customer's like. handleArgs must run first, because
 * setupView reads the model to build the header and the adapter. The adapter asks for pages
 * through loadNextData, which calls getInvalidHairdresserData. That request's callback appends the
 * page, or marks a failure, and ends the refresh indicator. Tapping a row opens this same fragment
 * for an offline hairdresser, and HairdresserDetailFragment otherwise.
 */
package com.evraria.salon.hairdresser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.hairdresser.view.HairdresserListItemView;
import com.evraria.salon.hairdresser.view.InvalidHeadView;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class InvalidHairdresserListFragment extends BaseRecyclerViewFragment {
    /**
     * Read from the argument bundle. Its id keys both the unlike request and the list query, and
     * isCustomerLike decides whether the header's cancel button shows.
     */
    private HairdresserModel hairdresserModel;
    private InvalidHairdresserListAdapter invalidHairdresserListAdapter;
    private InvalidHeadView invalidHeadView;

    public void handleArgs() {
        super.handleArgs();
        // The key matches the one the adapter writes when it opens a tapped row, so this fragment
        // can open itself for offline hairdressers.
        this.hairdresserModel = this.getSerializableParam("hairdressermodel", HairdresserModel.class);
    }

    protected void onPullToRefresh() {
        // The adapter only exists after setupView, so a refresh that arrives earlier is ignored;
        // otherwise the adapter handles the reload.
        if (this.invalidHairdresserListAdapter != null) {
            this.invalidHairdresserListAdapter.pullToRefresh();
        }

    }

    protected boolean canRefresh() {
        return true;
    }

    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.setHasActionBar(true);
        this.setTitle("手艺人详情");
    }

    public void setupView() {
        super.setupView();
        // Inflated against the recycler view so it gets suitable layout params, but not attached,
        // because the adapter adds it as a header below.
        this.invalidHeadView = (InvalidHeadView) LayoutInflater.from(this.getActivity()).inflate(R.layout.invalid_head_view, this.recyclerView, false);
        // The cancel button is only visible while the customer currently likes this hairdresser.
        this.invalidHeadView.setCancelBtnVisibility(this.hairdresserModel.isCustomerLike());
        this.invalidHeadView.setCancelBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InvalidHairdresserListFragment.this.cancelFocus();
            }
        });
        this.invalidHairdresserListAdapter = new InvalidHairdresserListFragment.InvalidHairdresserListAdapter(this.getActivity());
        this.recyclerView.setAdapter(this.invalidHairdresserListAdapter);
        this.invalidHairdresserListAdapter.addHeaderView(this.invalidHeadView);
    }

    /**
     * Sends the unlike request for this hairdresser's id. Only a 200 disables the button and
     * changes its text, so a repeat request cannot be sent; any other code leaves the button
     * usable for another try.
     */
    public void cancelFocus() {
        SalonLoading.getInstance().del_like_hairdresser_cp(this.getActivity(), this.hairdresserModel.id, new SalonRequestCallback() {
            public void requestSuccess(Exception exception, int code, String res, boolean isCache) {
                if (code == 200) {
                    InvalidHairdresserListFragment.this.invalidHeadView.setCancelBtnClickAble(false);
                    InvalidHairdresserListFragment.this.invalidHeadView.setCancelBtnText("已取消");
                }

            }
        });
    }

    /**
     * Both paging values arrive as strings from the adapter and are sent together with the
     * hairdresser id.
     */
    private void getInvalidHairdresserData(String nextIndex, String prevEndIndex) {
        Map<String, String> map = new HashMap();
        map.put("nextIndex", nextIndex);
        map.put("prevEndIndex", prevEndIndex);
        map.put("hairdresserId", this.hairdresserModel.id);
        SalonLoading.getInstance().get(this.getActivity(), "/api/v3/hairdresser/nearbylist", map, false, false, new SalonRequestCallback() {
            public void requestSuccess(Exception exception, int code, String res, boolean isCache) {
                // Runs before the code check, so the refresh indicator stops on failure as well as
                // on success.
                InvalidHairdresserListFragment.this.refreshComplete();
                BaseListModel model = ModelParser.parseListModel(res, HairdresserModel.class);
                if (code == 200) {
                    InvalidHairdresserListFragment.this.invalidHairdresserListAdapter.appendList(model);
                } else {
                    // On a non-200 code, no page is appended; null is passed with the flag set to
                    // true instead.
                    InvalidHairdresserListFragment.this.invalidHairdresserListAdapter.appendList((BaseListModel) null, true);
                }

            }
        });
    }

    /**
     * Binds HairdresserModel rows and turns the adapter's paging requests into calls to
     * getInvalidHairdresserData.
     */
    public class InvalidHairdresserListAdapter extends BaseRecyclerViewAdapter<HairdresserModel> {
        public InvalidHairdresserListAdapter(Context context) {
            super(context);
        }

        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.hairdresser_list_item_view);
        }

        /**
         * The model is final so the click listener below can capture the row's own hairdresser.
         */
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final HairdresserModel model) {
            HairdresserListItemView convertView = (HairdresserListItemView) holder.getConvertView();
            convertView.setData(model);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hairdressermodel", model);
                    // An offline hairdresser opens a new instance of this fragment with the tapped
                    // model; any other opens the detail screen with the same bundle.
                    if (model.isOffline()) {
                        InvalidHairdresserListFragment.this.startFragment(InvalidHairdresserListFragment.class, bundle);
                    } else {
                        InvalidHairdresserListFragment.this.startFragment(HairdresserDetailFragment.class, bundle);
                    }

                }
            });
        }

        public void loadNextData(int nextIndex, String prevEndIndex) {
            // The int index is turned into a string by concatenation; for example, 20 becomes
            // "20".
            InvalidHairdresserListFragment.this.getInvalidHairdresserData(nextIndex + "", prevEndIndex);
        }
    }
}
