/*
 * Shows a scrollable screen of deal groups: a looping top banner, a row of category tags, and a
 * paged list whose footer opens the ended deals. Loading runs as a chain of requests. A first-page
 * request from the list adapter calls getBannerData, then getDealGroupLabelData, then
 * getDealGroupData. When a hairdresser id is set, the banner request is skipped. chooseLabel holds
 * the selected tag key: it is read by the list request and by the tag adapter's selection check,
 * and changed by tag taps. scrollY is fed by the scrollable layout and gates pull-to-refresh.
 */
package com.evraria.salon.deal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.coupon.MyCouponAndDealCouponTabFragment;
import com.evraria.salon.deal.view.DealGroupListItemView;
import com.evraria.salon.model.DealGroupModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopPageAdapter;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.scrollablelayout.ScrollableHelper;
import com.evraria.salonlibrary.widget.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealGroupListFragment extends BaseFragmentV2 implements ScrollableHelper.ScrollableContainer, ScrollableLayout.OnScrollListener {
    @InjectView(R.id.root_layer)
    ScrollableLayout scrollableLayout;
    @InjectView(R.id.ds_loop_view)
    DSLoopViewPager dsLoopViewPager;
    @InjectView(R.id.tag_flow_layout)
    TagFlowLayout tagFlowLayout;

    @InjectView(R.id.list_view)
    ListView listView;

    /**
     * Updated by onScroll; refresh is allowed only while this is zero or less, meaning the layout
     * sits at its top.
     */
    int scrollY;

    DealGroupListAdapter dealGroupListAdapter;
    TopBannerImgAdapter topBannerImgAdapter;

    HairdresserModel hairdresserModel;
    /**
     * Starts from the "tags" argument, defaulting to an empty string, and is sent as categoryId on
     * every list request.
     */
    String chooseLabel;

    @Override
    protected void onPullToRefresh() {
        dealGroupListAdapter.pullToRefresh();
    }

    @Override
    protected boolean canRefresh() {
        // Both adapters are created in setupView, so refresh is refused until the view has been
        // set up.
        return scrollY <= 0 && topBannerImgAdapter != null && dealGroupListAdapter != null;
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.deal_group_list_fragment;
    }

    @Override
    public void handleArgs() {
        // Later methods read hairdresserModel.name and .id without a null check, so this argument
        // is expected to be present.
        hairdresserModel = this.getSerializableParam("hairdressermodel", HairdresserModel.class);
        String hairdresserId = this.getStringParam("hairdresserid", "");
        chooseLabel = this.getStringParam("tags", "");
        // A non-empty "hairdresserid" argument overrides the id carried inside the serialized
        // model.
        if (!TextUtils.isEmpty(hairdresserId))
            hairdresserModel.id = hairdresserId;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Uses the hairdresser's name in the title when there is one, otherwise a generic deals
        // title.
        if (!TextUtils.isEmpty(hairdresserModel.name))
            setTitle(hairdresserModel.name + "的套餐");
        else
            setTitle("优惠套餐");
        actionBar.addAction("我的套餐", "mydealgroup", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user reaches the coupon screen, which opens on its "deal" tab.
                if (checkLogin(true)) {
                    Bundle b = new Bundle();
                    b.putString("tab", "deal");
                    startFragment(MyCouponAndDealCouponTabFragment.class, b);
                }
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();
        int width = DisplayUtils.getScreenWidth(getActivity());

        // Banner height follows screen width at a fixed ratio; a 1080 px wide screen gives 1080 /
        // 2.14285 ≈ 504.0, truncated to 504 px.
        LinearLayout.LayoutParams topViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / 2.14285));
        dsLoopViewPager.setLayoutParams(topViewLayoutParams);

        // The banner adapter field is assigned inside the call, so canRefresh sees it as non-null
        // from here on.
        dsLoopViewPager.setAdapter(topBannerImgAdapter = new TopBannerImgAdapter());
        dsLoopViewPager.startAutoScroll();
        dsLoopViewPager.setNestedParentView(listView);


        // Starts with no tags; getDealGroupLabelData later fills this adapter through updateData.
        tagFlowLayout.setAdapter(new FixTagLayoutAdapter(new ArrayList<KeyValueModel>()));
        listView.setDivider(null);
        listView.setAdapter(dealGroupListAdapter = new DealGroupListAdapter());
        listView.addFooterView(footerView());

        // Registers this fragment as the container, so the layout scrolls listView (from
        // getScrollableView) and reports offsets to onScroll.
        scrollableLayout.getHelper().setCurrentScrollableContainer(this);
        scrollableLayout.setOnScrollListener(this);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                final String key = ((KeyValueModel) tagFlowLayout.getAdapter().getItem(position)).key;
                // Tapping the tag that is already selected does not reload the list. A different
                // key replaces chooseLabel, and clear() refetches page 0 with the new filter.
                if (!key.equals(chooseLabel)) {
                    chooseLabel = key;
                    dealGroupListAdapter.clear();
                }

                // Redraws the tags in both cases so that isSelected is evaluated again against
                // chooseLabel.
                tagFlowLayout.getAdapter().notifyDataChanged();
                return true;
            }
        });
    }

    public View footerView() {
        BaseViewHolder v = BaseViewHolder.createViewHolder(listView.getContext(), listView, R.layout.simple_text_footer);
        v.setText(R.id.text, "已结束活动");
        v.setOnClickListener(R.id.text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // Passes the current hairdresser id, which may be empty when the screen lists all
                // deals.
                b.putString("hairdresserid", hairdresserModel.id);
                startFragment(InvalidDealGroupListFragment.class, b);
            }
        });
        return v.getConvertView();
    }

    private void getBannerData() {
        // The progress dialog opened here is dismissed only at the end of the chain, in the list
        // request's callback.
        showProgressDialog();
        // With a hairdresser id, the banner request is skipped and the banner keeps whatever
        // visibility and data it already had.
        if (!TextUtils.isEmpty(hairdresserModel.id)) {
            getDealGroupLabelData();
            return;
        }
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_dglist_topbanner", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String result, boolean hitCache) {
                refreshComplete();
                BaseListModel models = ModelParser.parseListModel(result, ItemDataModel.class);
                // The banner is shown only on a 200 status with a non-empty list, otherwise it is
                // hidden. Either way the chain continues to the tag request.
                if (statusCode == 200 && !Collection2Utils.isEmpty(models.getList())) {
                    dsLoopViewPager.setVisibility(View.VISIBLE);
                    topBannerImgAdapter.setData(models.getList());
                } else {
                    dsLoopViewPager.setVisibility(View.GONE);
                }
                getDealGroupLabelData();
            }
        });
    }

    private void getDealGroupLabelData() {
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/nav", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String result, boolean hitCache) {
                BaseListModel models = ModelParser.parseListModel(result, KeyValueModel.class);
                // A failed or empty tag response hides the tag row, but page 0 of the list is
                // still requested with an empty prevEndIndex.
                if (statusCode == 200 && models.getList().size() > 0) {
                    tagFlowLayout.setVisibility(View.VISIBLE);
                    tagFlowLayout.getAdapter().updateData(models.getList());
                } else {
                    tagFlowLayout.setVisibility(View.GONE);
                }
                getDealGroupData(0, "");
            }
        });
    }

    /**
     * index is sent as text and prevEndIndex is passed through unchanged. categoryId is always
     * sent, even when empty, while hairdresserId is added only when non-empty.
     */
    void getDealGroupData(int index, String prevEndIndex) {
        Map<String, String> paramters = new HashMap<String, String>();
        paramters.put("nextIndex", index + "");
        paramters.put("prevEndIndex", prevEndIndex);
        paramters.put("categoryId", chooseLabel);
        if (!TextUtils.isEmpty(hairdresserModel.id))
            paramters.put("hairdresserId", hairdresserModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/list", paramters, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String result, boolean hitCache) {
                refreshComplete();
                BaseListModel models = ModelParser.parseListModel(result, DealGroupModel.class);
                // A 200 response appends the parsed page. Any other status passes null with a true
                // flag to the adapter instead.
                if (statusCode == 200) {
                    dealGroupListAdapter.appendList(models);
                } else {
                    dealGroupListAdapter.appendList(null, true);
                }
                // Runs on every list response, including those from tag changes, which opened no
                // dialog of their own.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        // Keeps the latest offset for canRefresh.
        scrollY = currentY;
    }

    class TopBannerImgAdapter extends DSLoopPageAdapter {
        /**
         * Starts empty so getItemCount returns 0 until banner data arrives.
         */
        List<ItemDataModel> list = new ArrayList<>();

        public void setData(List<ItemDataModel> list) {
            // Keeps the caller's list reference rather than a copy, then asks the pager to redraw.
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_bar_image_view, parent, false);
            }
            DSImageLoader.displayImage((ImageView) convertView, list.get(position).image, null);
            // A fresh listener is set on every bind so that a recycled view jumps with the item at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jump2Activity(getActivity(), list.get(position));
                }
            });
            return convertView;
        }
    }

    class DealGroupListAdapter extends BasicDSAdapter<DealGroupModel> {
        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_group_list_item_view, parent, false);
            }
            // The item layout's root must be a DealGroupListItemView, or this cast fails.
            DealGroupListItemView itemView = (DealGroupListItemView) convertView;
            itemView.setData((DealGroupModel) getItem(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("dealgroupmodel", (DealGroupModel) getItem(position));
                    b.putString("hairdresserid", hairdresserModel.id);
                    startFragment(DealGroupDetailFragment.class, b);
                    // The analytics label tells apart entry with a hairdresser id from the
                    // unfiltered list.
                    GAStatistics.event(getContext(), "GoodybagListDetailClick", TextUtils.isEmpty(hairdresserModel.id) ? "全部" : "美发师入口");
                }
            });
            return convertView;
        }

        @Override
        public void clear() {
            // Empties the list, then reloads page 0 directly with the current chooseLabel,
            // skipping the banner and tag requests.
            super.clear();
            isPull = true;
            getDealGroupData(0, "");
        }

        @Override
        public void loadNextData(int index, String prevEndIndex) {
            // Index 0 restarts the full chain (banner, tags, list); later pages go straight to the
            // list request with the adapter's paging cursor.
            if (index == 0) {
                getBannerData();
            } else {
                getDealGroupData(index, prevEndIndex);
            }
        }
    }

    class FixTagLayoutAdapter extends TagAdapter<KeyValueModel> {
        public FixTagLayoutAdapter(List<KeyValueModel> list) {
            super(list);
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel o) {
            // Inflates a new view on each call; the label layout's root must be a TextView for the
            // cast below.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_group_label_item_view, parent, false);
            final TextView text = (TextView) v;
            text.setText(o.value);
            return v;
        }

        @Override
        public boolean isSelected(int position, KeyValueModel k) {
            // A tag is highlighted when its key equals chooseLabel, so with an empty chooseLabel
            // only a tag whose key is empty would be highlighted.
            return k.key.equals(chooseLabel);
        }
    }


}
