/*
 * Shows a floating filter panel where the user picks at most one option per filter group and then
 * submits the choices. selectedEvents maps each group key (gkey) to the chosen option key, or
 * null. The tag adapters read this map for highlighting and write to it on clicks. EventAdapter
 * builds one row per ProductFilterModel, and each row gets its own ProductTagAdapter, which is
 * recorded in adapterList so that reset can redraw every group. setData must run before the panel
 * shows rows, since the table has no models until then.
 */
package com.evraria.salon.product.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ProductFilterModel;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.DSFloatView;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductFilterDialog extends DSFloatView {
    EventAdapter adapter;

    public ProductFilterDialog(Context context) {
        super(context);
        // Builds the panel content and wires both buttons before handing it to setFloatView.
        View view = onCreateView(getLayoutInflater());
        this.tableView = (TableView) view.findViewById(R.id.table);
        adapter = new EventAdapter();
        tableView.setAdapter(adapter);
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener != null) {
                    // The live selection map is passed, including groups whose value was reset to
                    // null.
                    onSubmitClickListener.onSubmit(ProductFilterDialog.this, selectedEvents);
                }
            }
        });

        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset keeps every key but sets its value to null; replacing the value of an
                // existing key does not change the map's structure, so iterating while writing is
                // allowed here.
                for (Map.Entry<String, String> entry : selectedEvents.entrySet()) {
                    selectedEvents.put(entry.getKey(), null);
                }
                for (ProductTagAdapter adapter : adapterList) {
                    adapter.notifyDataChanged();
                }
            }
        });
        setFloatView(view);
    }

    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.product_filter_dialog, getFloatViewParent(), false);
    }

    public static interface OnSubmitClickListener {
        void onSubmit(ProductFilterDialog dialog, Map<String, String> selectedEvent);
    }

    TableView tableView;
    /**
     * Group key to selected option key; a null value means nothing is selected in that group.
     */
    Map<String, String> selectedEvents = new HashMap<>();
    private OnSubmitClickListener onSubmitClickListener;

    List<ProductTagAdapter> adapterList = new ArrayList<>();

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    /**
     * The selectedEvents parameter hides the field of the same name, so the field is written only
     * through this.selectedEvents.
     */
    public void setData(List<ProductFilterModel> datas, Map<String, String> selectedEvents) {
        adapter.models = datas;
        adapterList.clear();
        if (selectedEvents == null) {
            selectedEvents = new HashMap<>();
        }
        // Only a selection whose group is in the new data and whose id that group contains
        // (hasEventId) is copied; anything else is ignored.
        for (ProductFilterModel model : datas) {
            if (selectedEvents.get(model.gkey) != null) {
                if (model.hasEventId(selectedEvents.get(model.gkey))) {
                    this.selectedEvents.put(model.gkey, selectedEvents.get(model.gkey));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    class EventAdapter extends BaseAdapter {

        public List<ProductFilterModel> models;

        @Override
        public int getCount() {
            return models == null ? 0 : models.size();
        }

        @Override
        public ProductFilterModel getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductFilterModel model = getItem(position);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_filter_item_view, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(model.displayName);
            TagFlowLayout tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.grid_view);
            ProductTagAdapter adapter = new ProductTagAdapter(model.gkey, model.getKvs());
            tagFlowLayout.setAdapter(adapter);
            // Recorded so the reset button can redraw this group's tags.
            ProductFilterDialog.this.adapterList.add(adapter);
            return view;
        }
    }

    class ProductTagAdapter extends TagAdapter<KeyValueModel> {

        public String gkey;

        public ProductTagAdapter(String gkey, ArrayList<KeyValueModel> datas) {
            super(datas);
            this.gkey = gkey;
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel keyValueModel) {
            TextView itemView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.product_filter_flow_item_view, parent, false);
            int screenWidth = DisplayUtils.getScreenWidth(parent.getContext());
            // Three chips fit per line: width is (screen - 60dp) / 3. For example, a 1080px screen
            // at density 3 gives (1080 - 180) / 3 = 300px, with a height of 28dp and 15dp/10dp
            // right and bottom margins.
            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams((screenWidth - DisplayUtils.dip2px(parent.getContext(), 60)) / 3, DisplayUtils.dip2px(parent.getContext(), 28));
            param.setMargins(0, 0, DisplayUtils.dip2px(parent.getContext(), 15), DisplayUtils.dip2px(parent.getContext(), 10));
            itemView.setLayoutParams(param);
            itemView.setText(keyValueModel.value);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected option clears the group; tapping any other option
                    // replaces it, so each group holds at most one choice.
                    selectedEvents.put(gkey, keyValueModel.key.equals(selectedEvents.get(gkey)) ? null : keyValueModel.key);
                    ProductTagAdapter.this.notifyDataChanged();
                }
            });
            return itemView;
        }

        @Override
        public boolean isSelected(int position, KeyValueModel keyValueModel) {
            // Highlight state comes straight from the shared map, so a redraw after reset clears
            // it.
            return keyValueModel.key.equals(selectedEvents.get(gkey));
        }
    }
}
