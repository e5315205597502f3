/*
 * An item shown on the not-yet-opened home screen: a scaled image above a description. The text
 * width is fixed once inflation completes, and setData fills both views. It accepts a null model.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.ScaleImageView;

public class UnopenedHomeItemView extends LinearLayout{
    @InjectView(R.id.head_img) ScaleImageView headImageView;
    @InjectView(R.id.content_text) TextView contentTextView;

    public UnopenedHomeItemView(Context context) {
        super(context);
    }

    public UnopenedHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnopenedHomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        // The text width is set once, to the screen width minus 100 dp, presumably leaving room
        // for the surrounding layout.
        contentTextView.setWidth(DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 100));
    }

    public void setData(ItemDataModel model) {
       // A null model is replaced by an empty ItemDataModel, so the views get its default field
       // values, and the image loader is given icon_unopen_empty as its fallback drawable.
       if(model == null) {
           model = new ItemDataModel();
       }
        DSImageLoader.displayImage(headImageView, model.image, R.drawable.icon_unopen_empty);
        contentTextView.setText(model.adDesc);
    }
}
