/*
 * Shows a BookingTicketView full-screen in a transparent PopupWindow and polls the server while
 * the ticket is pending to learn whether its QR code has been used. setData binds the ticket in
 * its compact form and must come before show. show starts the entry animation and schedules the
 * first poll through handler only for status 0 or 2. Each poll reschedules itself until a 200
 * response carries a QR code, then closes the popup and opens QRBookingResultFragment. Any
 * dismissal clears pending handler messages, which stops polling.
 */
package com.evraria.salon.booking.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.BookingTicketModel;
import com.evraria.salon.model.QRResultModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.fragment.QRBookingResultFragment;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.ui.NGCActivity;

import java.util.ArrayList;

public class QRPopView extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private View main;
    private BookingTicketView bookingTicketView;
    private BookingTicketModel ticketModel;
    /**
     * A message with what == 1 is the only poll trigger. The no-argument Handler binds to the
     * creating thread's Looper, so the popup must be built on a thread that has one, such as the
     * main thread.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                pollQRResult();
            }
        }
    };
    /**
     * Milliseconds between polls. It is public, so callers can change it before show; with the
     * default 5000 the first poll fires five seconds after showing.
     */
    public int poll_interval = 5000;
    public QRPopView(Activity mActivity) {
        this.mActivity = mActivity;
        initView();
    }

    void initView() {
        View _View = LayoutInflater.from(mActivity).inflate(R.layout.qr_pop_view, null);
        bookingTicketView = (BookingTicketView) _View.findViewById(R.id.qr_view);
        main = _View.findViewById(R.id.main);
        main.setOnClickListener(this);
        setContentView(_View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The transparent background, together with focusable and touchable, lets the popup take
        // touches and key events while the inflated layout supplies all the visuals.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTouchable(true);
        // This listener runs for both the animated dismiss and the direct super.dismiss in
        // pollQRResult. Removing all callbacks and messages here is what keeps a scheduled poll
        // from firing after the popup has closed.
        this.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public void setData(BookingTicketModel ticketModel) {
        this.ticketModel = ticketModel;
        bookingTicketView.setData(ticketModel);
        bookingTicketView.showInOrderDetail();
    }

    /**
     * Plays a 200 ms exit animation on the main view and performs the real dismissal only when the
     * animation ends. The window stays open and polling can still fire during those 200 ms.
     */
    @Override
    public void dismiss() {
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_exit);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                QRPopView.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        main.startAnimation(anim);

    }

    public void show() {
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_enter);
        anim.setDuration(260);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        main.startAnimation(anim);
        // Polling starts only when setData supplied a model with status 0 or 2; a null model shows
        // the popup without polling.
        if(ticketModel != null &&
                (ticketModel.status == 0 || ticketModel.status == 2)){
            handler.sendEmptyMessageDelayed(1,poll_interval);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main:
                dismiss();
                break;
        }
    }

    /**
     * Sends the single QR code as a one-element qrCodes JSON array. A 200 status with a non-empty
     * qrCode in the parsed result ends polling; anything else schedules the next poll after
     * poll_interval. The success path calls super.dismiss to skip the exit animation, and it needs
     * mActivity to be an NGCActivity.
     */
    void pollQRResult(){
        ArrayList<String> list = new ArrayList<>();
        list.add(ticketModel.qrCode);
        JsonObject object = new JsonObject();
        object.add("qrCodes",SalonLoading.getJsonArray(list));
        SalonLoading.getInstance().post(mActivity, "/api/card/isUseCard",object, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int status, String result, boolean isCache) {
                QRResultModel resultModel = ModelParser.parseModel(result,QRResultModel.class);
                if(status == 200 && !TextUtils.isEmpty(resultModel.qrCode)) {
                    QRPopView.super.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("qrresultmodel", resultModel);
                    ((NGCActivity) mActivity).startFragment(QRBookingResultFragment.class, bundle);
                }else {
                    handler.sendEmptyMessageDelayed(1,poll_interval);
                }
            }
        });
    }


}
