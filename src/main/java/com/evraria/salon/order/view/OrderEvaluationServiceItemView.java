/*
 * Shows one service evaluation row. setData puts the tag's name in the title and installs a radio
 * listener that writes the yes/no answer straight into the passed model's serviceStatus, so the
 * caller reads the result from that same object.
 */
package com.evraria.salon.order.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EvaluationTagModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class OrderEvaluationServiceItemView extends LinearLayout {

    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;
    @InjectView(R.id.title)
    TextView   titleTextView;

    public OrderEvaluationServiceItemView(Context context) {
        this(context, null, 0);
    }

    public OrderEvaluationServiceItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderEvaluationServiceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    /**
     * A null tag is replaced by a fresh model so the title and listener still work, but answers
     * then land in an object the caller never sees.
     */
    public void setData(EvaluationTagModel tagModel) {
        if (tagModel == null)
            tagModel = new EvaluationTagModel();
        titleTextView.setText(tagModel.name);
        final EvaluationTagModel model = tagModel;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids other than the two radios leave serviceStatus unchanged; no maps to 2 and
                // yes to 1.
                if (checkedId == R.id.radio_no) {
                    model.serviceStatus = 2;
                } else if (checkedId == R.id.radio_yes){
                    model.serviceStatus = 1;
                }
            }
        });
    }

}
