/*
 * A list row that shows an icon, title and subtitle, plus an arrow that appears only when there is
 * no subtitle text. Its child views are bound once inflation finishes, and setData then fills them
 * from one item model.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class MyCenterItemView extends LinearLayout {
    @InjectView(R.id.icon) ImageView iconImg;
    @InjectView(R.id.title) TextView titleText;
    @InjectView(R.id.subtitle) TextView subtitleText;
    @InjectView(R.id.arrow) ImageView arrowImg;

    public MyCenterItemView(Context context) {
        this(context, null);
    }

    public MyCenterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The annotated fields stay null until this injection runs, so setData must not be called
        // before inflation has finished.
        InjectUtils.inject(this);
    }

    public void setData(MyCenterModel.MyCenterItemModel model) {
        DSImageLoader.displayImage(iconImg, model.icon, 0);
        titleText.setText(model.title);
        // The loader is called before the emptiness check, so an empty icon value still reaches
        // it, and the image view is then hidden.
        iconImg.setVisibility(TextUtils.isEmpty(model.icon) ? GONE : VISIBLE);
        // The arrow and the description are shown in turn, never together. A desc of "New" hides
        // the arrow and shows "New"; an empty desc shows the arrow and blanks the subtitle.
        arrowImg.setVisibility(!TextUtils.isEmpty(model.desc) ? GONE : VISIBLE);
        subtitleText.setText(model.desc);
    }
}
