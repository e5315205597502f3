/*
 * Decides whether the customer's profile is complete: sex must be 1 or 2, the hairLength JSON
 * value must have a non-empty key, and a birthday must be set. A logged-out account passes every
 * check, so these never block anonymous users. isCompleteInfo requires all three field checks to
 * pass.
 */
package com.evraria.salon.util;

import android.text.TextUtils;

import com.evraria.salon.service.impl.AccountService;
import com.evraria.salonlibrary.model.KeyValueModel;

public class CustomerInfoUtil {

    public static boolean isCompleteInfo(AccountService accountService) {
        if (!accountService.isLogined()) {
            return true;
        }

        if (!hasSex(accountService) || !hasHairLength(accountService) || !hasBirthDay(accountService)) {
            return false;
        }
        return true;
    }

    public static boolean hasSex(AccountService accountService) {
        if (!accountService.isLogined()) {
            return true;
        }
        // A missing sex value defaults to 3, which fails just like any value other than 1 or 2.
        if (accountService.getValue("sex", Integer.valueOf(3)).intValue() != 1 && accountService.getValue("sex", Integer.valueOf(3)).intValue() != 2) {
            return false;
        }
        return true;
    }

    public static boolean hasHairLength(AccountService accountService) {
        if (!accountService.isLogined()) {
            return true;
        }
        // A missing entry falls back to a fresh KeyValueModel, and the check passes only if the
        // resulting key is non-empty.
        KeyValueModel hairLengthValue = accountService.getJSonValue("hairLength", new KeyValueModel());
        if (TextUtils.isEmpty(hairLengthValue.key)) {
            return false;
        }
        return true;
    }

    public static boolean hasBirthDay(AccountService accountService) {
        if (!accountService.isLogined()) {
            return true;
        }
        if (accountService.getBirthDay() == null) {
            return false;
        }
        return true;
    }
}
