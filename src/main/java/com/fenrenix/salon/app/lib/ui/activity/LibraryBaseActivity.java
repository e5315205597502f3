package com.fenrenix.salon.app.lib.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.product.PriceMenuFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairLoginActivity;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ChooseItem;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.ShareDataMsg;

import java.util.List;

/**
 * Activity 基类
 * <p>
 * Every setContentView runs {@link #initHeader()}, {@link #initWidget()} and
 * {@link #setWidgetState()} in that order, so the views exist when the hooks run. The title-bar
 * helpers look their views up in the common title layout, which the content view must include.
 */
public abstract class LibraryBaseActivity extends Activity {

    /**
     * 解析应用内链接（sharenanguache://）并跳到对应页面
     */
    public ShareDataMsg shareDataMsg = new ShareDataMsg();

    private ProgressDialog progressDialog;

    /**
     * 初始化头部
     */
    protected abstract void initHeader();

    /**
     * 初始化控件
     */
    protected abstract void initWidget();

    /**
     * 设置控件状态
     */
    protected abstract void setWidgetState();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    private void initViews() {
        initHeader();
        initWidget();
        setWidgetState();
    }

    /**
     * The string extra under key, or defValue when the intent has none.
     */
    public String getExtra(String key, String defValue) {
        String value = getIntent().getStringExtra(key);
        return value == null ? defValue : value;
    }

    /**
     * Shows a progress dialog with the message. A cancel by the user also cancels task when one is
     * given.
     */
    public void startProgressBar(int messageId, boolean cancelable, boolean canceledOnTouchOutside, final AsyncTask task) {
        closeProgressBar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (task != null) {
                    task.cancel(true);
                }
            }
        });
        progressDialog.show();
    }

    /**
     * Closes the progress dialog; true when one was showing.
     */
    public boolean closeProgressBar() {
        boolean shown = progressDialog != null && progressDialog.isShowing();
        if (shown) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        return shown;
    }

    /**
     * 登录失效时去登录页（美发师端的页面去美发师登录页）
     */
    public void IntentLogin() {
        if (getClass().getName().contains(".back_hairdresser.")) {
            startActivity(new Intent(this, HairLoginActivity.class));
            return;
        }
        Intent intent = new Intent(this, FastLoginActivity.class);
        intent.putExtra(FastLoginActivity.FROM, "loginStatus");
        startActivity(intent);
    }

    /**
     * 去登录页
     */
    public void intentCustomerLogin() {
        startActivity(new Intent(this, FastLoginActivity.class));
    }

    /**
     * 价目表
     */
    public void skipPriceList() {
        DSFragmentLoaderActivity.startFragment(this, PriceMenuFragment.class, null);
    }

    /**
     * Opens url through the app's link handling: a web address opens in the web page under title,
     * an in-app link (sharenanguache://) goes to its screen. With isShare the web page offers to
     * share it with the texts of extraMsg.
     *
     * @param type  链接类型，见 BannerEntity.type
     * @param image 链接的配图
     */
    public void skipWebActivity(int type, boolean isShare, String title, String url, String image, BannerEntity.ExtraMsg extraMsg) {
        if (CheckUtil.isEmpty(url)) {
            return;
        }
        JumpUtils.jump2Activity(this, title, url, isShare ? extraMsg : null);
    }

    /**
     * Rebuilds the chosen item ids and the total price from the booking choices. chooseItems[i]
     * is the choice for nbProjectEntity[i]: a category 1 or 2 project is chosen as it is, any
     * other project through its chosen sub-item (chooseItem) and that one's chosen sub-item
     * (chooseSubItem). The coupon is not taken off here.
     */
    public PayMessage subPay(PayMessage payMessage) {
        payMessage.clearItems();
        payMessage.price = 0;
        for (int i = 0; i < payMessage.nbProjectEntity.size() && i < payMessage.chooseItems.length; i++) {
            ChooseItem choose = payMessage.chooseItems[i];
            if (!choose.isChoose) {
                continue;
            }
            NBespeakProjectEntity chosen = payMessage.nbProjectEntity.get(i);
            if (chosen.category != 1 && chosen.category != 2) {
                if (choose.chooseItem < 0 || choose.chooseItem >= chosen.subItems.size()) {
                    continue;
                }
                List<NBespeakProjectEntity> leaves = chosen.subItems.get(choose.chooseItem).subItems;
                if (choose.chooseSubItem < 0 || choose.chooseSubItem >= leaves.size()) {
                    continue;
                }
                chosen = leaves.get(choose.chooseSubItem);
            }
            // The item's model goes with its id, as PayMessage keeps both lists in step.
            ServiceItemModel item = new ServiceItemModel();
            item.id = chosen.id;
            item.name = chosen.name;
            item.price = chosen.price;
            payMessage.addItem(item);
            payMessage.price += chosen.price;
        }
        return payMessage;
    }

    /**
     * Hides (or shows again) the title image in the middle of the title bar.
     */
    protected void hideTitle(boolean hide) {
        findViewById(R.id.common_title_center_v_title).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 标题文字加粗
     */
    protected void setTitleStytle(boolean bold) {
        TextView tv = (TextView) findViewById(R.id.common_title_center_txt_title);
        tv.getPaint().setFakeBoldText(bold);
        tv.invalidate();
    }

    /**
     * 标题栏右侧按钮，整个右侧区域响应点击
     */
    protected void showRightButton(int resId, View.OnClickListener clickListener) {
        RelativeLayout rlayoutRight = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rlayoutRight.setVisibility(View.VISIBLE);
        rlayoutRight.setOnClickListener(clickListener);

        LinearLayout llayoutRight = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn);
        llayoutRight.setVisibility(View.VISIBLE);
        LinearLayout llayoutRight1 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn1);
        llayoutRight1.setVisibility(View.GONE);

        LinearLayout llayoutRight2 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn2);
        llayoutRight2.setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_right_v_img2).setBackgroundResource(resId);
    }

    /**
     * 标题栏右侧两个按钮，各自响应点击
     */
    protected void showRightButton(int resId1, int resId2, View.OnClickListener clickListener1, View.OnClickListener clickListener2) {
        RelativeLayout rlayoutRight = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rlayoutRight.setVisibility(View.VISIBLE);

        LinearLayout llayoutRight = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn);
        llayoutRight.setVisibility(View.VISIBLE);
        LinearLayout llayoutRight1 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn1);
        llayoutRight1.setOnClickListener(clickListener1);
        llayoutRight1.setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_right_v_img1).setBackgroundResource(resId1);

        LinearLayout llayoutRight2 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn2);
        llayoutRight2.setOnClickListener(clickListener2);
        llayoutRight2.setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_right_v_img2).setBackgroundResource(resId2);
    }

    /**
     * 标题栏右侧文字按钮
     */
    protected void showRightButton3(String text, View.OnClickListener clickListener) {
        RelativeLayout rlayoutRight = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rlayoutRight.setVisibility(View.VISIBLE);
        rlayoutRight.setOnClickListener(clickListener);
        TextView txtRight = (TextView) findViewById(R.id.common_title_txt_right2);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(text);
    }

    /**
     * 标题栏右侧文字，不响应点击
     */
    protected void showRightTextView(Object text) {
        findViewById(R.id.common_title_layout_right).setVisibility(View.VISIBLE);
        TextView txtRight = (TextView) findViewById(R.id.common_title_txt_right2);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(String.valueOf(text));
    }
}
