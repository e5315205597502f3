/*
 * Lets the customer pick a hairdresser's service items for a booking, then either moves on to
 * choosing a time or places a pre-order. The PayMessage from the intent is the shared state. It
 * carries the hairdresser, productType and any chosen time, and it collects the ChooseItem
 * selections, the chosen item models and the total price. Two requests, one for the item list and
 * one for the item tags, may finish in either order. updateView builds the selection state only
 * once both have arrived, pre-selecting items that match a product or promo. Base items are rows
 * in one table, and multi items open a dialog for a two-level pick in the other; every change runs
 * subPay, which rebuilds the items and price.
 */
package com.evraria.salon.booking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.bespeak.ChooseItem;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.PreorderEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.DialogBespeak;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.booking.view.SelectProjectItemView;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.HairdresserProjectModel;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.model.PromoModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.model.ServiceItemTagModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salon.product.ProductDetailFragment;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.TableView;

import java.util.HashMap;

public class SelectProjectActivity extends BaseActivityV2 implements View.OnClickListener {
    /**
     * Extra key for the PayMessage, read in handIntentArgs and reused when handing the same
     * PayMessage on to SelectTimeActivity.
     */
    public static final String INTENT_PAYMESSAGE = "paymessage";
    @InjectView(R.id.select_project_top_layout)
    View topLayout;
    @InjectView(R.id.select_project_time_item)
    BasicItem timeItem;
    @InjectView(R.id.project_fst_adapterlayout)
    TableView fstLayout;
    @InjectView(R.id.project_sec_adapterlayout)
    TableView secLayout;
    @InjectView(R.id.hair_icon)
    ImageView headIconImageView;
    @InjectView(R.id.hair_name)
    TextView hairNameTextView;
    @InjectView(R.id.hair_title)
    TextView hairTitleTextView;
    @InjectView(R.id.select_project_bottom_price_txt)
    TextView bottomPrice;

    /**
     * Shared booking state from the intent: hairdresser, productType, orderTime and order day,
     * both ChooseItem lists, the chosen item models and the running price.
     */
    PayMessage payMessage;
    /**
     * Hairdresser's services from getData; base items are single-level, while multi items nest two
     * further levels (group, sub, leaf). Null until the request returns.
     */
    HairdresserProjectModel projectModel;
    /**
     * Item tags from getTagData; updateView does nothing until both this and projectModel are
     * non-null.
     */
    BaseListModel<ServiceItemTagModel> tagModels;
    /**
     * Optional promo from the "promo" extra; a service whose id equals its id is pre-selected.
     */
    PromoModel selectedPromo;

    BasicProjectAdapter basicProjectAdapter;
    OtherProjectAdapter otherProjectAdapter;

    /**
     * Index of the base row last tapped or pre-selected; starts at 0, and the base-row click
     * handler clears this row when a different one is tapped.
     */
    int lastBasicItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Titles the screen with the hairdresser's name plus a suffix; with an empty name the
        // default title stays.
        if (!TextUtils.isEmpty(payMessage.hairdresser().name)) {
            setTitle(payMessage.hairdresser().name + "的项目");
        }
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.select_project_activity);
    }

    @Override
    public boolean handIntentArgs() {
        // promo is optional and may stay null; only a missing PayMessage makes this return false.
        payMessage = getSerializableParam(INTENT_PAYMESSAGE, PayMessage.class);
        selectedPromo = getSerializableParam("promo", PromoModel.class);
        return payMessage == null ? false : true;
    }

    @Override
    public void setupView() {
        super.setupView();
        // Order matters: setProjectView must create the adapters before either request starts,
        // because each response calls updateView, which notifies both adapters.
        initTopView();
        setHairInfo();
        setTimeItem();
        setProjectView();
        getData();
        getTagData();
    }

    @Override
    @OnClick({R.id.real_thing_text, R.id.select_project_bottom_bt_ok, R.id.select_project_top_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_project_top_layout:
                // Tapping the banner shown for productType 1 dismisses it.
                topLayout.setVisibility(View.GONE);
                break;
            case R.id.real_thing_text:
                JumpUtils.jump2Activity(this, "https://www.salon-app.example/web/static/app/C39H5180719/security.html");
                break;
            case R.id.select_project_bottom_bt_ok:
                // Analytics only: the value 1 or 2 tells which screen opened this one, no event is
                // sent from any other origin, and commit runs regardless.
                if (isFromComponent(HairdresserDetailFragment.class)) {
                    dot("确认", "1", "ServiceItemSelectionConfirmClick");
                } else if (isFromComponent(ProductDetailFragment.class)) {
                    dot("确认", "2", "ServiceItemSelectionConfirmClick");
                }

                commit();
                break;
        }
    }

    @Override
    public void onStackBack(StackBackMessage msg) {
        super.onStackBack(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean canBack() {
        // Logs the back press before deferring to the base class's decision.
        dot("选择项目", "返回", "ServiceItemSelectionGoBackClick");
        return super.canBack();
    }

    // 提交所选项目：已选时间则下预约单，否则去选择时间
    private void commit() {
        // Blocks submission with a toast while PayMessage reports no chosen items.
        if (!payMessage.hasItems()) {
            ToastUtils.toast("请选择美发师项目！");
            return;
        }
        // orderTime -1 means no time chosen yet. With a time, a logged-in user posts the pre-order
        // and anyone else is sent to FastLoginFragment first; without one, the same PayMessage
        // goes on to SelectTimeActivity.
        if (payMessage.orderTime != -1) {
            if (!Salon.instance().accountService().isLogined()) {
                startFragment(FastLoginFragment.class, null);
            } else {
                postPreorderData();
            }
        } else {
            Intent intent = new Intent(this, SelectTimeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(INTENT_PAYMESSAGE, payMessage);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 发送预约数据
     */
    public void postPreorderData() {
        SalonLoading.getInstance().post_preorder_cp(this, true, payMessage,
                new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int status, String msg, boolean isCache) {
                        // Status -1 gets a generic busy toast. A 200 with a body stores the
                        // returned order id in PayMessage and opens the prepay screen, while a 200
                        // with an empty body does nothing. Any other status shows the server
                        // message.
                        switch (status) {
                            case -1:
                                ToastUtils.toast("服务器忙，请稍候重试");
                                break;
                            case 200:
                                if (!CheckUtil.isEmpty(msg)) {
                                    PreorderEntity preorder = PreorderEntity.getObjectData(msg);
                                    payMessage.orderid = preorder.orderid;
                                    Intent i = new Intent(SelectProjectActivity.this, PrepayOrderActivity.class);
                                    i.putExtra("prepay_order_model", PrepayOrderModel.from(payMessage));
                                    startActivity(i);
                                }
                                break;
                            default:
                                ToastUtils.toast(msg);
                                break;
                        }
                    }
                });
    }

    private void getData() {
        SalonLoading.getInstance().hairdress_project_get(this, true, payMessage.hairdresser().id, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int status, String msg, boolean isCache) {
                // The body is parsed whatever the status, so updateView runs before any error
                // toast, whose text comes from the parsed model.
                projectModel = ModelParser.parseModel(msg, HairdresserProjectModel.class);
                updateView();
                if (status != 200) {
                    ToastUtils.toast(projectModel.getMsg());
                }
            }
        });
    }

    private void getTagData() {
        // Tags are requested by hairdresser id as a query parameter; updateView is retried here
        // because the two requests may finish in either order.
        SalonLoading.getInstance().get(this, "/api/hairdresser/itemTag?hairdresserId=" + payMessage.hairdresser().id, null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String msg, boolean isCache) {
                tagModels = ModelParser.parseListModel(msg, ServiceItemTagModel.class);
                updateView();
            }
        });
    }

    public void updateView() {
        // Both responses are needed, so whichever arrives second does the work; if both item lists
        // are empty nothing is built and the tables stay blank.
        if (projectModel == null || tagModels == null) return;
        if (Collection2Utils.isEmpty(projectModel.getBaseItemList()) && Collection2Utils.isEmpty(projectModel.getMultiItemList()))
            return;
        // Selection slots must exist before the loops below index them by item position.
        initChooseItem();
        // Attaches each base item's tag and pre-selects items matching the product or promo; a
        // base item has no nested choice, so both sub indexes are -1. If several match, all are
        // chosen and lastBasicItem ends on the last, e.g. matches at 0 and 2 leave lastBasicItem
        // at 2.
        for (int i = 0; i < projectModel.getBaseItemList().size(); i++) {
            ServiceItemModel item = projectModel.getBaseItemList().get(i);
            item.putTag(findTagModelByItemId(item.id));

            if (isServiceItemSelectedFromProduct(item) || isServiceItemSelectedFromPromo(item)) {
                payMessage.getBasicChooseItems().get(i).isChoose = true;
                payMessage.getBasicChooseItems().get(i).chooseSubItem = -1;
                payMessage.getBasicChooseItems().get(i).chooseItem = -1;
                lastBasicItem = i;
            }
        }

        // Multi items nest group i, sub j, leaf k, and every level gets its tag, but only leaves
        // are matched. A match stores j and k in group i's ChooseItem, so a later match in the
        // same group overwrites an earlier one.
        for (int i = 0; i < projectModel.getMultiItemList().size(); i++) {
            ServiceItemModel item = projectModel.getMultiItemList().get(i);
            item.putTag(findTagModelByItemId(item.id));

            for (int j = 0; j < item.subItems().size(); j++) {
                ServiceItemModel sub = item.subItems().get(j);
                sub.putTag(findTagModelByItemId(sub.id));

                for (int k = 0; k < sub.subItems().size(); k++) {
                    ServiceItemModel subItem = sub.subItems().get(k);
                    subItem.putTag(findTagModelByItemId(subItem.id));
                    if (isServiceItemSelectedFromProduct(subItem) || isServiceItemSelectedFromPromo(subItem)) {
                        payMessage.getOtherChooseItems().get(i).isChoose = true;
                        payMessage.getOtherChooseItems().get(i).chooseItem = j;
                        payMessage.getOtherChooseItems().get(i).chooseSubItem = k;
                    }
                }
            }
        }
        // Recomputes price and items from the pre-selection, then redraws both tables.
        subPay();
        basicProjectAdapter.notifyDataSetChanged();
        otherProjectAdapter.notifyDataSetChanged();
    }

    boolean isServiceItemSelectedFromPromo(ServiceItemModel serviceItemModel) {
        // Items with empty ids never match a promo.
        return selectedPromo != null && !TextUtils.isEmpty(serviceItemModel.id) && serviceItemModel.id.equals(selectedPromo.id);
    }

    boolean isServiceItemSelectedFromProduct(ServiceItemModel serviceItemModel) {
        // Only productType 1 carries a works product whose item ids pre-select matching services;
        // any other type matches nothing.
        if (payMessage.productType == 1) {
            for (NBespeakProjectEntity item : payMessage.worksProduct.items) {
                if (item.id.equals(serviceItemModel.id)) return true;
            }
        }
        return false;
    }

    ServiceItemTagModel findTagModelByItemId(String id) {
        // Linear scan returning the first tag whose itemId equals the id, or null for an empty id
        // or no match; that null is passed straight to putTag.
        if (TextUtils.isEmpty(id)) return null;
        for (ServiceItemTagModel model : tagModels.getList()) {
            if (id.equals(model.itemId)) return model;
        }
        return null;
    }

    /**
     * 初始化ChooseItem
     */
    private void initChooseItem() {
        // Appends one ChooseItem per base item and per multi item, in list order, so position i in
        // each ChooseItem list pairs with item i for the click handlers, adapters and subPay.
        for (int i = 0; i < projectModel.getBaseItemList().size(); i++) {
            payMessage.getBasicChooseItems().add(new ChooseItem());
        }
        for (int i = 0; i < projectModel.getMultiItemList().size(); i++) {
            payMessage.getOtherChooseItems().add(new ChooseItem());
        }
    }

    private void initTopView() {
        // productType 1 shows the top banner; onClick hides it again when tapped.
        if (payMessage.productType == 1) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    void setHairInfo() {
        DSImageLoader.displayImage(headIconImageView, payMessage.hairdresser().icon, R.drawable.ic_user_head_icon);
        hairNameTextView.setText(payMessage.hairdresser().name);
        hairTitleTextView.setText(payMessage.hairdresser().title);
    }

    // 预约时间显示
    private void setTimeItem() {
        // The time row appears only when both a time and a day are set, and its subtitle uses
        // showOrderDay rather than orderDay.
        if (payMessage.orderTime != -1
                && !TextUtils.isEmpty(payMessage.orderDay)) {
            timeItem.setVisibility(View.VISIBLE);
            timeItem.setTitle("预约时间");
            timeItem.setSubTitle(payMessage.showOrderDay);
        } else {
            timeItem.setVisibility(View.GONE);
        }
    }

    private void setProjectView() {
        // The adapters report zero rows while projectModel is null, so attaching them before data
        // arrives gives empty tables.
        basicProjectAdapter = new BasicProjectAdapter();
        otherProjectAdapter = new OtherProjectAdapter();
        fstLayout.setAdapter(basicProjectAdapter);
        secLayout.setAdapter(otherProjectAdapter);

        fstLayout.setOnItemClickListener(new TableView.OnItemClickListener() {

            @Override
            public void onItemClick(TableView view, View child, int position,
                                    long id) {
                dot("项目", projectModel.getBaseItemList().get(position).name, "ServiceItemSelectionServiceClick");

                // Base rows act as a single choice that can be toggled off. Tapping the
                // last-touched row flips it; tapping another selects it and clears the previous
                // one. E.g. with row 0 chosen, tapping row 2 chooses 2 and clears 0, and tapping 2
                // again clears it.
                if (position == lastBasicItem) {
                    payMessage.getBasicChooseItems().get(position).isChoose = !payMessage
                            .getBasicChooseItems().get(position).isChoose;
                } else {
                    payMessage.getBasicChooseItems().get(position).isChoose = true;
                    payMessage.getBasicChooseItems().get(lastBasicItem).isChoose = false;
                }
                lastBasicItem = position;
                subPay();
                basicProjectAdapter.notifyDataSetChanged();
            }
        });

        secLayout.setOnItemClickListener(new TableView.OnItemClickListener() {

            @Override
            public void onItemClick(TableView view, View child, final int position,
                                    long id) {
                dot("项目", projectModel.getMultiItemList().get(position).name, "ServiceItemSelectionServiceClick");
                // The dialog gets the group, its ChooseItem and its sub list; its callback reports
                // the group index as positions, the sub index as position and the leaf index as
                // subPosition.
                new DialogBespeak(SelectProjectActivity.this, R.style.BespeakDialog
                        , projectModel.getMultiItemList().get(position)
                        , payMessage.getOtherChooseItems().get(position)
                        , projectModel.getMultiItemList().get(position).subItems()
                        , position, new DialogBespeak.OnCustomDialogListener() {

                    @Override
                    public void chooseItem(int positions, int position, int subPosition) {
                        payMessage.getOtherChooseItems().get(positions).chooseItem = position;
                        payMessage.getOtherChooseItems().get(positions).chooseSubItem = subPosition;
                        // subPosition -1 means no leaf was picked, so the group is unchosen even
                        // though the indexes are still stored.
                        if (subPosition != -1) {
                            payMessage.getOtherChooseItems().get(positions).isChoose = true;
                        } else {
                            payMessage.getOtherChooseItems().get(positions).isChoose = false;
                        }
                        subPay();
                        otherProjectAdapter.notifyDataSetChanged();
                    }
                })
                        .show();
            }
        });
    }

    class BasicProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until projectModel arrives, or when it has no base items.
            return projectModel == null || CheckUtil.isEmpty(projectModel
                    .getBaseItemList()) ? 0 : projectModel.getBaseItemList().size();
        }

        @Override
        public Object getItem(int position) {

            // Null for an empty list or a position past the end.
            return CheckUtil.isEmpty(projectModel
                    .getBaseItemList()) ? null : projectModel
                    .getBaseItemList().size() <= position ? null : projectModel
                    .getBaseItemList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItemModel serviceItemModel = (ServiceItemModel) getItem(position);
            if (serviceItemModel == null) {
                return null;
            }
            // A fresh row is inflated on every call rather than reusing convertView, so each row
            // reflects the current ChooseItem state.
            convertView = LayoutInflater.from(SelectProjectActivity.this).inflate(
                    R.layout.select_project_item_view, parent, false);
            SelectProjectItemView hdv = (SelectProjectItemView) convertView;
            hdv.setClickable(true);
            // Selection comes from the basic ChooseItem at the same position, so rows and slots
            // must stay aligned.
            hdv.setItemViewSelected(payMessage.getBasicChooseItems().get(position).isChoose);
            hdv.setData(serviceItemModel, true, true);

            return convertView;
        }
    }

    class OtherProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projectModel == null || CheckUtil.isEmpty(projectModel
                    .getMultiItemList()) ? 0 : projectModel.getMultiItemList().size();
        }

        @Override
        public Object getItem(int position) {
            return CheckUtil.isEmpty(projectModel
                    .getMultiItemList()) ? null : projectModel.getMultiItemList().size() <= position ? null
                    : projectModel.getMultiItemList().get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItemModel serviceItemModel = (ServiceItemModel) getItem(position);
            convertView = LayoutInflater.from(SelectProjectActivity.this).inflate(
                    R.layout.select_project_item_view, parent, false);
            SelectProjectItemView hdv = (SelectProjectItemView) convertView;
            hdv.setClickable(true);
            hdv.setItemViewSelected(payMessage.getOtherChooseItems().get(position).isChoose);
            // A chosen group shows its selected leaf, found through chooseItem then chooseSubItem,
            // with the leaf's fullName as its name; otherwise the group itself is shown
            // unselected.
            if (payMessage.getOtherChooseItems().get(position).isChoose) {
                ServiceItemModel subItem = serviceItemModel.subItems().get(payMessage.getOtherChooseItems().get(position).chooseItem)
                        .subItems().get(payMessage.getOtherChooseItems().get(position).chooseSubItem);
                hdv.setData(subItem, true, false);
                hdv.nameTextView.setText(subItem.fullName);
            } else {
                hdv.setData(serviceItemModel, false, false);
            }

            return convertView;
        }
    }

    private void subPay() {
        // Rebuilds from scratch on every call: price and item lists are reset, then summed again
        // from the ChooseItem flags, so repeated calls do not double-count.
        payMessage.price = 0;
        payMessage.clearItems();
        payMessage.getServiceItemModels().clear();

        if (!projectModel.getBaseItemList().isEmpty()) {
            // Each chosen base item adds its realPrice and its model.
            for (int i = 0; i < payMessage.getBasicChooseItems().size(); i++) {
                if (payMessage.getBasicChooseItems().get(i).isChoose) {
                    payMessage.price += projectModel.getBaseItemList().get(i)
                            .realPrice();
                    ServiceItemModel model = projectModel.getBaseItemList().get(i);
                    payMessage.addItem(model);
                }
            }
        }

        if (!projectModel.getMultiItemList().isEmpty()) {
            // Each chosen group adds only its selected leaf, reached through chooseItem and
            // chooseSubItem; e.g. a base item at 50 and a leaf at 80 give a price of 130 and two
            // items.
            for (int i = 0; i < payMessage.getOtherChooseItems().size(); i++) {
                if (payMessage.getOtherChooseItems().get(i).isChoose) {
                    payMessage.price += projectModel
                            .getMultiItemList()
                            .get(i)
                            .subItems()
                            .get(payMessage.getOtherChooseItems()
                                    .get(i).chooseItem).subItems()
                            .get(payMessage.getOtherChooseItems()
                                    .get(i).chooseSubItem).realPrice();

                    ServiceItemModel model = projectModel
                            .getMultiItemList()
                            .get(i)
                            .subItems()
                            .get(payMessage.getOtherChooseItems().get(i).chooseItem).subItems()
                            .get(payMessage.getOtherChooseItems().get(i).chooseSubItem);
                    payMessage.addItem(model);
                }
            }
        }

        // Shows the formatted total in the bottom bar.
        bottomPrice.setText(DSUtils.formatPrice(payMessage.price));
    }

    private void dot(String key, String value, String eventName) {
        // Sends one analytics event whose parameters are a single key-value pair.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        GAStatistics.event(this, eventName, map);
    }
}
