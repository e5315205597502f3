/*
 * Shows SortModel sort options in a list dialog, draws the currently selected option in red and
 * passes a tapped option to an OnFilterListener. setData gives the list and the chosen entry to
 * the SortAdapter that createAdapter supplies, and the adapter reads both when it draws rows. Taps
 * on the inherited listView go to onFilter, so the listener decides what happens next.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.SortModel;
import com.evraria.salon.widget.ListFilterDialog;

import java.util.List;

public class SortFilterDialog extends ListFilterDialog {

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each tapped option; it may stay null, and then taps do nothing.
     */
    protected OnFilterListener listener;

    public SortFilterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {

        AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The row's SortModel comes from the adapter at the tapped position, not from the
                // clicked view.
                SortModel item = (SortModel) adapter.getItem(pos);
                if (listener != null)
                    listener.onFilter(SortFilterDialog.this, item);
            }
        };
        listView.setOnItemClickListener(o);
    }

    @Override
    public ModelAdapter createAdapter() {
        return new SortAdapter();
    }


    public void setData(List<SortModel> models, SortModel selected) {
        adapter.models = models;
        for (SortModel m : models) {
            // Matching is by type, so the highlight refers to the list's own instance; if nothing
            // matches, the passed value is kept, and a null selected stays null.
            if (selected != null && m.getType() == selected.getType()) {
                selected = m;
                break;
            }
        }
        adapter.selected = selected;
        adapter.notifyDataSetChanged();
    }


    public interface OnFilterListener {
        void onFilter(SortFilterDialog dialog, Object item);
    }

    class SortAdapter extends ModelAdapter<SortModel> {


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            SortModel item = getItem(pos);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.hair_list_filter_sort_item_view, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
            int textColor = getContext().getResources().getColor(R.color.text_color_black);
            // Red marks the selected row and black marks all others; the color is set on every
            // call because convertView may be a recycled row that was red.
            if (isSelected(item))
                textColor = getContext().getResources().getColor(R.color.text_color_red);
            ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(textColor);

            return convertView;
        }

        boolean isSelected(SortModel model) {
            if (selected == null)
                return false;
            // Rows are compared by name here, while setData matched them by type.
            return selected.getName().equals(model.getName());
        }


    }

}
