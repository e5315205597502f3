/*
 * Fills a header with the overall star rating and the skill and service scores of an evaluation
 * summary. The constructor inflates and injects the layout, and setData writes one
 * EvaluateScoreModel into the three views.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EvaluateScoreModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class QCCustomerEvaluateHeadView  extends LinearLayout {
    public QCCustomerEvaluateHeadView(Context context) {
        this(context, null);
    }

    public QCCustomerEvaluateHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QCCustomerEvaluateHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
    }

    void inflateLayout(Context context) {
        inflate(context, R.layout.qc_customer_evaluate_head_view, this);
        InjectUtils.inject(this);
    }
    @InjectView(R.id.evaluate_rating_level)
    RatingBar evaluateLevelRatingBar;
    @InjectView(R.id.skill_level)
    TextView skillLevelTextView;
    @InjectView(R.id.service_level)
    TextView serviceLevelTextView;

    /**
     * A null summary becomes an empty EvaluateScoreModel, so its default scores are shown. Each
     * label is a fixed Chinese caption followed by the score as DSUtils.formatScore renders it.
     */
    public void setData(EvaluateScoreModel mEvaluateScore){
        mEvaluateScore=mEvaluateScore==null?new EvaluateScoreModel():mEvaluateScore;
        evaluateLevelRatingBar.setRating(mEvaluateScore.totalScore);
        skillLevelTextView.setText("专业技能" + DSUtils.formatScore(mEvaluateScore.skillScore));
        serviceLevelTextView.setText("服务态度" + DSUtils.formatScore(mEvaluateScore.serviceScore));
    }
}
