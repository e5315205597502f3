/*
 * Displays one circle in a list row and forwards taps on its focus buttons. After XML inflation,
 * InjectUtils binds the annotated child views. setData fills the image, title, post count and
 * description, and shows exactly one of the two focus buttons based on isFocus. A click on either
 * button reports the row, the bound model and the requested focus state to OnFocusChangeListener.
 * The row does not switch the buttons itself, so the caller must call setData again to show a new
 * state.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;

public class CircleListItemView extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.circle_image)
    RoundRectImageView headImage;
    @InjectView(R.id.circle_title)
    TextView title;
    @InjectView(R.id.circle_look_count)
    TextView lookCount;
    @InjectView(R.id.circle_introduce)
    TextView introduce;
    @InjectView(R.id.circle_focus_sure)
    TextView sureFocus;
    @InjectView(R.id.circle_focus_cancel)
    ImageView cancelFocus;
    OnFocusChangeListener lister;
    PostCircleModel circleModel;

    public CircleListItemView(Context context) {
        this(context, null);
    }

    public CircleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection happens here because the child views exist only once inflation from XML has
        // finished.
        InjectUtils.inject(this);
    }

    public void setData(PostCircleModel circleModel) {
        // A null model returns early, so the row keeps whatever it showed before, which matters
        // when rows are reused.
        if (circleModel == null) {
            return;
        }
        this.circleModel = circleModel;
        DSImageLoader.displayImage(headImage, circleModel.iconUrl, R.drawable.icon_id);
        title.setText(circleModel.title);
        lookCount.setText("帖子数 " + circleModel.postCount);
        introduce.setText(circleModel.desc);
        // The follow button shows only when not yet focused; the cancel icon shows only when
        // focused.
        sureFocus.setVisibility(circleModel.isFocus() ? View.GONE : View.VISIBLE);
        cancelFocus.setVisibility(circleModel.isFocus() ? View.VISIBLE : View.GONE);
    }

    public void setOnFocusClickListener(OnFocusChangeListener lister) {
        this.lister = lister;
    }

    @Override
    @OnClick({R.id.circle_focus_sure,R.id.circle_focus_cancel})
    public void onClick(View v) {
        // Without a registered listener, taps on either button do nothing.
        if (lister == null) {
            return;
        }
        if (v.getId() == R.id.circle_focus_sure) {
            // true asks to follow this circle; the cancel branch below passes false to ask to
            // unfollow it.
            lister.onFocusChange(this, circleModel, true);
        } else if (v.getId() == R.id.circle_focus_cancel) {
            lister.onFocusChange(this, circleModel, false);
        }
    }

    public interface OnFocusChangeListener {
        public void onFocusChange(CircleListItemView view, PostCircleModel circleModel, boolean setFocus);
    }
}
