/*
 * A multi-select filter dialog for price ranges. Tapping a row toggles it in selectedModels.
 * Submit sends the selected types to a listener, and reset clears the selection. selectedModels is
 * shared by the tap handler, the adapter's drawing and setData, so all three show the same
 * selection. setData rebuilds the selection from a list of type ids.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.HairdresserRankFilterModel;
import com.evraria.salon.widget.ListFilterDialog;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.List;

public class RankPriceFilterDialog extends ListFilterDialog {

    protected OnSubmitClickListener listener;
    /**
     * The selection in the order it was built; submit reports type ids in this order. remove and
     * contains rely on PriceFilterModel's equals.
     */
    ArrayList<HairdresserRankFilterModel.PriceFilterModel>  selectedModels;

    public RankPriceFilterDialog(Context context) {
        super(context);

        selectedModels = new ArrayList<>();
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewCreated(View contentView) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HairdresserRankFilterModel.PriceFilterModel model = (HairdresserRankFilterModel.PriceFilterModel) parent.getItemAtPosition(position);

                // Toggle: remove returns true when the model was selected, and then nothing is
                // added. For an unselected model remove returns false and the model is added.
                if (!selectedModels.remove(model)) {
                    selectedModels.add(model);
                }

                ((PriceAdapter) adapter).updateView(view, model);
            }
        };

        this.listView.setOnItemClickListener(itemClickListener);

        contentView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, submit does nothing and the selection is kept.
                if (listener != null) {
                    List<String> typeIds = new ArrayList<String>();
                    for (HairdresserRankFilterModel.PriceFilterModel model : selectedModels) {
                        typeIds.add(model.type);
                    }

                    listener.onSubmit(RankPriceFilterDialog.this, typeIds);
                }
            }
        });

        contentView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the selection and redraws every row. No listener is told.
                selectedModels.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // This layout is the one that has to provide the submit and reset views that onViewCreated
        // looks up.
        return inflater.inflate(R.layout.hair_rank_price_list_filter, getFloatViewParent(), false);
    }

    @Override
    public ModelAdapter createAdapter() {
        return new PriceAdapter();
    }

    /**
     * For example, typeIds ["2","1"] with models of types 1, 2 and 3 selects the models of type 1
     * and 2, in model order.
     */
    public void setData(List<HairdresserRankFilterModel.PriceFilterModel> models, ArrayList<String> typeIds) {
        adapter.models = models;
        selectedModels.clear();
        // Models whose type is in typeIds replace the previous selection. An empty list leaves it
        // empty.
        if (!Collection2Utils.isEmpty(typeIds)) {
            for (HairdresserRankFilterModel.PriceFilterModel model : models) {
                if (typeIds.contains(model.type)) {
                    selectedModels.add(model);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    class PriceAdapter extends ModelAdapter<HairdresserRankFilterModel.PriceFilterModel> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HairdresserRankFilterModel.PriceFilterModel model = this.getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_rank_filter_price_item_view, parent, false);
            }

            updateView(convertView, model);
            return convertView;
        }

        /**
         * Uses PriceFilterModel's equals through the shared list.
         */
        boolean isSelected(HairdresserRankFilterModel.PriceFilterModel model) {
            return selectedModels.contains(model);
        }

        /**
         * Shared by getView and the tap handler, so a tapped row and a freshly drawn row look the
         * same.
         */
        void updateView(View view, HairdresserRankFilterModel.PriceFilterModel model) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(model.priceStr);

            int color = getContext().getResources().getColor(R.color.text_color_black);

            if (isSelected(model)) {
                color = getContext().getResources().getColor(R.color.text_color_red);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_right, 0);
            } else {
                // Views are recycled, so a check mark left from an earlier selected row must be
                // cleared.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            textView.setTextColor(color);
        }
    }

    public interface OnSubmitClickListener {
        void onSubmit(RankPriceFilterDialog dialog, List<String> typeIds);
    }
}
