/*
 * Shows the hot-reviews block of a shop detail screen: an overall star rating, skill and service
 * scores, a label with the total review count, and a table of review rows. After inflation
 * InjectUtils binds the annotated fields, and table clicks are routed to the listener set through
 * setOnItemClickListener. Because the views are bound only then, setData must be called after
 * inflation has finished. setData either shows the empty-state text or fills in the scores and
 * hands the review array to an ItemsAdapter.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.model.QCShopDetailModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.TableView;

/**
 * 店铺详情页-热门评价
 *
 */
public class QCShopHotEvaluateView extends LinearLayout {
    @InjectView(R.id.total_star)
    RatingBar totalRating;
    @InjectView(R.id.skill_score)
    TextView skillTextView;
    @InjectView(R.id.service_score)
    TextView serviceTextView;
    @InjectView(R.id.all_eva)
    TextView allEvaTextView;

    @InjectView(R.id.layer)
    View layerView;
    @InjectView(R.id.empty_text)
    TextView emptyTextView;

    @InjectView(R.id.table)
    TableView tableView;

    OnItemClickListener<QCShopHotEvaluateView, EvaluateModel> onItemClickListener;

    public QCShopHotEvaluateView(Context context) {
        super(context);
    }

    public QCShopHotEvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the @InjectView fields; they stay null until this runs, so the click setup below
        // must follow it.
        InjectUtils.inject(this);

        tableView.setOnItemClickListener(new TableView.OnItemClickListener() {
            @Override
            public void onItemClick(TableView parent, View view, int position, long id) {
                // Clicks before a listener is registered are ignored. The item is fetched from
                // whatever adapter setData installed last and cast to EvaluateModel.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(QCShopHotEvaluateView.this, view,
                            (EvaluateModel)tableView.getAdapter().getItem(position), position);
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained.
     */
    public QCShopHotEvaluateView setOnItemClickListener(OnItemClickListener<QCShopHotEvaluateView, EvaluateModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        return this;
    }

    /**
     * A null model is swapped for an empty one so that the empty-review branch handles it; the
     * method returns true on every path.
     */
    public boolean setData(QCShopDetailModel model){
        if (model == null){
            model = new QCShopDetailModel();
        }

        // With no reviews the score block (layerView) is hidden and only the empty text shows;
        // with reviews it is the reverse.
        if (Collection2Utils.isEmpty(model.evaluations())){
            emptyTextView.setVisibility(View.VISIBLE);
            layerView.setVisibility(View.GONE);
        }
        else {
            totalRating.setRating(model.totalScore);
            skillTextView.setText("专业技能 " + DSUtils.formatScore(model.skillScore));
            serviceTextView.setText("服务态度 " + DSUtils.formatScore(model.serviceScore));
            // E.g. a totalEvaCount of 12 yields "查看全部评价 (12)".
            allEvaTextView.setText("查看全部评价 (" + model.totalEvaCount + ")");

            tableView.setAdapter(new ItemsAdapter(model.evaluations()));

            emptyTextView.setVisibility(View.GONE);
            layerView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Serves the review array to the table, one row per element, with the position used as the
     * item id.
     */
    class ItemsAdapter extends BaseAdapter{
        EvaluateModel[] evaluateModels;

        public ItemsAdapter(EvaluateModel[] evaluateModels) {
            this.evaluateModels = evaluateModels;
        }

        @Override
        public int getCount() {
            return Collection2Utils.length(evaluateModels);
        }

        @Override
        public EvaluateModel getItem(int position) {
            return evaluateModels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvaluateModel evaluateModel = getItem(position);
            // Each call inflates a new row, and the layout's root must be a
            // QCCustomerEvaluateItemView because the next line casts it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qc_customer_evaluate_item_view, parent, false);

            ((QCCustomerEvaluateItemView)convertView).setData(evaluateModel);
            convertView.setClickable(true);

            return convertView;
        }
    }
}
