/*
 * Draws one step of a refund progress list from a RefundProgressModel. The model's boolean status
 * sets every color at once. True gives a red step circle, a red line and black texts. False gives
 * a grey circle, the disabled line color and weak texts. The one- and two-argument constructors
 * chain to the three-argument one, and views are injected after inflation.
 */
package com.evraria.salon.deal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.RefundProgressModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class DealOrderCouponRefundFlowItemView extends LinearLayout {
    @InjectView(R.id.step_number_text)
    TextView stepNumberText;

    @InjectView(R.id.step_status_text)
    TextView stepStatusText;

    @InjectView(R.id.step_desc_text)
    TextView stepDescText;

    @InjectView(R.id.step_line_view)
    View stepLineView;

    public DealOrderCouponRefundFlowItemView(Context context) {
        this(context, null);
    }

    public DealOrderCouponRefundFlowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DealOrderCouponRefundFlowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    /**
     * There is no null check here, so the caller must pass a non-null model.
     */
    public void setData(RefundProgressModel refundProgressModel) {
        stepNumberText.setBackgroundResource(refundProgressModel.getStatus() ? R.drawable.refunddetail_red : R.drawable.refundetail_grey);
        // The step number is concatenated with an empty string so that setText receives text.
        // Passing a bare int to setText would be read as a string resource ID.
        stepNumberText.setText("" + refundProgressModel.getStep());

        // The connector line follows the same status, so a reached step's line is red and a
        // pending one uses the disabled color.
        stepLineView.setBackgroundColor(refundProgressModel.getStatus() ? getResources().getColor(R.color.main_color_red_color) : getResources().getColor(R.color.disable));

        stepStatusText.setTextColor(refundProgressModel.getStatus() ? getResources().getColor(R.color.text_color_black) : getResources().getColor(R.color.text_color_weak));
        stepStatusText.setText(refundProgressModel.getStepName());

        stepDescText.setTextColor(refundProgressModel.getStatus() ? getResources().getColor(R.color.text_color_black) : getResources().getColor(R.color.text_color_weak));
        stepDescText.setText(refundProgressModel.getStepDescText());
    }
}
