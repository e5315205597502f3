/*
 * A two-column filter: districts are listed on the left, with an optional synthetic nearby entry
 * in front, and the right column shows the chosen district's shops or, for nearby, distance
 * options. setData fills the lists, and setSelectedItem restores an earlier choice and scrolls to
 * it. Clicks report the district, and the shop or distance, to OnFilterListener. The item is
 * reported as null when the district has nothing on the right. Both adapters draw their highlight
 * from the shared selected fields that this class sets.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.evraria.salon.model.DistrictModel;
import com.evraria.salon.model.QueryFilterModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.widget.TwoListFilterDialog;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.List;

public class DistrictFilterDialog extends TwoListFilterDialog {
    /**
     * The synthetic left-side entry, recognised by equals; choosing it fills the right list with
     * distanceModels instead of shops.
     */
    public final DistrictModel NEARBY = DistrictModel.getNearby();
    protected OnFilterListener listener;
    /**
     * The distance options shown on the right whenever NEARBY is the selected district.
     */
    List<QueryFilterModel.DistanceModel> distanceModels;

    public DistrictFilterDialog(Context context) {
        super(context);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    protected void onViewCreated(View view) {
        // A left click swaps the right list through setParent. If that list is then empty, the
        // district alone is the final choice and is reported with a null item. Otherwise both
        // lists are redrawn, showing the new highlight and the new right items, and the dialog
        // waits for a right-side click.
        AdapterView.OnItemClickListener districLicker = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                DistrictModel item = (DistrictModel) DistrictFilterDialog.this.leftAdapter.getItem(position);
                DistrictFilterDialog.this.setParent(item);
                if (DistrictFilterDialog.this.rightAdapter.getCount() == 0) {
                    if (DistrictFilterDialog.this.listener != null) {
                        DistrictFilterDialog.this.listener.onFilter(DistrictFilterDialog.this, item, null);
                    }
                } else {
                    DistrictFilterDialog.this.leftAdapter.notifyDataSetChanged();
                    DistrictFilterDialog.this.rightAdapter.notifyDataSetChanged();
                }

            }
        };
        AdapterView.OnItemClickListener shopLicker = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // Reports the selected district together with the clicked shop or distance option;
                // with no listener set, the click does nothing.
                if (DistrictFilterDialog.this.listener != null) {
                    BaseModel shop = DistrictFilterDialog.this.rightAdapter.getItem(position);
                    DistrictFilterDialog.this.listener.onFilter(DistrictFilterDialog.this, DistrictFilterDialog.this.leftAdapter.selected, shop);
                }

            }
        };
        this.leftListView.setOnItemClickListener(districLicker);
        this.rightListView.setOnItemClickListener(shopLicker);
    }

    public void setData(List<DistrictModel> districtModels, List<QueryFilterModel.DistanceModel> list) {
        // Copies the caller's list so that inserting NEARBY at index 0 leaves the original
        // untouched. NEARBY is added only when the distance list is not empty.
        districtModels = new ArrayList(districtModels);
        if (!Collection2Utils.isEmpty(list)) {
            districtModels.add(0, this.NEARBY);
        }

        list = new ArrayList(list);
        this.leftAdapter.models = districtModels;
        this.distanceModels = (List) list;
        this.leftAdapter.notifyDataSetChanged();
        this.rightAdapter.notifyDataSetChanged();
    }

    public LeftAdapter createLeftAdapter() {
        return new DistrictFilterDialog.DistrictAdapter();
    }

    public RightAdapter createRightAdapter() {
        return new DistrictFilterDialog.ShopAdapter();
    }

    /**
     * Matches by equals and swaps in the adapter's own instance, so the selection is the same
     * object the rows hold. A null district changes nothing. A row found past index 6 is scrolled
     * to one row above it; for example, a match at i = 9 calls setSelection(8).
     */
    public void setSelectedItem(DistrictModel districtModel, BaseModel shopModle) {
        if (districtModel != null) {
            int i;
            for (i = 0; i < this.leftAdapter.getCount(); ++i) {
                DistrictModel model = (DistrictModel) this.leftAdapter.getItem(i);
                if (model.equals(districtModel)) {
                    districtModel = model;
                    if (i > 6) {
                        this.leftListView.setSelection(i - 1);
                    }
                    break;
                }
            }

            // Assigned even when no left row matched, in which case the passed-in object itself
            // becomes the selection.
            this.leftAdapter.selected = districtModel;
            if (this.NEARBY.equals(districtModel)) {
                this.rightAdapter.models = this.distanceModels;
            } else {
                this.rightAdapter.models = districtModel.getShopList();
            }

            // The shop or distance is matched with isShopOrDistanceEqual and scrolled to by the
            // same i - 1 rule; if nothing matches, the passed object is still stored as selected.
            if (shopModle != null) {
                for (i = 0; i < this.rightAdapter.getCount(); ++i) {
                    BaseModel shop = this.rightAdapter.getItem(i);
                    if (this.isShopOrDistanceEqual(shopModle, shop)) {
                        shopModle = shop;
                        if (i > 6) {
                            this.rightListView.setSelection(i - 1);
                        }
                        break;
                    }
                }
            }

            this.rightAdapter.selected = shopModle;
        }
    }

    /**
     * Picks the right list in the same way as setSelectedItem, but neither scrolls nor touches
     * rightAdapter.selected, so the previous right-side highlight carries over.
     */
    void setParent(DistrictModel districtModel) {
        this.leftAdapter.selected = districtModel;
        if (this.NEARBY.equals(districtModel)) {
            this.rightAdapter.models = this.distanceModels;
        } else {
            this.rightAdapter.models = districtModel.getShopList();
        }

    }

    /**
     * Equal only when left is non-null and both have the same runtime class name. Shops compare by
     * name, distance options compare by value with ==, and any other type is never equal.
     */
    public boolean isShopOrDistanceEqual(BaseModel left, BaseModel right) {
        if (left != null && left.getClass().getName().equals(right.getClass().getName())) {
            if (left instanceof ShopModel) {
                return ((ShopModel) left).name.equals(((ShopModel) right).name);
            } else {
                return left instanceof QueryFilterModel.DistanceModel ? ((QueryFilterModel.DistanceModel) left).value == ((QueryFilterModel.DistanceModel) right).value : false;
            }
        } else {
            return false;
        }
    }

    public interface OnFilterListener {
        void onFilter(DistrictFilterDialog dialog, Object district, Object item);
    }

    /**
     * Each row shows the name in text1 and the distance in text2; both turn red when the row
     * matches the current right-side selection.
     */
    class ShopAdapter extends RightAdapter<BaseModel> {
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseModel shop = this.getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_list_filter_shop_item_view, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(this.getText(shop));
            TextView tv2 = (TextView) convertView.findViewById(android.R.id.text2);
            tv2.setText(this.getDistance(shop));
            int color = DistrictFilterDialog.this.getContext().getResources().getColor(R.color.text_color_black);
            if (DistrictFilterDialog.this.isShopOrDistanceEqual(this.selected, shop)) {
                color = DistrictFilterDialog.this.getContext().getResources().getColor(R.color.text_color_red);
            }

            tv.setTextColor(color);
            tv2.setTextColor(color);
            return convertView;
        }

        String getText(BaseModel shop) {
            // Distance options show their own name; any type that is neither a shop nor a distance
            // option gets an empty label.
            return shop instanceof ShopModel ? ((ShopModel) shop).name : (shop instanceof QueryFilterModel.DistanceModel ? ((QueryFilterModel.DistanceModel) shop).name : "");
        }

        String getDistance(BaseModel shop) {
            // Only shops get a distance, computed by DistanceUtil from the shop's coordinates;
            // distance options leave text2 empty.
            return shop instanceof ShopModel ? DistanceUtil.getDistance(((ShopModel) shop).lng, ((ShopModel) shop).lat) : "";
        }
    }

    /**
     * Rows show the district name, with a white background for the selected district and gray for
     * the rest.
     */
    class DistrictAdapter extends LeftAdapter<DistrictModel> {
        public View getView(int position, View convertView, ViewGroup parent) {
            DistrictModel district = this.getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_list_filter_district_item_view, parent, false);
            }

            String districtName = district.districtName;
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(districtName);
            convertView.setBackgroundResource(this.isSelected(district) ? com.allen.library.R.color.white : R.color.click_gray);
            return convertView;
        }

        boolean isSelected(DistrictModel district) {
            // Compared with equals, so a district that equals the selection is highlighted even
            // when it is a different instance.
            return district.equals(this.selected);
        }
    }
}
