/*
 * Lists the shops offering a deal group, filtered by district, and lets the user pick one shop and
 * then one hairdresser from it, returning that hairdresser as the activity result. The shop
 * adapter's paging hook calls loadShopList, which sends the page index, the previous end index,
 * the deal group and the current districtId to /api/dealgroup/select. Results are appended to the
 * list, and the first page also builds the district tag row. Tapping a tag stores its key in
 * districtId and reloads. Tapping a shop opens a full-height dialog whose HairAdapter tracks a
 * single selected row; submitting it puts the chosen HairdresserModel under "hairdressermodel" and
 * finishes.
 */
package com.evraria.salon.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.model.DealGroupSelectShopModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.SpannableStringUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.DialogBuilder;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.OffsetsItemDecoration;
import com.evraria.salonlibrary.widget.span.RadiusBackForgeGroundSpan;

import java.util.HashMap;
import java.util.List;

public class DealGroupSelectShopListFragment extends BaseRecyclerViewFragment {
    /**
     * Created in setupView; later code such as the tag click handler, the row click handler and
     * loadShopList relies on it already existing.
     */
    ShopAdapter shopAdapter;
    /**
     * dealGroupId is sent with every shop request, and districtId is both the request's district
     * filter and the key that marks a tag as selected.
     */
    String dealGroupId, districtId;

    /**
     * Row of district tags; its adapter is replaced by setTags whenever a first page of shops
     * arrives.
     */
    @InjectView(R.id.distric_tags)
    TagFlowLayout districFlowLayout;

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.deal_group_select_shop_list_fragment;
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        dealGroupId = getStringParam("dealgroupid");
        // districtId falls back to a default so it is never null when it is sent as a request
        // parameter or compared in isSelected.
        districtId = getStringParam("districtid", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择门店和手艺人");
    }

    @Override
    protected void onPullToRefresh() {
        // Guards the call because shopAdapter is only assigned in setupView.
        if (shopAdapter != null) {
            shopAdapter.pullToRefresh();
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        shopAdapter = new ShopAdapter(getContext());
        // Adds a vertical offset of 1 between rows of view type 0 and no horizontal offset, giving
        // thin separators between shops.
        OffsetsItemDecoration decoration = new OffsetsItemDecoration(1);
        decoration.registerTypeSpaces(0, new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int position) {
                return 1;
            }

            @Override
            public int createHorizontal(RecyclerView parent, int position) {
                return 0;
            }
        });
        recyclerView.addItemDecoration(decoration);
        shopAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter parent, View view, BaseViewHolder viewHolder, int position) {
                // The clicked position indexes the adapter's current list, so the dialog gets
                // exactly the ShopModel that row was bound to.
                showHairdresserDialog(shopAdapter.getItem(position));
            }
        });
        recyclerView.setAdapter(shopAdapter);

        districFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads the tag back from the flow layout's adapter so the key matches the array
                // that setTags passed in.
                KeyValueModel districtModel = (KeyValueModel) districFlowLayout.getAdapter().getItem(position);
                districtId = districtModel.key;
                // districtId is updated first so the reload sends the new district and isSelected
                // highlights the new tag.
                onPullToRefresh();
                return true;
            }
        });
    }


    /**
     * Binds ShopModel rows and feeds paging requests back into loadShopList.
     */
    class ShopAdapter extends BaseRecyclerViewAdapter<ShopModel> {

        public ShopAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.deal_group_select_shop_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, ShopModel model) {
            // The name and the distance share one text view; the distance comes from DistanceUtil
            // using the shop's lng and lat, styled at size 14 in the weak text color.
            viewHolder.setText(R.id.shop, SpannableStringUtils.create().append(model.name + "  ").
                    append(DistanceUtil.getDistance(model.lng, model.lat)).setFontSize(14, true)
                    .setForegroundColor(getContext().getResources().getColor(R.color.text_color_weak)).build());
            viewHolder.setText(R.id.shop_address, model.shopAddress);
            viewHolder.setText(R.id.shop_tip, model.tag);
            // TextUtils.isEmpty is true for both null and "", so shops without a tag hide the
            // label.
            viewHolder.setVisible(R.id.shop_tip, !TextUtils.isEmpty(model.tag));
            // The button text shows how many hairdressers the shop has, for example "(3)" for a
            // list of three.
            viewHolder.setText(R.id.check_hairdresser, "选手艺人(" + Collection2Utils.length(model.hairdresserList()) + ")");
        }

        @Override
        public void loadNextData(int startIndex, String endIndex) {
            // The base adapter supplies the next start index and the previous end index, which are
            // passed through unchanged as request parameters.
            loadShopList(startIndex, endIndex);
        }
    }

    void setTags(KeyValueModel[] tags) {
        // Builds a fresh TagAdapter over the given array, with one inflated tag_item TextView per
        // KeyValueModel showing its value.
        districFlowLayout.setAdapter(new TagAdapter<KeyValueModel>(tags) {

            @Override
            public View getView(FlowLayout parent, final int position, KeyValueModel model) {
                TextView convertView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .tag_item, parent, false);
                convertView.setText(model.value);
                return convertView;
            }

            @Override
            public boolean isSelected(int position, KeyValueModel model) {
                // A tag is drawn selected only when its key equals the current districtId.
                return model.key.equals(districtId);
            }
        });
    }

    void loadShopList(final int nextIndex, String endIndex) {
        HashMap map = new HashMap();
        // The page index goes out as a string, so page 20 is sent as "20".
        map.put("nextIndex", nextIndex + "");
        map.put("prevEndIndex", endIndex);
        map.put("dealGroupId", dealGroupId);
        map.put("districtId", districtId);
        SalonLoading.getInstance().get(getNGCActivity(), "/api/dealgroup/select", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {

                // Called before the status is checked, so the refresh indicator stops on both
                // success and failure.
                refreshComplete();
                // The body is parsed before the status check, and the parsed model is only used on
                // a 200 response.
                DealGroupSelectShopModel model = ModelParser.parseModel(result, DealGroupSelectShopModel.class);
                if (statusCode == 200) {
                    shopAdapter.appendList(model.shopList());
                    // Only the first page, with nextIndex 0, rebuilds the district tags, so later
                    // pages leave the tag row as it is.
                    if (nextIndex == 0) {
                        setTags(model.districtList());
                    }
                } else {
                    // On any non-200 status the adapter receives a null list with the flag set.
                    shopAdapter.appendList(null, true);
                }
            }
        });
    }

    void showHairdresserDialog(final ShopModel model) {
        // The dialog's height is MATCH_PARENT, and its content is bound through
        // bindHairdresserList once the builder inflates the layout.
        final DialogBuilder dialogBuilder = DialogBuilder.create(getFragmentManager());
        dialogBuilder.setLayoutRes(R.layout.deal_group_select_hair_view).
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setViewListener(new DialogBuilder.ViewListener() {
            @Override
            public void bindContentView(android.view.View contentView) {
                bindHairdresserList(dialogBuilder, contentView, model);
            }
        }).showDialog();
    }

    void bindHairdresserList(final DialogBuilder dialogBuilder, final View contentView, final ShopModel shopModel) {
        // Both the layer view and the close button only dismiss the dialog, leaving the fragment
        // open with no result set.
        ViewUtils.setOnClickListener(contentView, R.id.layer, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialogBuilder.dismiss();
            }
        });
        ViewUtils.setOnClickListener(contentView, R.id.close, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialogBuilder.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(contentView, R.id.hair_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Hairdresser rows are spaced 10dp apart, converted to pixels for the current screen
        // density.
        OffsetsItemDecoration decoration = new OffsetsItemDecoration(1);
        decoration.registerTypeSpaces(0, new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int position) {
                return DisplayUtils.dip2px(getContext(), 10);
            }

            @Override
            public int createHorizontal(RecyclerView parent, int position) {
                return 0;
            }
        });
        recyclerView.addItemDecoration(decoration);
        final Button submitBtn = (Button) ViewUtils.findView(contentView, R.id.submit);
        // The adapter copies the shop's hairdresser list when it is built, so the dialog shows
        // that snapshot.
        final HairAdapter hairAdapter = new HairAdapter(getContext(), shopModel.hairdresserList());
        hairAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter parent, View view, BaseViewHolder viewHolder, int position) {
                // The previously selected row is refreshed before and the new one after
                // selectIndex changes, so onBind unchecks the old radio button and checks the new
                // one.
                hairAdapter.notifyItemChanged(hairAdapter.selectIndex);
                hairAdapter.selectIndex = position;
                hairAdapter.notifyItemChanged(hairAdapter.selectIndex);
                // A click always supplies a position of 0 or more, so any tap on a row enables
                // submit.
                submitBtn.setEnabled(hairAdapter.selectIndex >= 0);
            }
        });
        recyclerView.setAdapter(hairAdapter);

        submitBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialogBuilder.dismiss();
                // Returns the row at selectIndex, which is only set by a row click.
                HairdresserModel model = hairAdapter.getSelectHairModel();
                // Copies the shop's name into the hairdresser's shop object so the returned model
                // carries it.
                model.getShop().name = shopModel.name;
                Intent intent = new Intent();
                intent.putExtra("hairdressermodel", model);
                setResult(Activity.RESULT_OK, intent);
                // The result is set before finish so the calling activity receives the chosen
                // hairdresser.
                finish();
            }
        });
    }

    class HairAdapter extends BaseRecyclerViewAdapter<HairdresserModel> {
        /**
         * -1 means no hairdresser is chosen; otherwise it holds the adapter position of the
         * checked row.
         */
        int selectIndex = -1;

        public HairdresserModel getSelectHairModel() {
            if (selectIndex >= 0) {
                return getItem(selectIndex);
            }
            return null;
        }

        public HairAdapter(Context context, List<HairdresserModel> models) {
            super(context, false);
            // A null list leaves the adapter empty instead of failing.
            if (models != null) {
                list.addAll(models);
            }
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.deal_group_select_hair_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, HairdresserModel model) {
            viewHolder.setText(R.id.hair_name, SpannableStringUtils.create()
                    .append(model.name + "  ").append(model.title).setFontSize(10, true)
                    .setBackForgeGroundSpan(new RadiusBackForgeGroundSpan(getContext().getResources().
                            getColor(R.color.text_color_red), getContext().getResources().
                                    getColor(R.color.text_color_white), 3)).build());
            RadioButton radioButton = (RadioButton) viewHolder.findViewById(R.id.radio);
            // Whether the radio button is checked depends only on selectIndex, so recycled views
            // cannot keep a stale check state.
            radioButton.setChecked(selectIndex == position);
            viewHolder.setText(R.id.tag, model.tag);
            viewHolder.setVisible(R.id.tag, !TextUtils.isEmpty(model.tag));
            // Shows the hairdresser's monthly order count after a fixed label.
            viewHolder.setText(R.id.order_count, "月接单" + model.monthOrderCount);
            // Loads the hairdresser's icon into the head image, with a default head drawable as
            // placeholder.
            DSImageLoader.displayImage((ImageView) viewHolder.findViewById(R.id.head_icon),
                    model.icon, R.drawable.ic_hair_detail_head_icon);
        }

        @Override
        public void loadNextData(int startIndex, String endIndex) {

        }
    }
}
