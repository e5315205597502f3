/*
 * Shows a bar of four evaluation filter tabs (all, satisfied, average, dissatisfied) with their
 * counts, plus a picture-only check box, and passes both on to one OnEvaluateTabChangeListener.
 * The constructor inflates the layout and injects its views, so fixTabBar and checkPicBtn exist
 * before setFixTabBarData is called. setFixTabBarData rebuilds the tabs, wires both listeners and
 * selects the tab whose tag matches the filterType passed in.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EvaluateScoreModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.widget.FilterBar;

public class QCCustomerEvaluateFixView extends LinearLayout {
    public QCCustomerEvaluateFixView(Context context) {
        this(context, null);
    }

    public QCCustomerEvaluateFixView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QCCustomerEvaluateFixView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
    }

    /**
     * inject runs after inflate so that the annotated ids already exist in this view's tree when
     * the fields are bound.
     */
    void inflateLayout(Context context) {
        inflate(context, R.layout.qc_customer_evaluate_fix_view, this);
        InjectUtils.inject(this);
    }

    @InjectView(R.id.fix_tab)
    FilterBar fixTabBar;
    @InjectView(R.id.check_pic)
    CheckBox checkPicBtn;

    public void setFixTabBarData(EvaluateScoreModel mEvaluateScore, String filterType) {
        // A null model is replaced by an empty one, so the counts below come from its defaults.
        final EvaluateScoreModel mEvaluateScoreModel=mEvaluateScore==null?new EvaluateScoreModel():mEvaluateScore;
        // Clearing first lets this method run again without adding a second set of tabs.
        fixTabBar.removeAllViews();
        // Each tab's tag is its filter code, "0" to "3". The click listener sends that tag back as
        // a string, so filterType must use the same codes for the selection below to find a tab.
        fixTabBar
                .addItemView(R.layout.qc_customer_evaluate_fix_tab_bar, getTabStr(mEvaluateScoreModel.totalEvaCount, "全部"), "0")
                .addItemView(R.layout.qc_customer_evaluate_fix_tab_bar, getTabStr(mEvaluateScoreModel.gladEvaCount, "满意"), "1")
                .addItemView(R.layout.qc_customer_evaluate_fix_tab_bar, getTabStr(mEvaluateScoreModel.normalEvaCount, "一般"), "2")
                .addItemView(R.layout.qc_customer_evaluate_fix_tab_bar, getTabStr(mEvaluateScoreModel.badEvaCount, "不满意"), "3");

        fixTabBar.setOnFilterItemClickListener(new FilterBar.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(View view, Object o, int position) {
                // o is the clicked tab's tag object, turned into the filter code string for the
                // listener.
                onEvaluateTabChangeListener.evaluateTabClick(o.toString());
            }
        });

        //选中传入的筛选项
        fixTabBar.findViewWithTag(filterType).performClick();
        // Both callbacks call onEvaluateTabChangeListener directly, so it should be set before the
        // tabs or the box can be clicked. isChecked is ignored, so each toggle in either direction
        // calls evaluatePicBtnClick.
        checkPicBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onEvaluateTabChangeListener.evaluatePicBtnClick();
            }
        });
    }

    public CheckBox getCheckPicBtn() {
        return checkPicBtn;
    }

    public interface OnEvaluateTabChangeListener {
        void evaluateTabClick(String filterType);

        void evaluatePicBtnClick();
    }

    OnEvaluateTabChangeListener onEvaluateTabChangeListener;

    public void setOnEvaluateTabChangeListener(OnEvaluateTabChangeListener onEvaluateTabChangeListener) {
        this.onEvaluateTabChangeListener = onEvaluateTabChangeListener;
    }

    /**
     * Caps the shown count at four digits. A count of 12 with tag "满意" gives "满意(12)", while 9999
     * or more gives "满意(9999+)".
     */
    String getTabStr(int count, String tag) {
        return count >= 9999 ? tag + "(9999+)" : (tag + "(" + count + ")");
    }

}
