/*
 * The header of the personal center, showing the avatar, nickname, masked mobile number, an
 * incomplete-profile dot, an unread-message badge and a grid of shortcut tiles. After injection,
 * initData fills the header from the account service. setData and updateCustomerInfoView fill it
 * from a CustomerModel and switch to a login prompt when logged out. Taps on the header, messages
 * and QR entries open the login, profile, message list or scanner screens. Screens are started by
 * casting the context to NGCActivity, so this view must be hosted in one.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.base.ui.QRScanActivity;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.im.IMSessionListFragment;
import com.evraria.salon.mine.fragment.CustomerInfoFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.CustomerModel;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salon.util.CustomerInfoUtil;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCenterUserAndCardView extends RelativeLayout implements View.OnClickListener{
    @InjectView(R.id.customer_icon) ImageView customerIconView;
    @InjectView(R.id.customer_nick_name) TextView nickNameView;
    @InjectView(R.id.customer_mobile) TextView mobileView;
    @InjectView(R.id.grid_view) CustomGridView customGridView;
    /**
     * A red dot that is visible while CustomerInfoUtil reports the account's profile as
     * incomplete.
     */
    @InjectView(R.id.red_point) View infoLackView;
    @InjectView(R.id.message_count_text) TextView messageText;
    @InjectView(R.id.back_btn) TextView backBtn;
    /**
     * A divider above the grid, shown and hidden together with it.
     */
    @InjectView(R.id.line) View lireView;
    public MyCenterUserAndCardView(Context context) {
        this(context, null);
    }

    public MyCenterUserAndCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterUserAndCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        // initData runs after injection because it writes into the injected views.
        initData();
    }

    /**
     * 刷新头部开放接口
     */
    public void initData() {
        // When logged out, this returns at once and leaves the views as inflated.
        if (!Salon.instance().accountService().isLogined()) {
            return;
        }
        setHeadImage(Salon.instance().accountService().icon());
        String nickName = Salon.instance().accountService().bbsNickName();
        nickNameView.setText(TextUtils.isEmpty(nickName) ? "您暂未设置昵称" : nickName);
        // The mobile view is made visible even when no number is set, and in that case its text is
        // left unchanged.
        mobileView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(Salon.instance().accountService().mobile())) {
            // Keeps the first three and last four of eleven digits, so "13812345678" becomes
            // "138****5678". Since replaceAll is used, every such 11-digit run in the string is
            // masked.
            mobileView.setText(Salon.instance().accountService().mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        infoLackView.setVisibility(CustomerInfoUtil.isCompleteInfo(Salon.instance().accountService()) ? View.GONE : View.VISIBLE);
    }

    public boolean setData(CustomerModel customerModel, List<MyCenterModel.MyCenterItemModel> list, boolean shouldHideBack) {
        // The profile is filled from customerModel first, so a logged-in caller must pass a
        // non-null model.
        updateCustomerInfoView(customerModel);
        // A new adapter is set even for an empty list. The grid and its divider are then hidden
        // together.
        customGridView.setAdapter(new GridAdapter(list));
        customGridView.setVisibility(Collection2Utils.isEmpty(list) ? GONE: VISIBLE);
        lireView.setVisibility(Collection2Utils.isEmpty(list) ? GONE: VISIBLE);
        backBtn.setVisibility(shouldHideBack? GONE: VISIBLE);
        // Always returns true, unlike the other blocks' setData.
        return true;
    }

    public void setNoticeData(int size) {
        // The badge caps at "99+": 150 shows "99+", 7 shows "7", and 0 or less hides it.
        String message = size > 99 ? "99+" : size + "";
        messageText.setVisibility(size > 0? VISIBLE: GONE);
        messageText.setText(message);
    }

    /**
     * 设置头像
     */
    public void setHeadImage(String url) {
        // The passed value is turned into an image URL by getImageUrlById, and the default head
        // drawable stands in while loading.
        DSImageLoader.displayImage(customerIconView, DSImageLoader.getImageUrlById(url), R.drawable.icon_default_head_img);
    }
    /**
     * 更新个人信息视图
     */
    public void updateCustomerInfoView(CustomerModel customerInfoModel) {

        // This reads login state from Salon.instance() directly, while initData asks the account
        // service.
        if (Salon.instance().isLogined()) {
            setHeadImage(customerInfoModel.iconUrl);
            nickNameView.setText(TextUtils.isEmpty(customerInfoModel.nick) ? "您暂未设置昵称" : customerInfoModel.nick);
            if (!TextUtils.isEmpty(customerInfoModel.mobile)) {
                mobileView.setText(customerInfoModel.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                mobileView.setVisibility(View.VISIBLE);
            } else {
                mobileView.setVisibility(View.GONE);
            }
        } else {
            // The logged-out state resets everything, which hides the mobile, profile dot and
            // message badge and restores the default avatar.
            nickNameView.setText("点击登录");
            customerIconView.setImageResource(R.drawable.icon_default_head_img);
            mobileView.setVisibility(View.GONE);
            infoLackView.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.customer_login_layout, R.id.msg, R.id.message_count_text, R.id.qr})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_login_layout:
                if (!Salon.instance().isLogined()) {
                    ((NGCActivity)getContext()).startFragment(FastLoginFragment.class, null);
                } else {
                    ((NGCActivity)getContext()).startFragment(CustomerInfoFragment.class, null);
                }
            break;
            case  R.id.message_count_text:
            case  R.id.msg:
                // The click event is logged before the login check, so taps by logged-out users
                // are counted too.
                GAStatistics.event(getContext(), "MineMessageCenterClick");
                if (!Salon.instance().isLogined()) {
                    ((NGCActivity)getContext()).startFragment(FastLoginFragment.class, null);
                } else {
                    ((NGCActivity)getContext()).startFragment(IMSessionListFragment.class, null);
                }
                break;
            // The QR entry opens the scanner without checking login.
            case R.id.qr:
                Intent intent = new Intent(getContext(), QRScanActivity.class);
                getContext().startActivity(intent);
            default:
                break;
        }
    }

    class GridAdapter extends CustomGridViewAdapter {
        /**
         * This initial empty list is replaced by the constructor argument.
         */
        List<MyCenterModel.MyCenterItemModel> mList = new ArrayList<>();

        public GridAdapter(List<MyCenterModel.MyCenterItemModel> list) {
            this.mList = list;
        }

        @Override
        public int getColumnCount() {
            // At most four tiles per row, and fewer columns when there are fewer items.
            return mList.size() < 4 ? mList.size() : 4;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.my_center_grid_item;
        }

        @Override
        public void bindView(final int position, View view) {
            MyCenterGridItemView itemView = (MyCenterGridItemView) view;
            itemView.setData(getItem(position));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jump2Activity(MyCenterUserAndCardView.this.getContext(), getItem(position).linkUrl);
                }
            });
        }

        @Override
        public MyCenterModel.MyCenterItemModel getItem(int position) {
            return mList.get(position);
        }
    }
}
