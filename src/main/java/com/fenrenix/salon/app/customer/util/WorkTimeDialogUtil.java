package com.fenrenix.salon.app.customer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenrenix.salon.app.customer.entity.RefundReasonEntity;

import java.util.List;

/**
 * 选择对话框
 */
public class WorkTimeDialogUtil {

    private static WorkTimeDialogUtil instance;

    public static WorkTimeDialogUtil getInstance() {
        if (instance == null) {
            instance = new WorkTimeDialogUtil();
        }
        return instance;
    }

    /**
     * 选中后回调
     */
    public abstract static class WorkTimeCause {

        /**
         * @param txt 选中的理由
         * @param id  理由 id
         */
        public abstract void onClickOk(String txt, String id);
    }

    /**
     * Lists the refund reasons; picking one closes the list and passes its text and id to
     * cause. Closing without a pick changes nothing.
     */
    public void showCauseDialog(Activity activity, final List<RefundReasonEntity> reasons, final WorkTimeCause cause) {
        String[] items = new String[reasons.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = reasons.get(i).msg;
        }
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RefundReasonEntity reason = reasons.get(which);
                        cause.onClickOk(reason.msg, reason.id);
                    }
                })
                .show();
    }
}
