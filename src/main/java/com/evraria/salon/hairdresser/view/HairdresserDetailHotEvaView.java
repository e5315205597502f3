/*
 * Shows a hairdresser's evaluation summary, a list of top evaluations and a booking entry point,
 * all driven by one setData call. Child views are bound by InjectUtils in onFinishInflate, so
 * setData must come after inflation. setData picks one of two layouts and installs two adapters
 * that read the stored evaluation model live on every call. Clicks go through onClick: one opens
 * the full evaluation list, the other leads to login or to project selection for booking.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.coupon.CustomerEvaluateFragment;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.model.EvaluateScoreModel;
import com.evraria.salon.model.HairdresserDetailModel;
import com.evraria.salon.model.HotEvaluationModel;
import com.evraria.salon.widget.EvaluateItemView;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.TableView;

public class HairdresserDetailHotEvaView extends LinearLayout implements View.OnClickListener {

    /**
     * Read by both adapters at call time, so replacing it in setData changes what adapters already
     * installed report.
     */
    HotEvaluationModel evaluationModel;
    /**
     * Supplies the hairdresser id for the full-evaluation page and the model packed into the
     * booking message in onClick.
     */
    HairdresserDetailModel detailModel;
    @InjectView(R.id.evaluate_score_tab)
    TableView evaluateScoreTab;
    @InjectView(R.id.table)
    TableView hotEvaTableView;
    @InjectView(R.id.all_eva)
    TextView allEvaTextView;
    @InjectView(R.id.layer)
    View layer;
    @InjectView(R.id.btn_booking)
    Button bookingBtn;
    @InjectView(R.id.haidresser_star)
    RatingBar starBar;

    public HairdresserDetailHotEvaView(Context context) {
        super(context);
    }

    public HairdresserDetailHotEvaView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation because only then do the annotated child views exist to be bound;
        // before this they are null.
        InjectUtils.inject(this);
    }

    /**
     * Null arguments become empty models so later reads don't dereference null. With no top
     * evaluations the whole layer hides and only the booking button shows; otherwise, say with
     * three top evaluations and a total count of 12, the button hides, the label shows 12 and the
     * table gets three rows.
     */
    public void setData(HairdresserDetailModel detailModel, HotEvaluationModel evaluationModel) {
        this.detailModel = detailModel == null ? new HairdresserDetailModel() : detailModel;
        this.evaluationModel = evaluationModel == null ? new HotEvaluationModel() : evaluationModel;
        if (Collection2Utils.isEmpty(this.evaluationModel.topHotEvas())) {
            layer.setVisibility(GONE);
            bookingBtn.setVisibility(VISIBLE);
        } else {
            bookingBtn.setVisibility(GONE);
            // A fresh adapter is installed on every setData call instead of notifying an existing
            // one.
            evaluateScoreTab.setAdapter(new EvaluateScoreAdapter());
            starBar.setRating(this.evaluationModel.totalScore);
            allEvaTextView.setText("查看全部(" + this.evaluationModel.totalEvaCount + ")");
            setHotEva();
            layer.setVisibility(VISIBLE);
        }
    }

    class EvaluateScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluationModel.getScoreDetail().size();
        }

        @Override
        public EvaluateScoreModel.ScoreDetailModel getItem(int position) {
            return evaluationModel.getScoreDetail().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation happens only when no view is offered for reuse; the cast below requires
            // the inflated layout's root to be that item view type.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_score_item_view, parent, false);
            }
            ((EvaluateScoreItemView) convertView).setData(getItem(position));
            return convertView;
        }
    }

    private void setHotEva() {
        hotEvaTableView.setAdapter(new EvaAdapter());

    }

    class EvaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluationModel.topHotEvas().size();
        }

        @Override
        public EvaluateModel getItem(int position) {
            return evaluationModel.topHotEvas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_item_view, parent, false);
            }
            EvaluateItemView itemView = (EvaluateItemView) convertView;
            itemView.setData(getItem(position));
            // The listener is set again on each bind, so a reused row view gets a listener for its
            // current use, and the tapped model arrives as the callback argument.
            itemView.setEvaluateListener(new EvaluateItemView.EvaluateListener() {
                @Override
                public void imageListener(EvaluateModel evaluateModel, int index) {
                    // Passes the evaluation's whole image list plus the tapped index so the photo
                    // fragment can open on the image the user touched.
                    Bundle data = new Bundle();
                    data.putStringArrayList("image_urls", evaluateModel.getImgs());
                    data.putInt("selected_index", index);
                    ((NGCActivity) getContext()).startFragment(ShowPhotoImageFragment.class, data);
                }
            });
            return convertView;
        }
    }

    @OnClick({R.id.all_eva, R.id.btn_booking})
    @Override
    public void onClick(View v) {
        // Both ids are routed here by the OnClick annotation, and the id picks the action.
        if (v.getId() == R.id.all_eva) {
            Bundle _data = new Bundle();
            _data.putString("hairdresserid", detailModel.id);
            ((NGCActivity) getContext()).startFragment(CustomerEvaluateFragment.class, _data);
        } else if (v.getId() == R.id.btn_booking) {
            // Booking needs a logged-in user: otherwise the login fragment opens with no
            // arguments; when logged in, a PayMessage carrying the hairdresser model is handed to
            // the project selection activity under the key "paymessage".
            if (!Salon.instance().isLogined()) {
                ((NGCActivity) getContext()).startFragment(FastLoginFragment.class, null);
            } else {
                PayMessage payMessage = new PayMessage();
                payMessage.setHairdresserModel(detailModel);
                Intent intent = new Intent(getContext(), SelectProjectActivity.class);
                intent.putExtra("paymessage", payMessage);
                getContext().startActivity(intent);
            }
        }
    }
}
