/*
 * Floating panel that shows a list of key–value tags in a flow layout and reports the tag the user
 * taps. setData builds a new adapter and marks the tag that equals the given value. A tap looks up
 * that tag's model through the adapter and passes it, together with the panel, to the listener.
 * The panel neither closes itself nor moves the selection on a tap. The listener decides what
 * follows.
 */
package com.evraria.salon.product.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.widget.DSFloatView;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class ProductTagFilterDialog extends DSFloatView {

    TagFlowLayout tagFlowLayout;

    /**
     * May stay null, in which case taps are ignored.
     */
    protected OnFilterListener listener;

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public ProductTagFilterDialog(Context context) {
        super(context);
        // The layout is inflated without being attached, and setFloatView then installs it as the
        // panel's content.
        View contentView = getLayoutInflater().inflate(R.layout.product_tag_filter_dialog, getFloatViewParent(), false);
        tagFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.tag_flow);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The cast relies on the adapter having been set by setData, so tags only become
                // tappable after that call.
                KeyValueModel keyValueModel = ((ProductTagAdapter) tagFlowLayout.getAdapter()).getItem(position);
                if (listener != null) {
                    listener.onFilter(ProductTagFilterDialog.this, keyValueModel);
                }
                return true;
            }
        });
        setFloatView(contentView);
    }

    public void setData(List<KeyValueModel> marketActs, KeyValueModel selectValue) {
        ProductTagAdapter tagAdapter = new ProductTagAdapter(marketActs);
        // Selection is matched with equals, so a null selectValue marks no tag.
        tagAdapter.selected = selectValue;
        tagFlowLayout.setAdapter(tagAdapter);
    }

    public class ProductTagAdapter extends TagAdapter<KeyValueModel> {

        KeyValueModel selected;

        public ProductTagAdapter(List<KeyValueModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel model) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.product_tag_filter_item_view, parent, false);
            tv.setText(model.value);
            // The selected state comes from isSelected, so the tag equal to the chosen value is
            // drawn as selected.
            tv.setSelected(isSelected(position, model));
            return tv;
        }

        @Override
        public boolean isSelected(int position, KeyValueModel model) {
            return model.equals(selected);
        }
    }

    public interface OnFilterListener {
        /**
         * data is the KeyValueModel of the tapped tag.
         */
        void onFilter(ProductTagFilterDialog dialog, Object data);
    }
}
