/*
 * Renders a booking ticket card. setData fills the hairdresser, time, ticket-number, tip and
 * QR-code views from a BookingTicketModel, greys out and strikes through the ticket number with a
 * status stamp for some statuses, and wires click handlers for order details, the shop map,
 * sharing, a call menu and a calendar insert. InjectUtils binds the child views in
 * onFinishInflate, so setData needs an inflated instance. setData must also run before
 * showInOrderDetail or any click, because those read the stored ticketModel. showInOrderDetail
 * then trims the card to a compact form by hiding the three layers and the first tip.
 */
package com.evraria.salon.booking.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.booking.fragment.ShareBookingInfoFragment;
import com.evraria.salon.model.BookingTicketModel;
import com.evraria.salon.order.activity.CustomerToShopLineMapActivity;
import com.evraria.salon.order.activity.OrderDetailActivity;
import com.evraria.salon.quickcut.QCOrderDetailFragment;
import com.evraria.salon.util.CalendarUtils;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.InjectViews;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ImageUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.StringUtils;
import com.evraria.salonlibrary.util.TextViewUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.BasicItem;

import java.util.ArrayList;

public class BookingTicketView extends RelativeLayout {
    @InjectView(R.id.hair_name) BasicItem hairItem;
    @InjectView(R.id.booking_time) BasicItem timeItem;
    @InjectView(R.id.ticket_no) BasicItem ticketNoItem;
    /**
     * showInOrderDetail hides these three sections together and treats each alike.
     */
    @InjectViews({R.id.top_layer, R.id.midden_layer, R.id.bottom_layer}) View[] layers;
    @InjectView(R.id.tip1) TextView tipView1;
    @InjectView(R.id.tip2) TextView tipView2;
    @InjectView(R.id.qr_title) TextView qrTitleTextView;
    @InjectView(R.id.phone) ImageView phoneImageView;
    @InjectView(R.id.qr_img) ImageView qrImageView;
    @InjectView(R.id.status_img) ImageView statusImageView;
    @InjectView(R.id.shop_address) TextView shopAddTextView;
    @InjectView(R.id.look_info) TextView lookInfoTextView;
    @InjectView(R.id.share_to) TextView shareToTextView;
    @InjectView(R.id.add_calander) Button addCalanderButton;
    /**
     * Edge length in pixels of the square QR bitmap, read from a dimension resource and passed to
     * the encoder as both width and height.
     */
    int imageSize;
    public BookingTicketView(Context context) {
        this(context, null);
    }
    public BookingTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor's preview the method stops here, so injection, resource lookups and
        // the listener are skipped.
        if (isInEditMode()) return;
        InjectUtils.inject(this);
        imageSize = getResources().getDimensionPixelOffset(R.dimen.booking_ticket_qr_width);
        // A long press copies the raw cardNumber to the clipboard, not the spaced form shown on
        // screen, and shows a toast.
        ticketNoItem.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AndroidUtils.copy2ClipBoard(getContext(), ticketModel.cardNumber);
                ToastUtils.toast("券号已复制");
                return true;
            }
        });
    }
    /**
     * Set by setData and never null after it, because a null argument is replaced by an empty
     * model; the listeners and the tip methods read this field rather than the argument.
     */
    BookingTicketModel ticketModel;
    public void setData(BookingTicketModel model) {
        this.ticketModel = model == null ? new BookingTicketModel() : model;
        String shopName = "";
        // Two fixed substrings are removed from the shop name shown under the hairdresser. An
        // empty name leaves shopName empty, which also skips building the calendar title and
        // description further down.
        if(!TextUtils.isEmpty(this.ticketModel.shop().name)) {
            shopName = this.ticketModel.shop().name.replace("南瓜车","")
                    .replace("造型","");
        }
        hairItem.setTitle(this.ticketModel.hairdresserName);
        hairItem.setDesc(shopName);
        timeItem.setTitle(this.ticketModel.orderStartTime);
        qrTitleTextView.setText(this.ticketModel.message);
        // The tips get numbered prefixes here; showInOrderDetail later rewrites tip2 without its
        // prefix.
        tipView1.setText("1." + getTip1());
        tipView2.setText("2." + getTip2());
        // QR encoding failures are logged and swallowed, so the view keeps whatever image it
        // already had. Status 1 draws the code in the weak text color, matching the greyed ticket
        // number; other statuses use the encoder's default colors.
        try{
            if(!TextUtils.isEmpty(this.ticketModel.qrCode)) {
                Bitmap bitmap;
                if(this.ticketModel.status == 1) {
                    bitmap = ImageUtils.encodeAsBitmap(this.ticketModel.qrCode,
                            imageSize, imageSize, getResources().getColor(R.color.text_color_weak));
                }else {
                    bitmap = ImageUtils.encodeAsBitmap(this.ticketModel.qrCode, imageSize, imageSize);
                }
                qrImageView.setImageBitmap(bitmap);
            }
        }catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        // The card number is shown with spaces inserted by StringUtils.insertSpace. The
        // struck-through variant below is built from this spaced string and spans its full length.
        String cardNum = StringUtils.insertSpace(this.ticketModel.cardNumber);
        ticketNoItem.setDesc(cardNum);
        // Statuses 1 and 3 grey the title and number, strike them through and show a status stamp
        // chosen per status. Every other status hides the stamp.
        if(this.ticketModel.status == 1 || this.ticketModel.status == 3) {
            ticketNoItem.setTitleColor(getResources().getColor(R.color.text_color_weak));
            ticketNoItem.setDescColor(getResources().getColor(R.color.text_color_weak));
            // The span runs from 0 to 2, which covers the whole two-character title.
            ticketNoItem.setTitle(TextViewUtils.getDeleteLineSpan(getContext(),"券号",0,2));
            ticketNoItem.setDesc(TextViewUtils.getDeleteLineSpan(getContext(), cardNum,0,cardNum.length()));
            if(this.ticketModel.status == 1) {
                statusImageView.setImageResource(R.drawable.ic_booking_ticket_used);
            }else if(this.ticketModel.status == 3) {
                statusImageView.setImageResource(R.drawable.ic_booking_ticket_unable);
            }
            statusImageView.setVisibility(VISIBLE);
        }else if(this.ticketModel.status == 2) {
            statusImageView.setVisibility(GONE);
        }else {
            statusImageView.setVisibility(GONE);
        }

        // Quick-cut orders open QCOrderDetailFragment through the fragment loader with the order
        // id. Other orders log an analytics event and start OrderDetailActivity with the same id
        // under the key "id".
        lookInfoTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ticketModel.isQuickCut()){
                   Bundle bundle = new Bundle();
                    bundle.putString("id",ticketModel.orderId);
                    DSFragmentLoaderActivity.startFragment(getContext(), QCOrderDetailFragment.class,bundle);
                }else {
                    GAStatistics.event(getContext(), "MyCertificateDetailClick", "查看订单");
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra("id", ticketModel.orderId);
                    getContext().startActivity(intent);
                }

            }
        });
        shopAddTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "MyCertificateDetailClick", "门店地址");
                Intent intent = new Intent(getContext(), CustomerToShopLineMapActivity.class);
                Bundle bundle = new Bundle();
                // The shop model travels as a Serializable extra under the key "shopmodel".
                bundle.putSerializable("shopmodel", ticketModel.shop());
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });
        shareToTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ticketmodel", ticketModel);
                DSFragmentLoaderActivity.startFragment(getContext(), ShareBookingInfoFragment.class, bundle);
            }
        });
        // The shop entry is always added first and the hairdresser entry only for non-quick-cut
        // orders, so index 0 is always the shop and index 1 exists only when the hairdresser entry
        // was added. The casts require the context to be an Activity, and an NGCActivity for the
        // hairdresser option.
        phoneImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "MyCertificateDetailClick", "拨打电话");
                ArrayList<String> menus = new ArrayList<>();
                menus.add("给门店打电话");
                if(!ticketModel.isQuickCut()) {
                    menus.add("给手艺人打电话");
                }
                AlertMenuDialog.showMenu((Activity) getContext(), menus.toArray(new String[0]),
                        new AlertMenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItem(AlertMenuDialog dialog, int item) {
                                if (item == 0) {
                                    DSUtils.doCall(getContext(), ticketModel.shop().telephone);
                                } else if (item == 1) {
                                    // The hairdresser's number is handed to
                                    // SalonLoading.getPhoneCode rather than dialled directly as
                                    // the shop number is.
                                    SalonLoading.getInstance().getPhoneCode((NGCActivity)getContext(),ticketModel.hairdresserPhone);
                                }
                            }
                        });
            }
        });
        // Title and description are built once per setData call and captured by the calendar
        // listener, so they reflect the model at binding time. Both stay empty when shopName is
        // empty.
        final StringBuilder title = new StringBuilder();
        final StringBuilder description = new StringBuilder();
        if(!TextUtils.isEmpty(shopName)){
            title.append("南瓜车造型预约：");
            title.append(shopName);
            title.append(ticketModel.hairdresserName);
            description.append("门店地址：");
            description.append(ticketModel.shop().shopAddress);
            description.append("\n");
            description.append("预约凭证：");
            description.append(ticketModel.cardNumber);
        }
        addCalanderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "MyCertificateDetailClick", "添加日历");
                // The final argument is 60, and the success toast tells the user the reminder
                // comes one hour before the appointment. On success the button is relabelled and
                // disabled; on failure the toast points to the calendar permission setting.
                boolean result = CalendarUtils.addCalendarEvent(getContext(),
                        title.toString(),
                        description.toString(),
                        BookingTicketView.this.ticketModel.startTime,
                        BookingTicketView.this.ticketModel.endTime,
                        60);
                if(result) {
                    addCalanderButton.setText("已添加");
                    addCalanderButton.setEnabled(false);
                    ToastUtils.toast("设置成功，将在消费前1个小时提醒您");
                }else {
                    ToastUtils.toast("请在“设置－权限管理－读取日历”中允许南瓜车访问");
                }
            }
        });
        // An existing calendar entry with the same description, meaning a lookup result above -1,
        // marks the button as already added before any click.
        if(CalendarUtils.checkCalendarEventByDescription(getContext(), description.toString()) > -1){
            addCalanderButton.setText("已添加");
            addCalanderButton.setEnabled(false);
        }
        // The calendar button is visible only for status 0.
        addCalanderButton.setVisibility(ticketModel.status == 0 ? VISIBLE : GONE);
    }
    /**
     * Must follow setData because getTip2 reads ticketModel. Tip2 is reset without its "2." prefix
     * because it becomes the only visible tip.
     */
    public void showInOrderDetail() {
        for(View view : layers) {
            view.setVisibility(View.GONE);
        }
        tipView1.setVisibility(GONE);
        tipView2.setText(getTip2());
    }
    /**
     * Both tip methods switch on isQuickCut: quick-cut orders get arrival and show-the-code
     * instructions, other orders get a hold-time notice and a pay-after-satisfaction notice.
     */
    private String getTip1(){
        if(ticketModel.isQuickCut()) {
            return "请提前5分钟到达门店，在指定座位等候服务";
        }
        return "预约时间保留15分钟，请尽量准时到店避免等位";
    }
    private String getTip2() {
        if(ticketModel.isQuickCut()) {
            return "服务前向手艺人出示该“预约凭证”二维码或券号，待手艺人验证成功后即可享受服务";
        }
        return "请您确认服务满意后，再让手艺人扫描“预约凭证”，之后您的预付钱款会被支付给手艺人";
    }
}
