/*
 * Builds the customer-side dialogs: a call prompt, two confirm/cancel forms, an avatar source
 * picker, a photo source picker, a payment method chooser and a login prompt. Every builder
 * follows the same path. It inflates a layout, rescales it with RelayoutViewTool by
 * Salon.screenWidthScale and wraps it in a Dialog from UIDialogUtil. It then copies texts from an
 * entity and wires click handlers that call the caller's listener and dismiss the dialog. Callers
 * use the lazily created instance from getInstance. The only state kept between calls is payType,
 * which showPayDialog resets and its row handlers update before the pay button reads it.
 */
package com.fenrenix.salon.app.customer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.DialogEntity;
import com.fenrenix.salon.app.customer.entity.DialogHeaderEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.UIDialogUtil;
import com.fenrenix.salon.app.lib.util.CheckUtil;

public class DialogUtil {

    /**
     * Created on the first getInstance call and returned on every later call; payType lives on it,
     * so all pay dialogs share one selection field.
     */
    private static DialogUtil instance;

    /**
     * Starts as WXPAY. It is held on the shared instance and showPayDialog resets it to WXPAY, so
     * each pay dialog starts from the default choice.
     */
    private int payType = WXPAY;

    /**
     * Codes passed to DialogPayListener.doPay to report the chosen payment row; payType holds one
     * of them.
     */
    public static final int ALIPAY = 1;
    public static final int WXPAY = 2;

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * 拨打电话的提示框
     *
     * @param mContext
     * @param dialogInfo
     */
    public void showCallDialog(final Activity mContext, final DialogInfoEntity dialogInfo, final CallDialogListener callDialogListener) {
        // The inflated view is rescaled before it is handed to UIDialogUtil, the same order every
        // builder in this class uses.
        View view = View.inflate(mContext, R.layout.dialog_call, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        // The returned Dialog is held in a final local so the click handlers below can dismiss it.
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);


        // Views are looked up on the inflated view rather than the activity because they belong to
        // the dialog's own layout.
        TextView dialog_call_txt_call = (TextView) view.findViewById(R.id.dialog_call_txt_call);
        TextView dialog_call_txt_cancel = (TextView) view.findViewById(R.id.dialog_call_txt_cancel);
        View dialog_call_view = view.findViewById(R.id.dialog_call_view);

        // leftButton labels the call button and rightButton the cancel button; an empty value
        // keeps whatever text the layout provides.
        if (!CheckUtil.isEmpty(dialogInfo.leftButton)) {
            dialog_call_txt_call.setText(dialogInfo.leftButton);
        }

        if (!CheckUtil.isEmpty(dialogInfo.rightButton)) {
            dialog_call_txt_cancel.setText(dialogInfo.rightButton);
        }

        dialog_call_txt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal sits inside the listener check, so when CheckUtil.isEmpty reports no
                // listener the tap does nothing and the dialog stays open; the callback runs
                // before dismiss.
                if (!CheckUtil.isEmpty(callDialogListener)) {

                    callDialogListener.clickComfirm();
                    dialog.dismiss();
                }
            }
        });

        dialog_call_txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCancel();
                    dialog.dismiss();
                }
            }
        });

        // A tap on this surrounding view counts as cancel, the same as the cancel button.
        dialog_call_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCancel();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared by showCallDialog, which calls clickComfirm and clickCancel, and by
     * changeHeaderDialog, which calls clickCamera, clickAlbum and clickCancel.
     */
    public interface CallDialogListener {
        public void clickComfirm();

        public void clickCancel();

        public void clickCamera();

        public void clickAlbum();
    }

    /**
     * Empty implementation, so a caller of either dialog can override just the callbacks it needs.
     */
    public static class CallDialogListenerImpl implements CallDialogListener {

        @Override
        public void clickComfirm() {

        }

        @Override
        public void clickCancel() {

        }

        @Override
        public void clickCamera() {

        }

        @Override
        public void clickAlbum() {

        }
    }

    /**
     * 通用的弹窗 有取消确定按钮
     *
     * @param mContext
     * @param dialogInfo
     * @param callDialogListener
     */
    public void showDialogCommon(final Activity mContext, final DialogInfoEntity dialogInfo, final CommonDialogListener callDialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_common, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);

        TextView ll_dialog_desc = (TextView) view.findViewById(R.id.ll_dialog_desc);//提示说明具体内容
        TextView ll_dialog_desc1 = (TextView) view.findViewById(R.id.ll_dialog_desc1);//提示说明具体内容
        TextView dialog_call_txt_call = (TextView) view.findViewById(R.id.dialog_call_txt_call);//确定
        TextView dialog_call_txt_cancel = (TextView) view.findViewById(R.id.dialog_call_txt_cancel);//取消
        View dialog_call_view = view.findViewById(R.id.dialog_call_view);//点击空白处

        // Unlike showCallDialog, rightButton labels the confirm button and leftButton the cancel
        // button here.
        if (!CheckUtil.isEmpty(dialogInfo.rightButton))
            dialog_call_txt_call.setText(dialogInfo.rightButton);//确定

        if (!CheckUtil.isEmpty(dialogInfo.leftButton)) //取消
            dialog_call_txt_cancel.setText(dialogInfo.leftButton);//取消

        // With showTitle set, title fills the first text and a non-empty message goes into the
        // second, which is then made visible; without it, message goes into the first text and the
        // second keeps its layout state. For example, title "Notice" and message "Delete?" with
        // showTitle true fill both lines.
        if (dialogInfo.showTitle) {
            if (!CheckUtil.isEmpty(dialogInfo.title)) {
                ll_dialog_desc.setText(dialogInfo.title);
            }

            if (!CheckUtil.isEmpty(dialogInfo.message)) {
                ll_dialog_desc1.setText(dialogInfo.message);
                ll_dialog_desc1.setVisibility(View.VISIBLE);
            }
        } else {
            if (!CheckUtil.isEmpty(dialogInfo.message)) {
                ll_dialog_desc.setText(dialogInfo.message);
            }
        }

        dialog_call_txt_call.setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View view) {
                // As in every confirm/cancel handler here, the listener is notified first and the
                // dialog is dismissed afterward, both only when a listener exists.
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickConfirm();
                    dialog.dismiss();
                }
            }
        });

        dialog_call_txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCancel();
                    dialog.dismiss();

                }
            }
        });

        // Like the cancel button, a tap here calls clickCancel and dismisses.
        dialog_call_view.setOnClickListener(new View.OnClickListener() { // 整个弹窗页面
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCancel();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Confirm/cancel callbacks used by showDialogCommon and showCommonDialog.
     */
    public interface CommonDialogListener {
        public void clickConfirm();

        public void clickCancel();
    }

    /**
     * 通用的弹窗 有取消确定按钮
     *
     * @param mContext
     * @param entity
     * @param commonDialogListener
     */
    public void showCommonDialog(final Context mContext, final DialogInfoEntity entity, final CommonDialogListener commonDialogListener) {
        // Takes a plain Context rather than an Activity, unlike most builders here.
        View view = View.inflate(mContext, R.layout.common_dialog, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);
        // Not cancelable, so the back key does not close it; only a tap on the left or right
        // button closes it, and only when a listener is present.
        dialog.setCancelable(false);
        TextView common_dialog_title = (TextView) view.findViewById(R.id.common_dialog_title);
        TextView common_dialog_content = (TextView) view.findViewById(R.id.common_dialog_content);
        // Each button sits inside its own LinearLayout; the layouts take the clicks and the
        // visibility changes, while the inner TextViews only carry labels.
        LinearLayout common_dialog_llayout_left = (LinearLayout) view.findViewById(R.id.common_dialog_llayout_left);
        LinearLayout common_dialog_llayout_right = (LinearLayout) view.findViewById(R.id.common_dialog_llayout_right);
        TextView common_left_bn = (TextView) view.findViewById(R.id.common_left_bn);
        TextView common_right_bn = (TextView) view.findViewById(R.id.common_right_bn);

        // Title and message are set even when empty, unlike the button labels below.
        common_dialog_title.setText(entity.title);
        common_dialog_content.setText(entity.message);
        if (CheckUtil.isEmpty(entity.leftButton)) {//没有左按钮 则隐藏
            common_dialog_llayout_left.setVisibility(View.GONE);
        } else {
            common_dialog_llayout_left.setVisibility(View.VISIBLE);
            common_left_bn.setText(entity.leftButton);
        }

        if (CheckUtil.isEmpty(entity.rightButton)) {//没有右按钮 则隐藏
            common_dialog_llayout_right.setVisibility(View.GONE);
        } else {
            common_dialog_llayout_right.setVisibility(View.VISIBLE);
            common_right_bn.setText(entity.rightButton);
        }
        // The left button reports clickCancel and the right one clickConfirm; a hidden button gets
        // no taps, so a dialog built with only rightButton can only be confirmed.
        common_dialog_llayout_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(commonDialogListener)) {
                    commonDialogListener.clickCancel();
                    dialog.dismiss();

                }
            }
        });

        common_dialog_llayout_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(commonDialogListener)) {
                    commonDialogListener.clickConfirm();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 头像选择器
     *
     * @param mContext
     */
    public void changeHeaderDialog(final Activity mContext, final DialogHeaderEntity entity, final CallDialogListener callDialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_change_head, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        // This is the only builder here that passes true to buildDialog.
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, true);

        TextView tv_cus_dialog_camera = (TextView) view.findViewById(R.id.tv_cus_dialog_camera);
        TextView tv_cus_dialog_album = (TextView) view.findViewById(R.id.tv_cus_dialog_album);
        TextView tv_common_dialog_click = (TextView) view.findViewById(R.id.tv_common_dialog_click);

        // Camera and album labels come straight from the entity with no empty check.
        tv_cus_dialog_camera.setText(entity.camera);
        tv_cus_dialog_album.setText(entity.album);

        tv_cus_dialog_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCamera();
                    dialog.dismiss();
                }
            }
        });

        tv_cus_dialog_album.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickAlbum();
                    dialog.dismiss();
                }
            }
        });

        // This third text view reports clickCancel, closing the picker without choosing a source.
        tv_common_dialog_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCancel();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 美发师端的拍照/相册dialog
     */
    public void showDialog(Activity mContext, com.fenrenix.salon.app.back_hairdresser.entity.DialogEntity dialogEntity1, com.fenrenix.salon.app.back_hairdresser.entity.DialogEntity dialogEntity2, DialogListener dialogListener) {
        // Copies words and img from each hairdresser-side entity into a customer-side DialogEntity
        // and delegates, so both sides share one photo dialog layout and its click wiring.
        showDialog(mContext, new DialogEntity(dialogEntity1.words, dialogEntity1.img), new DialogEntity(dialogEntity2.words, dialogEntity2.img), dialogListener);
    }


    /**
     * 选择拍照或从相册上传的dialog
     *
     * @param mContext
     */
    public void showDialog(final Activity mContext, final DialogEntity dialogEntity1, final DialogEntity dialogEntity2, final DialogListener dialogListener) {
        View view = View.inflate(mContext, R.layout.common_dialog_camera, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);
        LinearLayout common_dialog_camera_blank_ll = (LinearLayout) view.findViewById(R.id.common_dialog_camera_blank_ll);
        TextView common_dialog_camera_cancel_tv = (TextView) view.findViewById(R.id.common_dialog_camera_cancel_tv);
        // The cancel text and the blank area only dismiss the dialog and notify no listener.
        common_dialog_camera_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        common_dialog_camera_blank_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView common_dialog_camera_takephoto_tv = (TextView) view.findViewById(R.id.common_dialog_camera_takephoto_tv);
        TextView common_dialog_camera_choosephoto_tv = (TextView) view.findViewById(R.id.common_dialog_camera_choosephoto_tv);

        // Each option is wired only when its entity is non-empty and is hidden otherwise; an empty
        // dialogEntity2, for example, leaves only the row that calls doClickItem1.
        if (!CheckUtil.isEmpty(dialogEntity1)) {
            common_dialog_camera_takephoto_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogListener.doClickItem1();
                    dialog.dismiss();
                }
            });
        } else {
            common_dialog_camera_takephoto_tv.setVisibility(View.GONE);
        }

        if (!CheckUtil.isEmpty(dialogEntity2)) {
            common_dialog_camera_choosephoto_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogListener.doClickItem2();
                    dialog.dismiss();
                }
            });
        } else {
            common_dialog_camera_choosephoto_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Item callbacks for showDialog: doClickItem1 answers the take-photo row and doClickItem2 the
     * choose-photo row.
     */
    public interface DialogListener {
        public void doClickItem1();

        public void doClickItem2();

        public void doClickItem3();

        public void doClickItem4();

    }

    /**
     * 支付选择框
     *
     * @param activity 上下文
     * @param entity   信息
     */
    public void showPayDialog(final Activity activity, final DialogInfoEntity entity, final DialogPayListener dialogPayListener) {
        // If the previous pay dialog ended on ALIPAY, this puts payType back to WXPAY (2) before
        // any row is tapped.
        payType = WXPAY;
        View view = View.inflate(activity, R.layout.common_pay_dialog, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, false);
        TextView common_pay_dialog_title = (TextView) view.findViewById(R.id.common_pay_dialog_title);

        // Each payment row pairs a clickable layout with a check image whose background marks the
        // selection.
        final LinearLayout common_pay_dialog_wx_lay = (LinearLayout) view.findViewById(R.id.common_pay_dialog_wx_lay);
        final ImageView common_pay_dialog_wx_check = (ImageView) view.findViewById(R.id.common_pay_dialog_wx_check);

        final LinearLayout common_pay_dialog_alipay_lay = (LinearLayout) view.findViewById(R.id.common_pay_dialog_alipay_lay);
        final ImageView common_pay_dialog_alipay_check = (ImageView) view.findViewById(R.id.common_pay_dialog_alipay_check);

        LinearLayout common_dialog_llayout_left = (LinearLayout) view.findViewById(R.id.common_pay_dialog_llayout_left);
        LinearLayout common_dialog_llayout_right = (LinearLayout) view.findViewById(R.id.common_pay_dialog_llayout_right);
        TextView common_left_bn = (TextView) view.findViewById(R.id.common_pay_dialog_left_bn);
        TextView common_right_bn = (TextView) view.findViewById(R.id.common_pay_dialog_right_bn);
        common_pay_dialog_title.setText(entity.title);
        // Picking a row stores its code in payType, disables that row, enables the other and swaps
        // the check and normal drawables so only the chosen row looks checked; tapping the alipay
        // row and then the wx row leaves payType at WXPAY.
        common_pay_dialog_wx_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = WXPAY;
                common_pay_dialog_wx_lay.setEnabled(false);
                common_pay_dialog_alipay_lay.setEnabled(true);

                common_pay_dialog_wx_check.setBackgroundResource(R.drawable.act_order_confirm_check_bn);
                common_pay_dialog_alipay_check.setBackgroundResource(R.drawable.act_order_confirm_normal_bn);
            }
        });

        common_pay_dialog_alipay_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ALIPAY;
                common_pay_dialog_wx_lay.setEnabled(true);
                common_pay_dialog_alipay_lay.setEnabled(false);

                common_pay_dialog_wx_check.setBackgroundResource(R.drawable.act_order_confirm_normal_bn);
                common_pay_dialog_alipay_check.setBackgroundResource(R.drawable.act_order_confirm_check_bn);
            }
        });
        // Only the left button can be hidden; the right button's label is set even when empty, and
        // its row stays shown.
        if (CheckUtil.isEmpty(entity.leftButton)) {//取消
            //没有左按钮 则隐藏
            common_dialog_llayout_left.setVisibility(View.GONE);
        } else {
            common_dialog_llayout_left.setVisibility(View.VISIBLE);
            common_left_bn.setText(entity.leftButton);
        }
        common_right_bn.setText(entity.rightButton);//支付
        common_dialog_llayout_left.setOnClickListener(new OnClickListener() { //取消
            @Override
            public void onClick(View v) {
                // Cancel calls doCancel without reading payType.
                if (!CheckUtil.isEmpty(dialogPayListener)) {
                    dialogPayListener.doCancel();
                    dialog.dismiss();
                }
            }
        });

        // payType is read at tap time, so doPay receives the last row picked, for example ALIPAY
        // (1) after the alipay row was tapped, or WXPAY (2) if no row was touched.
        common_dialog_llayout_right.setOnClickListener(new OnClickListener() { //支付
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(dialogPayListener)) {
                    dialogPayListener.doPay(payType);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * type is ALIPAY or WXPAY, as set in showPayDialog.
     */
    public interface DialogPayListener {
        public void doPay(int type);

        public void doCancel();

    }

    //非正常登入时的弹窗
    public void nomalLoginDialog(final Context mContext, DialogInfoEntity entity, final DialogNomalLoginListener dialogNomalLoginListener) {
        View view = View.inflate(mContext, R.layout.dialog_nomallogin, null);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);

        TextView nomallogin_dialog_title = (TextView) view.findViewById(R.id.nomallogin_dialog_title);
        TextView nomallogin_dialog_nopass = (TextView) view.findViewById(R.id.nomallogin_dialog_nopass);
        TextView nomallogin_dialog_setpass = (TextView) view.findViewById(R.id.nomallogin_dialog_setpass);

        // With an empty entity the three texts keep their layout defaults; otherwise title,
        // leftButton and rightButton are copied without empty checks.
        if (!CheckUtil.isEmpty(entity)) {
            nomallogin_dialog_title.setText(entity.title);
            nomallogin_dialog_nopass.setText(entity.leftButton);
            nomallogin_dialog_setpass.setText(entity.rightButton);
        }

        // The left text calls noPassLogin and the right calls setPass; no other view in this
        // layout is given a handler that closes the dialog.
        nomallogin_dialog_nopass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(dialogNomalLoginListener)) {
                    dialogNomalLoginListener.noPassLogin();
                    dialog.dismiss();
                }
            }
        });

        nomallogin_dialog_setpass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(dialogNomalLoginListener)) {
                    dialogNomalLoginListener.setPass();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Callbacks for nomalLoginDialog, one per text button.
     */
    public interface DialogNomalLoginListener {
        //无密码登入
        public void noPassLogin();

        //设置密码
        public void setPass();
    }
}
