/*
 * Shows an order's hairdresser and shop. The constructor inflates the layout into this view and
 * injects the fields, and setData fills them from the order. onClick turns taps on the hairdresser
 * area, phone and message views into calls on the nested OnItemClickListener. The status line, the
 * contact buttons and the shop status show or hide according to the hairdresser and shop data.
 */
package com.evraria.salon.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.BasicItem;

public class OrderHairdresserAndShopInfoView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.hairdresser_icon)
    private ImageView hairdresserIcon;
    @InjectView(R.id.hairdresser_name)
    private TextView hairdresserName;
    @InjectView(R.id.hairdresser_work_status)
    private TextView hairdresserWorkStatus;
    @InjectView(R.id.hairdresser_mobile)
    private TextView hairdresserMobile;
    @InjectView(R.id.hairdresser_im)
    private TextView hairdresserIM;
    @InjectView(R.id.shop_info)
    private BasicItem shopInfo;
    @InjectView(R.id.shop_address)
    private TextView shopAddress;
    /**
     * Optional; taps are ignored while it is null.
     */
    OnItemClickListener onItemClickListener;




    public OrderHairdresserAndShopInfoView(Context context) {
        this(context, null, 0);
    }

    public OrderHairdresserAndShopInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and injected during
     * construction rather than in onFinishInflate.
     */
    public OrderHairdresserAndShopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.order_hairdresser_and_shop_info_view, this);
        InjectUtils.inject(this);
    }

    /**
     * A null order is replaced by an empty OrderModel so the same display path runs for both.
     */
    public void setData(OrderModel model) {
        if (model == null)
            model = new OrderModel();

        DSImageLoader.displayImage(hairdresserIcon, model.getHairdresser().icon, 0);
        hairdresserName.setText(TextUtils.isEmpty(model.getHairdresser().name) ? "" : model.getHairdresser().name);
        // The status line only takes space when there is a shop-change notice to show.
        if (TextUtils.isEmpty(model.getHairdresser().shopChangeNotify)) {
            hairdresserWorkStatus.setVisibility(View.GONE);
        } else {
            hairdresserWorkStatus.setVisibility(View.VISIBLE);
            hairdresserWorkStatus.setText(model.getHairdresser().shopChangeNotify);
        }
        // Offline or quick-cut hairdressers get neither a call nor a message entry, so those taps
        // cannot reach doCall or go2IM.
        if (model.getHairdresser().isOffline() || model.getHairdresser().isQuickCut()) {
            hairdresserMobile.setVisibility(View.GONE);
            hairdresserIM.setVisibility(View.GONE);
        } else {
            hairdresserMobile.setVisibility(View.VISIBLE);
            hairdresserIM.setVisibility(View.VISIBLE);
        }
        shopInfo.setTitle(model.getHairdresser().getShop().name);
        // Hides the shop description view when the status text is empty, then sets the text either
        // way.
        shopInfo.getDescTextView().setVisibility(TextUtils.isEmpty(model.getHairdresser().getShop().getStatusText()) ? GONE : VISIBLE);
        shopInfo.setDesc(model.getHairdresser().getShop().getStatusText());
        
        shopAddress.setText(model.getHairdresser().getShop().shopAddress);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @OnClick({R.id.hairdresser_info_layout, R.id.hairdresser_im, R.id.hairdresser_mobile})
    public void onClick(View v) {
        // Nothing to do without a listener; otherwise the tapped view's id picks the callback.
        if (onItemClickListener == null)
            return;
        int resId = v.getId();
        switch (resId) {
            case R.id.hairdresser_info_layout:
                onItemClickListener.go2HairdresserDetail();
                break;
            case R.id.hairdresser_mobile:
                onItemClickListener.doCall();
                break;
            case R.id.hairdresser_im:
                onItemClickListener.go2IM();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the three tappable areas; the host decides what the detail, call and message
     * actions do.
     */
    public interface OnItemClickListener {
        void go2HairdresserDetail();

        void go2IM();

        void doCall();
    }

}
