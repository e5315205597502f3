/*
 * Shows one score detail as its name followed by the formatted score, with a comparison notice on
 * a second line; both text views are bound by annotation injection once inflation is done.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EvaluateScoreModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class EvaluateScoreItemView extends LinearLayout {
    @InjectView(R.id.skill_level)
    TextView skillLevelTextView;
    @InjectView(R.id.skill_compare)
    TextView skillCompareTextView;

    public EvaluateScoreItemView(Context context) {
        super(context);
    }

    public EvaluateScoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views only exist after inflation finishes, so setData must not run before this
        // injection.
        InjectUtils.inject(this);
    }

    public void setData(EvaluateScoreModel.ScoreDetailModel model) {
        if (model == null) {
            // A null detail is replaced with a fresh one from newScoreDetailModel, so the view
            // still shows that model's default values.
            model = (new EvaluateScoreModel()).newScoreDetailModel();
        }

        this.skillLevelTextView.setText(model.name + " " + DSUtils.formatScore(model.score));
        // An empty or null notice is replaced by a fixed placeholder character.
        this.skillCompareTextView.setText(TextUtils.isEmpty(model.notice) ? "一" : model.notice);
    }
}
