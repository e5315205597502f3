/*
 * A filter dialog that lists districts and reports the tapped one to a listener. ListFilterDialog
 * supplies the list view and the adapter, which is built through createAdapter. setData loads the
 * districts and marks the current one. That entry is drawn red, and the match is made by district
 * name rather than by object.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.DistrictModel;
import com.evraria.salon.widget.ListFilterDialog;

import java.util.List;

public class RankDistrictFilterDialog extends ListFilterDialog {

    /**
     * When null, tapping a district does nothing.
     */
    protected OnFilterListener listener;

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public RankDistrictFilterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View contentView) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the model as an Object, so it must cast it back to
                // DistrictModel.
                DistrictModel model = (DistrictModel) adapter.getItem(position);

                if (listener != null) {
                    listener.onFilter(RankDistrictFilterDialog.this, model);
                }
            }
        };

        this.listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public ModelAdapter createAdapter() {
        return new DistrictAdapter();
    }

    /**
     * Replaces the list and looks for the entry whose districtName equals the given district's, so
     * the selection points at the object in the list. If no name matches, the given district stays
     * selected and no row turns red. Both district and every model's districtName must be
     * non-null, because equals is called on them.
     */
    public void setData(List<DistrictModel> models, DistrictModel district) {
        adapter.models = models;
        for(DistrictModel model : models) {
            if(model.districtName.equals(district.districtName)) {
                district = model;
                break;
            }
        }
        adapter.selected = district;
        adapter.notifyDataSetChanged();
    }

    class DistrictAdapter extends ModelAdapter<DistrictModel> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DistrictModel model = this.getItem(position);
            // A recycled row is reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_list_filter_sort_item_view, parent, false);
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(model.districtName);
            int color = getContext().getResources().getColor(R.color.text_color_black);
            // Matching is by name, so an equal name counts as selected even for a different
            // object.
            if (isSelected(model)) {
                color = getContext().getResources().getColor(R.color.text_color_red);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(color);
            return convertView;
        }

        boolean isSelected(DistrictModel model) {
            // With no selection every row stays black.
            if (selected == null) return false;
            return model.districtName.equals(selected.districtName);
        }
    }

    public interface OnFilterListener {
        void onFilter(RankDistrictFilterDialog dialog, Object model);
    }
}
