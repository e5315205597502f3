/*
 * Provides a filter bar with a sort radio group (distance, newest, hot) and a button that opens
 * ProductFilterDialog. setData records the filter groups and current selections and checks the
 * radio button that matches the "sorttype" entry. Sort changes go out through textRadioItemClick
 * as 1, 2 or 3; submitted dialog choices go out through filterCommitClick. Choosing distance
 * requires a valid location, otherwise the previous choice is restored.
 */
package com.evraria.salon.product.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.model.ProductFilterModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductFixFilterView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Index i holds the button for sort type i + 1: 1 distance, 2 newest, 3 hot.
     */
    int[] radioBtnIds = new int[]{R.id.distance, R.id.newest, R.id.hot};
    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;
    @InjectView(R.id.filter_btn)
    TextView filterBtn;
    /**
     * Current filter selections, shared with each dialog that is opened and replaced when it is
     * submitted.
     */
    Map<String, String> selectIds = new HashMap();

    List<ProductFilterModel> mPproductFilterModels = new ArrayList<>();

    /**
     * Last accepted radio id, used to restore the previous choice when distance is refused.
     */
    int mCheckedId;

    public ProductFixFilterView(Context context) {
        this(context, null);
    }

    public ProductFixFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductFixFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    void inflateLayout(Context context) {
        inflate(context, R.layout.product_fix_filter_view, this);
        InjectUtils.inject(this);
        filterBtn.setOnClickListener(this);
    }


    public void setData(List<ProductFilterModel> model, Map<String, String> selectIds) {
        this.mPproductFilterModels = model != null ? model : new ArrayList<ProductFilterModel>();
        this.selectIds.clear();
        // The map passed in must not be null, because putAll on null throws.
        this.selectIds.putAll(selectIds);
        int sortType = 3;
        try {
            // A missing or non-numeric sorttype throws here and leaves the default 3.
            sortType = Integer.parseInt(selectIds.get("sorttype"));
        } catch (Exception e) {

        }
        sortType = sortType >= 1 ? sortType : 3;     //小于1时按默认值3进行展示
        int mIndex = sortType - 1;
        // Values past the array fall back to hot: "2" gives newest, "7" gives index 6 and so hot,
        // and "0" becomes 3 and so hot.
        mCheckedId = mIndex < radioBtnIds.length ? radioBtnIds[mIndex] : radioBtnIds[2];    //防止下标越界
        radioGroup.check(mCheckedId);
        // The listener is attached after check, so the first call's check is not reported as a
        // user sort change.
        radioGroup.setOnCheckedChangeListener(this);
    }

    public void setFilterBtnStatus(int resId, int colorId) {
        filterBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        filterBtn.setTextColor(getResources().getColor(colorId));
    }


    public static interface OnItemClickListener {
        void textRadioItemClick(int type);

        void filterCommitClick(Map<String, String> selectIds);
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is made on each click, filled with the stored groups and selections.
        ProductFilterDialog dialog = new ProductFilterDialog(getContext());
        dialog.setOnSubmitClickListener(new ProductFilterDialog.OnSubmitClickListener() {
            @Override
            public void onSubmit(ProductFilterDialog dialog, Map<String, String> selectedEvent) {
                // Selections are cleared on every submit and refilled only when a listener exists
                // and the dialog sent a map.
                selectIds.clear();
                dialog.dismiss();
                if (onItemClickListener != null && selectedEvent != null) {
                    selectIds.putAll(selectedEvent);
                    onItemClickListener.filterCommitClick(selectIds);
                }
            }
        });
        dialog.setData(mPproductFilterModels, selectIds);
        dialog.show(v);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        int sortType = 3;
        switch (checkedId) {
            case R.id.distance:
                // Without a valid location, a toast is shown and the check reverts to mCheckedId,
                // and nothing is reported for distance.
                if (!Salon.instance().locationService().location().isValid()) {
                    ToastUtils.toast("定位失败，该功能暂不可用");
                    group.check(mCheckedId);
                    return;
                }
                sortType = 1;
                break;
            case R.id.hot:
                sortType = 3;
                break;
            case R.id.newest:
                sortType = 2;
                break;
        }
        // An id that matches no case still reports sort type 3.
        mCheckedId = checkedId;
        if (onItemClickListener != null) {
            onItemClickListener.textRadioItemClick(sortType);
        }
    }
}
