/*
 * Static helpers for UI input and display: password and phone checks, price and score formatting
 * through shared DecimalFormat instances, an EditText length cap, phone masking, and thin wrappers
 * over library calls for dialing, color parsing, SIM state and text width. The password check
 * shows a toast with the reason when it fails. The methods do not call each other, and no state is
 * kept apart from the format constants and the watcher that editTextLimit creates for each field.
 */
package com.evraria.salon.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.IntentUtils;
import com.evraria.salonlibrary.util.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DSUtils {
    /**
     * Matches one or more ASCII letters or CJK unified ideographs and nothing else.
     */
    public static final String IMPRESSION = "^[a-zA-Z\u4E00-\u9FA5]+$";
    /**
     * The three lookaheads reject strings made only of digits, only of letters, or only of other
     * characters, and .{6,} requires six or more characters: "abc123" passes, while "123456" and
     * "abcdef" fail.
     */
    public static final String PWD_REG = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,}$";

    public static final DecimalFormat PRICE_DF = new DecimalFormat("#.##");
    public static final DecimalFormat PRICE_DF_RMB = new DecimalFormat("￥#.##");
    public static final DecimalFormat SCORE_DB = new DecimalFormat("#0.0");


    public static boolean checkPassWord(String pwd)
    {
        // The checks run in this order and stop at the first failure, so only one toast is shown.
        if (CheckUtil.isEmpty(pwd))
        {
            ToastUtils.toast("密码不能为空。");
            return false;
        }
        else if (pwd.length() < 6)
        {
            ToastUtils.toast("您的密码必须至少包含6个字符。");
            return false;
        }
        else if (!pwd.matches(PWD_REG))
        {
            ToastUtils.toast("您的密码必须包含至少两种字符，如英文字母和数字。");
            return false;
        }
        return true;
    }

    /**
     * 格式化price，保留两位小数
     */
    public static String formatPrice(double price){
        try{
            // Rounds half up to two places before formatting; "#.##" then drops trailing zeros, so
            // 12.5 gives "12.5" and 3.0 gives "3". BigDecimal(double) throws for NaN or infinity,
            // which lands in the catch and returns the raw value.
            BigDecimal big = new BigDecimal(price);
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            price = big.doubleValue();
            return PRICE_DF.format(price);
        }catch (Exception e){
            return ""+price;
        }
    }

    public static String formatRMBPrice(double price){
        try{
            // Uses the same rounding as formatPrice, with a yuan sign prefix.
            BigDecimal big = new BigDecimal(price);
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            price = big.doubleValue();
            return PRICE_DF_RMB.format(price);
        }catch (Exception e){
            return "￥"+price;
        }
    }

    public static String formatScore(double score){
        try{
            // "#0.0" always shows one decimal place and at least one integer digit: 4 gives "4.0"
            // and 0.5 gives "0.5".
            return SCORE_DB.format(score);
        }catch (Exception e){
            return ""+score;
        }
    }

    public static boolean checkImpression(String impression)
    {
        // impression must be non-null, and matches tests the whole string.
        if (impression.matches(IMPRESSION))
        {
            return true;
        }
        return false;
    }


    public static void doCall(Context context, String telephone)
    {
        IntentUtils.startCallActivity(context, telephone);
    }

    public static int parseColor(String color)
    {
        return ColorUtils.parseColor(color);
    }


    /**
     * 判断手机的sim card 是否可用
     */
    public static boolean isCanUseSim(Context context){
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // True only when the SIM state is READY; a missing service or any exception yields
            // false.
            return TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static float measureText(TextView textView, String text){
        TextPaint p = textView.getPaint();
        return p.measureText(text);
    }

    /**
     * 手机输入限制
     */
    public static void editTextLimit(EditText editText,final int maxNum){

        editText.addTextChangedListener(new TextWatcher() {
            // Length recorded in onTextChanged and read in afterTextChanged.
            private int nowLength = 0;
            // Set after the first over-limit toast, so each field shows that toast only once for
            // the life of its watcher.
            private boolean isToastTextChangedShow;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nowLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nowLength > maxNum) {
                    if (!isToastTextChangedShow) {
                        ToastUtils.toast("最多可输入" + maxNum + "个字！");
                        isToastTextChangedShow = true;
                    }
                    // Cuts off the excess: with maxNum 10 and a paste that reaches 14 characters,
                    // it deletes 10 to 14. The delete fires the watcher again with length 10,
                    // which passes without further changes.
                    s.delete(maxNum, nowLength);
                }

            }
        });

    }


    public static boolean isTelephone(String text){
        if (TextUtils.isEmpty(text)){
            return false;
        }
        // Only the length and the leading character are checked after trimming, so any
        // 11-character string that starts with "1" passes.
        String tel = text.trim();
        if (tel.length() != 11){
            return false;
        }

        if (!tel.startsWith("1")){
            return false;
        }
        return true;
    }


    /**
     * 屏蔽手机号码的第4到第7位
     */
    public static String getMaskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        String p = phone.trim();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            // Indices 3 to 6 become asterisks, so "13812345678" gives "138****5678"; shorter input
            // is masked as far as it reaches.
            if (i >= 3 && i <=6) {
                builder.append("*");
            } else {
                builder.append(p.charAt(i));
            }
        }
        return builder.toString();
    }
}
